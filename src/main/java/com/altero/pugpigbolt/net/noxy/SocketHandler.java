/*
 * Serves one accepted loopback connection by reading and parsing a single HTTP request. It then
 * answers with a fixed favicon, fetches the remote resource through the app's downloader, or
 * writes an error. A fetched response is relayed to the socket from the downloader's asynchronous
 * callback, so run() returns before the reply is written, and the socket is closed by
 * handleAsyncResponse or after the favicon. A parsing error gives a 500, and a missing response
 * gives an offline page or a 404. The favicon, null-response and relayed paths log the
 * connection's duration under the same short hex id.
 */
package com.altero.pugpigbolt.net.noxy;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.CachePolicy;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.ui.webview.NoxyOfflineErrorHelper;
import com.altero.pugpigbolt.util.IRunnableWith2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

class SocketHandler implements Runnable {

    private final String id;
    private final Socket socket;
    private final String baseURL;
    private final Date started;
    private HTTPRequest request;

    SocketHandler(Socket socket, String url) {
        this.socket = socket;
        this.baseURL = url;
        // A hex form of this handler's hash code, used only to group the log lines of one
        // connection.
        this.id = Integer.toHexString(this.hashCode());
        this.started = new Date();
    }

    @Override
    public void run() {
        try {
            InputStream stm = this.socket.getInputStream();

            // HTTPRequest reads from the stream in its constructor. On a bad or foreign request
            // target it sets errorMessage instead of throwing, and errorMessage is checked next.
            this.request = new HTTPRequest(stm, this.baseURL);

            if (this.request.errorMessage != null) {
                write500(this.request.errorMessage);
                logFinish();
            } else {
                App.getLog().d("Socket %s: Request %s", this.id, this.request.requestURI);
                //noinspection ConstantConditions
                if (this.request.requestURI.endsWith("/favicon.ico")) {
                    //Fake page
                    byte[] content = WebServer.FAVICON_ICO;
                    // Header lines end in a bare newline. The blank line before the icon bytes
                    // ends the headers, and Content-Length is the byte count of the icon.
                    String response = "HTTP/1.1 200 OK\nCache-Control: max-age=31536000\n" +
                            String.format(Locale.US, "Content-Length: %s\n", content.length) +
                            "\n";
                    ByteArrayOutputStream raw = new ByteArrayOutputStream();
                    raw.write(response.getBytes(StandardCharsets.UTF_8));
                    raw.write(content);
                    OutputStream output = socket.getOutputStream();
                    output.write(raw.toByteArray());
                    output.flush();
                    closeSocket();
                    logFinish();
                } else {
                    // The download runs asynchronously. The callback hands the Response, which is
                    // the first argument (the second is ignored), to handleAsyncResponse, which
                    // from then on writes to and closes the socket.
                    App.getDownloader().download(this.request.requestURI, Headers.of(), CachePolicy.HTTP_STANDARD_STALE_FALLBACK, new Timeout(2L), new IRunnableWith2() {
                        @Override
                        public void run(Object arg1, Object arg2) {
                            Response response = (Response) arg1;
                            handleAsyncResponse(response);
                        }
                    });
                }
            }
        } catch (Exception e) {
            App.getLog().w("Socket %s: Failed to handle request: %s %s", this.id, e.getLocalizedMessage(), this.request == null ? "" : this.request.requestURI);
        }
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (Exception e) {
            //noinspection ConstantConditions
            App.getLog().w("Socket %s: Failed to close socket: %s %s", this.id, e.getLocalizedMessage(), request == null ? "" : request.requestURI);
        }
    }

