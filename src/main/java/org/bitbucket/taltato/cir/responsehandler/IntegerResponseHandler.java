package org.bitbucket.taltato.cir.responsehandler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 *
 * Basically like {@link org.apache.http.impl.client.BasicResponseHandler} only
 * that it returns an Integer instead of a String.
 *
 */
public class IntegerResponseHandler extends AbstractResponseHandler<Integer> {

    @Override
    public Integer handleResponse(HttpResponse response) throws HttpResponseException,
            IOException {

        HttpEntity entity = getHttpEntity(response);
        // The body must be exactly an optional sign and decimal digits within int range; anything
        // else throws NumberFormatException.
        return Integer.parseInt(EntityUtils.toString(entity));
    }
}
