/*
 * Copies a response body into a ByteArrayOutputStream, so a caller can take the raw bytes of any
 * representation, such as SDF or IMAGE, without decoding.
 */
package org.bitbucket.taltato.cir.responsehandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 *
 * This ResponseHandler writes the response body into a ByteArrayOutputStream.
 *
 */
public class OutputStreamResponseHandler extends AbstractResponseHandler<OutputStream> {

    @Override
    public OutputStream handleResponse(HttpResponse response) throws ClientProtocolException,
            IOException {

        HttpEntity entity = getHttpEntity(response);

        // Without an entity there is nothing to copy, and null is returned instead of an empty
        // stream.
        if (entity != null) {
            byte[] bytes = EntityUtils.toByteArray(entity);
            OutputStream out = new ByteArrayOutputStream();
            out.write(bytes);
            return out;
        } else {
            return null;
        }
    }
}
