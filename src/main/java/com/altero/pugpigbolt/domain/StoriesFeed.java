/*
 * Downloads story feeds and wraps them in Response objects. The public fetch overloads resolve a
 * feed, either the locally built saved feed or a catalog feed looked up by id. They then reach a
 * private fetch that adds user-specific headers, downloads the JSON, annotates each story and
 * hands a Response to the completion. Every failure path completes with an empty Response instead
 * of skipping the callback. lookUp chains these steps: it downloads a page URL and reads the
 * edition and page headers. It then searches the edition feed, and the search URL as a fallback.
 */
package com.altero.pugpigbolt.domain;

import android.text.TextUtils;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.CachePolicy;
import com.altero.pugpigbolt.net.DownloaderUtils;
import com.altero.pugpigbolt.net.ResponseKt;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.IRunnableWith2;
import com.altero.pugpigbolt.util.JSONUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper for fetching stories from the API.
 */
public class StoriesFeed {

    static private final String TAG = "StoriesFeed";

    /**
     * Immutable result of one feed fetch. Story objects are built on demand from the stored JSON
     * array.
     */
    public static class Response {
        public final HttpUrl url;
        public final URLRewriter urlRewriter;
        public final Exception error;

        private final JSONArray stories;
        private final JSONObject metadata;
        private final long responseTimestamp;
        private final boolean isSuccessful;
        private final boolean is304;

        /**
         * Single shared instance for failures and missing feeds. It is unsuccessful, has timestamp
         * 0 and has no url.
         */
        public static final Response EMPTY = new Response(null, null, new JSONArray(), new JSONObject(), 0, false, false);

        public static Response emptyWithError(Exception error) {
            // Same as EMPTY, except that the cause is kept in error.
            return new Response(null, null, new JSONArray(), new JSONObject(), 0, false, false, error);
        }

        public static Response saved() {
            // Saved stories are treated as a successful response with no url and timestamp 0.
            return new Response(null, null, StoryManager.getMarkedUpSavedStories(), new JSONObject(), 0, true, false);
        }

        private Response(HttpUrl url, URLRewriter urlRewriter, JSONArray stories, JSONObject metadata, long responseTimestamp,
                         boolean isSuccessful, boolean is304) {
            this(url, urlRewriter, stories, metadata, responseTimestamp, isSuccessful, is304, null);
        }

        private Response(HttpUrl url, URLRewriter urlRewriter, JSONArray stories, JSONObject metadata, long responseTimestamp,
                    boolean isSuccessful, boolean is304, Exception error) {
            this.url = url;
            // Falls back to the app-wide rewriter when none is given, as for EMPTY, saved() and
            // the search fallback in lookUp.
            this.urlRewriter = (urlRewriter == null) ? App.getURLWriter() : urlRewriter;
            this.stories = stories;
            this.metadata = metadata;
            this.responseTimestamp = responseTimestamp;
            this.isSuccessful = isSuccessful;
            this.is304 = is304;
            this.error = error;
        }

        /**
         * Scans linearly and builds a Story for each entry until one matches. storyId must be
         * non-null because equals is called on it.
         */
        public Story findStory(String storyId) {
            for (int i = 0; i < stories.length(); i++) {
                Story s = new Story(stories.optJSONObject(i));
                if (storyId.equals(s.getId())) {
                    return s;
                }
            }
            return null;
        }
        
        /** @return Articles from response.
         */
        public List<Story> getArticles() {
            List<Story> list = new ArrayList<>();

            for (int i = 0; i < stories.length(); i++) {
                Story s = new Story(stories.optJSONObject(i));
                // Entries without a URL are left out, so the list can be shorter than
                // getStories().
                if (!TextUtils.isEmpty(s.getUrl())) {
                    list.add(s);
                }
            }
            
            return list;
        }

        /** @return First article from response.
         */
        public Story getFirstArticle() {
            // Returns the first entry with a non-empty URL, or null when none has one, including
            // on an empty array.
            for (int i = 0; i < stories.length(); i++) {
                Story s = new Story(stories.optJSONObject(i));
                if (!TextUtils.isEmpty(s.getUrl())) {
                    return s;
                }
            }
            return null;
        }

