/*
 * Defines the shared analytics contract: string constants naming user-info keys, event names and
 * event dimensions, static helpers that read values from string maps by those keys, and a HashMap
 * subtype for building parameter maps. Callers build maps keyed by these constants and pass them
 * to setUserInfo, setScreen or sendEvent on an implementation. Dimension lookups treat a key and
 * the same key with a '#' suffix as one dimension, so "pugpigSection#2" matches pugpigSection,
 * while UserDimension lookups use exact keys. The interface itself imposes no order of calls.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementations supply four methods; everything else here is constants and static helpers
 * reachable without an instance.
 */
public interface Analytics {
    /**
     * An enum with no constants can never be instantiated, so it serves only as a namespace for
     * static members.
     */
    enum UserDimension {;
        /**
         * Each user key below is this prefix plus a short name, and shortDimensionFor removes the
         * prefix again.
         */
        static public final String customPrefix = "http://schema.pugpig.com/user/";
        static public final String email = customPrefix + "email";
        @Deprecated
        static public final String firstName = customPrefix + "first_name";
        @Deprecated
        static public final String lastName = customPrefix + "last_name";
        static public final String name = customPrefix + "name";
        static public final String ID = customPrefix + "id";

        /**
         * This static two-argument method overloads rather than overrides Object.equals. The lhs
         * is compared unchanged while rhs has any '#' suffix removed, so equals("x", "x#1") is
         * true but equals("x#1", "x") is false; a null lhs throws NullPointerException.
         */
        static public boolean equals(String lhs, String rhs) {
            return stringDimensionFor(lhs).equals(Dimension.stringDimensionFor(rhs));
        }

        /**
         * Strips the user prefix when present, so email gives "email"; any other string comes back
         * unchanged.
         */
        static public String shortDimensionFor(String unknown) {
            String dim = stringDimensionFor(unknown);
            return dim.startsWith(customPrefix) ? dim.substring(customPrefix.length()) : dim;
        }

        /**
         * Returns its input unchanged, so unlike the Dimension version a '#' suffix is kept; it is
         * package-private.
         */
        static String stringDimensionFor(String unknown) {
            return unknown;
        }

        /**
         * Plain exact-key lookup: null when the key is absent, and no '#' matching as in
         * Dimension.stringValue.
         */
        static public String stringValue(String dimension, Map<String, String> userInfo) {
            return userInfo.get(dimension);
        }

