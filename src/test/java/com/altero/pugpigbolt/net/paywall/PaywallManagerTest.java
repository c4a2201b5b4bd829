/*
 * Checks the standard and metered paywall managers against stories built directly from JSON. Each
 * config is built through BoltConfig.Paywall's non-public constructor, as the config parser builds
 * it. Each metered test first clears the unlocked pages, so reads from earlier tests do not count
 * against the meter.
 */
package com.altero.pugpigbolt.net.paywall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class PaywallManagerTest {
    @Before
    public void boot() {
        Boot.app();
    }

    /** A story of a feed the reader has not bought. */
    private static Story story(String id, boolean paywallLocked) throws Exception {
        // Only the id and paywall_locked vary between stories, and the id is what tells distinct
        // stories apart for the meter.
        return new Story(new JSONObject()
                .put("feedid", "unbought-edition")
                .put("entry", new JSONObject().put("id", id).put("paywall_locked", paywallLocked)));
    }

    /** The config section as the bundle's config.json gives it (its constructor is the config parser's). */
    private static BoltConfig.Paywall paywall(String json) throws Exception {
        JSONObject paywall = new JSONObject(json);
        Constructor<BoltConfig.Paywall> constructor = BoltConfig.Paywall.class.getDeclaredConstructor(String.class, JSONObject.class);
        // The constructor is not accessible from this class, so reflection lifts its access check.
        constructor.setAccessible(true);
        return constructor.newInstance(paywall.getString("type"), paywall.getJSONObject("parameters"));
    }

    @Test
    public void standardLocksEveryPaywalledStory() throws Exception {
        StandardPaywallManager manager = new StandardPaywallManager(paywall("{type:'standard', parameters:{}}"));
        Story locked = story("a", true);

        manager.read(locked);

        assertTrue(manager.isLocked(locked));
        assertFalse(manager.isPaywallUnlocked(locked));
        // The standard paywall gives no banner for a locked story.
        assertNull(manager.getBannerFragment(locked));
        // A story not marked paywall_locked stays open.
        assertFalse(manager.isLocked(story("b", false)));
    }

    @Test
    public void meteredOpensDistinctStoriesUpToTheMeter() throws Exception {
        MeteredPaywallManager manager = new MeteredPaywallManager(paywall("{type:'metered', parameters:{meter:{total:2}}}"));
        manager.clearUnlockedPages();
        Story a = story("a", true), b = story("b", true), c = story("c", true);

        manager.read(a);
        // Reading a twice counts once, so with a total of 2 the meter is spent by a and b.
        manager.read(a);
        manager.read(b);

        assertTrue(manager.isPaywallUnlocked(a));
        assertFalse(manager.isLocked(b));
        // c is a third distinct story, past the meter of two.
        assertTrue(manager.isLocked(c));
        manager.read(c);
        // Reading a locked story does not unlock it.
        assertFalse(manager.isPaywallUnlocked(c));
    }

    @Test
    public void meteredStartsAgainOnceTheResetPeriodHasPassed() throws Exception {
        // PT1S is an ISO-8601 duration of one second, so the meter's count resets after a second.
        BoltConfig.Paywall config = paywall("{type:'metered', parameters:{meter:{total:1, resetPeriod:'PT1S'}}}");
        MeteredPaywallManager manager = new MeteredPaywallManager(config);
        manager.clearUnlockedPages();
        manager.read(story("a", true));
        assertTrue(manager.isLocked(story("b", true)));

        // Waits just past the one-second reset period.
        Thread.sleep(1100);

        // A new manager built from the same config finds the period over and starts the count
        // again, so b is open.
        assertFalse(new MeteredPaywallManager(config).isLocked(story("b", true)));
    }
}
