package com.altero.pugpig.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A port of NSURLConnection's sendAsynchronousRequest: creating one sends the request on a
 * background thread and reports once, on that thread. As on iOS, an HTTP error status is not an
 * error: the body comes back as data, and error is set only when no answer arrived.
 */
public class AsynchronousDownloader {

    /**
     * The answer: the connection (for its status and headers, already read), the body, and the
     * failure when there is no answer.
     */
    public interface Completion {
        void run(HttpURLConnection response, byte[] data, Exception error);
    }

    /**
     * A cached pool starts a thread when none is idle, so a slow request never holds up another.
     * Idle threads end after a minute.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> new Thread(r, "com.altero.pugpig.net.AsynchronousDownloader"));

    public AsynchronousDownloader(URLRequest request, Completion completion) {
        executor.execute(() -> send(request, completion));
    }

    private static void send(URLRequest request, Completion completion) {
        HttpURLConnection connection = null;
        byte[] data;
        try {
            connection = (HttpURLConnection) request.url.openConnection();
            // Seconds to milliseconds, e.g. 30.0f gives 30000. HttpURLConnection reads 0 as no
            // timeout at all.
            int timeoutMillis = Math.round(request.timeoutInterval * 1000);
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setUseCaches(request.useCaches);
            connection.setRequestMethod(request.httpMethod);
            for (Map.Entry<String, String> field : request.headerFields.entrySet()) {
                connection.setRequestProperty(field.getKey(), field.getValue());
            }
            if (request.httpBody != null) {
                connection.setDoOutput(true);
                // The body is streamed with this Content-Length rather than buffered. The bytes
                // written must match it exactly.
                connection.setFixedLengthStreamingMode(request.httpBody.length);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(request.httpBody);
                }
            }
            // A 4xx or 5xx answer has its body on the error stream, which is null when it is empty.
            InputStream input = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // An empty error body gives an empty array, never null, so only a failure reaches the
            // completion with null data.
            data = input != null ? readFully(input) : new byte[0];
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            // The connection is null when openConnection itself threw. The completion runs on the
            // pool thread, not the main one.
            completion.run(connection, null, e);
            return;
        }
        // The completion runs after disconnect, so it can use only the status and headers already
        // read.
        connection.disconnect();
        completion.run(connection, data, null);
    }

    private static byte[] readFully(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Only -1 ends the loop. A read of 0 bytes just reads again.
            while ((read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }
}