        /**
         * Reads the value stored under ID, the prefix plus "id", from a map shaped like the one
         * given to setUserInfo.
         */
        static public String userID(Map<String, String> userInfo) {
            return stringValue(ID, userInfo);
        }
    }
    /**
     * Another constant-less enum; each constant's value equals its own name, so an event's name
     * and its sent string always match.
     */
    enum EventName {;
        static public final String BoltAppFirstOpen = "BoltAppFirstOpen";
        static public final String BoltAppUpdated = "BoltAppUpdated";
        static public final String BoltAudioStartedPlaying = "BoltAudioStartedPlaying";
        static public final String BoltAudioPlay = "BoltAudioPlay";
        static public final String BoltAudioPause = "BoltAudioPause";
        static public final String BoltAudioSpeedChanged = "BoltAudioSpeedChanged";
        static public final String BoltAudioSeekBack15 = "BoltAudioSeekBack15";
        static public final String BoltAudioSeekForward15 = "BoltAudioSeekForward15";
        static public final String BoltAudioSkipBack = "BoltAudioSkipBack";
        static public final String BoltAudioSkipForward = "BoltAudioSkipForward";
        static public final String BoltAudioTrackComplete = "BoltAudioTrackComplete";
        static public final String BoltAudioAddToQueue = "BoltAudioAddToQueue";
        static public final String BoltAudioClear = "BoltAudioClear";
        static public final String BoltAudioOfflineToggle = "BoltAudioOfflineToggle";
        static public final String BoltDarkModeToggle = "BoltDarkModeToggle";
        static public final String BoltDeleteAllEditions = "BoltDeleteAllEditions";
        static public final String BoltDownloadStarted = "BoltDownloadStarted";
        static public final String BoltDownloadCompleted = "BoltDownloadCompleted";
        static public final String BoltDownloadFailed = "BoltDownloadFailed";
        static public final String BoltEditionAutoArchived = "BoltEditionAutoArchived";
        static public final String BoltEditionDeleted = "BoltEditionDeleted";
        static public final String BoltEditionDownloadCancelled = "BoltEditionDownloadCancelled";
        static public final String BoltExternalLinkOpened = "BoltExternalLinkOpened";
        static public final String BoltLogin = "BoltLogin";
        static public final String BoltLoginDismissed = "BoltLoginDismissed";
        static public final String BoltLoginFailed = "BoltLoginFailed";
        static public final String BoltLoginSelected = "BoltLoginSelected";
        static public final String BoltLogout = "BoltLogout";
        static public final String BoltMeterDisplayShown = "BoltMeterDisplayShown";
        static public final String BoltMeterDisplayTapped = "BoltMeterDisplayTapped";
        static public final String BoltNotificationStatusChange = "BoltNotificationStatusChange";
        static public final String BoltOnboardingActionTapped = "BoltOnboardingActionTapped";
        static public final String BoltOnboardingCompleted = "BoltOnboardingCompleted";
        static public final String BoltOnboardingSkipped = "BoltOnboardingSkipped";
        static public final String BoltPaywallDismissed = "BoltPaywallDismissed";
        static public final String BoltPaywallDisplayed = "BoltPaywallDisplayed";
        static public final String BoltRenewCompleted = "BoltRenewCompleted";
        static public final String BoltRenewFailed = "BoltRenewFailed";
        static public final String BoltRenewStarted = "BoltRenewStarted";
        static public final String BoltSave = "BoltSave";
        static public final String BoltNotificationOpen = "BoltNotificationOpen";
        static public final String BoltScrubberClose = "BoltScrubberClose";
        static public final String BoltScrubberOpen = "BoltScrubberOpen";
        static public final String BoltScrubberItemSelected = "BoltScrubberItemSelected";
        static public final String BoltScrubberSectionSelected = "BoltScrubberSectionSelected";
        static public final String BoltScroll = "BoltScroll";
        static public final String BoltSettingsSelected = "BoltSettingsSelected";
        static public final String BoltShare = "BoltShare";
        static public final String BoltShareOpened = "BoltShareOpened";
        static public final String BoltSinglePurchase = "BoltSinglePurchase";
        static public final String BoltSinglePurchaseSelected = "BoltSinglePurchaseSelected";
        static public final String BoltSpreadModeToggle = "BoltSpreadModeToggle";
        static public final String BoltStorefrontFilterTapped = "BoltStorefrontFilterTapped";
        static public final String BoltSubscriptionChosen = "BoltSubscriptionChosen";
        static public final String BoltSubscriptionClicked = "BoltSubscriptionClicked";
        static public final String BoltSubscriptionDismissed = "BoltSubscriptionDismissed";
        static public final String BoltSubscriptionLinked = "BoltSubscriptionLinked";
        static public final String BoltSubscriptionPurchase = "BoltSubscriptionPurchase";
        static public final String BoltSwipeBackward = "BoltSwipeBackward";
        static public final String BoltSwipeForward = "BoltSwipeForward";
        static public final String BoltTabTapped = "BoltTabTapped";
        static public final String BoltTimelinePickerTapped = "BoltTimelinePickerTapped";
        static public final String BoltTimelinePullToRefresh = "BoltTimelinePullToRefresh";
        static public final String BoltTimelineSetChosen = "BoltTimelineSetChosen";
        static public final String BoltToolbarIconTapped = "BoltToolbarIconTapped";
        static public final String BoltTrackingToggled = "BoltTrackingToggled";
        static public final String BoltUnsave = "BoltUnsave";
        static public final String BoltVideoPlay = "BoltVideoPlay";
        static public final String BoltVideoBuffer = "BoltVideoBuffer";
        static public final String BoltVideoPause = "BoltVideoPause";
        static public final String BoltVideoComplete = "BoltVideoComplete";
        static public final String BoltVoucherRedemptionFail = "BoltVoucherRedemptionFail";
        static public final String BoltVoucherRedemptionSuccess = "BoltVoucherRedemptionSuccess";
    }
    /**
     * Keys for the dimension maps passed to setScreen and sendEvent, plus helpers that match keys
     * while ignoring any '#' suffix.
     */
    enum Dimension {;
        /**
         * Only shortDimensionFor uses this prefix: the prefix followed by "genre" shortens to
         * "genre".
         */
        static public final String customAnalyticsDimensionPrefix = "http://schema.pugpig.com/custom_analytics/";

