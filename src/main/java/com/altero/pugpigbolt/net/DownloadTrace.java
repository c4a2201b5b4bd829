/*
 * Counts bytes and response codes for each download, grouped by an identifier that the request
 * headers carry. startDownload creates fresh counters for an identifier. didDownload adds to them
 * for each HTTP response whose headers name that identifier, and endDownload logs the totals and
 * returns them. The shared map is a ConcurrentHashMap and the counters are atomics, so responses
 * can be recorded from several threads at once. A response whose identifier was never started is
 * only logged.
 */
package com.altero.pugpigbolt.net;

import com.altero.pugpigbolt.App;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.HttpUrl;

public class DownloadTrace {

    private static final String triggeringHeadersPrefix = "x-pugpig-download-";

    public static final String triggeringIdentifierHeader = triggeringHeadersPrefix + "feed-initiator";
    public static final String triggeringMethodHeader = triggeringHeadersPrefix + "initiator";

    /**
     * Counters keyed by download identifier, shared by every call.
     */
    static ConcurrentHashMap<String, Metrics> metrics = new ConcurrentHashMap<>();

    public static void didDownload(HttpUrl url, Headers headers, int statusCode, long bytes) {

        String identifier = headers.get(triggeringIdentifierHeader);
        // Responses without the identifier header are not part of any traced download and are
        // ignored entirely.
        if (identifier == null) {
            return;
        }

        String initiator = headers.get(triggeringMethodHeader);
        if (initiator == null) {
            initiator = "???";
        }

        Metrics metric = metrics.get(identifier);
        if (metric != null) {
            // Bytes are added only for 200 responses with a positive size, so a 304 or an unknown
            // length of -1 adds nothing.
            if (statusCode == 200 && bytes > 0) {
                metric.bytes.addAndGet(bytes);
            }
            if (statusCode == 200) {
                metric.count200s.incrementAndGet();
            }
            else if (statusCode == 304) {
                metric.count304s.incrementAndGet();
            }
        }

        // A negative size is logged as +0, e.g. -1 becomes +0.
        App.getLog().d("DownloadTrace didDownload %s %s %d +%d %s", identifier, initiator, statusCode, Math.max(0, bytes), url.toString());
    }

    public static Metrics endDownload(String identifier, DownloadMethod method, int size) {
        Metrics metric = metrics.get(identifier);
        if (metric != null) {
            App.getLog().i("DownloadTrace endDownload %s %s %d bytes %d total %d 200s %d 304s", identifier, method != null ? method.name() : "???", metric.bytes(), size, metric.count200s(), metric.count304s());
            return metric;
        }
        App.getLog().w("DownloadTrace endDownload %s %s %d total found no metrics", identifier, method != null ? method.name() : "???", size);
        // When nothing was started, a zero-valued Metrics is returned so callers need no null
        // check.
        return new Metrics();
    }

    public static void startDownload(String identifier, DownloadMethod method) {
        // Replaces any earlier counters for the same identifier, so a restarted download counts
        // from zero.
        metrics.put(identifier, new Metrics());
        App.getLog().i("DownloadTrace startDownload %s %s", identifier, method != null ? method.name() : "???");
    }

    /**
     * Counters stay package-visible for didDownload to update; the accessors read their current
     * values.
     */
    public static class Metrics {
        final AtomicLong bytes = new AtomicLong();
        final AtomicInteger count200s = new AtomicInteger();
        final AtomicInteger count304s = new AtomicInteger();
        public final long bytes() {return bytes.get(); }
        public final int count200s() {return count200s.get(); }
        public final int count304s() {return count304s.get(); }
    }
}
