/*
 * Stand-in for Google's User Messaging Platform (consent) SDK, which is not on Maven Central: why a
 * consent form could not be shown.
 */
package com.google.android.ump;

public final class FormError {
    public @interface ErrorCode {
        int INTERNAL_ERROR = 1;
    }

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
