/*
 * Runs each response handler through CIRService.getData against a local TestProxy and checks the
 * value it builds from the body: an Integer, a decoded image, a ByteArrayOutputStream holding the
 * bytes, or null and an empty list when the response has no entity.
 */
package org.bitbucket.taltato.cir.responsehandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.bitbucket.taltato.cir.CIRRepresentation;
import org.bitbucket.taltato.cir.CIRService;
import org.bitbucket.taltato.cir.TestProxy;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

public class ResponseHandlersTest {

    @RegisterExtension
    final TestProxy proxy = new TestProxy();
    private final CIRService service = proxy.client();

    @Test
    public void integerHandlerParsesTheBody() {
        proxy.answer(200, "1");
        assertEquals(1, service.getData(new IntegerResponseHandler(), "benzene",
                CIRRepresentation.RING_COUNT));
    }

    @Test
    public void imageHandlerReadsThePicture() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 PNG made in memory; the test passes only if the handler decodes these
        // dimensions.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        // The fields are set directly because answer only takes text and would encode the PNG
        // bytes as UTF-8.
        proxy.status = 200;
        proxy.body = png.toByteArray();
        BufferedImage image = service.getData(new ImageResponseHandler(), "benzene",
                CIRRepresentation.IMAGE, "width=20&height=10");
        assertEquals(20, image.getWidth());
        assertEquals(10, image.getHeight());
    }

    @Test
    public void outputStreamHandlerGivesTheBodyInAByteArrayOutputStream() {
        proxy.answer(200, "benzene");
        assertEquals("benzene", ((ByteArrayOutputStream) service.getData(
                new OutputStreamResponseHandler(), "benzene", CIRRepresentation.IUPAC_NAME)).toString());
    }

    @Test
    public void responseWithoutEntity() {
        // Status 204 makes the proxy send no body, so the response has no entity.
        proxy.answer(204, "");
        // getNames gives an empty list here, while the image and stream handlers give null.
        assertTrue(service.getNames("benzene").isEmpty());
        assertNull(service.getData(new ImageResponseHandler(), "benzene",
                CIRRepresentation.IMAGE));
        assertNull(service.getData(new OutputStreamResponseHandler(), "benzene",
                CIRRepresentation.SDF));
    }
}
