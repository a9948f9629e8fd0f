/*
 * Converts a response body into a Double, which CIRService uses for its molecular-weight lookup.
 */
package org.bitbucket.taltato.cir.responsehandler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

public class DoubleResponseHandler extends AbstractResponseHandler<Double> {

    @Override
    public Double handleResponse(HttpResponse response) throws HttpResponseException,
            IOException {

        HttpEntity entity = getHttpEntity(response);
        // The whole body must be one number: "78.11" gives 78.11, while any other text makes
        // parseDouble throw NumberFormatException.
        return Double.parseDouble(EntityUtils.toString(entity));
    }
}
