package org.bitbucket.taltato.cir;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.bitbucket.taltato.cir.responsehandler.DoubleResponseHandler;
import org.bitbucket.taltato.cir.responsehandler.ListResponseHandler;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * A client for the Chemical Identifier Resolver
 * (http://cactus.nci.nih.gov/chemical/structure/).
 *
 */
public class CIRService {

    private static final XLogger logger = XLoggerFactory.getXLogger("CIRService");
    /**
     * Caps the pooled connections shared by every thread using one instance; the per-route limit
     * is left at the manager's default, and all requests go to one host.
     */
    private static final int MAX_CONNECTIONS = 100;
    private static final String CIR_URL = "http://cactus.nci.nih.gov/chemical/structure/";

    private static final String PROXY_EMPTY_STRING_MESSAGE = "proxy can not be an empty String.";
    private static final String SCHEME_EMPTY_STRING_MESSAGE = "scheme can not be an empty String.";
    private static final String USER_EMPTY_STRING_MESSAGE = "username can not be an empty String.";

    /**
     * One client per instance, backed by a pooling manager, so concurrent lookups through the same
     * instance share its connections.
     */
    private final DefaultHttpClient httpClient;

    /**
     *
     * Creates a new instance of this class.
     */
    public CIRService() {
        PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
        cm.setMaxTotal(MAX_CONNECTIONS);

        this.httpClient = new DefaultHttpClient(cm);
    }

    /**
     * Sends every request through the given proxy without credentials. A null proxy or scheme
     * throws NullPointerException, an empty one IllegalArgumentException; port is passed on
     * unchecked.
     */
    public CIRService(String proxy, int port, String scheme) {
        Preconditions.checkNotNull(proxy);
        Preconditions.checkNotNull(scheme);
        Preconditions.checkArgument(!proxy.isEmpty(), PROXY_EMPTY_STRING_MESSAGE);
        Preconditions.checkArgument(!scheme.isEmpty(), SCHEME_EMPTY_STRING_MESSAGE);

        PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
        cm.setMaxTotal(MAX_CONNECTIONS);
        this.httpClient = new DefaultHttpClient(cm);
        HttpHost proxyServer = new HttpHost(proxy, port, scheme);
        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyServer);
    }

    /**
     * Like the three-argument constructor, but also registers credentials for the proxy. The
     * username must be non-empty; the password may be empty but not null.
     */
    public CIRService(String proxy, int port, String scheme, String username, String password) {
        Preconditions.checkNotNull(proxy);
        Preconditions.checkNotNull(scheme);
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(password);
        Preconditions.checkArgument(!proxy.isEmpty(), PROXY_EMPTY_STRING_MESSAGE);
        Preconditions.checkArgument(!scheme.isEmpty(), SCHEME_EMPTY_STRING_MESSAGE);
        Preconditions.checkArgument(!username.isEmpty(), USER_EMPTY_STRING_MESSAGE);

        PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
        cm.setMaxTotal(MAX_CONNECTIONS);

        this.httpClient = new DefaultHttpClient(cm);
        if (username != null && password != null) {
            // The scope is the proxy host and port, so the credentials are offered only to that
            // endpoint.
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(proxy, port),
                    new UsernamePasswordCredentials(username, password));
        }

        if (proxy != null && scheme != null) {
            HttpHost proxyServer = new HttpHost(proxy, port, scheme);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyServer);
        }
    }

    /**
     * This method tests if it can successfully resolve a identifier for a
     * simple benzene molecule.
     *
     * @return true if a successful lookup was made, false if an exception
     * occurred normally caused by problems connection to the webservice.
     */
    public boolean testConnection() {
        // A non-success HTTP status also reaches here as a CIRException and yields false; runtime
        // exceptions other than CIRException propagate.
        try {
            getIupacName("c1ccccc1");
            return true;
        } catch (CIRException ex) {
            return false;
        }
    }

    /**
     * Returns IUPAC chemical name for a molecule
     *
     * @param identifier the identifier for a molecule
     * @return IUPAC chemical name
     */
    public String getIupacName(String identifier) {
        logger.entry(identifier);

        String iupacName = getData(identifier, CIRRepresentation.IUPAC_NAME);

        logger.exit(iupacName);
        return iupacName;
    }

    /**
     * Returns SMILES string for a molecule
     *
     * @param identifier the identifier for a molecule
     * @return SMILES string
     */
    public String getSmiles(String identifier) {
        logger.entry(identifier);

        String smiles = getData(identifier, CIRRepresentation.SMILES);

        logger.exit(smiles);
        return smiles;
    }

    /**
     * Returns standard InChI string for a molecule
     *
     * @param identifier the identifier for a molecule
     * @return Standard InChI string
     */
    public String getStandardInchi(String identifier) {
        logger.entry(identifier);

        String inchi = getData(identifier, CIRRepresentation.STDINCHI);

        logger.exit(inchi);
        return inchi;
    }

    /**
     * Returns standard InChIKey string for a molecule
     *
     * @param identifier the identifier for a molecule
     * @return Standard InChIKey string
     */
    public String getStandardInchikey(String identifier) {
        logger.entry(identifier);

        String inchikey = getData(identifier, CIRRepresentation.STDINCHIKEY);

        logger.exit(inchikey);
        return inchikey;
    }

    /**
     * Returns SDFile content
     *
     * @param identifier the identifier for a molecule.
     * @return String with SD file content
     */
    public String getSdf(String identifier) {
        logger.entry(identifier);

        String sdf = getData(identifier, CIRRepresentation.SDF);

        logger.exit(sdf);
        return sdf;
    }

    /**
     * Returns chemical molecule names.
     *
     * @param identifier the identifier for a molecule.
     * @return List of Strings for all names for the given identifier.
     */
    public List<String> getNames(String identifier) {
        logger.entry(identifier);

        // One list entry per line of the response body.
        List<String> names = getData(new ListResponseHandler(), identifier, CIRRepresentation.NAMES);

        logger.exit(names);
        return names;
    }

    /**
     * Returns CAS (Chemical Abstracts Service) numbers.
     *
     * @param identifier the identifier for a molecule.
     * @return List of Strings for CAS numbers for the given identifier.
     */
    public List<String> getCasNumbers(String identifier) {
        logger.entry(identifier);

        List<String> casNumbers = getData(new ListResponseHandler(), identifier, CIRRepresentation.CAS);
        logger.exit(casNumbers);
        return casNumbers;
    }

    /**
     * Returns the molecular weight, a.k.a. relative molecular mass.
     *
     * @param identifier String representation for a molecule.
     * @return double value.
     */
    public double getMolecularWeigth(String identifier) {
        logger.entry(identifier);

        // A body that is not a number throws NumberFormatException, which is not wrapped in
        // CIRException.
        double mw = getData(new DoubleResponseHandler(), identifier, CIRRepresentation.MW);

        logger.exit(mw);
        return mw;
    }

    /**
     * Returns the raw body; a status of 300 or above makes BasicResponseHandler throw, which
     * surfaces as CIRException.
     */
    public String getData(String identifier, CIRRepresentation representation) {
        return getData(new BasicResponseHandler(), identifier, representation, null);
    }

    public <T> T getData(ResponseHandler<T> responseHandler, String identifier,
            CIRRepresentation representation) {
        return getData(responseHandler, identifier, representation, null);
    }

    /**
     * <p>
     * Queries Chemical Identifier Resolver with by format/representation.
     *
     * Currently only supports GET requests</p>
     * <p>
     * This is the main method to get data from CIR Webservice. The other
     * lookup methods are wrappers around this method.</p>
     * <p>
     * See http://cactus.nci.nih.gov/chemical/structure/documentation for more
     * possible optons.</p>
     *
     * @param <T> determines the type of object returned by this method.<ul>
     * <li>String in most cases for all textual formats.</li>
     * <li>BufferedImage for image format.</li></ul>
     *
     * @param responseHandler a ResponseHandler for the type of query. A
     * BasicResponseHandler can be used if the data should be returned as String
     * @param identifier the chemical molecule identifier (a.k.a chemical
     * slug)(e.g., a CAS Number, InChI, InChIKey, Name, SMILES, SDF, etc.). See
     * http://cactus.nci.nih.gov/chemical/structure/ for details
     * @param representation the desired (data) representation for the
     * molecule.
     * @param queryString All parameters not part of a representation should be
     * added within the query_string.
     *
     * @return the object as defined by the Response Handler as returned from
     * the CIR service
     */
    public <T> T getData(ResponseHandler<T> responseHandler, String identifier,
            CIRRepresentation representation, String queryString) {
        // Null arguments throw NullPointerException before any request is made. URI and I/O
        // failures are rethrown as CIRException; runtime exceptions from the handler pass through
        // unwrapped.
        logger.entry(responseHandler, identifier, representation, queryString);

        Preconditions.checkNotNull(responseHandler);
        Preconditions.checkNotNull(identifier);
        Preconditions.checkNotNull(representation);

        try {
            // http://cactus.nci.nih.gov/chemical/structure/identifier/representation?query_string
            logger.debug("Building URI");
            URI uri = buildUri(identifier, representation, queryString);
            
            HttpGet httpGet = new HttpGet(uri);

            logger.debug("Executing HTTP Request");
            // With the handler form of execute the library releases the connection back to the
            // pool once the handler returns or throws.
            T response = httpClient.execute(httpGet, responseHandler);
            logger.debug("Returning Response");
            logger.exit(response);
            return response;
        } catch (URISyntaxException | IOException ex) {
            throw new CIRException(ex);
        }
    }

    /**
     * For identifier "c1ccccc1" and IUPAC_NAME the path ends in "c1ccccc1/iupac_name", and for
     * "CC#N" in "CC%23N/iupac_name"; the query string, if any, is appended unchanged after "?".
     */
    private URI buildUri(String identifier, CIRRepresentation representation,
            String queryString) throws URISyntaxException, MalformedURLException,
            UnsupportedEncodingException {
        logger.entry(identifier, representation, queryString);
        URL url;
        // A hash sign, as in the SMILES of a triple bond, would start the URL's fragment; it is
        // put back in the path below, where the URI constructor quotes it
        identifier = identifier.replace("#", "%23");
        // Only null omits the "?"; an empty query string still adds one with nothing after it.
        if (queryString == null) {
            url = new URL(CIR_URL
                    + identifier + "/" + representation.toString().toLowerCase());
        } else {
            url = new URL(CIR_URL
                    + identifier + "/" + representation.toString().toLowerCase()
                    + "?" + queryString);
        }
        // the multi-argument URI constructor quotes illegal characters in the identifier
        URI uri = new URI("http", url.getUserInfo(), url.getHost(), url.getPort(),
                url.getPath().replace("%23", "#"), url.getQuery(), url.getRef());
        logger.exit(uri);
        return uri;
    }
}