        static public final String pugpigID = "pugpigID";
        static public final String pugpigPageName = "pugpigPageName";
        static public final String pugpigPageNumber = "pugpigPageNumber";
        static public final String pugpigSection = "pugpigSection";
        static public final String pugpigPageType = "pugpigPageType";
        static public final String pugpigSubscriptionID = "pugpigSubscriptionID";
        static public final String pugpigSubscriberStatus = "pugpigSubscriberStatus";
        static public final String pugpigEditionID = "pugpigEditionID";
        static public final String pugpigEditionName = "pugpigEditionName";
        static public final String pugpigCollectionSet = "pugpigCollectionSet";
        static public final String pugpigCollectionType = "pugpigCollectionType";
        static public final String pugpigURL = "pugpigURL";
        static public final String pugpigAuthor = "pugpigAuthor";
        static public final String pugpigOrientation = "pugpigOrientation";
        static public final String pugpigAppearance = "pugpigAppearance";
        static public final String pugpigConnectivity = "pugpigConnectivity";
        static public final String pugpigDownloadSize = "pugpigDownloadSize";
        static public final String pugpigDownloadAssetsCount = "pugpigDownloadAssetsCount";
        static public final String pugpigDownloadAssetsDownloaded = "pugpigDownloadAssetsDownloaded";
        static public final String pugpigDownloadAssetsNotModified = "pugpigDownloadAssetsNotModified";
        static public final String pugpigVideoTotalSeconds = "pugpigVideoTotalSeconds";
        static public final String pugpigVideoElapsedSeconds = "pugpigVideoElapsedSeconds";
        static public final String pugpigAudioTotalSeconds = "pugpigAudioTotalSeconds";
        static public final String pugpigAudioElapsedSeconds = "pugpigAudioElapsedSeconds";
        static public final String pugpigAudioSpeed = "pugpigAudioSpeed";
        static public final String pugpigScreenName = "pugpigScreenName";
        static public final String pugpigTabGroup = "pugpigTabGroup";
        static public final String pugpigToggleState = "pugpigToggleState";
        static public final String pugpigFilterGroup = "pugpigFilterGroup";
        static public final String pugpigProductSKU = "pugpigProductSKU";
        static public final String pugpigDestinationURL = "pugpigDestinationURL";
        static public final String pugpigHasSingleIssuePurchases = "pugpigHasSingleIssuePurchases";
        static public final String pugpigEditionCost = "pugpigEditionCost";
        static public final String pugpigError = "pugpigError";
        static public final String pugpigTriggerMethod = "pugpigTriggerMethod";
        static public final String pugpigTrackName = "pugpigTrackName";
        static public final String pugpigStoryCost = "pugpigStoryCost";
        static public final String pugpigNotificationsAllowedStatus = "pugpigNotificationsAllowedStatus";

        static public final String internalTransactionId = "internalTransactionId";
        static public final String internalStoreProvider = "internalStoreProvider";
        static public final String internalPriceCurrency = "internalPriceCurrency";
        static public final String internalPriceAmount = "internalPriceAmount";

        /**
         * Scans every key and, for each one matching dimensionName after both are cut at '#',
         * tries to parse its value, returning the first that parses in the map's iteration order.
         * A matching key whose value fails to parse is skipped and the scan continues; a null
         * value is not caught and throws NullPointerException. Example: {"pugpigDownloadSize#1":
         * "2048"} with pugpigDownloadSize yields 2048.0.
         */
        static public Double doubleValue(String dimensionName, Map<String, String> userInfo) {
            for (String dimension : userInfo.keySet()) {
                if (equals(dimension, dimensionName)) {
                    try {
                        return Double.valueOf(userInfo.get(dimension));
                    } catch (NumberFormatException e) {
                        // fall through to null
                    }
                }
            }
            // Reached when no key matches or no matching value parses as a double.
            return null;
        }

        /**
         * Returns the value of the first matching key in iteration order, so with "pugpigURL#a"
         * and "pugpigURL#b" both present the result depends on that order; a key stored with a
         * null value also returns null.
         */
        static public String stringValue(String dimensionName, Map<String, String> userInfo) {
            for (String dimension : userInfo.keySet()) {
                if (equals(dimension, dimensionName)) {
                    return userInfo.get(dimension);
                }
            }
            // A null here means no key matched; it cannot be told apart from a matching key
            // holding null.
            return null;
        }

