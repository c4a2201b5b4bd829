/*
 * Stand-in for the Google Mobile Ads SDK, which is not on Maven Central: a banner request's
 * key-values and neighbouring pages.
 */
package com.google.android.gms.ads.admanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects key-values and neighbouring page URLs in a builder, then copies both into read-only,
 * insertion-ordered collections; a repeated key keeps only its last value.
 */
public final class AdManagerAdRequest {
    private final Map<String, String> customTargeting;
    private final List<String> neighboringContentUrls;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
        neighboringContentUrls = Collections.unmodifiableList(new ArrayList<>(builder.neighboringContentUrls));
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public List<String> getNeighboringContentUrls() {
        return neighboringContentUrls;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private final List<String> neighboringContentUrls = new ArrayList<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setNeighboringContentUrls(List<String> urls) {
            neighboringContentUrls.clear();
            neighboringContentUrls.addAll(urls);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
