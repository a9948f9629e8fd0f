package org.bitbucket.taltato.cir.responsehandler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 *
 * The base of the response handlers: checks the status the way
 * {@link org.apache.http.impl.client.BasicResponseHandler} does and hands the
 * body on to the subclass.
 *
 */
public abstract class AbstractResponseHandler<T> implements ResponseHandler<T> {

    /**
     * Returns the response's entity, or null when it has none. A status of 300
     * or above consumes the entity and throws HttpResponseException.
     */
    protected HttpEntity getHttpEntity(HttpResponse response) throws HttpResponseException,
            IOException {
        StatusLine statusLine = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        if (statusLine.getStatusCode() >= 300) {
            EntityUtils.consume(entity);
            throw new HttpResponseException(statusLine.getStatusCode(),
                    statusLine.getReasonPhrase());
        }
        return entity;
    }
}
