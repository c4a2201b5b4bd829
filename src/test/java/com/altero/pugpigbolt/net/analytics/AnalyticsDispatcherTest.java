/*
 * Checks that an event named in the config's filtered list reaches only providers built as
 * aggregate, while other events reach every provider. Two recording providers, one standard and
 * one aggregate, are registered; the filter entry is added to the shared config, two events are
 * sent, and each provider's list of names is compared.
 */
package com.altero.pugpigbolt.net.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.BoltConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {
    /** Keeps the names of the events it is sent. */
    static class EventNames extends AnalyticsProvider {
        /**
         * The names are kept in arrival order, so the assertions also check the order in which
         * events were sent.
         */
        final List<String> names = new ArrayList<>();

        EventNames(boolean isAggregate) { super(new BoltConfig.EmptyConfig(), isAggregate); }

        @Override public void sendEvent(String name, String category, String param, Map<String, String> dimensions) { names.add(name); }
        @Override public void setEnabled(boolean enabled) {}
        @Override public void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> topics) {}
        @Override public void setScreen(Activity activity, String name, Map<String, String> dimensions) {}
    }

    @Before
    public void boot() {
        Boot.app();
    }

    @Test
    public void filteredEventsReachOnlyAggregateProviders() {
        AnalyticsDispatcher dispatcher = new AnalyticsDispatcher();
        // Tracking is turned on first, so a missing event can only come from filtering and not
        // from tracking being off.
        dispatcher.setEnabled(true);
        EventNames standard = new EventNames(false);
        EventNames aggregate = new EventNames(true);
        dispatcher.addProvider(standard);
        dispatcher.addProvider(aggregate);

        // The config is app-wide state, so the entry is removed in finally even if a send throws.
        App.getConfig().filteredAnalyticsEvents.add("BoltShare");
        try {
            dispatcher.sendEvent("BoltShare", "/t/news", new HashMap<>());
            dispatcher.sendEvent("BoltSave", "/t/news", new HashMap<>());
        } finally {
            App.getConfig().filteredAnalyticsEvents.remove("BoltShare");
        }

        // The standard provider sees only the unfiltered event, and the aggregate provider sees
        // both in send order.
        assertEquals(List.of("BoltSave"), standard.names);
        assertEquals(List.of("BoltShare", "BoltSave"), aggregate.names);
    }
}
