/*
 * Turns catalogue JSON entries into feed objects and keeps per-feed viewing history. The private
 * constructor reads one entry into fields: resolved URLs, store identifiers, de-duplicated
 * timeline groups, subscriptions for the active store, and light and dark themes. The static
 * factories build feeds from a NUL-joined bundle string, a Base64 entry, a catalogue "timelines"
 * array or a list of followed taxonomies, and most of them keep only feeds that pass isValid.
 * Static maps of viewed feeds and recent story activity are loaded lazily from two text stores on
 * first use and written back after each change. The user's per-group feed order and enabled flags
 * live in UserDefaults under keys suffixed with the group name.
 */
package com.altero.pugpigbolt.domain;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.altero.pugpig.util.StringUtils;
import com.altero.pugpig.util.URLUtils;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.io.TextStore;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.ColourUtils;
import com.altero.pugpigbolt.util.JSONUtils;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed entry; everything except url and the lazily built taxonomy map is fixed by the
 * constructor, and rawEntry keeps the source JSON so later lookups (visibility, filters,
 * allow_navigator) read it directly.
 */
public class FeedReference {
    public final String identifier;
    public final String title;

    public final URL baseUrl;
    /**
     * The only public field left non-final; it is resolved against baseUrl and must be non-null
     * for isValid to accept the feed.
     */
    public URL url;

    public final URL imageURL;
    public final boolean isDraft;
    /**
     * Defaults to "Sample" when the entry has no cost; isPaid treats only "paid", in any case, as
     * paid.
     */
    public final String cost;
    public final String dfpAdUnitId;
    public final String[] dfpAdContentUrls;
    public final String collectionType;

    public final List<Category> categories;

    private final FeedTheme lightTheme;
    private final FeedTheme darkTheme;

    public final JSONObject rawEntry;
    public final URLRewriter urlRewriter;

    /**
     * Null until taxonomy() is first called, after which the built map is cached and returned on
     * every call.
     */
    private Map<String, String[]> taxonomy;

    // tracks which feeds the user has viewed in the last few days
    private static HashMap<String, String> viewedFeedIds;

    // tracks the most recent 3 story ids per feed with timestamps in the last few days
    private static HashMap<String, ArrayList<Pair<String, Long>>> viewedFeedStoryIds;

    /**
     * Holds the viewed feed list as a JSON array of [id, millisecond-timestamp-string] pairs.
     */
    private static final TextStore viewedTextStore = App.INSTANCE.getTextStore("viewed_feeds.json");
    /**
     * Holds story activity as a JSON array of objects with "feedId" and an "activity" array of
     * {storyId, timestamp} objects.
     */
    private static final TextStore feedsActivityStore = App.INSTANCE.getTextStore("feeds_activity.json");

    public final Map<String, String> storeIdentifiers = new HashMap<>();

    public final List<String> timelineGroups = new ArrayList();
    public final Set<String> timelineSets = new HashSet<>();

    public final Set<String> collectionParents = new HashSet<>();

    /**
     * Null means the entry gave no subscription list for the active store; an empty set means it
     * gave one with no usable identifiers.
     */
    private final Set<String> subscriptions;

    private FeedReference(URL baseUrl, JSONObject entry) {
        this.identifier = JSONUtils.string(entry, "id", null);

        // Product identifiers are copied pair by pair, skipping any pair whose key or value is
        // empty.
        JSONObject productIdentifiers = entry.optJSONObject("productidentifiers");
        if (productIdentifiers != null) {
            Iterator<String> keys = productIdentifiers.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                String productId = productIdentifiers.optString(next);
                if (TextUtils.isEmpty(next) || TextUtils.isEmpty(productId)) {
                    continue;
                }

                storeIdentifiers.put(next, productId);
            }
        }

        this.title = JSONUtils.string(entry, "title", null);
        this.baseUrl = baseUrl;
        // Relative "feed" and "image" values are resolved against baseUrl, so the same entry can
        // yield different absolute URLs under a different base.
        this.url = URLUtils.URLWithString(JSONUtils.string(entry, "feed", null), baseUrl);
        this.imageURL = URLUtils.URLWithString(JSONUtils.string(entry, "image", null), baseUrl);
        this.isDraft = entry.optBoolean("draft");
        this.cost = entry.optString("cost", "Sample");
        this.dfpAdUnitId = JSONUtils.string(entry, "dfpadunitid", null);

