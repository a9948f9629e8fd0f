/*
 * Checks CIRService against a local TestProxy: each test sets the status and body the proxy
 * returns, calls the service, then asserts on the parsed result and on the URI or
 * Proxy-Authorization header the proxy recorded. Requests go through a proxy, so each recorded URI
 * is absolute and starts with PATH.
 */
package org.bitbucket.taltato.cir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.http.client.HttpResponseException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.bitbucket.taltato.cir.responsehandler.ListResponseHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

public class CIRServiceTest {

    private static final String PATH = "http://cactus.nci.nih.gov/chemical/structure/";

    /**
     * JUnit makes a new instance per test by default, so each test has its own proxy, which the
     * extension stops afterwards.
     */
    @RegisterExtension
    final TestProxy proxy = new TestProxy();
    private final CIRService service = proxy.client();

    @Test
    public void stringLookupsAskForTheirOwnRepresentation() {
        Map<String, Function<String, String>> lookups = new LinkedHashMap<>();
        lookups.put("iupac_name", service::getIupacName);
        lookups.put("smiles", service::getSmiles);
        lookups.put("stdinchi", service::getStandardInchi);
        lookups.put("stdinchikey", service::getStandardInchikey);
        lookups.put("sdf", service::getSdf);
        for (Map.Entry<String, Function<String, String>> lookup : lookups.entrySet()) {
            // Set before each call, as the proxy keeps returning the last body; the distinct text
            // shows each method returns its own response.
            proxy.answer(200, "value of " + lookup.getKey());
            assertEquals("value of " + lookup.getKey(), lookup.getValue().apply("c1ccccc1"));
            // The last path segment must name the representation the method stands for.
            assertEquals(PATH + "c1ccccc1/" + lookup.getKey(), proxy.lastUri);
        }
    }

    @Test
    public void namesAndCasNumbersGiveOneEntryPerLine() {
        // The trailing newline must not yield an empty fourth entry; the CAS body below has none
        // and must still give two entries.
        proxy.answer(200, "BENZENE\nbenzol\ncyclohexatriene\n");
        assertEquals(Arrays.asList("BENZENE", "benzol", "cyclohexatriene"),
                service.getNames("benzene"));
        assertEquals(PATH + "benzene/names", proxy.lastUri);

        proxy.answer(200, "71-43-2\n54682-86-0");
        assertEquals(Arrays.asList("71-43-2", "54682-86-0"), service.getCasNumbers("benzene"));
        assertEquals(PATH + "benzene/cas", proxy.lastUri);
    }

    @Test
    public void molecularWeight() {
        proxy.answer(200, "78.1118");
        assertEquals(78.1118, service.getMolecularWeigth("benzene"), 1e-9);
        assertEquals(PATH + "benzene/mw", proxy.lastUri);
    }

    @Test
    public void getDataWithAndWithoutHandlerAndQuery() {
        proxy.answer(200, "C6H6");
        assertEquals("C6H6", service.getData("benzene", CIRRepresentation.FORMULA));
        assertEquals(PATH + "benzene/formula", proxy.lastUri);

        // The proxy still answers C6H6; BasicResponseHandler returns the body as a String.
        assertEquals("C6H6", service.getData(new BasicResponseHandler(), "ethyl alcohol",
                CIRRepresentation.IMAGE, "width=100&height=50"));
        // The space in the identifier is percent-encoded as %20, while the query is appended after
        // ? as given.
        assertEquals(PATH + "ethyl%20alcohol/image?width=100&height=50", proxy.lastUri);

        service.getData("CC#N", CIRRepresentation.FORMULA);
        // # is sent as %23; unencoded it would start a URI fragment.
        assertEquals(PATH + "CC%23N/formula", proxy.lastUri);
    }

    @Test
    public void testConnectionResolvesBenzene() {
        proxy.answer(200, "benzene");
        // True on a 200 for the IUPAC name of c1ccccc1; false on a 404 and once the stopped proxy
        // refuses connections.
        assertTrue(service.testConnection());
        assertEquals(PATH + "c1ccccc1/iupac_name", proxy.lastUri);

        proxy.answer(404, "Page not found (404)");
        assertFalse(service.testConnection());

        proxy.close();
        assertFalse(service.testConnection());
    }

    @Test
    public void credentialsAreSentWhenTheProxyAsksForThem() {
        // Until a request carries exactly this header the proxy answers 407 with a Basic
        // challenge, so the lookup passes only if the client sends the credentials.
        proxy.requiredAuthorization = "Basic dXNlcjpzZWNyZXQ=";
        proxy.answer(200, "c1ccccc1");
        CIRService withCredentials =
                new CIRService("127.0.0.1", proxy.port(), "http", "user", "secret");
        assertEquals("c1ccccc1", withCredentials.getSmiles("benzene"));
        assertEquals("Basic dXNlcjpzZWNyZXQ=", proxy.lastAuthorization);
    }

    @Test
    public void statusOf300OrAboveThrowsCIRException() {
        proxy.answer(300, "Multiple Choices");
        CIRException ex = assertThrows(CIRException.class, () -> service.getNames("benzene"));
        // 300 is the lowest failing status; the HttpResponseException from the handler survives as
        // the cause.
        assertEquals(300, ((HttpResponseException) ex.getCause()).getStatusCode());
    }

    @Test
    public void nonNumericWeightIsNotWrapped() {
        proxy.answer(200, "unknown");
        // A body that is not a number escapes as NumberFormatException rather than CIRException.
        assertThrows(NumberFormatException.class, () -> service.getMolecularWeigth("benzene"));
    }

    @Test
    public void nullArgumentsAreRefusedBeforeAnyRequest() {
        assertThrows(NullPointerException.class,
                () -> service.getData(null, "benzene", CIRRepresentation.SMILES));
        assertThrows(NullPointerException.class,
                () -> service.getData(new ListResponseHandler(), null, CIRRepresentation.NAMES));
        assertThrows(NullPointerException.class, () -> service.getData("benzene", null));
        // A null lastUri shows that none of these calls reached the proxy.
        assertNull(proxy.lastUri);
        assertThrows(NullPointerException.class, () -> new CIRService(null, 8080, "http"));
        assertThrows(NullPointerException.class,
                () -> new CIRService("localhost", 8080, "http", "user", null));
    }

    @Test
    public void emptyProxySchemeOrUsernameIsRefused() {
        // Empty strings get IllegalArgumentException, unlike the NullPointerException for null.
        assertThrows(IllegalArgumentException.class, () -> new CIRService("", 8080, "http"));
        assertThrows(IllegalArgumentException.class, () -> new CIRService("localhost", 8080, ""));
        assertThrows(IllegalArgumentException.class,
                () -> new CIRService("localhost", 8080, "http", "", "secret"));
    }
}
