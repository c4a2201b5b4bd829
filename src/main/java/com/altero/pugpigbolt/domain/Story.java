/*
 * Wraps one story's feed JSON and reads typed values from it. Construction through init accepts
 * several JSON shapes and settles two objects: jsonStory, the entry that most getters read, and
 * jsonAugmentedStory, the wrapper holding feedid, originalBaseURL and baseURL. Relative URLs in
 * the entry are resolved against the wrapper's originalBaseURL. Lock and visibility checks combine
 * the entitlements cached at construction, the paywall_locked flag and the app's auth state.
 * annotate builds the wrapper form that StoryManager applies to saved stories, and HeaderStyle and
 * NavigatorStyle parse category or navigator strings and are cached on first request.
 */
package com.altero.pugpigbolt.domain;

import android.text.TextUtils;

import com.altero.pugpig.util.URLUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.ColourUtils;
import com.altero.pugpigbolt.util.JSONUtils;

import java.net.URL;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Associates a story JSONObject with its parent feed ID
 */
public class Story {
    /**
     * Set once in init from the entry's entitlements array. A non-empty set makes the story
     * protected and alone decides isEntitled, so paywall_locked is then never consulted.
     */
    private Set<String> cachedEntitlements;

    /**
     * Null until getHeaderStyle first builds it; later calls return the same object.
     */
    private HeaderStyle headerStyle;

    /**
     * The entry that most getters read. It is not null after init, because init falls back to the
     * object it was given.
     */
    public JSONObject jsonStory;

    /**
     * The wrapper holding feedid and the base URLs. It is the entry itself when the input came
     * from a one-item stories array, and an empty object when the input had no wrapper, so
     * getFeedId and URL resolution then find nothing.
     */
    public JSONObject jsonAugmentedStory;

    /**
     * init also leaves it null when the supplied index is -1, because -1 is the value used for
     * absent.
     */
    public Integer indexInTimeline; // i.e. the index of the story in the timeline feed - only set if an index was supplied

    private NavigatorStyle navigatorStyle;

    /**
     * Annotates a story with a Feed identifier.
     * @param augmentedStory either the basis for a new annotated story or an existing annotated story
     * @param feedId The feed ID to attach
     * @param originalBaseUrl The base URL to attach
     * @return annotated story with feed ID
     */
    public static JSONObject annotate(JSONObject augmentedStory, String feedId, String originalBaseUrl) {
        // Null in gives null out. A non-empty argument overrides the stored field, and an empty
        // one keeps it. For example, annotate(saved, null, null) carries over the saved feedid,
        // originalBaseURL and baseURL unchanged, while passing a base URL stores it as
        // originalBaseURL and its noxyURL form as baseURL.
        if (augmentedStory != null) {
            JSONObject entry = augmentedStory.optJSONObject("entry");
            JSONObject newAugmentedStory = new JSONObject();

            // The entry field is not necessarily present: the object may be a simple 'story in feed',
            // in which case the object itself is used as the entry.
            JSONUtils.put(newAugmentedStory, "entry", entry != null ? entry : augmentedStory);
            feedId = TextUtils.isEmpty(feedId) ? augmentedStory.optString("feedid") : feedId;
            JSONUtils.put(newAugmentedStory, "feedid", feedId);

            String resolvedOriginalBaseUrl = TextUtils.isEmpty(originalBaseUrl) ? augmentedStory.optString("originalBaseURL") : originalBaseUrl;
            JSONUtils.put(newAugmentedStory, "originalBaseURL", resolvedOriginalBaseUrl);

            // baseURL is copied from the stored field only when no new base is passed; otherwise
            // it is recomputed from the new base, so the two URL fields stay in step.
            String baseUrl = TextUtils.isEmpty(originalBaseUrl) ? augmentedStory.optString("baseURL") : App.getURLWriter().noxyURL(originalBaseUrl);
            JSONUtils.put(newAugmentedStory, "baseURL", baseUrl);

            return newAugmentedStory;
        }

        return null;
    }

    /**
     * Parses the text and then reads it as the JSONObject constructor does; see init for the
     * accepted shapes.
     */
    public Story(String json) {
        JSONObject rawJsonObject = JSONUtils.parse(json);
        init(rawJsonObject);
    }

    public Story(JSONObject jsonObject) {
        init(jsonObject);
    }