    private void handleAsyncResponse(Response response) {
        try {
            App.getLog().d("Socket %s: Response %s", this.id, response == null ? "( )" : response.code());

            // A null response means nothing could be fetched: with no network the offline helper's
            // page is written, otherwise a plain 404 with the text Unavailable.
            if (response == null) {
                if (!App.getDevice().isConnected()) {
                    writeFAIL();
                } else {
                    write404("Unavailable");
                }
                logFinish();
                // Returning still runs the finally block below, so the socket gets closed;
                // logFinish was already called, and the call at the end is skipped.
                return;
            }

            StringBuilder resp = new StringBuilder(String.format(Locale.US, "HTTP/1.1 %s %s\n", response.code(), response.message()));

            // -1 marks that no usable Content-Length was seen, and a non-numeric value is ignored
            // and leaves it at -1.
            int contLen = -1;
            Set<String> names = response.headers().names();
            for (String header : names) {
                if (header != null) {
                    if (header.equalsIgnoreCase("content-length")) {
                        try {
                            String lengthString = response.header(header);
                            if (lengthString != null) {
                                contLen = Integer.parseInt(lengthString);
                            }
                            // Content-Length is dropped here and re-added after the loop from the
                            // parsed number, so a header value of 512 is written back as
                            // Content-Length: 512.
                            continue;
                        } catch (NumberFormatException nfe) {
                            //Weird content-length
                            continue;
                        }
                    } else if (header.equalsIgnoreCase("cache-control") ||
                            ((header.equalsIgnoreCase("transfer-encoding") && "chunked".equals(response.header(header))))) {
                        //We are going to set our own cache control or the length will be fixed ...
                        continue;
                    }
                    // Every other header is copied, and for a name with several values
                    // response.header returns only the last one.
                    resp.append(String.format(Locale.US, "%s: %s\n", header, response.header(header)));
                }
            }
            // The copied cache-control header is replaced with one telling the client not to cache
            // or store proxied responses.
            resp.append("Cache-Control: no-cache, no-store, must-revalidate\n");
            if (contLen != -1) {
                resp.append(String.format(Locale.US, "Content-Length: %s\n", contLen));
            }
            resp.append("\n");

            ResponseBody body = response.body();
            if (null != body) {
                OutputStream output = socket.getOutputStream();
                InputStream input = body.byteStream();

                output.write(resp.toString().getBytes(StandardCharsets.UTF_8));

                try {
                    int actualLength = 0;
                    int bytesRead;
                    byte[] buff = new byte[2048];
                    // Body bytes are streamed through a 2 KB buffer and counted, so the total can
                    // be checked against the declared length.
                    while ((bytesRead = input.read(buff, 0, buff.length)) != -1) {
                        actualLength += bytesRead;
                        output.write(buff, 0, bytesRead);
                    }

                    //For some responses (302) contLen is -1 ... so do this check only when needed.
                    if (contLen != -1 && actualLength != contLen) {
                        // By this point the body was already written, so the mismatch is only
                        // logged by the catch below before the socket is closed.
                        throw new IOException("Content-Length (" + contLen + ") and stream length (" + actualLength + ") disagree");
                    }
                } finally {
                    body.close();
                    input.close();
                }
                output.flush();
            } else {
                App.getLog().w("Socket %s: Failed to get response body: %s", this.id, this.request == null ? "" : this.request.requestURI);
                // Without a body, the header built above is discarded and a 500 is written
                // instead.
                write500("Failed to get response body");
            }
        } catch (Exception e) {
            App.getLog().w("Socket %s: Failed to handle request: %s %s", this.id, e.getLocalizedMessage(), this.request == null ? "" : this.request.requestURI);
        } finally {
            try {
                if (response != null && response.body() != null) {
                    // Closing the response releases its resources even if copying failed part way.
                    response.close();
                }
            } catch (Exception e) {
                App.getLog().w("Socket %s: Failed to close response: %s %s", this.id, e.getLocalizedMessage(), this.request == null ? "" : this.request.requestURI);
            }
            closeSocket();
        }
        logFinish();
    }

    private void logFinish() {
        // Gives the seconds elapsed since construction as a float, so a handler created 1500 ms
        // ago logs Duration=1.5s.
        App.getLog().d("Socket %s: Duration=%ss %s", this.id, (new Date().getTime() - started.getTime()) / 1000f, this.request == null ? "" : this.request.requestURI);
    }

    private void write(String status, String message) {
        // The status and message are trimmed only for the log line; the message itself is written
        // untrimmed.
        App.getLog().d("Socket %s: Write error: %s %s %s", this.id, status.trim(), message == null ? "" : message.trim(), this.request == null ? "" : this.request.requestURI);
        try {
            StringBuilder builder = new StringBuilder();
            // Status and header lines, then a blank line, then the optional message ending in newline.
            builder.append(status.trim()).append("\n\n");
            if (null != message) {
                builder.append(message).append("\n");
            }
            OutputStream output = this.socket.getOutputStream();
            output.write(builder.toString().getBytes(StandardCharsets.UTF_8));
            output.flush();
        } catch (Exception e) {
            App.getLog().w("Socket %s: Failed to write error: %s %s", this.id, e.getLocalizedMessage(), this.request == null ? "" : this.request.requestURI);
        }
    }

    private void write404(String msg) {
        write("HTTP/1.1 404 Not Found", msg);
    }

    private void write500(String msg) {
        write("HTTP/1.1 500 Internal Server Error", msg);
    }

    private void writeFAIL() {
        NoxyOfflineErrorHelper noxyOfflineErrorHelper = new NoxyOfflineErrorHelper();
        // The helper supplies both the status and header block and the body of the offline error
        // page.
        write(noxyOfflineErrorHelper.getHeader(), noxyOfflineErrorHelper.getBody());
    }
}
