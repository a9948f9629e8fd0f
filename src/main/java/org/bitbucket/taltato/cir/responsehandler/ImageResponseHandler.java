/*
 * Decodes a response body into a BufferedImage through ImageIO, for representations such as IMAGE
 * requested with CIRService.getData.
 */
package org.bitbucket.taltato.cir.responsehandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class ImageResponseHandler extends AbstractResponseHandler<BufferedImage> {

    @Override
    public BufferedImage handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {

        HttpEntity entity = getHttpEntity(response);
        if (entity != null) {
            // The body is read fully into memory first, so the decoder works on a finished byte
            // array rather than on the connection stream.
            byte[] bytes = EntityUtils.toByteArray(entity);
            // ImageIO.read returns null when no installed reader knows the format.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        }
        return null;
    }
}