    /**
     * Resolves url against originalBaseURL. When URLUtils yields no URL, the failure is reported
     * as a non-fatal exception and an empty string is returned instead of null.
     */
    public String getAbsoluteUrl() {
        URL url = URLUtils.URLWithString(getUrl(), URLUtils.URLWithString(getOriginalBaseUrl()));
        if (url == null) {
            App.trackNonFatalException(new IllegalStateException(
                    String.format("Story missing Url %s on base %s", getUrl(), getOriginalBaseUrl())));
            return "";
        } else {
            return url.toString();
        }
    }

    /**
     * Returns null rather than an empty array when the field is absent.
     */
    public String[] getAdContentUrls() {
        JSONArray jsonAdContentUrls = jsonStory.optJSONArray("dfpadcontenturls");
        return jsonAdContentUrls == null ? null : JSONUtils.toStringArray(jsonAdContentUrls);
    }

    /**
     * An explicit dfpadunitid field wins. Otherwise the term of the first category with the
     * ad-unit scheme is used, and null is returned when neither exists.
     */
    public String getAdUnitId() {
        String adUnitId = JSONUtils.string(jsonStory, "dfpadunitid");
        if (!TextUtils.isEmpty(adUnitId)) {
            return adUnitId;
        } else {
            // "Otherwise" see if there's an adunit id in the categories
            for (Category category : getCategories()) {
                if (category.scheme.equals("http://schema.pugpig.com/dfpadunitid")) {
                    return category.term;
                }
            }
        }
        return null;
    }

    public String getAlternateThumbnailUrl() {
        String alternateThumbnailUrl = JSONUtils.string(jsonStory, "alt_thumbnail_url");
        if (TextUtils.isEmpty(alternateThumbnailUrl)) {
            return "";
        } else {
            // Like getAlternateUrl, an unresolvable URL becomes an empty string.
            URL url = URLUtils.URLWithString(alternateThumbnailUrl, URLUtils.URLWithString(getOriginalBaseUrl()));
            return url != null ? url.toString() : "";
        }
    }

    public String getAlternateUrl() {
        String alternateUrl = JSONUtils.string(jsonStory, "alt_url");
        if (TextUtils.isEmpty(alternateUrl)) {
            return "";
        } else {
            URL url = URLUtils.URLWithString(alternateUrl, URLUtils.URLWithString(getOriginalBaseUrl()));
            return url != null ? url.toString() : "";
        }
    }

    public JSONObject getAugmentedStoryJsonObject() {
        return jsonAugmentedStory;
    }

    public String getAuthor() {
        return JSONUtils.string(jsonStory, "author");
    }

    public List<Category> getCategories() {
        return Category.fromJSONArray(jsonStory.optJSONArray("categories"));
    }

    public String getDescription() {
        return JSONUtils.string(jsonStory, "description");
    }

    /**
     * Package-private. Returns 0 when the field is absent or unparseable, and isCalendarEvent
     * treats 0 as no date.
     */
    long getEndDate() {
        String dateString = JSONUtils.string(jsonStory, "enddate");
        return parseDate(dateString);
    }

    /**
     * Read from the wrapper rather than the entry, so a story built from a bare entry finds no
     * feedid.
     */
    public String getFeedId() {
        return JSONUtils.string(jsonAugmentedStory, "feedid");
    }

    /**
     * Uses the term of the first category with the header_style scheme, or null when there is
     * none; HeaderStyle treats null as no declarations.
     */
    public HeaderStyle getHeaderStyle() {
        if (headerStyle == null) {
            String content = null;
            for (Category category : getCategories()) {
                if (category.scheme.equals("http://schema.pugpig.com/header_style")) {
                    content = category.term;
                    break;
                }
            }
            headerStyle = new HeaderStyle(content);
        }
        return headerStyle;
    }

    public String getId() {
        return JSONUtils.string(jsonStory, "id");
    }

    /**
     * The 'layout' attribute is an optional value that specifies a particular layout to be used, over
     * and above the current value of 'type'.
     */
    public String getLayout() {
        return JSONUtils.string(jsonStory, "layout");
    }

    public String getLocation() {
        return JSONUtils.string(jsonStory, "location");
    }

