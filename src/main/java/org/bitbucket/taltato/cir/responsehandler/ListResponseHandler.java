/*
 * Splits a response body into lines, giving CIRService its lists of names and CAS numbers, which
 * arrive one value per line.
 */
package org.bitbucket.taltato.cir.responsehandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 *
 * This ResponseHandler returns the response body as a list of Strings, one per line.
 *
 */
public class ListResponseHandler extends AbstractResponseHandler<List<String>> {

    @Override
    public List<String> handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {

        HttpEntity entity = getHttpEntity(response);
        // Created up front so that a missing entity yields an empty list, never null.
        List<String> result = new ArrayList<>();
        if (entity != null) {
            String httpEntityString = EntityUtils.toString(entity);
            // Only "\n" separates lines, and String.split drops trailing empty strings, so
            // "a\nb\n" gives [a, b].
            String[] lines = httpEntityString.split("\n");
            result.addAll(Arrays.asList(lines));
        }
        return result;
    }
}
