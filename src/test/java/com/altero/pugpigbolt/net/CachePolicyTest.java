/*
 * Exercises NewDownloader with a disk Cache against an HttpServer on "/page". The server's answer
 * is driven by atomic fields that the tests change: the body text and the Cache-Control value. The
 * handler counts hits and records the If-Modified-Since it received. It always sends a fixed
 * Last-Modified and Age 1, and answers 304 only when that date comes back and the body is still
 * "v1", otherwise 200 with the body. Each download completes a CompletableFuture through into, and
 * the tests block on it for at most 10 s.
 */
package com.altero.pugpigbolt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.util.IRunnableWith2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * NewDownloader and its Cache against a small local server that answers conditional requests:
 * what each cache policy serves, and how a 304 rebuilds the cached response.
 */
@RunWith(RobolectricTestRunner.class)
public class CachePolicyTest {
    /**
     * The handler compares the request's If-Modified-Since to this string exactly.
     */
    private static final String LAST_MODIFIED = "Mon, 01 Jan 2024 10:00:00 GMT";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String url;
    private NewDownloader downloader;
    private final AtomicInteger hits = new AtomicInteger();
    private final AtomicReference<String> body = new AtomicReference<>("v1");
    /**
     * max-age=0 makes each cached response stale at once, so the next HTTP_STANDARD download goes
     * to the network. One test raises it to 3600.
     */
    private final AtomicReference<String> cacheControl = new AtomicReference<>("max-age=0");
    private final AtomicReference<String> lastIfModifiedSince = new AtomicReference<>();

    @Before
    public void setUp() throws IOException {
        Boot.app();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            hits.incrementAndGet();
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            lastIfModifiedSince.set(since);
            exchange.getResponseHeaders().set("Last-Modified", LAST_MODIFIED);
            exchange.getResponseHeaders().set("Cache-Control", cacheControl.get());
            exchange.getResponseHeaders().set("Age", "1");
            // Once the body is set to "v2", the server answers 200 with the new text even when the
            // date matches.
            if (LAST_MODIFIED.equals(since) && body.get().equals("v1")) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        downloader = new NewDownloader(new Cache(tmp.newFolder("cache")), Headers.of());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The body (or null) and the error of one download. */
    private static final class Result {
        String body;
        /**
         * Holds what ResponseKt.is304 reports for the delivered response. If reading the body
         * throws, that IOException replaces the callback's error.
         */
        boolean is304;
        Exception error;
    }

    /**
     * Adapts the downloader callback into a future. CompletableFuture.complete has no effect once
     * the future is done, so each future keeps only its first result.
     */
    private static IRunnableWith2<Response, Exception> into(CompletableFuture<Result> future) {
        return (response, error) -> {
            Result result = new Result();
            result.error = error;
            if (response != null) {
                try {
                    result.is304 = ResponseKt.is304(response);
                    result.body = DownloaderUtils.getBodyFromResponse(response);
                } catch (IOException e) {
                    result.error = e;
                }
            }
            future.complete(result);
        };
    }

    private Result download(CachePolicy policy) throws Exception {
        CompletableFuture<Result> future = new CompletableFuture<>();
        downloader.download(url, Headers.of(), policy, Timeout.distantFuture, into(future));
        // Fails with TimeoutException if the callback never fires within 10 s.
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void freshCachedResponseIsServedWithoutTheNetwork() throws Exception {
        // With an hour of freshness, the second download is served from the cache: the change to
        // "v2" never arrives, and the server sees one hit.
        cacheControl.set("max-age=3600");
        assertEquals("v1", download(CachePolicy.HTTP_STANDARD).body);
        body.set("v2");
        assertEquals("v1", download(CachePolicy.HTTP_STANDARD).body);
        assertEquals(1, hits.get());
    }

    @Test
    public void staleResponseIsRevalidatedAndA304KeepsTheCachedBody() throws Exception {
        Result first = download(CachePolicy.HTTP_STANDARD);
        assertEquals("v1", first.body);
        assertFalse(first.is304);

        Result second = download(CachePolicy.HTTP_STANDARD);
        // The second request carried the stored Last-Modified as If-Modified-Since. The server
        // answered 304, and the downloader still delivered the cached body "v1".
        assertEquals(LAST_MODIFIED, lastIfModifiedSince.get());
        assertEquals("v1", second.body);
        assertTrue(second.is304);
        assertEquals(2, hits.get());
    }

    @Test
    public void staleFallbackServesTheCachedCopyOnlyWhenThePolicyAllows() throws Exception {
        download(CachePolicy.HTTP_STANDARD);
        // With the server stopped, every later request fails to connect, and the cached copy is
        // already stale under max-age=0.
        server.stop(0);

        assertEquals("v1", download(CachePolicy.HTTP_STANDARD_STALE_FALLBACK).body);
        // Without fallback, the same failure gives an error and no body.
        Result standard = download(CachePolicy.HTTP_STANDARD);
        assertNull(standard.body);
        assertNotNull(standard.error);
    }

    @Test
    public void staleWhileRevalidateServesTheCachedCopyAndDeliversTheUpdateLater() throws Exception {
        download(CachePolicy.HTTP_STANDARD);
        // The revalidation now gets 200 with new text instead of a 304.
        body.set("v2");

        CompletableFuture<Result> served = new CompletableFuture<>();
        CompletableFuture<Result> revalidated = new CompletableFuture<>();
        // Two callbacks: the first receives the cached copy, the second receives the network
        // result.
        downloader.download(url, Headers.of(), CachePolicy.STALE_WHILE_REVALIDATE, Timeout.distantFuture, into(served), into(revalidated));

        assertEquals("v1", served.get(10, TimeUnit.SECONDS).body);
        assertEquals("v2", revalidated.get(10, TimeUnit.SECONDS).body);
        // The revalidation stored "v2" in the cache, so the next stale-while-revalidate download
        // serves "v2".
        assertEquals("v2", download(CachePolicy.STALE_WHILE_REVALIDATE).body);
    }
}
