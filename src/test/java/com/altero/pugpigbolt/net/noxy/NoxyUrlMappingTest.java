/*
 * Checks how the local proxy's request parser maps request targets onto a remote base, and that a
 * running proxy relays a remote page. The parser cases pass request lines through parse and read
 * the resulting URI or error. The server case starts an HTTP server on loopback, points a
 * WebServer at it on a free port and fetches through the proxy.
 */
package com.altero.pugpigbolt.net.noxy;

import com.altero.pugpigbolt.Boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The local proxy maps a path on http://localhost:<port> to the same path on the remote base,
 * and refuses absolute targets that lie outside that base.
 */
@RunWith(RobolectricTestRunner.class)
public class NoxyUrlMappingTest {

    /**
     * Wraps the request line in a minimal request, with a Host header and the blank line that ends
     * the headers, so HTTPRequest reads it as it would a socket stream.
     */
    private static HTTPRequest parse(String requestLine, String base) {
        InputStream in = new ByteArrayInputStream((requestLine + "\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        return new HTTPRequest(in, base);
    }

    @Test
    public void requestTargetsMapOntoTheRemoteBaseOnly() {
        String base = "https://live.example";
        // A relative target is appended to the base, with its query string kept.
        assertEquals(base + "/editions/a/page.html?x=1", parse("GET /editions/a/page.html?x=1 HTTP/1.1", base).requestURI);
        // An absolute target already under the base is kept as it is.
        assertEquals(base + "/feed.json", parse("GET https://live.example/feed.json HTTP/1.1", base).requestURI);

        assertNotNull(parse("GET https://other.example/feed.json HTTP/1.1", base).errorMessage);
        // A host that only begins with the base's host is refused, so the check is more than a
        // string prefix match on the base.
        assertNotNull(parse("GET https://live.example.evil/feed.json HTTP/1.1", base).errorMessage);
        // The root path is a valid target and sets no error.
        assertNull(parse("GET / HTTP/1.1", base).errorMessage);
    }

    @Test
    public void proxyServesTheRemotePathWithoutCaching() throws Exception {
        Boot.app();
        HttpServer remote = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        remote.createContext("/story/1.html", exchange -> {
            byte[] bytes = "<html>story</html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        remote.start();
        int port;
        // Binding port 0 yields a free port; the socket is closed right away so the proxy can bind
        // that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        WebServer proxy = new WebServer(port, "http://127.0.0.1:" + remote.getAddress().getPort()).startServer();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(proxy.getLocalBaseURL() + "/story/1.html").openConnection();
            assertEquals(200, connection.getResponseCode());
            // The remote sets no Cache-Control, so this header is added by the proxy.
            assertEquals("no-cache, no-store, must-revalidate", connection.getHeaderField("Cache-Control"));
            try (InputStream body = connection.getInputStream()) {
                assertEquals("<html>story</html>", new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Both servers are stopped in finally, so a failed assertion does not leave their
            // ports bound.
            proxy.stopServer();
            remote.stop(0);
        }
    }
}
