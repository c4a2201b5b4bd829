package com.altero.pugpig.net.auth;

/**
 * The outcome of a failed sign-in, voucher or verification request. Auth turns the code into the
 * text it shows and analytics into an event name, so the codes keep the values both expect.
 */
public class AuthError {

    /** Anything else; the original error, when there is one, gives the detail. */
    public static final int UNKNOWN = -1;
    /** The server could not be reached or answered nothing usable while the device is online. */
    public static final int NETWORK_FAILURE = -2;
    /** The reader closed the web sign-in; it has no text of its own, so nothing is shown. */
    public static final int CANCELLED = -3;
    /** The reader is signed in but has no active subscription. */
    public static final int SUBSCRIPTION_EXPIRED = -4;
    /** The server refused the credentials, voucher or token. */
    public static final int SIGN_IN = -7;
    /** The device is offline. */
    public static final int NO_INTERNET_CONNECTION = -9;

    private final int code;
    /**
     * Null when the failure was a server answer rather than an exception, e.g. a refused sign-in.
     */
    private final Exception originalError;
    /**
     * Only SIGN_IN, SUBSCRIPTION_EXPIRED and UNKNOWN errors are given one in the sign-in code, and
     * even then it may be null.
     */
    private final String customMessage;

    /**
     * With neither detail nor wording, the generic text for the code is all there is.
     */
    public AuthError(int code) {
        this(code, null, null);
    }

    /**
     * @param customMessage the server's own wording, shown in place of the generic text for
     *                      codes that have none of their own
     */
    public AuthError(int code, Exception originalError, String customMessage) {
        this.code = code;
        this.originalError = originalError;
        this.customMessage = customMessage;
    }

    public int code() {
        return code;
    }

    public Exception originalError() {
        return originalError;
    }

    public String customMessage() {
        return customMessage;
    }
}
