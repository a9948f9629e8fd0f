package org.bitbucket.taltato.cir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * An HTTP proxy on 127.0.0.1 for the tests: answers every request with the status and body that
 * the test sets (204 without a body) and remembers the last request URI and Proxy-Authorization.
 * When an authorization is required, a request without it gets a 407 Basic challenge. Registered
 * as an extension on a test's instance field, it stops after each test.
 */
public class TestProxy implements AutoCloseable, AfterEachCallback {

    public volatile int status = 200;
    public volatile byte[] body = new byte[0];
    public volatile String requiredAuthorization;
    public volatile String lastUri;
    public volatile String lastAuthorization;
    private final HttpServer server;

    public TestProxy() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        server.createContext("/", this::answer);
        server.start();
    }

    public void answer(int status, String body) {
        this.status = status;
        this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public CIRService client() {
        return new CIRService("127.0.0.1", port(), "http");
    }

    private void answer(HttpExchange exchange) throws IOException {
        lastUri = exchange.getRequestURI().toString();
        lastAuthorization = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
        int code = status;
        if (requiredAuthorization != null && !requiredAuthorization.equals(lastAuthorization)) {
            exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"cir\"");
            code = 407;
        }
        exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (code != 204) {
                out.write(body);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    @Override
    public void afterEach(ExtensionContext context) {
        close();
    }
}
