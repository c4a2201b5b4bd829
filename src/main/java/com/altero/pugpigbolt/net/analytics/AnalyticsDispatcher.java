/*
 * Fans app analytics out to a list of registered providers and builds the shared set of dimensions
 * that every event carries. Callers use the many track methods, which turn app state into a
 * dimension map through eventDimensions or mediaDimensions and pass it to sendEvent or setScreen.
 * Those two loop over the providers and skip the work when tracking is disabled. The dispatcher
 * keeps the current screen, the cached user info with its derived custom dimensions, and the
 * third-party auth token, and refreshes the last two when an authorisation broadcast arrives. The
 * enabled flag is persisted in user defaults and pushed to each provider, and screen changes also
 * drive a counter that can trigger a push permission request.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.media3.common.MediaItem;

import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpig.net.auth.Authorisation;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigaudio.domain.MediaItemExtKt;
import com.altero.pugpigaudio.util.TimeUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.Category;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.net.DownloadMethod;
import com.altero.pugpigbolt.ui.BaseActivity;
import com.altero.pugpigbolt.util.JSONUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Implements the scroll-depth and deeplink interfaces itself only to forward those calls to
 * whichever providers also implement them.
 */
public class AnalyticsDispatcher implements Analytics, AnalyticsScrollDepthTracking, DeeplinkHandler {
    /**
     * User-defaults key for the tracking flag. The constructor reads it, and setEnabled writes it
     * only when the value actually changes.
     */
    private static final String ANALYTICS_TRACKING_ENABLED = "ANALYTICS_TRACKING_ENABLED";

    /**
     * Providers in registration order. That order decides which deeplink handler gets the first
     * chance in openUri and the order in which each event is delivered.
     */
    private final ArrayList<AnalyticsProvider> providers = new ArrayList<>();
    /**
     * Last screen passed to setScreen. Repeated calls with the same name are ignored, and
     * screenCategory derives most event categories from this value.
     */
    private String currentScreen = "unknown";
    /**
     * Last user info read from auth, kept only to detect changes. It is null until the first read
     * in the constructor.
     */
    private Map<String, String> userInfo = null;
    /**
     * Starts empty so that the first non-null, non-empty token from auth counts as a change in
     * updateAnalyticsAuthToken.
     */
    private String authToken = "";
    /**
     * Custom-analytics entries taken from the user info. Every event's dimension map starts as a
     * copy of this, so params and fixed keys added later win on key clashes.
     */
    private Map<String, String> userAnalyticsDimensions = new HashMap<>();
    private boolean enabled;
    /**
     * Assigned from outside. While it is null, screen changes never count toward the push
     * permission request.
     */
    public Push pushDispatcher;

