/*
 * Connects JavaScript running in an Android WebView to native app services: the
 * @JavascriptInterface methods receive JSON strings from the page and return JSON text or
 * JSON-quoted string literals. The static helpers work the other way, building and evaluating
 * pugpigUpdate(...) calls so that native code can push changes into the page. Most calls hand off
 * to App-level singletons such as auth, the edition library, the key-value store, consent,
 * analytics and the story manager. The only per-instance state is a reused share helper and two
 * analytics grouping values that trackAnalyticsEvent attaches to every event.
 */
package com.altero.pugpigbolt.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altero.pugpig.util.DateUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.EditionLibrary;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.ShareStory;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.io.Log;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.net.DownloadMethod;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.net.consent.ConsentProvider;
import com.altero.pugpigbolt.ui.fragment.ImageGalleryFragment;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.LayoutDirectionUtils;
import com.altero.pugpigbolt.util.StringUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PugpigBridgeService {

    /**
     * Names of page-side update functions passed to postUpdate or getUpdateScriptFor; all but
     * SCRIPT_TIMELINES share the name of a bridge method below.
     */
    public static final String SCRIPT_AUTHORISATION_STATUS = "authorisationStatus";
    public static final String SCRIPT_ISSUE_AUTHORISATION_STATUS = "issueAuthorisationStatus";
    public static final String SCRIPT_STORIES_READ = "readStories";
    public static final String SCRIPT_STORIES_SAVED = "savedStories";
    public static final String SCRIPT_TIMELINES = "timelines";

    /**
     * One helper is reused for every calendar and share request coming from the page.
     */
    private final ShareStory shareHelper = new ShareStory();
    /**
     * Stays null until setAnalyticsProperties runs, and is then sent with every
     * trackAnalyticsEvent call.
     */
    private String tabGroup = null;
    private String filterGroup = null;

    /**
     * Maps a style word such as "short" to the matching DateFormat constant and returns null for
     * any other word, which callers treat as an invalid specifier. The input must be non-null,
     * because a switch on a null String throws.
     */
    @Nullable
    private static Integer dateFormatStyle(String style) {
        Integer dateStyle;
        switch (style) {
            case "full":
                dateStyle = Integer.valueOf(DateFormat.FULL);
                break;
            case "long":
                dateStyle = Integer.valueOf(DateFormat.LONG);
                break;
            case "medium":
                dateStyle = Integer.valueOf(DateFormat.MEDIUM);
                break;
            case "short":
                dateStyle = Integer.valueOf(DateFormat.SHORT);
                break;
            default:
                dateStyle = null;
                break;
        }
        return dateStyle;
    }

    /**
     * Builds a guarded call, for example getUpdateScriptFor("storeGet", "{\"key\":\"a\"}") gives
     * if(window.pugpigUpdate !== undefined) { pugpigUpdate('storeGet', {"key":"a"}) }. Args are
     * appended raw, so each one must already be a valid JavaScript literal, and storyScript is
     * placed inside single quotes without escaping.
     */
    @NonNull
    public static String getUpdateScriptFor(@NonNull String storyScript, String... args) {
        StringBuilder result = new StringBuilder("if(window.pugpigUpdate !== undefined) { pugpigUpdate('" + storyScript + "'");
        for (String arg : args) {
            result.append(", ").append(arg);
        }
        result.append(") }");
        return result.toString();
    }

    /**
     * Tells the page that a stored key changed by sending a storeGet update with {"key": key}; a
     * missing WebView or an empty key does nothing.
     */
    public static void postKeystoreUpdate(@Nullable WebView webView, @Nullable String key) {
        if (webView == null || TextUtils.isEmpty(key)) {
            return;
        }
        JSONObject params = new JSONObject();
        JSONUtils.put(params, "key", key);
        webView.evaluateJavascript(
                getUpdateScriptFor("storeGet", params.toString()),
                null
        );
    }

    /**
     * evaluateJavascript gets a null callback, so the script's result is ignored.
     */
    public static void postUpdate(@Nullable WebView webView, @NonNull String scriptFunction, @NonNull String... params) {
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript(
                getUpdateScriptFor(scriptFunction, params),
                null
        );
    }

    /**
     * A null payload is ignored; otherwise the raw JSON is parsed into a Story and handed to the
     * share helper.
     */
    @JavascriptInterface
    public void addToCalendar(@Nullable String json) {
        if (json != null) {
            shareHelper.addToCalendar(new Story(json));
        }
    }

    /**
     * Reports access state, subscription message, store eligibility flags and the active store
     * name as a JSON object string.
     */
    @JavascriptInterface
    @NonNull
    public String authorisationStatus() {
        Auth auth = App.getAuth();
        JSONObject jsonResult = new JSONObject();
        JSONUtils.put(jsonResult, "state", auth.hasAccess() ? "active" : "inactive");
        JSONUtils.put(jsonResult, "message", auth.subscriptionMessage());
        JSONUtils.put(jsonResult, "eligibleForStorePurchase", auth.isEligibleForStoreSubscriptionPurchase());
        JSONUtils.put(jsonResult, "eligibleForSubscriptionUpgrade", auth.isSubscriptionUpgradeAvailable());
        Object storeName = auth.activeStoreName();
        // JSONObject.NULL gives an explicit JSON null instead of a Java null for the store name.
        JSONUtils.put(jsonResult, "store", storeName == null ? JSONObject.NULL : storeName);

        // Only user-info entries whose keys start with the custom attribute prefix are exposed
        // here, whereas userInfo() returns every entry.
        Map<String, String> customUserInfo = new HashMap<>();
        Map<String, String> userInfo = auth.userInfo();
        for (String key : userInfo.keySet()) {
            if (key.startsWith(Auth.CustomAttributeScheme)) {
                String value = userInfo.get(key);
                customUserInfo.put(key, value);
            }
        }
        JSONUtils.put(jsonResult, "userInfo", new JSONObject(customUserInfo));
        return jsonResult.toString();
    }

    /**
     * Quotes the raw URL as a JSON string literal, or returns null when rawBaseUrl gives none.
     */
    @JavascriptInterface
    @Nullable
    public String baseUrl() {
        String baseUrl = rawBaseUrl();
        if (baseUrl == null) {
            return null;
        }
        return JSONObject.quote(baseUrl);
    }

    /**
     * Returns null in this class; subclasses can override it to supply a base URL, which baseUrl()
     * and webviewInfo() both read.
     */
    public String rawBaseUrl() {
        return null;
    }

    /**
     * Expects {"editionId": ...}; when the id is missing or empty, nothing is cancelled.
     */
    @JavascriptInterface
    public void cancelEditionDownload(@NonNull String json) {
        String editionGuid = JSONUtils.parse(json).optString("editionId");
        if (!TextUtils.isEmpty(editionGuid)) {
            App.getEditionLibrary().cancelEditionDownload(editionGuid);
        }
    }

    @JavascriptInterface
    public void deleteEdition(@NonNull String json) {
        String editionGuid = JSONUtils.parse(json).optString("editionId");
        if (!TextUtils.isEmpty(editionGuid)) {
            App.getEditionLibrary().undownload(editionGuid);
        }
    }

    /**
     * Falls back to an empty string when no consent provider is configured, so the page receives a
     * quoted "" rather than null.
     */
    @JavascriptInterface
    @NonNull
    public String getConsentData(@Nullable String settings) {
        String result = "";
        if (App.INSTANCE.consentProvider != null) {
            settings = JSONUtils.unstringifyRawString(settings);
            result = App.INSTANCE.consentProvider.getConsentData(settings);
        }
        return JSONObject.quote(result);
    }

    /**
     * Reports no_provider when there is no consent provider; the enum name is returned as a quoted
     * string.
     */
    @JavascriptInterface
    @NonNull
    public String getConsentStatus() {
        ConsentProvider.Status status = App.INSTANCE.consentProvider != null
                ? App.INSTANCE.consentProvider.getConsentStatus()
                : ConsentProvider.Status.no_provider;
        return JSONObject.quote(status.toString());
    }

    /**
     * Takes a JSON array of feed ids and returns an object mapping each id to its authorisation
     * flag, e.g. ["a","b"] gives {"a":true,"b":false}. Duplicate ids collapse into a single key,
     * and any id whose put fails is silently left out.
     */
    @JavascriptInterface
    @NonNull
    public String issueAuthorisationStatus(@NonNull String feedIds) {
        JSONArray json = JSONUtils.parseArray(feedIds);
        JSONObject result = new JSONObject();
        for (int i = 0; i < json.length(); i++) {
            String feedId = json.optString(i);
            try {
                result.put(feedId, App.getAuth().isAuthorisedForFeed(feedId));
            } catch (JSONException e) { }
        }
        return result.toString();
    }

    /**
     * Returns an empty string, not an object, if building the JSON fails.
     */
    @JavascriptInterface
    @NonNull
    public String localeInfo() {
        try {
            JSONObject result = new JSONObject();
            result.put("locale", BoltBundle.activeBundle.localeTag);
            result.put("direction", LayoutDirectionUtils.directionString());
            return result.toString();
        }
        catch (JSONException e) {
            return "";
        }
    }

    /**
     * Fills each placeholder of the named string from one ISO 8601 "datetime". Specifiers are
     * "date.<style>", "time.<style>" or "datetime.<dateStyle>.<timeStyle>", and styles are full,
     * long, medium or short.
     */
    @JavascriptInterface
    @NonNull
    public String localizableDateTimeString(@NonNull String json) {
        String resultString = "";
        try {
            JSONObject stringNameWithParams = JSONUtils.parse(json);
            String stringId = stringNameWithParams.optString("stringId");
            Date date = DateUtils.parseISO8601DateTime(stringNameWithParams.optString("datetime"));

            resultString = StringUtils.getNamedLocalisableStringWithSubstitutions(stringId, substitutionSpecifier -> {
                // A limit of 3 keeps extra dots inside the last element, so "date.long.x" gives
                // length 3 and is rejected by the date case's length check.
                final String[] substitutionParams = substitutionSpecifier.split("\\.", 3);
                if (substitutionParams.length < 2) {
                    // Any specifier that is malformed or unknown is returned wrapped in double
                    // braces again, so it appears unchanged in the output.
                    return "{{" + substitutionSpecifier + "}}";
                }

                final Integer dateStyle = dateFormatStyle(substitutionParams[1]);
                if (dateStyle == null) {
                    return "{{" + substitutionSpecifier + "}}";
                }

                DateFormat format;
                switch (substitutionParams[0]) {
                    case "date":
                        if (substitutionParams.length != 2) {
                            return "{{" + substitutionSpecifier + "}}";
                        }
                        format = DateFormat.getDateInstance(dateStyle, BoltBundle.activeBundle.preferredLocale);
                        break;

                    case "time":
                        if (substitutionParams.length != 2) {
                            return "{{" + substitutionSpecifier + "}}";
                        }
                        format = DateFormat.getTimeInstance(dateStyle, BoltBundle.activeBundle.preferredLocale);
                        break;

                    case "datetime":
                        // For example, "datetime.long.short" splits into
                        // ["datetime","long","short"], which gives a long date followed by a short
                        // time in the bundle's preferred locale.
                        if (substitutionParams.length != 3) {
                            return "{{" + substitutionSpecifier + "}}";
                        }

                        final Integer timeStyle = dateFormatStyle(substitutionParams[2]);
                        if (timeStyle == null) {
                            return "{{" + substitutionSpecifier + "}}";
                        }

                        format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, BoltBundle.activeBundle.preferredLocale);
                        break;

                    default:
                        return "{{" + substitutionSpecifier + "}}";
                }

                return format.format(date);
            });
        }
        catch (IllegalFormatException e) { }

        // A formatting failure leaves resultString empty, so the page receives "".
        return JSONObject.quote(resultString);
    }

    @JavascriptInterface
    @NonNull
    public String localizableQuantityString(@NonNull String json) {
        String resultString = "";
        try {
            JSONObject stringNameWithParams = JSONUtils.parse(json);
            String stringId = stringNameWithParams.optString("stringId");
            JSONArray parameters = stringNameWithParams.optJSONArray("params");
            Integer quantity = Integer.parseInt(stringNameWithParams.optString("quantity"));

            resultString = StringUtils.getNamedLocalisableQuantityString(stringId, quantity, JSONUtils.getStringArrayList(parameters).toArray());
        }
        catch (NumberFormatException | IllegalFormatException e) { }
        return JSONObject.quote(resultString);
    }

    @JavascriptInterface
    @NonNull
    public String localizableRelativeTimeString(@NonNull String json) {
        // The relative-time text is inserted at index 0, so it becomes the first format argument;
        // for example, params ["Sam"] become [relative time, "Sam"].
        String resultString = "";
        try {
            JSONObject stringNameWithParams = JSONUtils.parse(json);
            String stringId = stringNameWithParams.optString("stringId");
            Date date = DateUtils.parseISO8601DateTime(stringNameWithParams.optString("datetime"));
            ArrayList<String> parameters = JSONUtils.getStringArrayList(stringNameWithParams.optJSONArray("params"));
            parameters.add(0, DateUtils.relativeTimeString(date));
            resultString = StringUtils.getNamedLocalisableString(stringId, parameters.toArray());
        }
        catch (IllegalFormatException e) { }
        return JSONObject.quote(resultString);
    }

    @JavascriptInterface
    @NonNull
    public String localizableString(@NonNull String json) {
        String resultString = "";
        try {
            JSONObject stringNameWithParams = JSONUtils.parse(json);
            String stringId = stringNameWithParams.optString("stringId");
            JSONArray parameters = stringNameWithParams.optJSONArray("params");
            resultString = StringUtils.getNamedLocalisableString(stringId, JSONUtils.getStringArrayList(parameters).toArray());
        }
        catch (IllegalFormatException e) { }
        return JSONObject.quote(resultString);
    }

    @JavascriptInterface
    @NonNull
    public String localizableStringWithPriceSubstitutions(@NonNull String json) {
        String resultString = "";

        if (App.getAuth() != null &&
                App.getAuth().isStoreEnabled() &&
                App.getAuth().hasActiveStoreSubscriptions()) {
            try {
                JSONObject stringNameWithParams = JSONUtils.parse(json);
                String stringId = stringNameWithParams.optString("stringId");
                resultString = StringUtils.getNamedLocalisableStringWithSubstitutions(stringId, App.getAuth().productPricingSubstitutions());
            }
            catch (IllegalFormatException e) { }
        }

        return JSONObject.quote(resultString);
    }

    /**
     * Empty messages are dropped so the log is not filled with blank lines.
     */
    @JavascriptInterface
    public void logInfo(@NonNull String message) {
        if (!TextUtils.isEmpty(message)) {
            App.getLog().i(message);
        }
    }

    @JavascriptInterface
    public void openAudioPlayer() {
    }

    /**
     * Options are editionId (required), autoDownload (default true), skipTimeline (default false)
     * and partition. Nothing happens without an id or a foreground activity.
     */
    @JavascriptInterface
    public void openEdition(@NonNull String json) {
        final JSONObject optionsJSON = JSONUtils.parse(json);
        final String guid = optionsJSON.optString("editionId");
        final boolean download = optionsJSON.optBoolean("autoDownload", true);
        final boolean skipTimeline = optionsJSON.optBoolean("skipTimeline", false);
        final String partitionID = optionsJSON.optString("partition");

        if (TextUtils.isEmpty(guid)) {
            return;
        }

        final Activity activity = App.foregroundActivity();
        if (activity == null) {
            return;
        }

        if (download) {
            App.getEditionLibrary().download(guid, DownloadMethod.User);
        }

        // With skipTimeline, the call goes straight to the edition's content group. It first
        // fetches the edition's stories so it can reopen the story the user last read.
        if (skipTimeline) {
            final NavGraphDirections.ActionGlobalContentGroup navDirections = NavGraphDirections.actionGlobalContentGroup();
            navDirections.setSourceScreen("/Timeline");
            navDirections.setFeedId(guid);

            // This catalog lookup runs synchronously on the calling thread; if the feed is
            // unknown, the code navigates without a story.
            final FeedReference feedReference = App.getCatalogFeed().getFeedByFeedIdSynchronously(guid);
            if (feedReference != null) {
                final EditionLibrary.EditionUserState editionUserState = App.getEditionLibrary().getEditionUserState().get(guid);
                // The fetch callback moves to the main thread because navigation touches the UI.
                StoriesFeed.fetch(feedReference, new Timeout(2L), response -> App.runOnMainThread(() -> {
                    final List<Story> articles = response.getArticles();

                    // lastReadStoryUrl is non-empty only when editionUserState is non-null, so the
                    // lambda below can dereference the state without a null check.
                    final String lastReadStoryUrl = editionUserState != null ? editionUserState.getStoryURL() : null;
                    Predicate<Story> storyFilter = story -> !TextUtils.isEmpty(story.getUrl());

                    /* The story differentiation is done only via partition ID because if no story URL is explicitly defined,
                        then the partition should be explicitly defined. */
                    if (!TextUtils.isEmpty(lastReadStoryUrl)) {
                        // The match needs the same absolute URL and, if the saved state records a
                        // partition, the same partition as well.
                        storyFilter = story -> !TextUtils.isEmpty(story.getAbsoluteUrl()) &&
                                lastReadStoryUrl.equals(story.getAbsoluteUrl()) &&
                                (TextUtils.isEmpty(editionUserState.getPartition()) || editionUserState.getPartition().equals(story.getPartition()));
                    }
                    else {
                        // With no saved URL, the saved partition wins over the partition in the
                        // request. For example, no saved state plus partition "p2" selects the
                        // first story with a URL in "p2".
                        final String partition = editionUserState != null ? editionUserState.getPartition() : partitionID;
                        if (!TextUtils.isEmpty(partition)) {
                            storyFilter = storyFilter.and(story -> partition.equals(story.getPartition()));
                        }
                    }
                    Optional<Story> selectedStory = articles.stream().filter(storyFilter).findFirst();
                    if (!selectedStory.isPresent()) {
                        // If nothing matches, the first story with a non-empty URL is used, so a
                        // valid selection still opens content.
                        selectedStory = articles.stream().filter(story -> !TextUtils.isEmpty(story.getUrl())).findFirst();
                    }

                    if (selectedStory.isPresent()) {
                        navDirections.setJson(selectedStory.get().jsonAugmentedStory.toString());
                    }

                    navDirections.setFeedId(guid);
                    navDirections.setRetainCarouselState(true);

                    // Navigation only happens when the foreground activity is a
                    // TabContainerActivity; for any other activity the request is dropped.
                    if (activity instanceof TabContainerActivity) {
                        final TabContainerActivity container = (TabContainerActivity) activity;
                        container.navigate(navDirections);
                    }
                }));
            }
            else {
                App.runOnMainThread(() -> {
                    if (activity instanceof TabContainerActivity) {
                        final TabContainerActivity container = (TabContainerActivity) activity;
                        container.navigate(navDirections);
                    }
                });
            }
        }
        else {
            App.runOnMainThread(() -> {
                // Navigating to the targeted edition.
                final Intent intent = new Intent(activity, TabContainerActivity.class);
                final Uri url = new Uri.Builder()
                        .scheme("https")
                        .authority(App.getLiveDomain())
                        .path(String.format("/d/id-%s", guid))
                        .build();
                intent.setData(url);
                intent.putExtra("com.altero.pugpigbolt.navigation.EXTRA_DEEP_LINK_EDITION_RETAIN_CAROUSEL", true);
                activity.startActivity(intent);
            });
        }

        // This runs at once, before the asynchronous navigation above has finished.
        App.getEditionLibrary().updateLastReadDate(guid);
    }

    @JavascriptInterface
    public void openImageGallery(@NonNull String json) {
        // JavascriptInterface methods are called off the UI thread, so the gallery is started
        // through runOnUiThread with the page's JSON passed on unchanged.
        final Activity activity = App.foregroundActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> ImageGalleryFragment.start(activity, json, null));
        }
    }

    @JavascriptInterface
    public void playAudio(@NonNull String json) {
    }

    @JavascriptInterface
    @NonNull
    public String pushUserIdentifier() {
        // A missing identifier is returned as a quoted empty string.
        String pushUserIdentifier = App.getAnalytics().pushDispatcher.getPushUserIdentifier();
        return JSONObject.quote(pushUserIdentifier != null ? pushUserIdentifier : "");
    }

    @JavascriptInterface
    @NonNull
    public String readStories() {
        // The key matches SCRIPT_STORIES_READ, and the array string is inserted as raw JSON, so it
        // must already be valid JSON text.
        return "{\"readStories\": " + StoryManager.getReadArrayString() + "}";
    }

    @JavascriptInterface
    @NonNull
    public String rewriteURLUsingExternalDomainSettings(@Nullable String rawUrl) {
        try {
            String cleanUrl = JSONUtils.unstringifyRawString(rawUrl);
            String result = WebViewHelper.injectConfigQueryParamsForUrl(cleanUrl);
            return JSONObject.quote(result);
        } catch (Exception e) {
            return JSONObject.quote(rawUrl);
        }
    }

    @JavascriptInterface
    @NonNull
    public String savedStories() {
        final String savedStories = StoryManager.getSavedStoriesForTimelineBridge();
        // The saved-stories string is inserted without encoding, so it must already be JSON text.
        return "{\"" + SCRIPT_STORIES_SAVED + "\": " + savedStories + "}";
    }

    /**
     * Not exposed to JavaScript, so only native code can set the grouping values that analytics
     * events carry.
     */
    public void setAnalyticsProperties(String tabGroup, String filterGroup) {
        this.tabGroup = tabGroup;
        this.filterGroup = filterGroup;
    }

    @JavascriptInterface
    public void setSaved(@Nullable String json) {
        if (json != null) {
            JSONObject params = JSONUtils.parse(json);
            JSONObject storyJson = params.optJSONObject("story");
            if (storyJson != null) {
                Story story = new Story(storyJson);
                // When "saved" is absent, it defaults to the story's current state, so the call
                // simply reapplies that state.
                boolean saved = params.optBoolean("saved", StoryManager.isSaved(story));
                if (saved) {
                    StoryManager.addToSaved(story, null);
                }
                else {
                    StoryManager.removeFromSaved(story, null);
                }
            }
        }
    }

    @JavascriptInterface
    public void shareStory(@Nullable String json) {
        if (json != null) {
            shareHelper.shareItem(new Story(json));
        }
    }

    @JavascriptInterface
    public void startEditionDownload(@NonNull String json) {
        String editionGuid = JSONUtils.parse(json).optString("editionId");
        if (!TextUtils.isEmpty(editionGuid)) {
            App.getEditionLibrary().download(editionGuid, DownloadMethod.User);
        }
    }

    /**
     * Unwraps a JSON-quoted key before the lookup; an empty key returns null, and a found value is
     * returned quoted.
     */
    @JavascriptInterface
    @Nullable
    public String storeGet(@Nullable String key) {
        key = JSONUtils.unstringifyRawString(key);
        return !TextUtils.isEmpty(key) ? JSONObject.quote(App.INSTANCE.kvStore.get(key)) : null;
    }

    @JavascriptInterface
    public void storeSet(@NonNull String json) {
        JSONObject params = JSONUtils.parse(json);
        String key = params.optString("key");
        Object value = params.opt("value");
        // Only string values are kept: numbers, objects, booleans or a missing "value" all store
        // null under the key.
        App.INSTANCE.kvStore.set(key, value instanceof String ? (String) value : null);
    }

    @JavascriptInterface
    @NonNull
    public String timeline(@NonNull String json) {
        String guid = JSONUtils.parse(json).optString("editionId");
        if (!TextUtils.isEmpty(guid)) {
            FeedReference reference = App.getCatalogFeed().getFeedByFeedIdSynchronously(guid);
            if (reference != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("ref", reference.rawEntry);
                    EditionLibrary.DownloadProgress progress = App.getEditionLibrary().progress(guid);
                    result.put("progress", progress.getProgress());
                    result.put("state", progress.isDownloading() ? "downloading" : "idle");
                    String downloadError = progress.getDownloadError();
                    if (!TextUtils.isEmpty(downloadError)) {
                        // When the device is offline, the stored error is swapped for the
                        // localised not-online message.
                        result.put("downloadError", !App.getDevice().isConnected() ? StringUtils.getLocalisableString(R.string.not_online_message) : downloadError);
                    }

                    return result.toString();
                }
                catch (JSONException e) {
                    return "";
                }
            }
        }
        return "";
    }

    @JavascriptInterface
    public void trackAnalyticsEvent(@Nullable String json) {
        // The JSON is passed on unchecked, together with whatever grouping values
        // setAnalyticsProperties last stored.
        App.getAnalytics().trackSendJSONAnalyticsEvent(json, null, tabGroup, filterGroup);
    }

    @JavascriptInterface
    @NonNull
    public String userInfo() {
        // Unlike authorisationStatus, this returns every user-info entry, including entries
        // without the custom prefix.
        return new JSONObject(App.getAuth().userInfo()).toString();
    }

    @JavascriptInterface
    @NonNull
    public String webviewInfo() {
        try {
            JSONObject result = new JSONObject();
            String baseUrl = rawBaseUrl();
            // org.json drops the key when the value is null, so baseUrl is left out whenever
            // rawBaseUrl returns null.
            result.put("baseUrl", baseUrl);

            JSONObject localeInfo = new JSONObject();
            localeInfo.put("locale", BoltBundle.activeBundle.localeTag);
            localeInfo.put("direction", LayoutDirectionUtils.directionString());
            result.put("localeInfo", localeInfo);

            JSONArray collectionSets = new JSONArray();
            for (String setName : App.getTimelineSets()) {
                collectionSets.put(setName);
            }
            result.put("collectionSets", collectionSets);

            // Debug logging is reported when the app runs in debug mode or the user's log level is
            // DEBUG or more verbose.
            boolean debugLogs = AppUtils.isDebugMode() || App.getLog().getUserLogLevel().atLeast(Log.LogLevel.DEBUG);
            result.put("debugLogs", debugLogs);

            return result.toString();
        }
        catch (JSONException e) {
            return "";
        }
    }

}
