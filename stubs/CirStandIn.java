/*
 * A plain stand-in for the Chemical Identifier Resolver, used to run the library here; it is not
 * the resolver. It listens on 127.0.0.1 as the HTTP proxy that CIRService can be pointed at, and
 * answers lookups from the molecules in stubs/molecules/, one .properties file each, keyed by the
 * representation names the client sends. Run it from the project root:
 *
 *     java stubs/CirStandIn.java <port> [<user>:<password>]
 *
 * Given <user>:<password>, it asks for those credentials as an authenticating proxy.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

public class CirStandIn {

    private static final String PREFIX = "/chemical/structure/";
    /** The representations whose values, one a line, an identifier is looked up in. */
    private static final List<String> IDENTIFYING = List.of(
            "smiles", "iupac_name", "names", "cas", "stdinchi", "stdinchikey");

    private final List<Properties> molecules = new ArrayList<>();
    private final String authorization;

    private CirStandIn(Path folder, String credentials) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.properties")) {
            for (Path file : files) {
                Properties molecule = new Properties();
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    molecule.load(in);
                }
                molecules.add(molecule);
            }
        }
        authorization = credentials == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        CirStandIn standIn = new CirStandIn(Paths.get("stubs", "molecules"),
                args.length > 1 ? args[1] : null);
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", standIn::answer);
        server.start();
        System.out.println("CIR stand-in: " + standIn.molecules.size() + " molecules, port "
                + args[0]);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String type = "text/plain; charset=UTF-8";
        int status = 200;
        byte[] body;
        if (authorization != null && !authorization.equals(
                exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
            exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"cir\"");
            status = 407;
            body = "Proxy authentication required".getBytes(StandardCharsets.UTF_8);
        } else {
            String path = uri.getPath();
            int last = path.lastIndexOf('/');
            Properties molecule = path.startsWith(PREFIX) && last > PREFIX.length()
                    ? resolve(path.substring(PREFIX.length(), last)) : null;
            String representation = path.substring(last + 1);
            String value = molecule == null ? null : molecule.getProperty(representation);
            if (molecule != null && representation.equals("image")) {
                type = "image/png";
                body = blankPng(uri.getQuery());
            } else if (value != null) {
                body = value.getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = "Page not found (404)".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        System.out.println(exchange.getRequestMethod() + " " + uri + " " + status);
    }

    /** The molecule that has the identifier, ignoring case, as one line of an identifying value. */
    private Properties resolve(String identifier) {
        for (Properties molecule : molecules) {
            for (String key : IDENTIFYING) {
                for (String line : molecule.getProperty(key, "").split("\n")) {
                    if (line.equalsIgnoreCase(identifier)) {
                        return molecule;
                    }
                }
            }
        }
        return null;
    }

    /** A transparent PNG of the query's width and height, 250 by 250 where it gives none. */
    private static byte[] blankPng(String query) throws IOException {
        int width = 250;
        int height = 250;
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] pair = parameter.split("=", 2);
            if (pair[0].equals("width")) {
                width = Integer.parseInt(pair[1]);
            } else if (pair[0].equals("height")) {
                height = Integer.parseInt(pair[1]);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
        return png.toByteArray();
    }
}
