/*
 * Abstract contract for a timeline, implemented here by the feed-backed and the saved timelines:
 * each subclass supplies stories, JSON, metadata, prefetch URLs and title, while the base class
 * only keeps the URL rewriter given at construction.
 */
package com.altero.pugpigbolt.domain;

import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public abstract class Timeline {
    /**
     * Subclasses use it to map story URLs to their source form, as FeedTimeline does when it
     * builds prefetch URLs.
     */
    protected URLRewriter urlRewriter;

    public Timeline(URLRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
    }

    public abstract boolean allowNavigator();

    public abstract boolean containsStory(Story story);

    public abstract List<Story> getArticles();

    public abstract String getFeedId();

    public abstract String getJSON();

    public abstract JSONObject getMetaData();

    public abstract List<HttpUrl> getPrefetchUrls();

    public abstract String getTitle();

    public URLRewriter getUrlRewriter() { return urlRewriter; }

    public abstract boolean hasLoadedContent();
}