        public JSONObject getMetadata() {
            return metadata;
        }

        public long getResponseTimestamp() {
            return responseTimestamp;
        }

        public JSONArray getStories() {
            return stories;
        }

        /**
         * Each call returns a new iterator starting at index 0. Once the end is reached, next()
         * returns null.
         */
        public Iterator<Story> getStoryList() {
            return new Iterator<Story>() {
                int index = 0;

                @Override
                public boolean hasNext() {
                    return index < stories.length();
                }

                @Override
                public Story next() {
                    Story s = null;
                    if (hasNext()) {
                        s = new Story(stories.optJSONObject(index));
                        index++;
                    }
                    return s;
                }
            };
        }

        public boolean hasChanged() {
            // Only a 304 Not Modified counts as unchanged, so error and empty responses report a
            // change.
            return !is304;
        }

        public boolean isSuccessful() {
            return isSuccessful;
        }

    }

    /** Calls fetch with cache policy STALE_FALLBACK.
     */
    public static void fetch(FeedReference feed, Timeout timeout, IRunnableWith<Response> completion) {
        fetch(feed, CachePolicy.HTTP_STANDARD_STALE_FALLBACK, timeout, completion);
    }

    public static void fetch(FeedReference feed, CachePolicy policy, Timeout timeout, IRunnableWith<Response> completion) {
        // A null feed completes with EMPTY straight away, on the calling thread.
        if (feed == null) {
            completion.run(Response.EMPTY);
        } else {
            fetch(feed.identifier, feed.url.toString(), feed.urlRewriter, policy, timeout, completion);
        }
    }
    
    public static void fetch(String feedId, IRunnableWith<Response> completion) {
        // The saved stories feed is built locally rather than downloaded.
        if (feedId.equals(StoryManager.getSavedFeedId())) {
            Response response = Response.saved();
            // Runs the completion on the background executor, so the saved feed is never delivered
            // on the calling thread.
            App.INSTANCE.backgroundExecutor.execute(() -> completion.run(response));
            return;
        }

        // An unknown feed id completes with EMPTY. A known one is fetched with the stale-fallback
        // policy and no effective timeout.
        App.getCatalogFeed().getFeedByFeedId(feedId, (feed) -> {
            if (feed != null) {
                fetch(feed, Timeout.distantFuture, completion);
            } else {
                completion.run(Response.EMPTY);
            }
        });
    }

    private static void fetch(String feedId, String url, URLRewriter rewriter, CachePolicy policy, Timeout timeout,
                              IRunnableWith<Response> completion) {
        Headers.Builder headersBuilder = new Headers.Builder();
        // Every request identifies the feed that started it.
        headersBuilder.add("x-pugpig-download-feed-initiator", feedId);

        // Search token for the user's collection access
        String collectionAccessToken = App.getAuth().collectionAccessToken;
        // The header is sent only when a token is present.
        if (!TextUtils.isEmpty(collectionAccessToken)) {
            headersBuilder.add("x-pugpig-user-search-token", collectionAccessToken);
        }
        // Comma separated list of the user's timeline sets
        Set<String> timelineSets = App.getTimelineSets();
        if (!timelineSets.isEmpty()) {
            // Example: sets "a" and "b" give "a,b", in the Set's iteration order.
            headersBuilder.add("x-pugpig-user-timeline-set", String.join(",", timelineSets));
        }

        Headers headers = headersBuilder.build();
        App.getDownloader().download(url, headers, policy, timeout, (response, error) -> {
            // On a network error the completion gets an empty Response that carries the exception;
            // the response object is not read.
            if (error != null) {
                App.getLog().d("%s: failed to fetch story from %s, reason - %s", TAG, url, error.getLocalizedMessage());
                completion.run(Response.emptyWithError(error));
                return;
            }

            String data = null;

            try {
                data = DownloaderUtils.getBodyFromResponse(response);
            } catch (Throwable e) {
                // ignore; we'll handle the null value in the block below.
            }

            // A body that cannot be read and an absent body both end here with EMPTY.
            if (data == null) {
                App.getLog().d("%s: failed to fetch stories from %s, reason - no body in response", TAG, url);
                completion.run(Response.EMPTY);
                return;
            }

            JSONObject rootObj = JSONUtils.parse(data);
            JSONArray rawStories = rootObj.optJSONArray("stories");
            JSONObject metadata = rootObj.optJSONObject("metadata");
            // Missing metadata becomes an empty object, so getMetadata() is non-null on this path.
            if (metadata == null) {
                metadata = new JSONObject();
            }

            // A missing "stories" key fails the fetch, while an empty array still yields a normal
            // Response with no stories.
            if (rawStories == null ) {
                App.getLog().d("%s: failed to fetch stories from %s, reason - empty body", TAG, url);
                completion.run(Response.EMPTY);
                return;
            }

            // Sets the fields needed on each story.
            JSONArray stories = new JSONArray();
            for (int i = 0; i < rawStories.length(); i++) {
                // Entries for which annotate returns null are dropped, so positions can shift
                // compared with the raw array.
                JSONObject story = Story.annotate(rawStories.optJSONObject(i), feedId, url);
                if (story != null) {
                    stories.put(story);
                }
            }

            // Success and the 304 flag come from the HTTP response, and the timestamp is when that
            // response was received. The log line below runs after the completion.
            completion.run(new Response(HttpUrl.parse(url), rewriter, stories, metadata,
                    response.receivedResponseAtMillis(),
                    response.isSuccessful(),
                    ResponseKt.is304(response)));

            App.getLog().d("%s: successfully fetch stories from %s", TAG, url);
        });
    }