    /**
     * optString gives an empty string for a missing field, and NavigatorStyle turns that into
     * skipPageNumber false.
     */
    public NavigatorStyle getNavigatorStyle() {
        if (navigatorStyle == null) {
            navigatorStyle = new NavigatorStyle(jsonStory.optString("navigator"));
        }
        return navigatorStyle;
    }

    private String getOriginalBaseUrl() {
        return JSONUtils.string(jsonAugmentedStory, "originalBaseURL");
    }

    public String getOriginId() {
        return JSONUtils.string(jsonStory, "originid");
    }

    public String getPartition() {
        return JSONUtils.string(jsonStory, "partition");
    }

    /**
     * Returns an empty string when the field is absent. Otherwise it resolves like
     * resolveRelativeUrl, which also returns an empty string when no URL results.
     */
    public String getPdfUrl() {
        String pdfUrl = JSONUtils.string(jsonStory, "pdf_url");
        if (TextUtils.isEmpty(pdfUrl)) {
            return "";
        } else {
            return resolveRelativeUrl(pdfUrl);
        }
    }

    /**
     * Keeps array order and drops empty entries and repeats; an absent array gives an empty set.
     */
    public Set<String> getPrefetchURLs() {
        Set<String> prefetchURLSet = new LinkedHashSet<>();
        JSONArray prefetchURLs = jsonStory.optJSONArray("prefetch");
        if (prefetchURLs != null) {
            for (int i = 0; i < prefetchURLs.length(); i++) {
                String prefetch = JSONUtils.string(prefetchURLs, i);
                if (!TextUtils.isEmpty(prefetch)) {
                    prefetchURLSet.add(prefetch);
                }
            }
        }
        return prefetchURLSet;
    }

    public String getSection() {
        return JSONUtils.string(jsonStory, "section");
    }

    public String getShareUrl() {
        return JSONUtils.string(jsonStory, "shareurl");
    }

    public String getSource() {
        return JSONUtils.string(jsonStory, "source");
    }

    /*
     * String of one of 4 values - auto, left, right or none
     */
    public SpreadAffinity getSpreadAffinity() {
        String spreadAffinity = JSONUtils.string(jsonStory, "spread_affinity");
        if (spreadAffinity == null) {
            return SpreadAffinity.none;
        }

        // Matching ignores case, so "LEFT" gives left. Any value other than the three named ones
        // gives none.
        switch (spreadAffinity.toLowerCase()) {
            case "auto":
                return SpreadAffinity.auto;
            case "left":
                return SpreadAffinity.left;
            case "right":
                return SpreadAffinity.right;
            default:
                return SpreadAffinity.none;
        }
    }

    long getStartDate() {
        String dateString = JSONUtils.string(jsonStory, "startdate");
        return parseDate(dateString);
    }

