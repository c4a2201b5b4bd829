package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.Category;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.URLRewriter;
import com.altero.pugpigbolt.net.CachePolicy;
import com.altero.pugpigbolt.net.DownloadMethod;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.net.ads.AdProvider;
import com.altero.pugpigbolt.ui.util.ScreenType;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.viewmodel.FeedResultViewModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedTimelineFragment extends TimelineFragment {
    private FeedResultViewModel viewModel = null;
    private FeedReference feedReference = null;
    protected String storyAnchorId = null;
    private StoriesFeed.Response storyFeedResponse = StoriesFeed.Response.EMPTY;
    private boolean isContentReady = false;
    private final JSONObject updateTimeInfo = new JSONObject();
    private boolean hasCreatedView = false;
    private View adView = null;
    private boolean isDynamic = false;
    private int totalScrolledY = 0;

    public FeedTimelineFragment() {
        super();
    }

    // Create the fragment with the arguments set so that bundle will be reused if the fragment is recreated
    public static Fragment create(String feedId, String storyAnchorId) {
        final Fragment fragment = new FeedTimelineFragment();

        final FeedTimelineFragmentArgs args = new FeedTimelineFragmentArgs.Builder()
                .setFeedId(feedId)
                .setStoryAnchorId(storyAnchorId)
                .build();

        fragment.setArguments(args.toBundle());

        return fragment;
    }

    public static NavDirections createBundleForFeedId(String feedId, String analyticsTabGroup, String analyticsFilterGroup, boolean retainCarouselState) {
        NavGraphDirections.ActionGlobalDynamicTimeline direction = NavGraphDirections.actionGlobalDynamicTimeline();
        direction.setFeedId(feedId);
        // "Dynamic" is the default tab group and is replaced only when a non-null group is passed.
        direction.setAnalyticsTabGroup("Dynamic");
        direction.setRetainCarouselState(retainCarouselState);
        if (analyticsTabGroup != null)
            direction.setAnalyticsTabGroup(analyticsTabGroup);
        if (analyticsFilterGroup != null) {
            direction.setAnalyticsFilterGroup(analyticsFilterGroup);
        }
        return direction;
    }

    public static NavDirections createDynamicBundle(String dynamicFeed, String analyticsTabGroup, String analyticsFilterGroup) {
        NavGraphDirections.ActionGlobalDynamicTimeline direction = NavGraphDirections.actionGlobalDynamicTimeline();
        direction.setDynamicFeed(dynamicFeed);
        // Same defaulting as createBundleForFeedId. This direction carries a dynamic feed instead
        // of a feed id and leaves retainCarouselState at its default.
        direction.setAnalyticsTabGroup("Dynamic");
        if (analyticsTabGroup != null)
            direction.setAnalyticsTabGroup(analyticsTabGroup);
        if (analyticsFilterGroup != null) {
            direction.setAnalyticsFilterGroup(analyticsFilterGroup);
        }
        return direction;
    }

    private void asyncDownload(boolean acceptStaleResponse, final DownloadMethod method) {
        if (feedReference == null)
            return;

        // A stale-tolerant fetch waits at most a 2 Timeout and may fall back to a stale cached
        // response. A user refresh waits indefinitely and uses the standard HTTP cache rules.
        final Timeout timeout = acceptStaleResponse ? new Timeout(2) : Timeout.distantFuture;
        final CachePolicy cachePolicy = acceptStaleResponse ? CachePolicy.HTTP_STANDARD_STALE_FALLBACK : CachePolicy.HTTP_STANDARD;

        StoriesFeed.fetch(feedReference, cachePolicy, timeout, new IRunnableWith<StoriesFeed.Response>() {
            @Override
            public void run(StoriesFeed.Response response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(response);
                        // Prefetching happens only for a successful response that has a download
                        // method. Only the pull-to-refresh path passes one (DownloadMethod.User);
                        // every other caller passes null.
                        if ((method != null) && response.isSuccessful())
                            App.getEditionLibrary().prefetch(feedReference.identifier, method);
                    }
                });
            }
        });
    }

    private DateFormat dateFormat;

    private void handleResponse(StoriesFeed.Response response) {
        boolean hasSuccessfulResponse = response.isSuccessful();
        App.getLog().i("Timeline updated: feedId:%s sent-%s changed-%s (%s)", getFeedId(), isContentReady, response.hasChanged(), dateFormat.format(new Date(response.getResponseTimestamp())));

        // If we have had a successful response then stash this off
        if (hasSuccessfulResponse) {
            // A failed response does not replace the last good one, so the timeline keeps showing
            // the previous stories.
            this.storyFeedResponse = response;
        }

        // Regardless of whether or not the story feed changed, we want to refresh the updateTime
        // object that is in js so that it can update the relative times.
        JSONUtils.put(updateTimeInfo, "dateTime", dateFormat.format(new Date(response.getResponseTimestamp())));
        // lastCheckedDateTime is always "now", while dateTime is the response timestamp. A cached
        // response can therefore report an older dateTime than the check time.
        JSONUtils.put(updateTimeInfo, "lastCheckedDateTime", dateFormat.format(new Date()));

        // This must be read before refreshing is cleared below; otherwise the update would never
        // be tagged as PullToRefresh.
        boolean cameFromPullToRefresh = binding != null && binding.swipeRefresh.isRefreshing();
        if (cameFromPullToRefresh) {
            binding.swipeRefresh.setRefreshing(false);
        }

        // Update the relative times in the timeline. Do a calculation lazily in js from the updateTimeInfo object.
        // We do this even when the timeline content hasn't changed
        if (binding != null && isPageReady) {
            binding.webview.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor(FeedTimelineBridge.SCRIPT_UPDATE_TIME), null);
        }

		updateTimeline(cameFromPullToRefresh ? "PullToRefresh" : null);

        // The error screen is shown only while no content has ever been shown. Later failures
        // leave the existing timeline in place.
        if (!isContentReady) {
            if (hasSuccessfulResponse) {
                isContentReady = true;
                showTimeline();
            } else {
                showError();
            }
        }
    }

    // Initialize the adView and wire up the callbacks to show/hide it accordingly
    private void initAd() {
        if (feedReference == null || App.getAdProvider() == null)
            return;

        String dfpAdUnitId = feedReference.dfpAdUnitId;

        // If the dfpAdUnitId didn't come from the feedReference, then see if we have a dfpAdUnitId category that will override it
        if (TextUtils.isEmpty(dfpAdUnitId)) {
            // The category term is used only when the feed reference has no ad unit id of its own.
            Category category = feedReference.categoryWithScheme("http://schema.pugpig.com/dfpadunitid");
            if (category != null) {
                dfpAdUnitId = category.term;
            }
        }

        // If we don't have an ad unit id at this point don't bother showing ads
        if (TextUtils.isEmpty(dfpAdUnitId)) {
            return;
        }

        // If the user attributes say that adverts should be disabled, then don't init ads
        if ("true".equals(App.getAuth().userInfo().get("http://schema.pugpig.com/attribute/disable_adverts"))) {
            return;
        }

        // Create some default params and then add in the feed taxonomy
        Map<String, String> params = new HashMap<>();
        params.put("platform", "app");
        params.put("site", "mobile");
        params.put("position", "bottom_leaderboard");

        Map<String, String[]> taxonomy = feedReference.taxonomy();
        Set<String> taxonomyKeys = taxonomy.keySet();

        // Taxonomy entries are added after the defaults, so a taxonomy key such as "position"
        // replaces the default value.
        for (String key : taxonomyKeys) {
            params.put(key, TextUtils.join(",", taxonomy.get(key)));
        }

        adView = App.getAdProvider().adViewForId(getActivity(), dfpAdUnitId, feedReference.dfpAdContentUrls, params, new AdProvider.AdListener() {
            @Override
            public void onAdLoaded() {
                if (binding != null) {
                    binding.timelineAdvertContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailed() {
                if (binding != null) {
                    binding.timelineAdvertContainer.setVisibility(View.GONE);
                }
            }
        });
        // The ad view is attached only if a binding exists. Its container becomes visible only
        // when onAdLoaded fires.
        if (binding != null && adView != null) {
            binding.timelineAdvertContainer.addView(adView);
            binding.timelineAdvertContainer.setBackgroundColor(App.getTheme().timeline_ad_background_colour);
        }
    }

    @Override
    protected String getAnalyticsFilterGroup() {
        return viewModel.getAnalyticsFilterGroup();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return viewModel.getAnalyticsScreenName(getFeedId());
    }

    @Override
    protected String getAnalyticsTabGroup() {
        return viewModel.getAnalyticsTabGroup();
    }

    @Override
    String getFeedId() {
        return feedReference != null ? feedReference.identifier : null;
    }

    @Override
    FeedReference getFeedReference() {
        return feedReference;
    }

    @Override
    protected boolean getRetainCarouselState() {
        return viewModel.getRetainCarouselState();
    }

    @Override
    protected String getSourceUrl() {
        String sourceUrl = super.getSourceUrl();
        // Append the storyAnchorId if it's available
        return !TextUtils.isEmpty(storyAnchorId) ? String.format("%s#%s", sourceUrl, storyAnchorId) : sourceUrl;
    }

    @Override
    protected JSONArray getStories() {
        return this.storyFeedResponse.getStories();
    }

    @Override
    protected TimelineBridge getTimelineBridge() {
        return new FeedTimelineBridge();
    }

    @Override
    protected Map<String, JSONObject> getTimelineInfo() {
        HashMap<String, JSONObject> result = new HashMap<>();

        if (feedReference != null) {
            result.put("feedReference", feedReference.rawEntry);
        }

        JSONObject metadata = storyFeedResponse.getMetadata();
        // Metadata is included only when it has at least one key, so JavaScript can treat its
        // absence as no metadata.
        if (metadata.length() > 0) {
            result.put("metadata", metadata);
        }

        return result;
    }

    @Override
    String getTitle() {
        if (feedReference != null)
            return feedReference.isDraft ? "[Draft] " + feedReference.title : feedReference.title;
        else
            return "";
    }

    @Override
    protected String getType() {
        return ScreenType.Timeline.name();
    }

    @Override
    protected URLRewriter getUrlRewriter() {
        // Without a feed reference the app-wide rewriter is used.
        return feedReference != null ? feedReference.urlRewriter : App.getURLWriter();
    }

    @Override
    public void onBindView(LayoutInflater inflater, ViewGroup container) {
        super.onBindView(inflater, container);

        if (isDynamic) {
            // Missing theme values fall back to the app theme's timeline colours, and to no logo.
            FeedReference.FeedTheme theme = feedReference != null ? feedReference.getTheme() : null;
            int backgroundColor = theme != null ? theme.getToolbarBackgroundColour() : App.getTheme().getTimelinepicker_backgroundColour();
            int foregroundColor = theme != null ? theme.getToolbarTintColour() : App.getTheme().getTimeline_toolbar_tintColour();
            String logoAppBanner = theme != null && theme.toolbarLogoImageUrl != null ? theme.toolbarLogoImageUrl.toExternalForm() : null;
            String sectionTitle = feedReference != null ? feedReference.title : "";

            binding.toolbarFrame.setVisibility(View.VISIBLE);

            // Initialise toolbar style
            MaterialToolbarExtKt.setTint(binding.toolbar, foregroundColor);
            MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, backgroundColor);
            MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, FragmentKt.findNavController(this));

            TimelineGroupFragment.setToolbarTitleLogo(getContext(), sectionTitle, logoAppBanner, BoltTheme.ToolbarTitleMode.image, binding.toolbar, binding.toolbarCustomView);
        }

        // Let the ad system know about the webview so that any javascript interface stuff can be wired up
        if (App.getAdProvider() != null) {
            // This registration happens before initAd, so the provider knows the webview before
            // any ad view is created.
            App.getAdProvider().registerWebAdView(binding.webview);
        }

        initAd();

        binding.swipeRefresh.setColorSchemeColors(App.getTheme().getTimeline_pull_to_refresh_icon_colour());
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(App.getTheme().getTimeline_pull_to_refresh_background_colour());
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting refreshing here lets handleResponse recognise that this update came from
                // pull-to-refresh.
                binding.swipeRefresh.setRefreshing(true);

                // Log analytics event about manual reload
                App.getAnalytics().trackTimelinePullToRefresh(getFeedReference(), getAnalyticsTabGroup(), getAnalyticsFilterGroup());

                // A user refresh skips stale cache data and triggers a prefetch once the fetch
                // succeeds.
                asyncDownload(false, DownloadMethod.User);
            }
        });

        hasCreatedView = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If this is not a child of a TimelineGroupFragment, then this fragment supports changes to the dynamic feed and reloading via deeplinks.
        // Otherwise, we'll get our data from our parent (see #else block)
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        // Saved state is merged over the arguments, so a saved value replaces an argument with the
        // same key.
        if (savedInstanceState != null)
            bundle.putAll(savedInstanceState);
        FeedTimelineFragmentArgs args = FeedTimelineFragmentArgs.fromBundle(bundle);
        // The assignment is intentional: isDynamic records whether this fragment stands alone
        // rather than sitting inside a TimelineGroupFragment. onBindView reads it later to decide
        // whether to show its own toolbar.
        if ((isDynamic = !(getParentFragment() instanceof TimelineGroupFragment))) {
            // Use a new instance of the view model so that we can use our own feedId and not the one from a tabbed feed.
            FeedResultViewModel.Factory factory = new FeedResultViewModel.Factory(
                    null, args.getFeedId(), null, args.getDynamicFeed(),
                    args.getAnalyticsScreenGroup(),
                    args.getAnalyticsTabGroup() != null ? args.getAnalyticsTabGroup() : args.getAnalyticsScreenGroup(),
                    args.getAnalyticsFilterGroup(),
                    args.getRetainCarouselState()
            );
            viewModel = new ViewModelProvider(this, factory).get(FeedResultViewModel.class);
        } else {
            // A tabbed child shares its parent's view model, so feed lookup and analytics groups
            // come from the group.
            viewModel = new ViewModelProvider(requireParentFragment()).get(FeedResultViewModel.class);
        }

        // This can return null for an unknown id. asyncDownload and initAd then do nothing, and
        // the title is empty.
        feedReference = viewModel.getFeedReference(args.getFeedId());
        storyAnchorId = args.getStoryAnchorId();

        // The fetch result is posted to the main looper, so handleResponse runs only after
        // onCreate returns. By then dateFormat, set further down, is ready for handleResponse to
        // use.
        asyncDownload(true, null);

        broadcastReceiverActions.put(AppBroadcastReceiver.Action.ApplicationForegrounded, new IRunnableWith<Bundle>() {
            @Override
            public void run(Bundle arg) {
                // Check for updates any time the app is foregrounded if a view has been created
                if (hasCreatedView) { asyncDownload(true, null); }
            }
        });

        broadcastReceiverActions.put(AppBroadcastReceiver.Action.SessionExpired, new IRunnableWith<Bundle>() {
            @Override
            public void run(Bundle arg) {
                if (hasCreatedView) {
                    reloadWebView();
                }
            }
        });

        // Setup timezone info for iso8601 dates
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // These seed the update times so JavaScript has values before the first response arrives.
        JSONUtils.put(updateTimeInfo, "dateTime", dateFormat.format(new Date()));
        JSONUtils.put(updateTimeInfo, "lastCheckedDateTime", dateFormat.format(new Date()));

        // super.onCreate runs last, after viewModel, feedReference and the broadcast actions are
        // set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRetryButtonClicked() {
        // A retry accepts stale data, so a cached feed can be shown while offline.
        asyncDownload(true, null);

        super.onRetryButtonClicked();
    }

    @Override
    protected void onUnbindView() {
        if (binding != null) {
            binding.swipeRefresh.setOnRefreshListener(null);
            // hasCreatedView is reset only when a binding exists, matching onBindView, which sets
            // it.
            hasCreatedView = false;

            // adView is non-null only if initAd created it, which required an ad provider at that
            // time.
            if (this.adView != null) {
                App.getAdProvider().destroyAdView(this.adView);
                binding.timelineAdvertContainer.removeAllViews();
                this.adView = null;
            }
        }

        super.onUnbindView();
    }

    @Override
    protected void showTimeline() {
        // Both the feed data and the timeline page must be ready. This is called from
        // handleResponse, and whichever readiness flag is set last lets the timeline show.
        if (isContentReady && isTimelineReady) {
            super.showTimeline();

            if (binding != null) {
                binding.swipeRefresh.setEnabled(true);
            }
        }
    }

    @Override
    protected void timelineDidScrollY(int previousY, int currentY) {
        String feedId = getFeedId();
        if (!TextUtils.isEmpty(feedId) && !FeedReference.hasViewedFeed(feedId)) {
            // Tally up how far the screen has been scrolled before marking the feed as viewed.
            // We don't want to mark the feed as viewed when the timeline loads, but want to make
            // sure the user scrolls a bit through the timeline. Also we want to avoid smooth
            // scrolling up and down yanking us past an Y-value we should otherwise be comparing
            // ourself against so we have to keep track of the distance ourselves.
            totalScrolledY += Math.abs(previousY - currentY);

            // Mark the feed as viewed if the user scrolled halfway through the screen's vertical
            // resolution.
            if (totalScrolledY > (App.getDevice().getScreenMajorSize() / 2)) {
                // Once the feed is marked viewed, hasViewedFeed is true and no further scrolling
                // is counted.
                FeedReference.setFeedViewed(feedId);
            }
        }
    }

    // FeedTimeline class specific Javascript interfaces that get exposed to the webview
    class FeedTimelineBridge extends TimelineFragment.TimelineBridge {
        // Scripts that may be run asynchronously in the webview
        protected static final String SCRIPT_UPDATE_TIME = "updateTime";

        FeedTimelineBridge() {
            super();
        }

        @JavascriptInterface
        public String updateTime() {
            // JavaScript reads the current update times as a JSON string, refreshed by
            // handleResponse.
            return FeedTimelineFragment.this.updateTimeInfo.toString();
        }
    }
}