        JSONArray dfpContent = entry.optJSONArray("dfpadcontenturls");
        this.dfpAdContentUrls = dfpContent == null ? null : JSONUtils.toStringArray(dfpContent);

        this.collectionType = entry.optString("collection_type", "");
        this.categories = Category.fromJSONArray(entry.optJSONArray("categories"));

        JSONObject themes = entry.optJSONObject("themes");
        JSONObject lightTheme = themes != null ? themes.optJSONObject("light") : null;
        this.lightTheme = new FeedTheme(lightTheme, baseUrl);
        // The dark theme object is looked up only when a light theme object is present; otherwise
        // FeedTheme receives null, which leaves its colours for the app theme to supply.
        this.darkTheme = new FeedTheme(lightTheme != null ? themes.optJSONObject("dark") : null, baseUrl);

        this.rawEntry = entry;
        // When the feed URL is missing the rewriter is given "/" as its path.
        this.urlRewriter = new URLRewriter(App.INSTANCE.sourceBaseUrl, App.INSTANCE.localBaseUrl, (this.url != null ? this.url.getPath() : "/"));

        JSONArray groupsArr = entry.optJSONArray("timeline_groups");
        if (groupsArr != null){
            // Keep the groups in their given order, ignoring duplicates.
            HashSet<String> groups = new HashSet<>();
            for (int idx = 0; idx < groupsArr.length(); idx++ ) {
                String group = groupsArr.optString(idx);
                if (group != null && !groups.contains(group)){
                    groups.add(group); // Dedupe
                    timelineGroups.add(group);
                }
            }
        }

        collectionParents.addAll(JSONUtils.getStringArrayList(entry.optJSONArray("collection_parents")));

        JSONArray sets = entry.optJSONArray("timeline_sets");
        if (sets != null){
            // Collect the non-empty set names.
            for (int idx = 0; idx < sets.length(); idx++ ) {
                String group = sets.optString(idx);
                if (!TextUtils.isEmpty(group)) {
                    timelineSets.add(group);
                }
            }
        }

