package com.altero.pugpigbolt.net.noxy;

import com.altero.pugpigbolt.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.Headers;

/**
 * Parses one raw request from the socket; on any parse failure errorMessage is set and the other
 * fields may stay null.
 */
class HTTPRequest {
    String method = null;
    String requestURI = null;
    String httpVersion = null;
    Headers headers = null;
    String errorMessage = null;

    HTTPRequest(InputStream stm, String baseURL) {
        String[] lines = readInputStream(stm);
        parseInputStream(lines, baseURL);
    }

    private void parseInputStream(String[] lines, String baseURL) {
        try {
            // Request line is split on single spaces, so "GET /a HTTP/1.1" gives method, target
            // and version; fewer parts throw and end up in errorMessage, as does an empty lines
            // array.
            @SuppressWarnings("ConstantConditions")
            String[] req = lines[0].split(" ");
            method = req[0];
            requestURI = req[1];
            // A path such as "/x" becomes baseURL + "/x"; an absolute target must be baseURL
            // itself or lie under it, anything else is refused.
            if (requestURI.startsWith("/")) {
                requestURI = baseURL + requestURI;
            } else if (!requestURI.equals(baseURL) && !requestURI.startsWith(baseURL + "/")) {
                throw new IllegalArgumentException("Unsupported request target: " + requestURI);
            }
            httpVersion = req[2];
            Headers.Builder hb = new Headers.Builder();
            // Every following line up to the first blank line is taken as a header; the body
            // after it is not parsed.
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].isEmpty()) {
                    break;
                }
                //noinspection ConstantConditions
                hb.add(lines[i]);
            }
            headers = hb.build();
        } catch (Exception e) {
            errorMessage = e.getLocalizedMessage();
            App.getLog().w("Failed to parse: %s", e.getLocalizedMessage());
        }
    }

    private String[] readInputStream(InputStream stm) {
        try {
            // Wait until data is available, then read until the headers end
            ByteArrayOutputStream dst = new ByteArrayOutputStream();
            // Busy wait with no timeout: the thread spins until the client sends its first bytes.
            while (stm.available() == 0) {
            }
            byte[] chunk = new byte[1024];
            // Reads until the blank line that ends the headers or the end of the stream, so a
            // request split across packets is read whole.
            String request = "";
            int n;
            while ((n = stm.read(chunk)) != -1) {
                dst.write(chunk, 0, n);
                request = dst.toString("UTF-8");
                if (request.contains("\n\r\n") || request.contains("\n\n")) {
                    break;
                }
            }

            return request.split("\\r?\\n");
        } catch (Exception e) {
            App.getLog().w("ERROR: %s [%s]", e.getLocalizedMessage(), this);
            return new String[0];
        }
    }
}