    /** Look up a story from a url. The response headers `x-pugpig-edition` and `x-pugpig-page`
     * identify the story, which is searched for in the edition feed and then via search.
     */
    public static void lookUp(String url, IRunnableWith2<Story, Response> completion) {
        // Config query parameters are injected first, then the config redirects are applied to the
        // result.
        String urlToLoad = App.getConfig().applyRedirects(WebViewHelper.injectConfigQueryParamsForUrl(url));
        App.getDownloader().download(urlToLoad, (response, error) -> {
            // A missing response and a non-successful status are treated alike; neither detail
            // reaches the caller.
            if (response == null || !response.isSuccessful()) {
                completion.run(null, Response.EMPTY);
                App.getLog().d("%s: lookup failed for %s - failed response", TAG, urlToLoad);
                return;
            }

            String edition = response.header("x-pugpig-edition");
            String page = response.header("x-pugpig-page");

            // Without these headers the url can't be resolved to a story.
            if (TextUtils.isEmpty(edition) || TextUtils.isEmpty(page)) {
                App.getLog().d("%s: lookup failed for %s - reponse is missing required headers", TAG, urlToLoad);
                completion.run(null, Response.EMPTY);
                return;
            }

            // Goes through the id-based fetch, so the edition resolves through the saved feed or
            // the catalog.
            fetch(edition, (r) -> {
                // An unsuccessful edition fetch skips the search and goes straight to the
                // fallback.
                Story story = r.isSuccessful()
                        ? r.findStory(page)
                        : null;

                if (story == null) {
                    // Fallback: fetches the search URL for the edition and page, uses the edition
                    // as the initiator header and the default rewriter.
                    fetch(edition,
                            App.getSearchUrl(edition, page),
                            null,
                            CachePolicy.HTTP_STANDARD_STALE_FALLBACK,
                            Timeout.distantFuture,
                            (resp) -> {

                                Story firstArticle = resp.getFirstArticle();

                                if (firstArticle == null || TextUtils.isEmpty(firstArticle.getUrl())) {
                                    completion.run(null, Response.EMPTY);
                                    App.getLog().d("%s: lookup returned nothing for %s", TAG, url);
                                } else {
                                    App.getLog().d("%s: lookup returned successfully for %s", TAG, url);
                                    // The caller gets the found article together with the search
                                    // response it came from.
                                    completion.run(firstArticle, resp);
                                }
                            });
                } else {
                    App.getLog().d("%s: lookup returned response from atom for %s", TAG, url);
                    // The story was found in the edition feed, so the caller gets it together with
                    // that feed's response.
                    completion.run(story, r);
                }
            });
        });
    }
}
