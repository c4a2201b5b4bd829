package com.altero.pugpig.net;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A port of NSMutableURLRequest: what AsynchronousDownloader sends. It is filled in by the sign-in
 * and store code, then handed over whole, so it only holds values.
 */
public class URLRequest {
    final URL url;
    /**
     * Whether an HTTP cache below the connection may answer; the sign-in and store calls pass false,
     * since their answers change with the account.
     */
    final boolean useCaches;
    /**
     * Connect and read timeout, in seconds as on iOS.
     */
    final float timeoutInterval;
    /**
     * Used when setHTTPMethod is never called.
     */
    String httpMethod = "GET";
    /**
     * Insertion order is kept, so the fields go out in the order they were first set.
     */
    final Map<String, String> headerFields = new LinkedHashMap<>();
    /**
     * Null means no body: nothing is written, whatever the method.
     */
    byte[] httpBody;

    public URLRequest(URL url, boolean useCaches, float timeoutInterval) {
        this.url = url;
        this.useCaches = useCaches;
        this.timeoutInterval = timeoutInterval;
    }

    public void setHTTPMethod(String method) {
        this.httpMethod = method;
    }

    /**
     * Setting a field again replaces its value.
     */
    public void setHTTPHeaderField(String field, String value) {
        headerFields.put(field, value);
    }

    public void setHTTPBody(byte[] body) {
        this.httpBody = body;
    }
}
