package com.altero.pugpigbolt.net.noxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.TimelineJobTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The local proxy as the content web view uses it: the app's own proxy serves a story's page from
 * the stand-in, and a proxy on a site this test starts and then stops reads a request that arrives
 * in two parts, keeps serving what it has cached, and answers a page it never had with its error
 * message, or with the offline page when the device is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalProxyJobTest {

    /** Status and body of a GET, error bodies included. */
    private static String get(String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for a status of 400 or above, so those
        // bodies are read from the error stream.
        try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return status + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theProxyServesPagesFromTheSiteOrItsCacheAndTheOfflinePageWhenNeither() throws Exception {
        Boot.app();
        // The first tab the reader sees, which loads the catalog the stories are found in
        TimelineJobTest.showTab("news");

        // The story page's URL as the content screen gives it to its web view.
        final CompletableFuture<StoriesFeed.Response> feed = new CompletableFuture<>();
        StoriesFeed.fetch("news-uk", feed::complete);
        final Story story = feed.get(20, TimeUnit.SECONDS).findStory("uk-1");
        // noxyURL rewrites the story's absolute URL onto the app's own proxy, which is what the
        // web view loads.
        final String pageUrl = feed.get().urlRewriter.noxyURL(story.getAbsoluteUrl());
        assertTrue(pageUrl, WebServer.isProxyUrl(pageUrl));
        // The page read from the stubs.data directory must come back through the proxy byte for
        // byte.
        final String page = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.data"), "editions/news-uk/uk-1.html")), StandardCharsets.UTF_8);
        assertEquals("200 " + page, get(pageUrl));

        // Port 0 lets the system pick a free port for the site.
        final HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/editions/e1/page.html", exchange -> {
            final byte[] bytes = "<html>page</html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        site.start();
        final int port;
        // The proxy takes a fixed port. A free one is found by binding a socket and closing it
        // again.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final WebServer proxy = new WebServer(port, "http://127.0.0.1:" + site.getAddress().getPort()).startServer();
        final ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network is kept so that the finally block can restore it after the offline
        // step.
        final NetworkInfo network = ((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        try {
            assertEquals("200 <html>page</html>", get(proxy.getLocalBaseURL() + "/editions/e1/page.html"));
            // A request that reaches the proxy in two parts is read whole.
            try (Socket client = new Socket("127.0.0.1", port)) {
                // With the timeout, a proxy that keeps waiting for more of the request fails the
                // test instead of hanging it.
                client.setSoTimeout(10000);
                client.getOutputStream().write("GET /editions/e1/pa".getBytes(StandardCharsets.UTF_8));
                // The pause makes the second part arrive separately from the first.
                Thread.sleep(300);
                client.getOutputStream().write("ge.html HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                // readAllBytes returns only when the proxy closes the connection.
                final String reply = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.endsWith("<html>page</html>"));
            }
            // From here on, the proxy can answer only from what it cached.
            site.stop(0);

            // The site is gone: what was fetched comes from the cache, what was not is unavailable,
            // and offline that is the offline page.
            assertEquals("200 <html>page</html>", get(proxy.getLocalBaseURL() + "/editions/e1/page.html"));
            // While online, a page the proxy never fetched gets a 404 with the body
            // "Unavailable\n".
            assertEquals("404 Unavailable\n", get(proxy.getLocalBaseURL() + "/editions/e1/next.html"));
            // With no active network the device counts as offline. The same missing page then gets
            // a 502 with the offline page.
            connectivity.setActiveNetworkInfo(null);
            final String offline = get(proxy.getLocalBaseURL() + "/editions/e1/next.html");
            assertTrue(offline, offline.startsWith("502 ") && offline.contains("You are offline. Please check your connection."));
        } finally {
            connectivity.setActiveNetworkInfo(network);
            proxy.stopServer();
            site.stop(0);
        }
    }
}
