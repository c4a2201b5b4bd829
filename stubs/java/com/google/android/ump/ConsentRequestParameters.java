/*
 * Stand-in for Google's User Messaging Platform (consent) SDK, which is not on Maven Central: the
 * parameters of a consent update, of which the app sets none.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
