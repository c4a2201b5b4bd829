/*
 * Runs Enqueuer against a local HttpServer whose handler blocks every request on one shared latch,
 * so downloads stay in flight and can be counted while the test changes the queue. The handler
 * records hits per path, the number of requests inside it and the peak of that number. The
 * Enqueuer's callback pushes each finished URL into a queue that the tests poll. Each test starts
 * an Enqueuer with a slot count, queues URLs, waits until the expected number are blocked, then
 * queues again or cancels before releasing the latch.
 */
package com.altero.pugpigbolt.domain;

import com.altero.pugpigbolt.Boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.altero.pugpigbolt.net.Cache;
import com.altero.pugpigbolt.net.DownloadMethod;
import com.altero.pugpigbolt.net.NewDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * The edition download queue: how many downloads it runs at once, and which queued URLs it
 * fetches. The local server holds every request until the test releases it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnqueuerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private NewDownloader downloader;
    /**
     * A single-use gate. Every handler call waits on it for at most 10 s, and once it is counted
     * down, by a test or by tearDown, all later requests pass straight through.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Requests currently inside the handler. The next field keeps the highest value this ever
     * reached.
     */
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicInteger mostRunning = new AtomicInteger();
    /**
     * Keyed by request path, so a test can tell whether "/b" was fetched at all, or only once.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * Each URL the Enqueuer reports done, in completion order, whether or not it ended with an
     * error.
     */
    private final BlockingQueue<HttpUrl> finished = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws IOException {
        Boot.app();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, HttpServer handles exchanges on its one dispatch thread, so a
        // request blocked on the latch would stall the rest and the running count could never pass
        // 1.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            hits.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            // Raises the peak to the new running count: for example, running going 1 then 2 leaves
            // the peak at 2.
            mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
            try {
                // The result of await is ignored, so a request never released proceeds after 10 s
                // anyway.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            running.decrementAndGet();
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        downloader = new NewDownloader(new Cache(tmp.newFolder("cache")), Headers.of());
    }

    @After
    public void tearDown() {
        // Frees handlers still waiting, so stopping the server does not leave them blocked until
        // their 10 s timeout.
        release.countDown();
        server.stop(0);
    }

    private HttpUrl url(String path) {
        // The server was bound to port 0, so its real port is read back here.
        return HttpUrl.get("http://127.0.0.1:" + server.getAddress().getPort() + "/" + path);
    }

    /** In the given order, which is the order the queue starts them in. */
    private Set<HttpUrl> urls(String... paths) {
        Set<HttpUrl> result = new LinkedHashSet<>();
        for (String path : paths) {
            result.add(url(path));
        }
        return result;
    }

    private Enqueuer start(int concurrentDownloads) {
        // The callback ignores the error, so every completion counts as finished.
        Enqueuer enqueuer = new Enqueuer(concurrentDownloads, downloader, (url, error) -> finished.add(url));
        // A daemon thread, so a queue thread still running does not keep the JVM alive after the
        // test.
        enqueuer.setDaemon(true);
        enqueuer.start();
        return enqueuer;
    }

    private void awaitRunning(int count) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which is 5 s. The assertion that follows is exact,
        // so more running than expected fails too.
        for (int i = 0; i < 100 && running.get() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, running.get());
    }

    private Set<HttpUrl> awaitFinished(int count) throws InterruptedException {
        Set<HttpUrl> result = new HashSet<>();
        for (int i = 0; i < count; i++) {
            // poll returns null on timeout, and a null in the set makes the comparison fail. A
            // HashSet compares without regard to order.
            result.add(finished.poll(10, TimeUnit.SECONDS));
        }
        return result;
    }

    @Test
    public void runsNoMoreDownloadsAtOnceThanItsSlots() throws Exception {
        Enqueuer enqueuer = start(2);
        enqueuer.addToQueue(urls("a", "b", "c", "d", "e"), "edition", DownloadMethod.User);
        awaitRunning(2);
        // Gives the queue time to start a third download if it would break its limit of 2.
        Thread.sleep(300);
        assertEquals(2, running.get());

        release.countDown();
        assertEquals(urls("a", "b", "c", "d", "e"), awaitFinished(5));
        assertEquals(2, mostRunning.get());
    }

    @Test
    public void urlQueuedAgainBeforeItStartsIsFetchedOnce() throws Exception {
        Enqueuer enqueuer = start(1);
        enqueuer.addToQueue(urls("a", "b"), "edition-1", DownloadMethod.User);
        awaitRunning(1);
        // "b" is queued again under another edition and method while "a" still holds the only slot
        // and "b" is waiting.
        enqueuer.addToQueue(urls("b"), "edition-2", DownloadMethod.Heuristic);

        release.countDown();
        assertEquals(urls("a", "b"), awaitFinished(2));
        // No third completion arrives within 500 ms, and the server saw "/b" only once.
        assertNull(finished.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(1, hits.get("/b").get());
    }

    @Test
    public void cancelledUrlsThatHaveNotStartedAreNotFetched() throws Exception {
        Enqueuer enqueuer = start(1);
        enqueuer.addToQueue(urls("a", "b", "c"), "edition", DownloadMethod.User);
        awaitRunning(1);
        // "b" is cancelled while "a" runs and "b" is still waiting for the slot.
        enqueuer.cancel(urls("b"));

        release.countDown();
        assertEquals(urls("a", "c"), awaitFinished(2));
        assertNull(finished.poll(500, TimeUnit.MILLISECONDS));
        assertFalse(hits.containsKey("/b"));
    }
}