    public AnalyticsDispatcher() {
        // A stored choice wins; the config default applies only when nothing was stored yet. The
        // flag must be read before the user info load below, because setUserInfo returns early
        // while disabled.
        this.enabled = new UserDefaults().boolForKeyWithDefault(ANALYTICS_TRACKING_ENABLED,
                App.getConfig().analyticsTrackingDefault);
        // Both refreshes run while the provider list is still empty, so they only fill the cached
        // fields. Providers added later get user info or the token only when either next changes.
        updateDimensionsFromUserInfo();
        updateAnalyticsAuthToken();
        // Posting to the main looper runs both refreshes on the main thread, whatever thread
        // delivered the broadcast, so they never run concurrently with each other.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        AppBroadcastReceiver.register(App.getContext(), AppBroadcastReceiver.Action.AuthorisationUpdated,
                bundle -> {
                    // Change types are compared by identity. A user-info change reloads the custom
                    // dimensions, a login change re-reads the third-party token, and any other
                    // type is ignored.
                    var type = bundle.get("type");
                    if (type == Authorisation.ChangeType.userinfo)
                        mainHandler.post(this::updateDimensionsFromUserInfo);
                    if (type == Authorisation.ChangeType.login)
                        mainHandler.post(this::updateAnalyticsAuthToken);
                });
    }

    /**
     * A new provider is given the current enabled flag before it joins the list. It does not
     * receive the cached user info or token at this point.
     */
    public void addProvider(AnalyticsProvider provider) {
        provider.setEnabled(this.enabled);
        providers.add(provider);
    }

    @Override
    public void didScroll(Activity viewController, Point adjustedContentOffset, Size adjustedContentSize) {
        // Scroll updates go only to providers that also track scroll depth, and to none while
        // tracking is off.
        if (!isEnabled()) return;
        for (AnalyticsProvider provider:providers) {
            if (provider instanceof AnalyticsScrollDepthTracking) {
                ((AnalyticsScrollDepthTracking)provider).didScroll(viewController, adjustedContentOffset, adjustedContentSize);
            }
        }
    }

    /**
     * Returns the provider matching the given name
     * @param name package and class name (java.lang.String)
     * @return AnalyticsProvider or null if not found
     */
    public @Nullable
    AnalyticsProvider getProviderByName(@NonNull String name) {
        // Matches on the provider's canonical class name, meaning the fully qualified one. The
        // first match in registration order is returned, so a second provider of the same class
        // can never be found here.
        for (AnalyticsProvider provider : providers) {
            if (name.equals(provider.getClass().getCanonicalName()))
                return provider;
        }
        return null;
    }

    public boolean isConsentEnabled() {
        // Consent is offered only when at least one provider is registered and the config enables
        // it; with no providers the answer is false regardless of config.
        return !providers.isEmpty() && App.getConfig().analyticsConsentEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean openUri(Context context, Uri uri) {
        // Stops at the first provider that reports it handled the URI. Returns false when none
        // claims it or none is registered, and runs whether or not tracking is enabled.
        for (AnalyticsProvider provider : providers) {
            if (provider instanceof DeeplinkHandler) {
                if (((DeeplinkHandler)provider).openUri(context, uri))
                    return true;
            }
        }
        return false;
    }

    /**
     * Generate the analytics screen category from the currentScreen,
     * e.g. /Onboarding/Welcome -> /Onboarding
     *      any screen containing /ArticleView -> /ArticleView
     */
    @NonNull
    public String screenCategory() {
        // Rules are checked in this order, so a screen containing /ArticleView maps there even if
        // it starts with /Onboarding. An unmatched screen such as "/Settings" is returned
        // unchanged, and null gives an empty string.
        if (currentScreen == null) return "";
        if (currentScreen.contains("/ArticleView")) return "/ArticleView";
        if (currentScreen.startsWith("/Onboarding")) return "/Onboarding";
        if (currentScreen.startsWith("/Account/AppStorePurchases")) return "/Account/AppStorePurchases";
        if (currentScreen.startsWith("/Account/Subscribe")) return "/Account/Subscribe";
        return currentScreen;
    }

    @Override
    public void sendEvent(String name, String category, String param, Map<String, String> dimensions) {
        // Disabled tracking drops the event entirely, before any provider call or logging.
        if (!isEnabled()) return;
        // Filtered events are only sent to aggregate providers
        var filtered = App.getConfig().filteredAnalyticsEvents.contains(name);
        for (AnalyticsProvider provider : providers) {
            // A name in the filtered list reaches only providers flagged isAggregate; every other
            // name reaches all providers.
            if (filtered && !provider.isAggregate) continue;
            provider.sendEvent(name, category, param, dimensions);
        }
        // The log line is written even when every provider skipped the event, with a suppressed
        // marker for filtered names. The toString call means dimensions must be non-null here.
        App.getLog().i("Analytics event: %s%s %s %s %s", filtered ? "(suppressed) ": "", name, category , param==null ? "(null)" : param, dimensions.toString());
    }

    public void sendEvent(String name, String category, Map<String, String> dimensions) {
        // Convenience form for events without a parameter name; the log then shows the parameter
        // as (null).
        sendEvent(name, category, null, dimensions);
    }

    public void setAnalyticsAuthToken() {
        // Sends the cached token to each provider that accepts one. While disabled nothing is
        // sent, and turning tracking back on does not resend it by itself.
        if (!isEnabled()) return;
        for (AnalyticsProvider provider : providers) {
            if (provider instanceof AnalyticsAuthToken) {
                AnalyticsAuthToken p = (AnalyticsAuthToken) provider;
                p.setAuthToken(authToken);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag goes to every provider even when it did not change, but user defaults are
        // written only on a real change.
        var changed = this.enabled != enabled;
        this.enabled = enabled;
        for (AnalyticsProvider provider : providers) {
            provider.setEnabled(enabled);
        }
        if (changed) {
            UserDefaults userDefaults = new UserDefaults();
            userDefaults.setBool(enabled, ANALYTICS_TRACKING_ENABLED);
            userDefaults.synchronize();
        }
    }

    public void setScreen(Activity viewController, String screen) {
        // The short overloads build dimensions from current app state plus the feed or story
        // given, then all of them funnel into the map-taking setScreen below.
        setScreen(viewController, screen, eventDimensions(null, null, null, null));
    }

    public void setScreen(Activity viewController, String screen, FeedReference feed, String feedId, Story story, String tabGroup, String filterGroup) {
        setScreen(viewController, screen, eventDimensions(feed, feedId, story, null, null, tabGroup, filterGroup));
    }

    public void setScreen(Activity viewController, String screen, Story story) {
        setScreen(viewController, screen, eventDimensions(null, story, null, null));
    }

    @Override
    public void setScreen(Activity viewController, String screen, Map<String, String> dimensions) {
        // A repeat of the current screen returns before anything else, so neither the push counter
        // nor the providers see it. The screen is recorded and counted even while tracking is off,
        // which keeps screenCategory current.
        if (TextUtils.equals(currentScreen, screen)) return;
        currentScreen = screen;
        countScreenForPushRequest(viewController);
        if (!isEnabled()) return;
        for (AnalyticsProvider provider : providers) {
            provider.setScreen(viewController, screen, dimensions);
        }
        App.getLog().i("Analytics screen: %s %s", screen, dimensions.toString());
    }

    @Override
    public void setUserInfo(Map<String, String> analytics, Map<String, List<String>> tags) {
        // User info reaches providers only while enabled; an update skipped here is not replayed
        // when tracking is turned back on.
        if (!isEnabled()) return;
        for (AnalyticsProvider provider : providers) {
            provider.setUserInfo(analytics, tags);
        }
        App.getLog().i("Analytics custom analytics:%s, custom tags:%s",
                analytics.toString(), tags.toString());
    }

    public void trackAnalyticsTrackingToggled(boolean state) {
        // The category comes from the current screen. The toggle state is sent as YES or NO under
        // the same key that is named as the parameter.
        sendEvent("BoltTrackingToggled", screenCategory(), "pugpigToggleState",
                eventDimensions(null, null, null,
                        AnalyticsParamsMap.of(
                                "pugpigToggleState", stringFromBoolean(state))));
    }

    public void trackAppFirstOpen() {
        // App lifecycle events use the fixed App category rather than the current screen.
        sendEvent("BoltAppFirstOpen", "App", eventDimensions(null, null, null, null));
    }

    public void trackAppUpdated() {
        sendEvent("BoltAppUpdated", "App", eventDimensions(null, null, null, null));
    }

    /**
     * Audio events name pugpigTrackName as their parameter, and mediaDimensions puts the item
     * title under that key.
     */
    public void trackAudioAddToQueue(@NonNull MediaItem item) {
        Map<String, String> dimensions = mediaDimensions(item);
        sendEvent("BoltAudioAddToQueue", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioClear() {
        sendEvent("BoltAudioClear", "AudioPlayer", eventDimensions(null, null, null, null));
    }

    public void trackAudioOfflineToggle(boolean state) {
        sendEvent("BoltAudioOfflineToggle", "AudioPlayer", "pugpigToggleState",
                eventDimensions(null, null, null,
                        AnalyticsParamsMap.of(
                                "pugpigToggleState", stringFromBoolean(state))));
    }

    public void trackAudioPause(@NonNull MediaItem item, long current, long duration) {
        Map<String, String> dimensions = mediaDimensions(item, current, duration);
        sendEvent("BoltAudioPause", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioPlay(@NonNull MediaItem item, long current, long duration) {
        Map<String, String> dimensions = mediaDimensions(item, current, duration);
        sendEvent("BoltAudioPlay", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioPlayerAppear(Activity viewController) {
        // Opening the audio player is reported as a screen view. It therefore also counts toward
        // the push request and is ignored if the player is already the current screen.
        setScreen(viewController,"/AudioPlayer", eventDimensions(null, null, null, null));
    }

    public void trackAudioSeekBack15(@NonNull MediaItem item, long current) {
        // A duration of 0 is passed so that a total is still reported. That total is the item's
        // own duration if it has one, and 0 otherwise.
        Map<String, String> dimensions = mediaDimensions(item, current, 0L);
        sendEvent("BoltAudioSeekBack15", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioSeekForward15(@NonNull MediaItem item, long current) {
        Map<String, String> dimensions = mediaDimensions(item, current, 0L);
        sendEvent("BoltAudioSeekForward15", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioSkipBack(@NonNull MediaItem item, long current, long duration) {
        Map<String, String> dimensions = mediaDimensions(item, current, duration);
        sendEvent("BoltAudioSkipBack", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioSkipForward(@NonNull MediaItem item, long current, long duration) {
        Map<String, String> dimensions = mediaDimensions(item, current, duration);
        sendEvent("BoltAudioSkipForward", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioSpeedChanged(float speed, @Nullable MediaItem item) {
        Map<String, String> dimensions;
        // Without a media item only the general dimensions are sent. The speed is added afterwards
        // in either case; for example, 1.5 becomes "1.5".
        if (item == null) {
            dimensions = eventDimensions(null, null, null, null);
        } else {
            dimensions = mediaDimensions(item);
        }
        dimensions.put("pugpigAudioSpeed", Float.toString(speed));
        sendEvent("BoltAudioSpeedChanged", "AudioPlayer", "pugpigAudioSpeed", dimensions);
    }

    public void trackAudioStartedPlaying(@NonNull MediaItem item, long current, long duration) {
        Map<String, String> dimensions = mediaDimensions(item, current, duration);
        sendEvent("BoltAudioStartedPlaying", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackAudioTrackComplete(@NonNull MediaItem item, long duration) {
        // The duration is passed as the elapsed time so the track reports as fully played. For
        // example, 180000 ms gives 180 for both elapsed and total seconds.
        Map<String, String> dimensions = mediaDimensions(item, duration, duration);
        sendEvent("BoltAudioTrackComplete", "AudioPlayer", "pugpigTrackName", dimensions);
    }

    public void trackDarkModeToggle() {
        // The named parameter is not among the params here. Its value is the appearance dimension
        // that eventDimensions adds to every event.
        sendEvent("BoltDarkModeToggle", screenCategory(), "pugpigAppearance", eventDimensions(null, null, null, null));
    }

    public void trackDeleteAllEditions() {
        // Category is taken from the current screen, so the same action is attributed to whichever
        // screen triggered it.
        sendEvent("BoltDeleteAllEditions", screenCategory(), eventDimensions(null, null, null, null));
    }

    public void trackDownloadCompleted(String editionId, DownloadMethod trigger, long downloadSize, int assetsCount, int assetsDownloaded, int assetsNotModified, String category) {
        // All download counters are sent as decimal strings. The edition ID goes in the feedId
        // slot, so eventDimensions can look up the feed and add its title, cost and collection
        // type.
        Map<String, String> dimensions = eventDimensions(editionId, null, null, AnalyticsParamsMap.of(
                "pugpigTriggerMethod", trigger.name(),
                "pugpigDownloadSize", Long.toString(downloadSize),
                "pugpigDownloadAssetsCount", Integer.toString(assetsCount),
                "pugpigDownloadAssetsDownloaded", Integer.toString(assetsDownloaded),
                "pugpigDownloadAssetsNotModified", Integer.toString(assetsNotModified)
        ));
        sendEvent("BoltDownloadCompleted", category, "pugpigTriggerMethod", dimensions);
    }

    public void trackDownloadFailed(String editionId, DownloadMethod trigger, long downloadSize, int assetsCount, int assetsDownloaded, int assetsNotModified, String category, String error) {
        Map<String, String> dimensions = eventDimensions(editionId, null, null, AnalyticsParamsMap.of(
                "pugpigTriggerMethod", trigger.name(),
                "pugpigDownloadSize", Long.toString(downloadSize),
                "pugpigDownloadAssetsCount", Integer.toString(assetsCount),
                "pugpigDownloadAssetsDownloaded", Integer.toString(assetsDownloaded),
                "pugpigDownloadAssetsNotModified", Integer.toString(assetsNotModified),
                "pugpigError", error
        ));
        sendEvent("BoltDownloadFailed", category, "pugpigTriggerMethod", dimensions);
    }

    public void trackDownloadStarted(String editionId, DownloadMethod trigger, String category) {
        Map<String, String> dimensions = eventDimensions(editionId, null, null, AnalyticsParamsMap.of("pugpigTriggerMethod", trigger.name()));
        sendEvent("BoltDownloadStarted", category, "pugpigTriggerMethod", dimensions);
    }

    public void trackEditionAutoArchived(String editionId) {
        // Auto-archiving is reported under the fixed Internal category rather than the current
        // screen.
        sendEvent("BoltEditionAutoArchived", "Internal", eventDimensions(editionId, null, null, null));
    }

    public void trackEditionDeleted(String editionId) {
        sendEvent("BoltEditionDeleted", screenCategory(), eventDimensions(editionId, null, null, null));
    }

    public void trackEditionDownloadCancelled(String editionId) {
        sendEvent("BoltEditionDownloadCancelled", screenCategory(), eventDimensions(editionId, null, null, null));
    }

    public void trackExternalLinkOpened(String url, @Nullable String category, Story story, Integer index, String tabGroup, String filterGroup) {
        // A non-null index overrides the story's own timeline position when the page number is
        // computed.
        Map <String, String> dimensions = eventDimensions(null, null, story, index, AnalyticsParamsMap.of("pugpigDestinationURL", url), tabGroup, filterGroup);
        sendEvent("BoltExternalLinkOpened", category, "pugpigDestinationURL", dimensions);
    }

    public void trackLogin() {
        sendEvent("BoltLogin", screenCategory(), eventDimensions(null, null, null, null));
    }

    public void trackLoginDismissed() {
        sendEvent("BoltLoginDismissed", screenCategory(), eventDimensions(null, null, null, null));
    }

    public void trackLoginFailed(AuthError error) {
        String errorString;
        // Known auth error codes map to fixed error names. Any other code leaves the error value
        // null.
        switch(error.code()) {
            case AuthError.NETWORK_FAILURE: errorString = "KGAuthErrorNetworkFailure"; break;
            case AuthError.SUBSCRIPTION_EXPIRED: errorString = "KGAuthErrorSubscriptionExpired"; break;
            case AuthError.SIGN_IN: errorString = "KGAuthErrorSignIn"; break;
            case AuthError.NO_INTERNET_CONNECTION: errorString = "KGAuthErrorNoInternetConnection"; break;
            case AuthError.UNKNOWN: errorString = "KGAuthErrorUnknown"; break;
            default: errorString = null; break;
        }
        // No parameter name is given, so the error travels only as a dimension.
        Map <String, String> dimensions = eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigError", errorString));
        sendEvent("BoltLoginFailed", screenCategory(), dimensions);
    }

    public void trackLoginSelected(Story story, String source) {
        Map <String, String> dimensions = eventDimensions(null, story, null, AnalyticsParamsMap.of("pugpigSource", source));
        sendEvent("BoltLoginSelected", screenCategory(), "pugpigSource", dimensions);
    }

    public void trackLogout() {
        sendEvent("BoltLogout", screenCategory(), eventDimensions(null, null, null, null));
    }

    public void trackMeterDisplayTapped(Story story) {
        // The story's own timeline position is passed explicitly. A null story sends only the
        // general dimensions.
        Map<String, String> dimensions = eventDimensions(null, story, story != null ? story.indexInTimeline : null, null);
        sendEvent("BoltMeterDisplayTapped", screenCategory(), dimensions);
    }

    public void trackMeteredDisplayShown(Story story, int remainingArticles) {
        Map<String, String> dimensions = eventDimensions(null, story, story != null ? story.indexInTimeline : null, AnalyticsParamsMap.of("pugpigLimitCount", String.valueOf(remainingArticles)));
        sendEvent("BoltMeterDisplayShown", screenCategory(), "pugpigLimitCount", dimensions);
    }

    public void trackNotificationOpen(String message) {
        // Push events use the fixed PushNotification category; the message is sent as the campaign
        // value.
        sendEvent("BoltNotificationOpen", "PushNotification", "pugpigCampaign",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigCampaign", message)));
    }

    public void trackNotificationStatusChange(String status) {
        sendEvent("BoltNotificationStatusChange", "PushNotification", "pugpigNotificationStatus",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigNotificationStatus", status)));
    }

    public void trackOnboardingActionTapped(String screen) {
        sendEvent("BoltOnboardingActionTapped", screenCategory(), "pugpigScreenName",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigScreenName", screen)));
    }

    public void trackOnboardingCompleted(String screen) {
        sendEvent("BoltOnboardingCompleted", screenCategory(), "pugpigScreenName",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigScreenName", screen)));
    }

    public void trackOnboardingSkipped(String screen) {
        sendEvent("BoltOnboardingSkipped", screenCategory(), "pugpigScreenName",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigScreenName", screen)));
    }

    public void trackPaywallDismissed(Story story) {
        sendEvent("BoltPaywallDismissed", screenCategory(), eventDimensions(null, story, null, null));
    }

    public void trackPaywallDisplayed(Story story, String tabGroup, String filterGroup) {
        // The tab and filter groups are added as dimensions only when they are non-empty.
        sendEvent("BoltPaywallDisplayed", screenCategory(), eventDimensions(null, null, story, null, null, tabGroup, filterGroup));
    }

    public void trackRenewCompleted() {
        sendEvent("BoltRenewCompleted", "Internal", eventDimensions(null, null, null, null));
    }

    public void trackRenewFailed(String productId, String error) {
        // Product and error are joined into one string. For example, "p1" and "timeout" give
        // "p1Error: timeout".
        sendEvent("BoltRenewFailed", "Internal", "pugpigError", eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigError", String.format("%sError: %s", productId, error))));
    }

    public void trackRenewStarted() {
        sendEvent("BoltRenewStarted", "Internal", eventDimensions(null, null, null, null));
    }

    public void trackSave(Story story, Integer index) {
        // A story without a feed ID is attributed to the saved-items feed ID instead.
        String feedId = TextUtils.isEmpty(story.getFeedId()) ? StoryManager.getSavedFeedId() : story.getFeedId();
        Map <String, String> dimensions = eventDimensions(feedId, story, index, null);
        sendEvent("BoltSave", screenCategory(), dimensions);
    }

    public void trackScrollDepth(String scrollDepth, Story story) {
        Map <String, String> dimensions = eventDimensions(null, story, null, AnalyticsParamsMap.of("pugpigScrollDepth", scrollDepth));
        // Category is fixed to the article view rather than derived from the current screen.
        sendEvent("BoltScroll", "/ArticleView", "pugpigScrollDepth", dimensions);
    }

    public void trackScrubberClose(String feedId) {
        sendEvent("BoltScrubberClose", "Scrubber", eventDimensions(feedId, null, null, null));
    }

    public void trackScrubberItemSelected(Story story, int pageNumber) {
        // When a story is given, eventDimensions overwrites the raw page number in params with
        // index plus one. For example, page 4 is sent as "5" with a story and as "4" without one.
        Map <String, String> dimensions = eventDimensions(null, story, pageNumber, AnalyticsParamsMap.of("pugpigPageNumber", String.valueOf(pageNumber)));
        sendEvent("BoltScrubberItemSelected", "Scrubber", "pugpigPageNumber", dimensions);
    }

    public void trackScrubberOpen(String feedId) {
        sendEvent("BoltScrubberOpen", "Scrubber", eventDimensions(feedId, null, null, null));
    }

    public void trackScrubberSectionSelected(String section, String feedId) {
        Map <String, String> dimensions = eventDimensions(feedId, null, null, AnalyticsParamsMap.of("pugpigSection", section));
        sendEvent("BoltScrubberSectionSelected", "Scrubber", "pugpigSection", dimensions);
    }

    public void trackSendJSONAnalyticsEvent(String eventAsJSON, Story story, String tabGroup, String filterGroup) {
        // Empty input and events without a name are dropped. A non-empty JSON category overrides
        // the current screen category.
        if (TextUtils.isEmpty(eventAsJSON)) return;
        var event = JSONUtils.parse(eventAsJSON);
        String name = event.optString("name");
        if (TextUtils.isEmpty(name)) return;
        var category = event.optString("category");
        var paramName = event.optString("param");
        // Non-empty JSON dimensions become params, so story and fixed app dimensions still
        // override any keys that clash with them.
        var dimensions = dimensionsFromJSONObject(event.optJSONObject("dimensions"));
        var params = eventDimensions(null, story, null, dimensions);
        // The parameter is named literally "param", and the JSON value is stored under that key,
        // so providers find it through the "param" dimension.
        if (!TextUtils.isEmpty(paramName))
            params.put("param", paramName);
        sendEvent(name, TextUtils.isEmpty(category) ? screenCategory(): category, "param", params);
    }

    /**
     * Track a runtime event from a Timeline.
     * The JSON holds the event "type" and optionally a "story" (which may be flagged
     * "isLatestStory"), its "index", a "param" and a "dimensions" object.
     * @param screen passed into callback
     * @param json passed into callback
     */
    public void trackSendTimelineAnalyticsEvent(String screen, String json, String tabGroup, String filterGroup) {
        if (TextUtils.isEmpty(json)) return;
        var event = JSONUtils.parse(json);
        var name = event.optString("type");
        if (TextUtils.isEmpty(name)) return;
        // The local currentScreen shadows the field and serves only as this event's category.
        Story story = null; String currentScreen = screen; Integer index = null;
        var storyJson = event.optJSONObject("story");
        if (storyJson != null) {
            story = new Story(storyJson);
            // A story flagged as the latest is categorised under /Latest; otherwise the screen
            // argument is used.
            currentScreen = storyJson.optBoolean("isLatestStory", false) ? "/Latest": screen;
            // A missing index, or -1, becomes null, so eventDimensions falls back to the story's
            // own timeline position.
            index = event.optInt("index", -1);
            index = index == -1 ? null : index;
        }
        var param = event.optString("param");
        JSONObject dimensionsJSON = event.optJSONObject("dimensions");
        Map<String, String> dimensions = eventDimensions(null, null, story, index, dimensionsFromJSONObject(dimensionsJSON), tabGroup, filterGroup);
        if (!TextUtils.isEmpty(param))
            dimensions.put("param", param);
        sendEvent(name, currentScreen, "param", dimensions);
    }

    /**
     * Null input gives an empty map. Values are read with optString and empty ones are dropped, so
     * a key mapped to "" is never sent.
     */
    static Map<String, String> dimensionsFromJSONObject(JSONObject dimensionsJSON) {
        Map<String, String> dimensions = new HashMap<>();
        if (dimensionsJSON != null) {
            Iterator<String> keys = dimensionsJSON.keys();
            while (keys.hasNext()) {
                var key = keys.next();
                var value = dimensionsJSON.optString(key);
                if (!TextUtils.isEmpty(value))
                    dimensions.put(key, value);
            }
        }
        return dimensions;
    }

    /**
     * Track settings item selected
     * @param screenName Settings screen name (eg: Privacy & Terms)
     */
    public void trackSettingsItemSelected(String item, String screenName) {
        // The settings screen name goes under pugpigPageName. eventDimensions leaves it in place
        // because no story is passed.
        Map<String, String> params = AnalyticsParamsMap.of("pugpigItemSelected", item, "pugpigPageName", screenName);
        sendEvent("BoltSettingsSelected", screenCategory(), "pugpigItemSelected", eventDimensions(null, null, null, params));
    }

    public void trackShare(String feedId, Story story, Integer page, String action) {
        // The share action is sent under pugpigShareType, and the page overrides the story's own
        // timeline position.
        Map <String, String> dimensions = eventDimensions(feedId, story, page, AnalyticsParamsMap.of("pugpigShareType", action));
        sendEvent("BoltShare", screenCategory(), "pugpigShareType", dimensions);
    }

    public void trackShareOpened(String feedId, Story story, Integer page) {
        sendEvent("BoltShareOpened", screenCategory(), eventDimensions(feedId, story, page, null));
    }

    public void trackSinglePurchase(String sku, String currency, double price, String transactionId, String storeProvider) {
        // Price is sent through Double.toString, for example 4.99 as "4.99". The SKU is both a
        // dimension and the named parameter.
        Map<String, String> dimensions = eventDimensions(null,null,null,AnalyticsParamsMap.of(
                "pugpigProductSKU", sku,
                "internalStoreProvider", storeProvider,
                "internalPriceAmount", Double.toString(price),
                "internalPriceCurrency", currency,
                "internalTransactionId", transactionId
         ));
        sendEvent("BoltSinglePurchase", screenCategory(), "pugpigProductSKU", dimensions);
    }

    public void trackSinglePurchaseSelected(String sku, Story story) {
        // A story, when given, adds its page and feed dimensions next to the SKU.
        sendEvent("BoltSinglePurchaseSelected", screenCategory(), "pugpigProductSKU",
                eventDimensions(null, story, null, AnalyticsParamsMap.of("pugpigProductSKU", sku)));
    }

    public void trackSpreadModeToggle(String mode) {
        sendEvent("BoltSpreadModeToggle", screenCategory(), "pugpigSpreadMode",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigSpreadMode", mode)));
    }

    public void trackStorefrontFilterTapped(String sectionType, String tabGroup, String filterGroup) {
        // The filter type is the named parameter; tab and filter groups are added only when
        // non-empty.
        sendEvent("BoltStorefrontFilterTapped", screenCategory(), "pugpigFilter",
                eventDimensions(null, null, null, null, AnalyticsParamsMap.of("pugpigFilter", sectionType), tabGroup, filterGroup));
    }

    public void trackSubscriptionChosen(String subscriptionId) {
        sendEvent("BoltSubscriptionChosen", screenCategory(), "pugpigSubscriptionID",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigSubscriptionID", subscriptionId)));
    }

    public void trackSubscriptionClicked() {
        sendEvent("BoltSubscriptionClicked", screenCategory(), eventDimensions(null, null, null, null));
    }

    public void trackSubscriptionDismissed() {
        sendEvent("BoltSubscriptionDismissed", screenCategory(), eventDimensions(null, null, null, null));
    }

    public void trackSubscriptionLinked(String error) {
        // The category is fixed to the purchases screen instead of taken from the current screen.
        String category = "/Account/AppStorePurchases";
        Map<String, String> dimensions = eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigError", error));
        sendEvent("BoltSubscriptionLinked", category, dimensions);
    }

    public void trackSubscriptionPurchase(String sku, String currency, double price, String transactionId, String storeProvider) {
        Map<String, String> dimensions = eventDimensions(null,null,null,AnalyticsParamsMap.of(
                "pugpigSubscriptionID", sku,
                "internalStoreProvider", storeProvider,
                "internalPriceAmount", Double.toString(price),
                "internalPriceCurrency", currency,
                "internalTransactionId", transactionId
        ));
        sendEvent("BoltSubscriptionPurchase", screenCategory(), "pugpigSubscriptionID", dimensions);
    }

    public void trackSwipeBackward(Story story) {
        // A null story sends nothing. Otherwise the story supplies the URL, feed ID and timeline
        // position for the full overload.
        if (story != null) {
            trackSwipeBackward(screenCategory(), story.getAbsoluteUrl(), story.getFeedId(), story, story.indexInTimeline);
        }
    }

    public void trackSwipeBackward(String screenName, String url, String feedId, Story story, Integer page) {
        sendEvent("BoltSwipeBackward", screenName, "pugpigDestinationURL",
                eventDimensions(feedId, story, page, AnalyticsParamsMap.of("pugpigDestinationURL", url)));
    }

    public void trackSwipeForward(Story story) {
        if (story != null) {
            trackSwipeForward(screenCategory(), story.getAbsoluteUrl(), story.getFeedId(), story, story.indexInTimeline);
        }
    }

    public void trackSwipeForward(String screenName, String url, String feedId, Story story, Integer page) {
        sendEvent("BoltSwipeForward", screenName, "pugpigDestinationURL",
                eventDimensions(feedId, story, page, AnalyticsParamsMap.of("pugpigDestinationURL", url)));
    }

    public void trackTabBarTapped(String key) {
        sendEvent("BoltTabTapped", screenCategory(), "pugpigTabKey",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigTabKey", key)));
    }

    public void trackTimelinePickerTapped(String timelineType, String screenName, String timelineId, String feedId, String tabGroup, String filterGroup) {
        // The timeline type starts the params, and general dimensions built with screenName in the
        // feedId slot are merged on top. That map is then passed as params together with feedId,
        // and timelineId becomes the event category.
        Map<String, String> timelineDimensions = AnalyticsParamsMap.of("pugpigTimelineName", timelineType);
        timelineDimensions.putAll(eventDimensions(null, screenName, null, null, null, tabGroup, filterGroup));
        Map<String, String> dimensions = eventDimensions(null, feedId, null, null, timelineDimensions, tabGroup, filterGroup);
        sendEvent("BoltTimelinePickerTapped", timelineId, "pugpigTimelineName", dimensions);
    }

    public void trackTimelinePullToRefresh(FeedReference feed, String tabGroup, String filterGroup) {
        sendEvent("BoltTimelinePullToRefresh", screenCategory(), eventDimensions(feed, null, null, null, null, tabGroup, filterGroup));
    }

    public void trackTimelineSetChosen(String collectionName) {
        // The chosen collection set replaces the one eventDimensions takes from the first timeline
        // set.
        var dimensions = eventDimensions(null, null, null, null);
        dimensions.put("pugpigCollectionSet", collectionName);
        sendEvent("BoltTimelineSetChosen", screenCategory(), dimensions);
    }

    public void trackToolbarIconTapped(String url) {
        sendEvent("BoltToolbarIconTapped", screenCategory(), "pugpigURL",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigURL", url)));
    }

    public void trackUnsave(Story story, Integer index) {
        String feedId = TextUtils.isEmpty(story.getFeedId()) ? StoryManager.getSavedFeedId() : story.getFeedId();
        sendEvent("BoltUnsave", screenCategory(), eventDimensions(feedId, story, index, null));
    }

    public void trackVoucherRedemptionFail(String voucherId) {
        sendEvent("BoltVoucherRedemptionFail", screenCategory(), "pugpigVoucherCode",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigVoucherCode", voucherId)));
    }

    public void trackVoucherRedemptionSuccess(String voucherId) {
        sendEvent("BoltVoucherRedemptionSuccess", screenCategory(), "pugpigVoucherCode",
                eventDimensions(null, null, null, AnalyticsParamsMap.of("pugpigVoucherCode", voucherId)));
    }

    public void updateAnalyticsAuthToken() {
        // A null token leaves both the cached token and the providers untouched. Only a different
        // token is stored and forwarded.
        String activeToken = App.getAuth().activeThirdPartyToken();
        if (activeToken == null) return;
        if (!authToken.equals(activeToken)) {
            authToken = activeToken;
            setAnalyticsAuthToken();
        }
    }

    private void updateDimensionsFromUserInfo() {
        // Unchanged user info returns early and keeps the existing custom dimensions; otherwise
        // those dimensions are rebuilt from scratch.
        Map<String, String> info = App.getAuth().userInfo();
        if (Objects.equals(userInfo, info)) return;
        userInfo = info;
        userAnalyticsDimensions = new HashMap<>();
        Map<String,String> customAnalytics = new HashMap<>();
        Map<String,List<String>> tags = new HashMap<>();
        for (String k : userInfo.keySet()) {
            // Keys are sorted by schema prefix. Custom tags are split on commas and trimmed, so
            // "a, b ,c" gives [a, b, c], and custom-analytics keys become per-event dimensions.
            // User keys go to providers through setUserInfo, and all other keys are ignored.
            if (k.startsWith("http://schema.pugpig.com/custom_tags/")) {
                String[] rawTags = Optional.ofNullable(userInfo.get(k)).orElse("").split(",");
                for (int i = 0; i < rawTags.length; i++) {
                    rawTags[i] = rawTags[i].trim();
                }
                tags.put(k, Arrays.asList(rawTags));
            } else if (k.startsWith("http://schema.pugpig.com/custom_analytics/")) {
                userAnalyticsDimensions.put(k, userInfo.get(k));
            } else if (k.startsWith("http://schema.pugpig.com/user/")) {
                customAnalytics.put(k, userInfo.get(k));
            }
        }
        // Routed through setUserInfo, so providers see the tags and user keys only while tracking
        // is enabled.
        setUserInfo(customAnalytics, tags);
    }

    /**
     * Turns null into an empty string so story fields never add null values; any other non-String
     * uses its toString.
     */
    private static String safeString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj != null)
            return obj.toString();
        return "";
    }

    private static String stringFromNightMode(int nightMode) {
        // Any value other than follow-system or yes is reported as Light.
        switch (nightMode) {
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                return "System";
            case AppCompatDelegate.MODE_NIGHT_YES:
                return "Dark";
            default:
                return "Light";
        }
    }

    private static String stringFromBoolean(boolean value) {
        return value? "YES":"NO";
    }

    private Map<String, String> eventDimensions (FeedReference feed, String feedId, Story story, Integer index, Map<String, String> params, String tabGroup, String filterGroup) {
        // The build order sets precedence: user custom dimensions first, then params, then fixed
        // app state, then feed and story fields. A later source overwrites an earlier one that
        // uses the same key.
        HashMap<String, String> dimensions = new HashMap<>(userAnalyticsDimensions);
        if (params != null) dimensions.putAll(params);
        // The collection set is the first timeline set, or Default when there is none.
        dimensions.put("pugpigCollectionSet", App.getTimelineSets().stream().findFirst().orElse("Default"));
        dimensions.put("pugpigOrientation", App.getDevice().getOrientationState().toString());
        dimensions.put("pugpigAppearance", stringFromNightMode(App.userDarkmodeSetting()));
        dimensions.put("pugpigConnectivity", App.getDevice().getConnectivityState().toString());
        dimensions.put("pugpigSubscriberStatus", App.getAuth().subscriberStatus().name());
        // Single-purchase status is YES only when the user info value is exactly "true".
        dimensions.put("pugpigHasSingleIssuePurchases", stringFromBoolean("true".equals(App.getAuth().userInfo().get("http://schema.pugpig.com/googleplay_has_single_purchases"))));
        dimensions.put("pugpigNotificationsAllowedStatus", App.getActiveNotificationState());

        // The feed ID comes from the explicit value first, then the story, then the feed object. A
        // feed object is looked up by ID only when just the ID is known.
        if (feedId == null && story != null) {
            feedId = story.getFeedId();
        }
        if (feedId == null && feed != null) {
            feedId = feed.identifier;
        }
        if (feed == null && feedId != null) {
            feed = App.getCatalogFeed().getFeedByFeedIdSynchronously(feedId);
        }
        if (feed != null) {
            dimensions.put("pugpigEditionName", feed.title);
            dimensions.put("pugpigEditionCost", feed.cost);
            dimensions.put("pugpigEditionID", feedId);
            dimensions.put("pugpigCollectionType", feed.collectionType);
        } else {
            if (!TextUtils.isEmpty(feedId)) {
                dimensions.put("pugpigEditionID", feedId);
            }
        }
        if (!TextUtils.isEmpty(tabGroup)) {
            dimensions.put("pugpigTabGroup", tabGroup);
        }
        if (!TextUtils.isEmpty(filterGroup)) {
            dimensions.put("pugpigFilterGroup", filterGroup);
        }
        if (story != null) {
            dimensions.put("pugpigPageType", story.getType());
            // Page numbers are one-based, so timeline index 0 is sent as "1". An explicit index
            // wins over the story's own position.
            Integer indexInTimeline = index != null ? index : story.indexInTimeline;
            if (indexInTimeline != null) {
                dimensions.put("pugpigPageNumber", String.valueOf(indexInTimeline + 1));
            }
            dimensions.put("pugpigPageName", safeString(story.getTitle()));
            dimensions.put("pugpigSection", safeString(story.getSection()));
            dimensions.put("pugpigAuthor", safeString(story.getAuthor()));
            dimensions.put("pugpigID", safeString(story.getId()));
            dimensions.put("pugpigURL", safeString(story.getAbsoluteUrl()));
            // Protected stories are Paid. Otherwise a feed whose cost is "sample", in any letter
            // case, makes the story Sample, and everything else is Free.
            String cost = (story.isProtected() ? Cost.Paid:
                    feed != null && feed.cost.equalsIgnoreCase("sample") ? Cost.Sample : Cost.Free).name();
            dimensions.put("pugpigStoryCost", cost);
            // Only story categories under the custom-analytics scheme prefix are copied, keyed by
            // their scheme.
            for (Category category : story.getCategories()) {
                if (!category.scheme.startsWith("http://schema.pugpig.com/custom_analytics/")) continue;
                dimensions.put(category.scheme, safeString(category.term));
            }
        }
        return dimensions;
    }

    private Map<String, String> eventDimensions (String feedId, Story story, Integer index, Map<String, String> params) {
        // Short form without a feed object, tab group or filter group.
        return eventDimensions(null, feedId, story, index, params, null, null);
    }

    private Map<String, String> mediaDimensions(@NonNull MediaItem item) {
        return mediaDimensions(item, null, null);
    }

    private Map<String, String> mediaDimensions(@NonNull MediaItem item, @Nullable Long current, @Nullable Long duration) {
        // The story comes from the media item and may be null. In that case only general
        // dimensions and the track fields are added.
        Story story = MediaItemExtKt.getStory(item);
        Map<String, String> dimensions =
            new HashMap<>(eventDimensions(null, story, story != null ? story.indexInTimeline : null, null));

        // Total seconds are reported only when a duration is passed. The item's own duration wins;
        // otherwise the passed milliseconds are rounded, so 125400 ms gives 125. Any other
        // negative value is shown as NaN.
        if (duration != null) {
            var itemDuration = MediaItemExtKt.getDuration(item);
            // -1 means the item carries no duration of its own
            if (itemDuration == -1L)
                itemDuration = Math.round(duration/1000.);
            dimensions.put("pugpigAudioTotalSeconds", itemDuration >= 0 ? String.valueOf(itemDuration) : "NaN");
        }

        // Elapsed time is rounded to whole seconds, so 61500 ms gives 62. An unset position
        // reports 0.
        if (current != null)
            dimensions.put("pugpigAudioElapsedSeconds", String.valueOf(!TimeUtils.isUnset(current) ? Math.round(current/1000.) : 0L));

        dimensions.put("pugpigTrackName", MediaItemExtKt.getTitle(item));

        return dimensions;
    }

    private void countScreenForPushRequest(Activity viewController) {
        // Only BaseActivity screens count, and only after onboarding has been recorded as
        // completed in user defaults.
        if (pushDispatcher == null || !(viewController instanceof BaseActivity)) return;
        var defaults = new UserDefaults();
        if (!defaults.boolForKey("BoltOnboardingCompleted")) return;
        // The counter is kept in user defaults. The request fires only at the moment the count
        // reaches 3, so later screens pass it without asking again.
        var count = defaults.intForKey("BOLT-6931");
        count++;
        defaults.setInt(count, "BOLT-6931");
        defaults.synchronize();
        // ask for push permission on the third screen after onboarding
        if (count == 3) {
            pushDispatcher.requestPermission((BaseActivity)viewController);
        }
    }

    public static String getAppVersion(Context context) {
        // Formats the version name resource, the fixed build identifiers and the build-number
        // resource into one display string.
        return String.format("%s (Android Bolt %s rev %s (%s))",
                context.getString(R.string.app_version_name),
                "4.2.4",
                "68bce080",
                context.getString(R.string.bitrise_build_number));
    }
}
