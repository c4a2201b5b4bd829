package com.altero.pugpigbolt.net.analytics;

import com.altero.pugpigbolt.domain.BoltConfig;

/**
 * Base of every analytics module that App creates by name from the modules package. Each module
 * reads its own config section in its constructor; the base keeps only which section it came from,
 * because AnalyticsDispatcher sends the events listed in filtered_events to aggregate providers
 * alone.
 */
public abstract class AnalyticsProvider implements Analytics {
    /**
     * True for a provider configured under aggregate_analytics rather than analytics.
     */
    public final boolean isAggregate;

    protected AnalyticsProvider(BoltConfig.ThirdPartyAnalyticsConfig config, boolean isAggregate) {
        this.isAggregate = isAggregate;
    }
}
