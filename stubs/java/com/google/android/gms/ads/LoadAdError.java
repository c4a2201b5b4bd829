/*
 * Stand-in for the Google Mobile Ads SDK, which is not on Maven Central: why an ad did not load.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    /** the request was malformed, e.g. it had no ad unit */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
