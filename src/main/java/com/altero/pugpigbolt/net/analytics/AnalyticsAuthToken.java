package com.altero.pugpigbolt.net.analytics;

/**
 * A provider that identifies the reader by the third-party token of the active sign-in.
 */
public interface AnalyticsAuthToken {
    void setAuthToken(String token);
}