    /**
     * Maps each taxonomy key to its string array. A missing taxonomy object, or a key whose value
     * is not an array, throws JSONException; the loop stops there and returns the keys already
     * added.
     */
    public Map<String, String[]> getTaxonomy() {
        Map<String, String[]> map = new HashMap<>();
        try {
            JSONObject taxonomy = jsonStory.getJSONObject("taxonomy");
            for (Iterator<String> it = taxonomy.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, JSONUtils.getStringArrayList(taxonomy.getJSONArray(key)).toArray(new String[0]));
            }
        } catch (JSONException e) {
            // Ignore
        }
        return map;
    }

    public String getThumbnailUrl() {
        String thumbnailUrl = JSONUtils.string(jsonStory, "thumbnailurl");
        if (TextUtils.isEmpty(thumbnailUrl)) {
            return "";
        } else {
            URL url = URLUtils.URLWithString(thumbnailUrl, URLUtils.URLWithString(getOriginalBaseUrl()));
            return url != null ? url.toString() : "";
        }
    }

    public String getTitle() {
        return JSONUtils.string(jsonStory, "title");
    }

    public String getType() {
        return JSONUtils.string(jsonStory, "type");
    }

    public String getUrl() {
        return JSONUtils.string(jsonStory, "url");
    }

    /**
     * optBoolean gives false when allday is absent.
     */
    boolean isAllDay() {
        return jsonStory.optBoolean("allday");
    }

    /**
     * True only when the title is non-empty and both dates parse to a positive epoch time.
     */
    public boolean isCalendarEvent() {
        return !TextUtils.isEmpty(getTitle()) && getStartDate() > 0 && getEndDate() > 0;
    }

    /**
     * With auth disabled every story is entitled. With auth enabled, a non-empty entitlement set
     * needs the user to be authorised for at least one entry. Failing that, a paywall_locked story
     * needs authorisation for its own feed id, and any other story is entitled.
     */
    private boolean isEntitled() {
        if (App.getAuth().isEnabled()) {
            if (!cachedEntitlements.isEmpty()) {
                for (String entitlement : cachedEntitlements) {
                    if (App.getAuth().isAuthorisedForFeed(entitlement)) {
                        return true;
                    }
                }
                return false;
            } else if (jsonStory.optBoolean("paywall_locked")) {
                return App.getAuth().isAuthorisedForFeed(getFeedId());
            }
        }
        return true;
    }

    public boolean isLocked() {
        return !isEntitled();
    }

    /**
     * Does not depend on auth state, so a story the user is entitled to can still be protected
     * while not locked.
     */
    public boolean isProtected() {
        return !cachedEntitlements.isEmpty() || jsonStory.optBoolean("paywall_locked");
    }

    public Boolean isResourceIntensive() {
        return jsonStory.optBoolean("resource_intensive");
    }

    public boolean isShareable() {
        return !TextUtils.isEmpty(getShareUrl());
    }

    /**
     * An empty or missing visibility shows the story. "private" hides it from users who fail
     * isEntitled, "marketing" hides it from authorised users, and any other value shows it.
     */
    public boolean isVisibleForAuthorisationState() {
        String visibility = jsonStory.optString("visibility");
        if (TextUtils.isEmpty(visibility)) {
            return true;
        } else if ("private".equals(visibility) && !isEntitled()) {
            return false; // User doesn't have the entitlement to see private posts
        } else if ("marketing".equals(visibility) && App.getAuth().isAuthorised()) {
            return false; // Marketing posts are only for non-logged-in users
        }
        return true;
    }

    public String meter() {
        // Falls back to the literal "default" when there is no meter field.
        return jsonStory.optString("meter", "default");
    }

    public JSONArray pdfHotspots() {
        JSONArray array = jsonStory.optJSONArray("pdf_hotspots");
        return array == null ? new JSONArray() : array;
    }

    /**
     * Parses with ISO_DATE_TIME into epoch milliseconds. A null or empty string gives 0, and a
     * string ZonedDateTime cannot build, such as one with no offset or zone, logs a warning and
     * gives 0.
     */
    private long parseDate(String dateString) {
        if (dateString != null && !dateString.isEmpty()) {
            try {
                return ZonedDateTime.parse(dateString, DateTimeFormatter.ISO_DATE_TIME).toInstant().toEpochMilli();
            } catch (Exception e) {
                App.getLog().w("Invalid date format: %s %s", e.getLocalizedMessage(), dateString);
            }
        }
        return 0;
    }

    /**
     * Resolves against this story's originalBaseURL and returns an empty string when no URL
     * results. StoryManager uses it so that each saved story's prefetch URLs resolve against that
     * story's own feed.
     */
    public String resolveRelativeUrl(String url) {
        URL resolvedUrl = URLUtils.URLWithString(url, URLUtils.URLWithString(getOriginalBaseUrl()));
        return resolvedUrl != null ? resolvedUrl.toString() : "";
    }

    /**
     * Accepts four shapes, tried in order: {"story": wrapper-with-entry}, a wrapper {"entry":
     * ...}, {"stories": [one item]}, and finally a bare entry. For example, {"entry": {"id": "a"},
     * "feedid": "f"} gives jsonStory {"id": "a"} and keeps the whole object as the wrapper.
     */
    private void init(JSONObject topLevelObject) {
        JSONObject augmentedStory = topLevelObject.optJSONObject("story");

        if (augmentedStory != null) {
            // If this object is a full saved story, save that then find the saved entryJSON
            jsonAugmentedStory = augmentedStory;
            jsonStory = jsonAugmentedStory.optJSONObject("entry");
        } else {
            // If the object isn't an augmented story, then it may just be an unannotated 'story', in which case it won't have an augmented parent
            JSONObject entry = topLevelObject.optJSONObject("entry");

            // When there is no entry, the wrapper becomes an empty object and jsonStory stays
            // null, so the checks below decide what jsonStory becomes.
            jsonAugmentedStory = entry != null ? topLevelObject : new JSONObject();
            jsonStory = entry;
        }
        // If there is no augmented story, and we still can't find one, look for a single 'entry' in the 'stories' array
        if (jsonStory == null) {
            // Only use the stories array if there's exactly one story in it
            JSONArray stories = topLevelObject.optJSONArray("stories");
            // An array of two or more stories is ignored, and the top-level object then becomes
            // the entry. A single item serves as both entry and wrapper.
            if (stories != null && stories.length() == 1) {
                JSONObject entry = (JSONObject) stories.opt(0);
                jsonStory = entry;
                jsonAugmentedStory = entry == null ? new JSONObject() : entry;
            }
        }
        if (jsonStory == null) {
            // If neither of the above, then we're just an id/entry
            jsonStory = topLevelObject;
        }

        // If we're creating a story directly from the feed, it may have an index that we also need to save
        int index = topLevelObject.optInt("index", -1);
        // optInt returns -1 when index is absent or not numeric, and that leaves indexInTimeline
        // null.
        if (index != -1) {
            indexInTimeline = index;
        }

        // Entitlements come from the resolved entry, so this must run after jsonStory is settled
        // above.
        cachedEntitlements = JSONUtils.toLinkedHashSet(jsonStory.optJSONArray("entitlements"));
    }

    @Override
    public String toString() {
        // Serialises the wrapper rather than the entry, so a bare entry with no wrapper prints as
        // "{}".
        return jsonAugmentedStory.toString();
    }

    public enum SpreadAffinity {none, auto, left, right};

    /**
     * Parses a "key:value;key:value" string. For example, "display:text(Latest);tintcolor:X" gives
     * display "Latest"; a display value without the text(...) wrapper gives null. A colour left at
     * NO_COLOUR falls back to the theme when read.
     */
    public static class HeaderStyle {
        private final String display;
        private final int tintColour;
        private final int backgroundColour;

        private HeaderStyle(String cssDeclarations) {
            JSONObject attributes = new JSONObject();
            if (!TextUtils.isEmpty(cssDeclarations)) {
                String[] keyvalues = cssDeclarations.split(";");
                for (String keyvalue : keyvalues) {
                    // Only the text between the first and second colon is kept as the value, and
                    // pieces with no colon are skipped.
                    String[] parts = keyvalue.split(":");
                    if (parts.length > 1) {
                        JSONUtils.put(attributes, parts[0], parts[1]);
                    }
                }
            }
            String display = attributes.optString("display").trim();
            // substring(5, length - 1) removes the five characters "text(" and the closing
            // bracket.
            this.display = TextUtils.isEmpty(display) || !display.startsWith("text(") || !display.endsWith(")")
                    ? null
                    : display.substring(5, display.length() - 1);
            this.tintColour = ColourUtils.loadColour(attributes, "tintcolor");
            this.backgroundColour = ColourUtils.loadColour(attributes, "backgroundcolor");
        }

        // NO_COLOUR marks a colour that was not set, so the theme's colour is used instead
        public int getBackgroundColour() {
            return backgroundColour == ColourUtils.NO_COLOUR ? App.getTheme().getContent_toolbar_backgroundColour() : backgroundColour;
        }

        public String getDisplay() {
            return display;
        }

        /**
         * Uses the same NO_COLOUR fallback as getBackgroundColour, here with the theme's toolbar
         * tint.
         */
        public int getTintColour() {
            return tintColour == ColourUtils.NO_COLOUR ? App.getTheme().getContent_toolbar_tintColour() : tintColour;
        }
    }

    /**
     * Parses comma-separated name=value pairs and checks only the name, so both "skip_page_number"
     * and "skip_page_number=0" set the flag.
     */
    public static class NavigatorStyle {
        public final boolean skipPageNumber;

        private NavigatorStyle(String content) {
            boolean skipPageNumber = false;
            if (!TextUtils.isEmpty(content)) {
                for (String nvStr : content.split(",")) {
                    String name = nvStr.split("=")[0];
                    if ("skip_page_number".equals(name)) {
                        skipPageNumber = true;
                    }
                }
            }
            this.skipPageNumber = skipPageNumber;
        }
    }
}
