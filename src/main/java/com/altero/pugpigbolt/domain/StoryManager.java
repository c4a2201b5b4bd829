/*
 * Keeps two app-wide static caches: the read set of (feed id, story id) pairs stored in read.json,
 * and the saved stories array stored in the saved timeline file. Each cache is loaded lazily from
 * its TextStore on first use by initRead or initSaved. Every change rewrites the whole collection
 * to its store and then broadcasts an update. Saved stories are kept newest first, are matched by
 * story id alone, and have their baseURL recomputed from originalBaseURL on each load. The read
 * and saved views are turned into Story objects, annotated arrays, id pairs or prefetch URL lists
 * for callers.
 */
package com.altero.pugpigbolt.domain;

import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.io.TextStore;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.JSONUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryManager {
    private static final String SAVED_FEED_ID = "x-pugpigbolt-saved";
    /**
     * Null until initRead runs. Pair equality compares both members, so the same story id under
     * two feeds counts as two entries.
     */
    private static Set<Pair<String, String>> read = null;
    /**
     * Null until initSaved runs. Holds wrapper objects with index 0 as the most recent save.
     */
    private static JSONArray savedStories = null;
    private final static TextStore readTextStore = App.INSTANCE.getTextStore("read.json");
    private final static TextStore savedTextStore = App.INSTANCE.getTextStore("timelines/SavedTimeline.json");

    public static void addToSaved(Story story, Integer index) {
        addToSaved(story, index, null);
    }

    /**
     * Does nothing when the story has no wrapper or a story with the same id is already saved.
     * onAdd receives the wrapper's entry before the insert. The stored item is a new object parsed
     * from the story's serialised JSON rather than the story's own object.
     */
    public static void addToSaved(Story story, Integer index, IRunnableWith<JSONObject> onAdd) {
        if (StoryManager.savedStories == null) {
            initSaved();
        }
        JSONObject augmentedStory = story.getAugmentedStoryJsonObject();
        if (augmentedStory != null) {
            if (!isSaved(story)) {
                if (onAdd != null) {
                    onAdd.run(augmentedStory.optJSONObject("entry"));
                }

                JSONUtils.insert(StoryManager.savedStories, JSONUtils.parse(augmentedStory.toString()), 0);
                savedTextStore.write(StoryManager.savedStories.toString());
                // Only notify listeners once the app is ready
                if (App.isReady()) {
                    // Listeners are notified only once the app is ready, but the save is written
                    // to the store either way.
                    AppBroadcastReceiver.sendBroadcast(App.getBroadcastManager(), AppBroadcastReceiver.Action.SavedTimelineUpdated, null);
                }

                // The explicit index takes priority; otherwise the story's timeline index is used,
                // which may be null.
                App.getAnalytics().trackSave(story, index != null ? index : story.indexInTimeline);
            }
        }
    }

    /**
     * annotate with null arguments keeps each saved item's own feedid, originalBaseURL and
     * baseURL, and wraps a bare saved entry into wrapper form.
     */
    public static JSONArray getMarkedUpSavedStories() {
        JSONArray savedStories = getSavedStories();

        JSONArray results = new JSONArray();
        for (int i = 0; i < savedStories.length(); i++) {
            JSONObject story = (JSONObject) savedStories.opt(i);
            results.put(Story.annotate(story, null, null));
        }
        return results;
    }

    /**
     * The saved stories that can be paged through, newest save first; entries without a URL have
     * no page and are left out.
     */
    public static List<Story> getPageableSavedStories() {
        // Builds a Story from each annotated item in saved order, so the newest save comes first.
        JSONArray savedStories = getMarkedUpSavedStories();

        List<Story> stories = new ArrayList<>();
        for (int i = 0; i < savedStories.length(); i++) {
            Story story = new Story(savedStories.optJSONObject(i));
            if (!TextUtils.isEmpty(story.getUrl())) {
                stories.add(story);
            }
        }
        return stories;
    }

    /**
     * Produces [[feedId, id], ...]. Order follows HashSet iteration, so it is not the order in
     * which stories were read.
     */
    public static String getReadArrayString() {
        if (read == null) {
            initRead();
        }
        JSONArray readArray = new JSONArray();
        for (Pair<String, String> storyReference : read) {
            JSONArray storyArray = new JSONArray();
            storyArray.put(storyReference.first);
            storyArray.put(storyReference.second);
            readArray.put(storyArray);
        }
        return readArray.toString();
    }

    public static String getSavedFeedId() {
        return SAVED_FEED_ID;
    }

    /**
     * The source URLs of every saved story's prefetch assets, each once and in save order, so the
     * saved timeline can be read offline. Relative ones are relative to the story's own feed, as
     * the saved stories come from several. URLs that cannot be parsed are dropped.
     */
    public static List<HttpUrl> getSavedPrefetchUrls() {
        JSONArray savedStories = getSavedStories();

        Set<HttpUrl> urls = new LinkedHashSet<>();
        for (int i = 0; i < savedStories.length(); i++) {
            JSONObject story = savedStories.optJSONObject(i);
            if (story != null) {
                Story savedStory = new Story(story);
                for (String url : savedStory.getPrefetchURLs()) {
                    // Resolves each URL against the saved story's own originalBaseURL, maps it
                    // through the URL writer's sourceURL, and then parses it; the LinkedHashSet
                    // keeps the first occurrence of each URL.
                    HttpUrl prefetchUrl = HttpUrl.parse(App.getURLWriter().sourceURL(savedStory.resolveRelativeUrl(url)));
                    if (prefetchUrl != null) {
                        urls.add(prefetchUrl);
                    }
                }
            }
        }
        return new ArrayList<>(urls);
    }

    private static JSONArray getSavedStories() {
        if (StoryManager.savedStories == null) {
            initSaved();
        }
        return StoryManager.savedStories;
    }

    /**
     * optString(i) returns each item's JSON text, which the Story(String) constructor parses
     * again. The result is a [[feedId, id], ...] string in saved order.
     */
    public static String getSavedStoriesForTimelineBridge() {
        JSONArray savedStories = getSavedStories();

        JSONArray results = new JSONArray();
        for (int i = 0; i < savedStories.length(); i++) {
            Story storyObject = new Story(savedStories.optString(i));

            JSONArray storyArray = new JSONArray();
            storyArray.put(storyObject.getFeedId());
            storyArray.put(storyObject.getId());
            results.put(storyArray);
        }
        return results.toString();
    }

    /**
     * The saved list itself, as stored; callers only read it.
     */
    public static JSONArray getSavedStoriesJSONArray() {
        return getSavedStories();
    }

    /**
     * Matches on story id only, ignoring feed, and returns the first match. A null story or one
     * with an empty id gives -1, so such a story is never counted as saved.
     */
    private static int getSavedStoryIndex(JSONArray savedStories, Story story) {
        if (story != null) {
            String storyId = story.getId();
            if (!TextUtils.isEmpty(storyId)) {
                for (int i = 0; i < savedStories.length(); i++) {
                    JSONObject savedStory = savedStories.optJSONObject(i);
                    if (savedStory != null) {
                        if (storyId.equals(new Story(savedStory).getId())) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    public static boolean hasReadStory(Story story) {
        if (read == null) {
            initRead();
        }
        return read.contains(new Pair<>(story.getFeedId(), story.getId()));
    }

    /**
     * An empty store gives an empty set. Entries that are not exactly two elements long are
     * skipped.
     */
    private static void initRead() {
        read = new HashSet<>();
        String readTextString = readTextStore.read();

        JSONArray readArray;
        if (!TextUtils.isEmpty(readTextString)) {
            readArray = JSONUtils.parseArray(readTextString);
        } else {
            readArray = new JSONArray();
        }

        for (int i = 0; i < readArray.length(); i++) {
            JSONArray storyArray = JSONUtils.getJSONArray(readArray, i);
            if (storyArray.length() == 2) {
                Pair<String, String> storyReference = new Pair<>(JSONUtils.string(storyArray, 0), JSONUtils.string(storyArray, 1));
                read.add(storyReference);
            }
        }
    }

    /**
     * Reads the stored text as an array. If that yields an empty array, the same text is read as
     * an object whose saved array is used when present. Empty text gives an empty list.
     */
    private static void initSaved() {
        String savedTextString = savedTextStore.read();

        JSONArray newJson = new JSONArray();
        if (TextUtils.isEmpty(savedTextString)) {
            newJson = new JSONArray();
        } else {
            newJson = JSONUtils.parseArray(savedTextString);
            if (newJson.length() == 0) {
                // Could be an empty legacy array
                JSONObject json = JSONUtils.parse(savedTextString);
                JSONArray legacyJson = json.optJSONArray("saved");
                if (legacyJson != null) {
                    newJson = legacyJson;
                }
            }
        }
        // baseURL values are recomputed on every load, so they follow the current URL writer
        // rather than whatever was stored.
        savedStories = refreshBaseUrls(newJson);
    }

    public static boolean isSaved(Story story) {
        if (savedStories == null) {
            initSaved();
        }
        return getSavedStoryIndex(savedStories, story) >= 0;
    }

    /**
     * Updates the items in place and returns the same array. Items without an originalBaseURL keep
     * their stored baseURL, and null input returns null.
     */
    private static JSONArray refreshBaseUrls(JSONArray newSaved) {
        if (newSaved != null) {
            for (int i = 0; i < newSaved.length(); i++) {
                JSONObject augmentedStory = (JSONObject) newSaved.opt(i);
                if (augmentedStory != null) {
                    String originalBaseUrl = augmentedStory.optString("originalBaseURL");
                    if (!TextUtils.isEmpty(originalBaseUrl)) {
                        JSONUtils.put(augmentedStory, "baseURL", App.getURLWriter().noxyURL(originalBaseUrl));
                    }
                }
            }
        }
        return newSaved;
    }

    public static void removeFromSaved(Story story, Integer index) {
        if (savedStories == null) {
            initSaved();
        }
        if (story.getAugmentedStoryJsonObject() != null) {
            int savedStoryIndex = getSavedStoryIndex(savedStories, story);
            if (savedStoryIndex >= 0) {
                savedStories.remove(savedStoryIndex);
                savedTextStore.write(savedStories.toString());
                // Only notify listeners once the app is ready
                if (App.isReady()) {
                    AppBroadcastReceiver.sendBroadcast(App.getBroadcastManager(), AppBroadcastReceiver.Action.SavedTimelineUpdated, null);
                }
                App.getAnalytics().trackUnsave(story, index != null ? index : savedStoryIndex);
            }
        }
    }

    /**
     * Rewrites the whole read set on every call, even when the pair was already present. The
     * broadcast, unlike the saved-list ones, is sent without checking App.isReady.
     */
    public static void setStoryRead(Story story) {
        if (read == null) {
            initRead();
        }
        read.add(new Pair<>(story.getFeedId(), story.getId()));
        readTextStore.write(getReadArrayString());

        AppBroadcastReceiver.sendBroadcast(LocalBroadcastManager.getInstance(App.getContext()), AppBroadcastReceiver.Action.StoryMarkedRead, null);
    }

}
