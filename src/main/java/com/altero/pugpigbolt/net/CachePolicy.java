package com.altero.pugpigbolt.net;

/**
 * How NewDownloader weighs a cached response against the network. A fresh cached response is
 * always served; the policies differ in what happens to a stale one.
 */
public enum CachePolicy {
    /**
     * A stale response is revalidated over the network first, and a network failure is reported.
     */
    HTTP_STANDARD(false, false),
    /**
     * As HTTP_STANDARD, but when the network fails (or times out) the stale response is served.
     */
    HTTP_STANDARD_STALE_FALLBACK(false, true),
    /**
     * A stale response is served at once and revalidated in the background; the fresh result goes
     * to the revalidation callback.
     */
    STALE_WHILE_REVALIDATE(true, true);

    private final boolean servesStale;
    public final boolean canServeIfError;

    CachePolicy(boolean servesStale, boolean canServeIfError) {
        this.servesStale = servesStale;
        this.canServeIfError = canServeIfError;
    }

    /**
     * Whether a cached response may be handed to the caller without waiting for the network.
     */
    public boolean canServe(boolean wasStale) {
        return !wasStale || servesStale;
    }

    /**
     * Whether a cached response that is served at once should also be refreshed in the background.
     * Only a stale one is.
     */
    public boolean shouldRevalidate(boolean wasStale) {
        return wasStale && servesStale;
    }
}
