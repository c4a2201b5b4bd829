/*
 * Presents the user's saved stories as a timeline without holding any state of its own: articles,
 * JSON and prefetch URLs come from StoryManager on every call, so each result reflects the current
 * saved set.
 */
package com.altero.pugpigbolt.domain;

import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedTimeline extends Timeline {

    public SavedTimeline(URLRewriter urlRewriter) {
        super(urlRewriter);
    }

    @Override
    public boolean allowNavigator() {
        return false;
    }

    @Override
    public boolean containsStory(Story story) {
        return false;
    }

    @Override
    public List<Story> getArticles() {
        return StoryManager.getPageableSavedStories();
    }

    @Override
    public String getFeedId() {
        return "x-pugpigbolt-saved";
    }

    @Override
    public String getJSON() {
        JSONArray stories = StoryManager.getSavedStoriesJSONArray();
        JSONArray annotated = new JSONArray();

        for (int i = 0; i < stories.length(); i++) {
            JSONObject story = (JSONObject)stories.opt(i);
            annotated.put(Story.annotate(story, null,null));
        }
        return annotated.toString();
    }

    @Override
    public JSONObject getMetaData() {
        return null;
    }

    @Override
    public List<HttpUrl> getPrefetchUrls() {
        return StoryManager.getSavedPrefetchUrls();
    }

    @Override
    public String getTitle() {
        return "Saved";
    }

    @Override
    public boolean hasLoadedContent() {
        return true;
    }
}