        /**
         * Both sides are cut at their first '#', so "pugpigURL#x" equals "pugpigURL#y"; either
         * argument being null throws NullPointerException from indexOf.
         */
        static public boolean equals(String lhs, String rhs) {
            return stringDimensionFor(lhs).equals(stringDimensionFor(rhs));
        }

        /**
         * Cuts at '#' before removing the prefix, so the prefix plus "genre#2" gives "genre"; keys
         * without the prefix keep their full base name.
         */
        static public String shortDimensionFor(String unknown) {
            String dim = stringDimensionFor(unknown);
            return dim.startsWith(customAnalyticsDimensionPrefix) ? dim.substring(customAnalyticsDimensionPrefix.length()) : dim;
        }

        /**
         * Only the first '#' counts: "a#b#c" gives "a", "#x" gives an empty string, and a string
         * without '#' is returned as is.
         */
        static public String stringDimensionFor(String unknown) {
            int hash = unknown.indexOf("#");
            return hash != -1 ? unknown.substring(0, hash) : unknown;
        }
    }
    enum Cost {Paid, Free, Sample};

    /**
     * As an interface field this is implicitly public, static and final.
     */
    String CustomTagScheme = "http://schema.pugpig.com/custom_tags/";

    /**
     * A helper class extending HashMap<String, String> to unambiguously create a map of the right type.
     *
     * The factory methods skip null values.
     */
    final class AnalyticsParamsMap extends HashMap<String, String> {

        /**
         * Each pair is stored only when its value is non-null; keys are not checked, so a repeated
         * key lets the later non-null value overwrite the earlier one, as in
         * ("a","1","b",null,"a","2") giving {a=2}. These factories have no access modifier, so
         * only this package can call them.
         */
        static AnalyticsParamsMap of(String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5) {
            AnalyticsParamsMap map = new AnalyticsParamsMap();
            if (v1 != null) map.put(k1, v1);
            if (v2 != null) map.put(k2, v2);
            if (v3 != null) map.put(k3, v3);
            if (v4 != null) map.put(k4, v4);
            if (v5 != null) map.put(k5, v5);
            return map;
        }

        /**
         * Same rules as the five-pair form, with a sixth pair added last, so it wins any key
         * clash.
         */
        static AnalyticsParamsMap of(String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5, String k6, String v6) {
            AnalyticsParamsMap map = new AnalyticsParamsMap();
            if (v1 != null) map.put(k1, v1);
            if (v2 != null) map.put(k2, v2);
            if (v3 != null) map.put(k3, v3);
            if (v4 != null) map.put(k4, v4);
            if (v5 != null) map.put(k5, v5);
            if (v6 != null) map.put(k6, v6);
            return map;
        }

        /**
         * Two-pair form; with both values null the result is an empty map, never null.
         */
        static AnalyticsParamsMap of(String k1, String v1, String k2, String v2) {
            AnalyticsParamsMap map = new AnalyticsParamsMap();
            if (v1 != null) map.put(k1, v1);
            if (v2 != null) map.put(k2, v2);
            return map;
        }

        /**
         * With a null value the map comes back empty rather than null, so callers can always pass
         * it on.
         */
        static AnalyticsParamsMap of(String k, String v) {
            AnalyticsParamsMap map = new AnalyticsParamsMap();
            if (v != null) map.put(k, v);
            return map;
        }
    };

    /**
     * The interface gives no default, so each implementation decides how a disabled state affects
     * later calls.
     */
    void setEnabled(boolean enabled);
    /**
     * userInfo is keyed by UserDimension constants, the same shape UserDimension.stringValue and
     * userID read; topics maps each key to a list of strings.
     */
    void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> topics);
    /**
     * The dimensions map uses Dimension keys, which Dimension.stringValue and doubleValue can read
     * back even when keys carry a '#' suffix.
     */
    void setScreen(Activity activity, String name, Map<String, String> dimensions);
    /**
     * action, category and param are free strings; the action is usually taken from EventName.
     */
    void sendEvent(String action, String category, String param, Map<String, String> dimensions);
}