        JSONObject subscriptionsObj = entry.optJSONObject("subscriptions");
        if (subscriptionsObj != null){
            // Only the list for the store the auth layer currently reports as active is read;
            // lists for other stores are ignored.
            JSONArray store = subscriptionsObj.optJSONArray(App.getAuth().activeStoreName());

            if (store != null){
                HashSet<String> subscriptionSet = new HashSet<>();
                for (int idx = 0; idx < store.length(); idx++){
                    String ident = store.optString(idx);
                    if (!TextUtils.isEmpty(ident)){
                        subscriptionSet.add(ident);
                    }
                }
                subscriptions = subscriptionSet;
            } else {
                subscriptions = null;
            }
        }
        else {
            subscriptions = null;
        }
    }

    /**
     * Returns true when no list applies to the active store and false only when a list was given
     * but held no non-empty identifiers; for example {"subscriptions":{"<active store>":[]}}
     * yields false, while omitting "subscriptions" yields true.
     */
    public boolean hasSubscriptions(){
        return subscriptions == null ? true : subscriptions.size() > 0;
    }

    /**
     * Reverses toBundleString: the string must split on NUL into exactly two parts, base URL then
     * entry JSON, and any other count or any exception during parsing gives null. Unlike the list
     * factories, no isValid check is made here.
     */
    public static FeedReference feedFromBundleString(String bundleString) {
        if (bundleString == null)
            return null;

        try {
            ArrayList<String> components = StringUtils.componentsSeparatedByString(bundleString, "\0");
            if (components.size() == 2) {
                URL baseUrl = URLUtils.URLWithString(components.get(0));
                JSONObject entry = JSONUtils.parse(components.get(1));

                return new FeedReference(baseUrl, entry);
            }
        } catch (Exception e) {
            // return null
        }

        return null;
    }

    public String toBundleString() {
        // NUL is used as the separator, which feedFromBundleString relies on when splitting the
        // two parts.
        return baseUrl.toExternalForm() + "\0" + rawEntry.toString();
    }

    /**
     * Returns a list of at most one feed: the string is Base64-decoded, read in the platform
     * default charset and parsed as a single entry, and an invalid feed gives an empty list. An
     * IllegalArgumentException, which Base64.decode throws on malformed input, is logged and also
     * gives an empty list.
     */
    public static ArrayList<FeedReference> feedFromString(final URL baseURL, final String bundleString){
        final ArrayList<FeedReference> result = new ArrayList<>();
        try {
            byte[] bytes = Base64.decode(bundleString, Base64.DEFAULT);
            JSONObject entry = JSONUtils.parse(new String(bytes, Charset.defaultCharset()));

            final FeedReference feed = new FeedReference(baseURL, entry);
            if (feed.isValid()){
                result.add(feed);
            }
        } catch (IllegalArgumentException e){
            App.getLog().w("feedFromString failed: %s (%s...)", e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Builds one feed per element of the top-level "timelines" array, dropping null elements and
     * feeds that fail isValid; a null json or a missing array yields an empty list.
     */
    public static ArrayList<FeedReference> feedsFromJSON(URL baseUrl, JSONObject json) {

        ArrayList<FeedReference> feeds = new ArrayList<>();
        if (json != null) {
            JSONArray timelines = json.optJSONArray("timelines");
            if (timelines != null){

                for (int idx = 0; idx < timelines.length(); idx++){
                    // Each element is cast to JSONObject, so every element of "timelines" is
                    // expected to be a JSON object.
                    JSONObject object = (JSONObject)timelines.opt(idx);
                    if (object != null) {
                        final FeedReference feed = new FeedReference(baseUrl, object);
                        if (feed.isValid()){
                            feeds.add(feed);
                        }
                    }
                }
            }
        }
        return feeds;
    }

    /**
     * Builds a synthetic "following" feed per taxonomy name; for "topic" the id is "my.topic", the
     * title comes from the localisable key "following_taxonomy_topic_name" and the feed URL from
     * App.getFollowingUrl("topic"). Cost is fixed to "Free", so isPaid is false for these feeds.
     */
    public static ArrayList<FeedReference> feedsFromTaxonomies(final String[] taxonomies){
        final ArrayList<FeedReference> feeds = new ArrayList<>();
        // Relative URLs in the synthetic entries are resolved against the root of the live domain.
        final URL baseURL = URLUtils.URLWithString("https://" + App.getLiveDomain() + "/");
        for (String taxonomy : taxonomies){
            final JSONObject jsonObject = new JSONObject();
            JSONUtils.put(jsonObject, "id", "my."+taxonomy);
            JSONUtils.put(jsonObject, "title", com.altero.pugpigbolt.util.StringUtils.getNamedLocalisableString("following_taxonomy_"+taxonomy+"_name"));
            JSONUtils.put(jsonObject, "feed", App.getFollowingUrl(taxonomy));
            JSONUtils.put(jsonObject, "collection_type", "following");
            JSONUtils.put(jsonObject, "cost", "Free");
            final FeedReference feed = new FeedReference(baseURL, jsonObject);
            // A taxonomy whose localised title comes back empty or whose URL does not parse fails
            // isValid and is left out.
            if (feed.isValid()){
                feeds.add(feed);
            }
        }
        return feeds;
    }

    /**
     * A feed is usable only with a non-empty id, a non-empty title and a resolved feed URL; the
     * image URL and everything else are optional.
     */
    private boolean isValid() {
        return this.identifier != null && this.identifier.length() > 0 &&
                this.title != null && this.title.length() > 0 &&
                this.url != null;
    }

    /**
     * Returns the first category whose scheme equals the argument, or null; the argument must not
     * be null because equals is called on it.
     */
    public Category categoryWithScheme(final String scheme) {
        for (int idx = 0; idx < categories.size(); idx++) {
            Category category = categories.get(idx);
            if (scheme.equals(category.scheme)) {
                return category;
            }
        }
        return null;
    }

    public boolean isPaid() {
        return this.cost.equalsIgnoreCase("paid");
    }

    /**
     * An explicit "visibility" string takes precedence, and only when it is absent or empty are
     * the "private" and "marketing" fields of the attributes category consulted. Private paid
     * feeds are hidden from users not authorised for this feed, and marketing feeds are hidden
     * from any authorised user; both checks can apply and either one hides the feed.
     */
    public boolean isVisibleForAuthorisationState() {
        String visibility = this.rawEntry.optString("visibility");
        boolean privateVis = false;
        boolean marketingVis = false;

        if (!TextUtils.isEmpty(visibility)){
            privateVis = "private".equals(visibility);
            marketingVis = "marketing".equals(visibility);
        } else {
            Category attributes = this.categoryWithScheme("http://schema.pugpig.com/attributes");

            if (attributes != null){
                privateVis = (attributes.fields().containsKey("private"));
                marketingVis = (attributes.fields().containsKey("marketing"));
            }
        }

        boolean isHidden = false;
        // A private feed that is not paid stays visible whatever the authorisation state.
        if (privateVis && this.isPaid() && !App.getAuth().isAuthorisedForFeed(this.identifier)) {
            App.getLog().i("Suppressing private feed " + this.identifier);
            isHidden = true;
        }

        if (marketingVis && App.getAuth().isAuthorised()) {
            App.getLog().i("Suppressing marketing feed " + this.identifier);
            isHidden = true;
        }

        return !isHidden;
    }

    /**
     * Independent of isVisibleForAuthorisationState: only the "hidden" field of the attributes
     * category is checked, never the "visibility" string.
     */
    public boolean isHidden() {
        Category attributes = this.categoryWithScheme("http://schema.pugpig.com/attributes");
        return (attributes != null && attributes.fields().containsKey("hidden"));
    }

    public FeedTheme getTheme() {
        // Chosen on each call, so a change of dark mode takes effect the next time the theme is
        // read.
        return AppUtils.isAppInDarkmode() ? darkTheme : lightTheme;
    }

    public boolean allowNavigator() {
        return this.rawEntry.optBoolean("allow_navigator", false);
    }

    /**
     * Colours of one theme variant, each stored as ColourUtils.NO_COLOUR when the theme JSON does
     * not set it, so the getters can fall back to the app-wide theme.
     */
    public static class FeedTheme {
        private final int toolbarBackgroundColour;
        private int toolbarTintColour;
        private final int timelinePickerBackgroundColour;
        private final int timelinePickerTintColour;
        private final int timelinePickerFontColour;
        private final int timelinePickerSelectedFontColour;

        public final URL toolbarLogoImageUrl;

        public FeedTheme(JSONObject object, URL baseUrl) {
            toolbarBackgroundColour = ColourUtils.loadColour(object, "timeline_toolbar_backgroundColour");
            toolbarTintColour = ColourUtils.loadColour(object, "timeline_toolbar_tintColour");

            timelinePickerBackgroundColour = ColourUtils.loadColour(object, "timelinepicker_backgroundColour");
            timelinePickerTintColour = ColourUtils.loadColour(object, "timelinepicker_tintColour");

            timelinePickerFontColour = ColourUtils.loadColour(object, "timelinepicker_font_colour");
            timelinePickerSelectedFontColour = ColourUtils.loadColour(object, "timelinepicker_selected_font_colour");

            // The logo value is treated as an image source set; the URL of the chosen source is
            // resolved against the feed's base URL, and an empty URL leaves the logo null.
            String imageRef = JSONUtils.string(object, "toolbar_logo_image", null);
            if (imageRef != null) {
                String imageString = BitmapUtils.sourceImageFromSourceSet(imageRef).url;
                toolbarLogoImageUrl = !TextUtils.isEmpty(imageString) ? URLUtils.URLWithString(imageString, baseUrl) : null;
            } else {
                toolbarLogoImageUrl = null;
            }
        }

        /**
         * When the stored colour is NO_COLOUR, the app theme's colour is returned instead. The
         * other getters below work the same way.
         */
        public int getToolbarBackgroundColour(){
            return toolbarBackgroundColour == ColourUtils.NO_COLOUR ? App.getTheme().getTimeline_toolbar_backgroundColour() : toolbarBackgroundColour;
        }

        public int getToolbarTintColour() {
            return toolbarTintColour == ColourUtils.NO_COLOUR ? App.getTheme().getTimeline_toolbar_tintColour() : toolbarTintColour;
        }

        public int getTimelinePickerBackgroundColour(){
            return timelinePickerBackgroundColour == ColourUtils.NO_COLOUR ? App.getTheme().getTimelinepicker_backgroundColour() : timelinePickerBackgroundColour;
        }
        public int getTimelinepicker_tintColour(){
            return timelinePickerTintColour == ColourUtils.NO_COLOUR ? App.getTheme().getTimelinepicker_tintColour() : timelinePickerTintColour;
        }
        public int getTimelinepicker_font_colour(){
            return timelinePickerFontColour == ColourUtils.NO_COLOUR ? App.getTheme().getTimelinepicker_font_colour() : timelinePickerFontColour;
        }

        public int getTimelinepicker_selected_font_colour(){
            return timelinePickerSelectedFontColour == ColourUtils.NO_COLOUR ? App.getTheme().getTimelinepicker_selected_font_colour() : timelinePickerSelectedFontColour;
        }
    }

    /**
     * Every key in the filter must match for a true result, and an empty filter matches any feed.
     * When the raw entry holds an array under the key, any element equal to the filter value
     * matches; otherwise the entry's string value is compared. For example
     * {"collection_type":"following"} matches the feeds built by feedsFromTaxonomies.
     */
    public boolean matchesFilter(Map<String, String> filter){
        outer:
        for (String key : filter.keySet()){
            String filterValue = filter.get(key);

            // A null filter value falls through to return false, so such a key never matches.
            if (filterValue != null){
                JSONArray keyArray = rawEntry.optJSONArray(key);
                if (keyArray != null){
                    for (int idx = 0; idx < keyArray.length(); idx++){
                        String keyValue = keyArray.optString(idx);
                        if (filterValue.equals(keyValue)){ //TODO: Handle nested JSON filters
                            continue outer;
                        }
                    }
                }
                else {
                    // optString gives an empty string for a missing key, so a filter value of ""
                    // matches entries that lack the key.
                    String keyValue = rawEntry.optString(key);
                    if (filterValue.equals(keyValue)){ //TODO: Handle nested JSON filters
                        continue outer;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Converts the "taxonomy" object into name-to-values arrays on first call. A missing
     * "taxonomy" object leaves an empty map, and a key whose value is not an array stops the loop,
     * keeping only the keys added before it; either way the result is cached and not rebuilt.
     */
    public Map<String, String[]> taxonomy() {
        if (taxonomy == null) {
            taxonomy = new HashMap<>();
            try {
                JSONObject object = this.rawEntry.getJSONObject("taxonomy");
                Iterator<String> itr = object.keys();
                while (itr.hasNext()) {
                    final String key = itr.next();
                    final ArrayList<String> values = JSONUtils.getStringArrayList(object.getJSONArray(key));
                    final String[] valuesArr = values.toArray(new String[0]);
                    taxonomy.put(key, valuesArr);
                }
            } catch (JSONException e) {
            }
        }
        return taxonomy;
    }

    /**
     * Serialises the viewed map in the store's [[id, time], ...] format, loading the map from disk
     * first if needed.
     */
    private static String getViewedArrayString() {
        if (viewedFeedIds == null) {
            initViewedFeeds();
        }
        JSONArray array = new JSONArray();
        for (String key : viewedFeedIds.keySet()) {
            JSONArray pairArray = new JSONArray();
            pairArray.put(key);
            pairArray.put(viewedFeedIds.get(key));
            array.put(pairArray);
        }
        return array.toString();
    }

    /**
     * Returns the key set of the live map, so it reflects later calls to setFeedViewed.
     */
    public static Set<String> getViewedFeedIds() {
        if (viewedFeedIds == null) {
            initViewedFeeds();
        }
        return viewedFeedIds.keySet();
    }

    public static boolean hasViewedFeed(final String feedIdentifier) {
        if (viewedFeedIds == null) {
            initViewedFeeds();
        }
        return viewedFeedIds.containsKey(feedIdentifier);
    }

    // Reads the viewed feed ids from disk, drops the entries older than 3 days, then loads the feed activity.
    private static void initViewedFeeds() {
        // The map is assigned before the loop so the getViewedArrayString call below finds it
        // non-null and does not re-enter initViewedFeeds.
        viewedFeedIds = new HashMap<>();
        final String textArray = viewedTextStore.read();
        final JSONArray array = !TextUtils.isEmpty(textArray) ? JSONUtils.parseArray(textArray) : new JSONArray();
        for (int idx = 0; idx < array.length(); idx++) {
            JSONArray pairArray = JSONUtils.getJSONArray(array, idx);
            if (pairArray.length() == 2) {
                String id = JSONUtils.string(pairArray, 0);
                String time = JSONUtils.string(pairArray, 1);
                try {
                    Date now = new Date();
                    // 259200000 ms is 3 × 24 × 60 × 60 × 1000, so an entry stamped 80 hours ago is
                    // dropped and one stamped 70 hours ago is kept; a time that does not parse as
                    // a long also drops the entry.
                    if (now.getTime() - Long.parseLong(time) < 259200000L) {  // 3 days in msec
                        viewedFeedIds.put(id, time);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        // Write out the new valid feed ids.
        viewedTextStore.write(getViewedArrayString());

        // Story activity is loaded here too, so every path that initialises the viewed feeds also
        // fills viewedFeedStoryIds.
        loadFeedActivity();
    }

    /**
     * Remove feeds that are not in newOrderedFeeds.
     * Then insert new feeds at the relative positions they are defined in the order.
     *
     * If the new feed is a brand new one, set its status to enabled.
     */
    private static void mergeOrderFeeds(final ArrayList<String> feedIds, final ArrayList<String> feedsEnabled, final ArrayList<String> newOrderedFeeds){

        // First pass: delete saved ids the new list no longer contains, removing the same index
        // from both lists so the flags stay aligned with the ids.
        int idx=0;
        while (idx < feedIds.size()){
            if (!(newOrderedFeeds.contains(feedIds.get(idx)))){
                feedIds.remove(idx);
                feedsEnabled.remove(idx);
            }
            else {
                idx++;
            }
        }

        // Second pass: each missing id goes right after its predecessor in the new order, or to
        // the front when it is first, and is enabled. For example saved [A,B,C] with flags [Y,N,Y]
        // and new [B,D,A] first becomes [A,B] with [Y,N]; D then follows B at index 2, which
        // equals the size, so it is appended, giving [A,B,D] with [Y,N,Y]. Feeds that were already
        // saved keep the user's relative order.
        for (idx = 0; idx < newOrderedFeeds.size(); idx++){
            final String newFeedId = newOrderedFeeds.get(idx);
            if (!feedIds.contains(newFeedId)){
                if (idx == 0){
                    feedIds.add(0, newFeedId);
                    feedsEnabled.add(0, "Y");
                }
                else {
                    final String precedingFeedId = newOrderedFeeds.get(idx - 1);
                    final int position = feedIds.indexOf(precedingFeedId) + 1;
                    if (position < feedsEnabled.size()) {
                        feedIds.add(position, newFeedId);
                        feedsEnabled.add(position, "Y");
                    }
                    else {
                        feedIds.add(newFeedId);
                        feedsEnabled.add("Y");
                    }
                }
            }
        }
    }

    /**
     * For every timeline tab, reconciles the saved order and enabled flags with the feeds the user
     * is currently authorised to see, then persists both lists. Nothing happens before the
     * catalogue feed has a value.
     */
    public static void refreshSettingsFeedOrder(){

        final FeedResult result = App.getCatalogFeed().getState().getValue();

        if(result == null){
            return;
        }

        final List<BoltConfig.CustomTab> tabs = App.getConfig().tabs.stream().filter(tab -> tab.type == BoltConfig.TabType.timeline).collect(Collectors.toList());
        for (BoltConfig.CustomTab tab : tabs){
            final String groupIdentifier = tab.name;
            // A failed lookup is turned into an empty list so that group is skipped below rather
            // than having its saved order wiped.
            List<FeedReference> feedlist = result.filteredByAuthorisedFeedsForGroup(groupIdentifier).fold(feeds -> { return feeds;}, failure -> { return new ArrayList<FeedReference>();});
            if (feedlist.isEmpty()){
                continue;
            }
            final ArrayList<String> feedIds = new ArrayList<>();
            for (FeedReference feedReference : feedlist){
                feedIds.add(feedReference.identifier);
            }

            final UserDefaults defaults = new UserDefaults();

            ArrayList<String> ordered = defaults.stringsForKey(App.getContext().getString(R.string.preference_key_feeds_ids) + groupIdentifier);

            // With no saved order there is nothing to reconcile; the default order applies until
            // the user saves one.
            if (ordered == null){
                continue;
            }

            ArrayList<String> enabled = defaults.stringsForKey(App.getContext().getString(R.string.preference_key_feeds_enabled) + groupIdentifier);

            // Missing or misaligned flags are replaced with all "Y" so indexes in the two lists
            // correspond before merging.
            if (enabled == null || enabled.size() != ordered.size()) {
                enabled = new ArrayList<>();
                for (String feedId : ordered) {
                    enabled.add("Y");
                }
            }

            mergeOrderFeeds(ordered, enabled, feedIds);

            boolean neuter = true;
            for (String entry : enabled){
                // Neuter the enabled list if the entire thing is no
                if (entry.equals("Y")){
                    neuter = false;
                    break;
                }
            }

            // If the merge leaves every feed disabled, all are re-enabled so the group never ends
            // up with no visible feeds.
            if (neuter){
                for (int idx = 0; idx < enabled.size(); idx++){
                    enabled.set(idx, "Y");
                }
            }

            defaults.setObject(ordered, App.getContext().getString(R.string.preference_key_feeds_ids) + groupIdentifier);
            defaults.setObject(enabled, App.getContext().getString(R.string.preference_key_feeds_enabled) + groupIdentifier);
            defaults.synchronize();
        }
    }

    /**
     * Returns the saved ids whose matching flag is "Y", in saved order; for ids [A,B,C] and flags
     * [Y,N,Y] the result is [A,C]. Null means the default order should be used: nothing was saved,
     * or the saved data was empty, misaligned or fully disabled, in which case both preference
     * keys are removed first.
     */
    public static ArrayList<String> orderedFeedIdsFromSettings(final String groupIdentifier){

        final UserDefaults defaults = new UserDefaults();

        ArrayList<String> ordered = defaults.stringsForKey(App.getContext().getString(R.string.preference_key_feeds_ids) + groupIdentifier);

        if (ordered != null){
            ArrayList<String> enabled = defaults.stringsForKey(App.getContext().getString(R.string.preference_key_feeds_enabled) + groupIdentifier);

            if (enabled != null && ordered.size() == enabled.size()){
                ArrayList<String> subset = new ArrayList<>();
                for (int idx = 0; idx < enabled.size(); idx++){
                    String bool = enabled.get(idx);
                    if ("Y".equals(bool)){
                        subset.add(ordered.get(idx));
                    }
                }
                if (!subset.isEmpty()) {
                    return subset;
                }
                App.getLog().w("list of ordered, enabled feeds unexpectedly empty");
                // Clearing marks the saved data as invalid so the block below removes it and
                // returns null.
                ordered.clear();
            }
            else {
                ordered.clear();
            }
        }

        if (ordered != null && ordered.isEmpty()){
            App.getLog().w("list of ordered feeds is invalid, resetting to default");
            defaults.remove(App.getContext().getString(R.string.preference_key_feeds_ids) + groupIdentifier);
            defaults.remove(App.getContext().getString(R.string.preference_key_feeds_enabled) + groupIdentifier);
            defaults.synchronize();
            ordered = null;
        }
        return ordered;
    }

    /**
     * Take the activity strings for each feed and convert them to the @hashmap viewedFeedStoryIds.
     */
    private static void loadFeedActivity() {
        viewedFeedStoryIds = new HashMap<>();
        try {
            final String textArray = feedsActivityStore.read();
            final JSONArray array = !TextUtils.isEmpty(textArray) ? JSONUtils.parseArray(textArray) : new JSONArray();
            for (int idx = 0; idx < array.length(); idx++) {
                // Any missing field or malformed item raises JSONException and ends loading; feeds
                // already put into the map before the failure are kept.
                JSONObject feedActivityObj = array.getJSONObject(idx);
                String feedId = feedActivityObj.getString("feedId");
                JSONArray activity = feedActivityObj.getJSONArray("activity");

                ArrayList<Pair<String, Long>> storyTimesArray = new ArrayList<>();
                for (int idx2 = 0; idx2 < activity.length(); idx2++) {
                    JSONObject item = activity.getJSONObject(idx2);
                    String storyId = item.getString("storyId");
                    long time = item.getLong("timestamp");
                    Pair<String, Long> pair = new Pair<>(storyId, time);
                    storyTimesArray.add(pair);
                }
                viewedFeedStoryIds.put(feedId, storyTimesArray);
            }
        }
        // For handling any exceptions with making/reading JSON.
        catch (JSONException e) {
            App.getLog().w("Error reading feed activity store.");
        }
    }

    /**
     * Writes the whole activity map, leaving out a feed whose last listed timestamp is 3 days or
     * more old. Entries are appended in time order by updateStoryViewedInFeed, so the last one is
     * the newest; a feed with an empty list keeps lastActivity at now and is still written.
     * Left-out feeds stay in memory until the next load.
     */
    private static void saveFeedActivity() {
        try {
            long now = new Date().getTime();

            JSONArray array = new JSONArray();
            for (String feedId : viewedFeedStoryIds.keySet()) {
                JSONObject feedObj = new JSONObject();
                feedObj.put("feedId", feedId);
                JSONArray activity = new JSONArray();

                ArrayList<Pair<String, Long>> activityArray = viewedFeedStoryIds.get(feedId);
                long lastActivity = now;
                for (Pair<String, Long> pair : activityArray) {
                    JSONObject pairObj = new JSONObject();
                    pairObj.put("storyId", pair.first);
                    pairObj.put("timestamp", pair.second);
                    activity.put(pairObj);

                    lastActivity = pair.second;
                }

                if (now - lastActivity < 259200000L) { // 3 days in msec
                    feedObj.put("activity", activity);
                    array.put(feedObj);
                }
            }

            // Write out the new valid feed ids.
            feedsActivityStore.write(array.toString());
        } catch (JSONException e) {
            App.getLog().w("Error writing feed activity store.");
        }
    }

    /**
     * Stores the current time as a string, replacing any earlier time for the same id, and
     * rewrites the whole viewed-feeds file.
     */
    public static void setFeedViewed(final String identifier) {
        App.getLog().i("Marking feed %s as active", identifier);
        if (viewedFeedIds == null) {
            initViewedFeeds();
        }
        // Add the feed id to the list.
        viewedFeedIds.put(identifier, String.valueOf((new Date()).getTime()));
        // Write out the new valid feed ids.
        viewedTextStore.write(getViewedArrayString());
    }

    /**
     * This method is called as a user interacts with a story that belongs to a particular feed.
     * If the user interacts with 3 or more stories from the same feed within a few days then that
     * feed will be marked as active.
     */
    public static void updateStoryViewedInFeed(final Story story) {
        if (viewedFeedIds == null) {
            initViewedFeeds();
        }
        String feedId = story.getFeedId();
        if (!TextUtils.isEmpty(feedId)) {
            long now = (new Date()).getTime();
            ArrayList<Pair<String, Long>> activityArray = viewedFeedStoryIds.get(feedId);
            if (activityArray == null) {
                activityArray = new ArrayList<>();
            }

            // Removing any earlier entry for this story before appending means re-reading a story
            // moves it to the end with a fresh time instead of counting it twice.
            activityArray = activityArray.stream().filter(a -> !a.first.equals(story.getId())).collect(Collectors.toCollection(ArrayList::new));

            Pair<String, Long> storyTime = new Pair<>(story.getId(), now);
            activityArray.add(storyTime);
            // Only the three most recent distinct stories are kept; the oldest is at index 0.
            while (activityArray.size() > 3) {
                activityArray.remove(0);
            }

            viewedFeedStoryIds.put(story.getFeedId(), activityArray);

            // Save the feed activity to file so it will persist on next app launch.
            saveFeedActivity();

            // With three stories, the feed is marked viewed when the oldest of them is under 3
            // days old; for example reads at day 0, day 1 and day 2 mark it, while reads at day 0,
            // day 3.5 and day 4 do not, until a later read pushes the day-0 entry out.
            if (activityArray.size() == 3) {
                long diff = now - activityArray.get(0).second;
                if (diff < 259200000L) {
                    setFeedViewed(feedId);
                }
            }
        }
    }
}
