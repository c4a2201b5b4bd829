/*
 * Represents one remote feed as a timeline, keeping all of its state in one JSONObject that starts
 * with the feed reference fields and later receives the downloaded stories and metadata.
 * downloadContent fetches the feed from the stored original base URL and turns success, HTTP error
 * and connection failure into a single handleResponse call. handleResponse parses the body on the
 * calling thread, then posts to the main looper to merge stories and metadata into the cache, set
 * the loaded flag and run the callback with a result Bundle. Every read accessor re-annotates the
 * stored stories on each call, so it reflects the cache as it is at that moment.
 */
package com.altero.pugpigbolt.domain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.CachePolicy;
import com.altero.pugpigbolt.net.DownloaderUtils;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.IRunnableWith2;
import com.altero.pugpigbolt.util.JSONUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedTimeline extends Timeline {
    /**
     * Holds the constructor's reference fields plus "stories" and "metadata", which are written
     * only inside the main-looper post in handleResponse.
     */
    final JSONObject cache = new JSONObject(); // see getJSON()

    /**
     * Keys of the Bundle that handleResponse builds for the completion callback; the two error
     * keys are present only when an exception was passed in.
     */
    public static final String FEED_ID = "FeedTimeline.FEED_ID";
    public static final String RESPONSE_TIMESTAMP = "FeedTimeline.RESPONSE_TIMESTAMP";
    public static final String DOWNLOAD_ERROR_MESSAGE = "FeedTimeline.DOWNLOAD_ERROR_MESSAGE";
    public static final String DOWNLOAD_ERROR = "FeedTimeline.DOWNLOAD_ERROR";

    /**
     * Becomes true once the first response has been handled, failed ones included, so it marks a
     * finished download attempt rather than the presence of stories.
     */
    private boolean contentLoaded = false;

    /**
     * originalBaseURL is later used as the download and prefetch URL through getSourceFeedURL;
     * allow_navigator falls back to false when the raw entry lacks it.
     */
    public FeedTimeline(FeedReference feedReference, URLRewriter urlRewriter, String baseURL, String originalBaseURL) {
        super(urlRewriter);
        JSONUtils.put(cache,"feedid", feedReference.identifier);
        JSONUtils.put(cache,"title", feedReference.title);
        JSONUtils.put(cache,"draft", feedReference.isDraft);
        JSONUtils.put(cache,"cost", feedReference.cost);
        JSONUtils.put(cache,"allow_navigator", feedReference.rawEntry.optBoolean("allow_navigator", false));
        JSONUtils.put(cache,"baseURL", baseURL);
        JSONUtils.put(cache,"originalBaseURL", originalBaseURL);
    }

    /**
     * Builds a new array in which each stored story is annotated with the feed's id and original
     * base URL; when the feed has no stories array the result is empty.
     */
    private JSONArray annotateStories(JSONObject feed) {
        JSONArray stories = getStories(feed);
        JSONArray annotatedStories = new JSONArray();

        for (int i = 0; i < stories.length(); i++) {
            JSONObject story = (JSONObject)stories.opt(i);
            annotatedStories.put(Story.annotate(story, feed.optString("feedid"), feed.optString("originalBaseURL")));
        }

        return annotatedStories;
    }

    @Override
    public boolean allowNavigator()
    {
        return cache.optBoolean("allow_navigator", false);
    }

    @Override
    public boolean containsStory(Story story) {
        // Compares absolute URLs one story at a time and stops at the first match; before any
        // stories are stored the array is empty and the result is false.
        JSONArray articles = annotateStories(cache);
        for (int i = 0; i < articles.length(); i++) {
            JSONObject jsonArticle = articles.optJSONObject(i);
            Story articleStory = new Story(jsonArticle);

            if (articleStory.getAbsoluteUrl().equals(story.getAbsoluteUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same handler is passed as both the success and the failure callback, so it has to work
     * with either a response or only an exception.
     */
    public void downloadContent(Timeout timeoutPolicies, final IRunnableWith<Bundle> contentLoadedCallback) {
        final IRunnableWith2<Response, Exception> handler = new IRunnableWith2<Response, Exception>() {
            @Override
            public void run(Response response, Exception exception) {

                // Normalise response/exception indep from where the error came (connection failure vs http 500)
                if (response != null) {
                    // A non-2xx status becomes an IOException carrying the code, for example
                    // "Unexpected HTTP 500", and that response is closed here because its body is
                    // never read.
                    if (response.isSuccessful()) {
                        try {
                            String body = DownloaderUtils.getBodyFromResponse(response);
                            handleResponse(body, response.receivedResponseAtMillis(), exception, contentLoadedCallback);
                        } catch (Throwable t) {
                            handleResponse(null, response.receivedResponseAtMillis(), t, contentLoadedCallback);
                        }
                    } else {
                        handleResponse(null, response.receivedResponseAtMillis(), new IOException("Unexpected HTTP " + response.code()), contentLoadedCallback);
                        response.close();
                    }
                } else {
                    // With no response at all, the timestamp is 0, which tells the callback that
                    // no server time is known.
                    handleResponse(null, 0l, exception, contentLoadedCallback);
                }
            }
        };

        App.getDownloader().download(getSourceFeedURL(), Headers.of(), CachePolicy.HTTP_STANDARD_STALE_FALLBACK, timeoutPolicies, handler, handler);
    }

    /**
     * Only stories with a non-empty URL are returned, so this list can be shorter than the array
     * returned by getJSON.
     */
    @Override
    public List<Story> getArticles() {
        List<Story> storiesList = new ArrayList<Story>();
        JSONArray articles = annotateStories(cache);
        for (int i = 0; i < articles.length(); i++) {
            JSONObject jsonArticle = articles.optJSONObject(i);
            Story articleStory = new Story(jsonArticle);

            // Skip stories without a URL.
            if (!TextUtils.isEmpty(articleStory.getUrl())) {
                storiesList.add(articleStory);
            }
        }
        return storiesList;
    }

    @Override
    public String getFeedId() {
        return cache.optString("feedid", "");
    }

    /**
     * Uses the same URL filter as getArticles but stops at the first hit; returns null when
     * nothing has loaded or no story has a URL.
     */
    public Story getFirstArticle() {
        JSONArray articles = annotateStories(cache);
        for (int i = 0; i < articles.length(); i++) {
            JSONObject jsonArticle = articles.optJSONObject(i);
            Story articleStory = new Story(jsonArticle);

            // Skip stories without a URL.
            if (!TextUtils.isEmpty(articleStory.getUrl())) return articleStory;
        }
        return null;
    }

    @Override
    public String getJSON() {
        // Contains only the annotated stories, not the title or metadata; before loading it is
        // "[]".
        return annotateStories(cache).toString();
    }

    @Override
    public JSONObject getMetaData() {
        return cache.optJSONObject("metadata");
    }

    @Override
    public List<HttpUrl> getPrefetchUrls() {
        // The set removes URLs repeated across stories, while the list keeps them in first-seen
        // order; each URL is mapped through the rewriter, and any that fails to parse is dropped.
        Set<HttpUrl> uniqueUrls = new HashSet<>();
        List<HttpUrl> results = new ArrayList<>();
        JSONArray storiesArray = annotateStories(cache);
        for (int i = 0; i < storiesArray.length(); i++) {
            JSONObject story = storiesArray.optJSONObject(i);

            if (story != null) {
                for (String url : new Story(story).getPrefetchURLs()) {
                    HttpUrl urlPrefetch = HttpUrl.parse(getUrlRewriter().sourceURL(url));
                    if (urlPrefetch != null && uniqueUrls.add(urlPrefetch))
                        results.add(urlPrefetch);
                }
            }
        }
        // The feed URL itself is appended last and is not checked against the set.
        results.add(HttpUrl.parse(getSourceFeedURL()));
        return results;
    }

    @Override
    public String getTitle() {
        // A draft feed titled "Weekly" is returned as "[Draft] Weekly".
        if (cache.optBoolean("draft")) {
            return "[Draft] " + cache.optString("title", "");
        }

        return cache.optString("title", "");
    }

    @Override
    public boolean hasLoadedContent() {
        return contentLoaded;
    }

    private String getSourceFeedURL() {
        return cache.optString("originalBaseURL");
    }

    private JSONArray getStories(JSONObject feed) {
        JSONArray stories = feed.optJSONArray("stories");
        return stories == null ? new JSONArray() : stories;
    }

    /**
     * The Bundle is filled at once, but the cache update and the callback are posted to the main
     * looper, so the callback runs on the main thread after the cache has changed.
     */
    private void handleResponse(String body, Long timestamp, Throwable exception, IRunnableWith<Bundle> completion) {
        Bundle bundle = new Bundle();

        bundle.putString(FEED_ID, getFeedId());
        bundle.putLong(RESPONSE_TIMESTAMP, timestamp != null ? timestamp : 0l);
        if (exception != null) {
            bundle.putString(DOWNLOAD_ERROR_MESSAGE, exception.getMessage());
            bundle.putBoolean(DOWNLOAD_ERROR, true);
        }

        // In the case of failure or error leave the existing stories etc.
        JSONObject feed = null;
        JSONArray stories = null;
        JSONObject metadata = null;

        // A null or empty body skips parsing, which leaves feed null and leads to the failure log
        // below.
        if (!TextUtils.isEmpty(body))
            feed = JSONUtils.parse(body);

        // A parsed feed without a stories array still counts as a load: getStories returns an
        // empty array, and that array then replaces the cached stories.
        if (!JSONUtils.isEmpty(feed)) {
            stories = getStories(feed);
            metadata = feed.optJSONObject("metadata");

            App.getLog().i("Timeline %s load: %s stories", getFeedId(), stories.length());
        } else {
            App.getLog().w("Timeline %s failed to load stories", getFeedId());
        }

        final JSONArray finalStories = stories;
        final JSONObject finalMetadata = metadata;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // finalStories is null only when no feed was parsed, so a failed load keeps the
            // earlier stories; metadata is kept the same way when it is absent.
            if (finalStories != null) {
                JSONUtils.put(cache, "stories", finalStories);
            }
            if (finalMetadata != null) {
                JSONUtils.put(cache, "metadata", finalMetadata);
            }
            contentLoaded = true;

            if (completion != null) {
                completion.run(bundle);
            }
        });
    }
}
