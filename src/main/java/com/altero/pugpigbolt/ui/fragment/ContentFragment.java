/*
 * Shows one story, or one deep-linked URL, inside a ContentView that is inflated as either a web
 * or a PDF layout, and manages the paywall overlay and banner, a bottom advert, a loading mask,
 * read marking and screen analytics around it. onCreateView calls onBind, which works out the URL
 * (rewritten through a feed-specific or app-wide URL rewriter), inflates the matching stub layout
 * and installs a delegate. The view's ready callback leads to showContents, which fades the
 * content in and, for a deep link, looks up the story and then configures the paywall.
 * configurePaywall registers an auth listener under this fragment's hashCode that re-evaluates
 * paywall and advert visibility; onDestroy removes it. App bar offset changes from the parent
 * group fragment resize a spacer and pad the paywall container.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Activity;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentContentBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.domain.URLRewriter;
import com.altero.pugpigbolt.net.ads.AdProvider;
import com.altero.pugpigbolt.net.paywall.PaywallManager;
import com.altero.pugpigbolt.ui.util.LoadingMaskHelper;
import com.altero.pugpigbolt.ui.views.ContentView;
import com.altero.pugpigbolt.ui.views.ContentViewDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the offset listener so it can be added to the parent group's app bar in onCreateView
 * and removed again in onDestroyView.
 */
public class ContentFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Guards showContents so the fade-in and the deep-link lookup run at most once per binding;
     * onBind resets it.
     */
    private boolean                hasShownContents                  = false;
    private FragmentContentBinding binding;

    private Story          story                             = null;
    private String         feedId                            = null;
    private String         externalUrl                       = null;
    private String         sourceScreen                      = null;
    /**
     * -1 means no offset has arrived since the listener was registered; onOffsetChanged uses this
     * to pad the paywall container once even while it is hidden, and onDestroyView puts it back to
     * -1.
     */
    private int            appBarLayoutVerticalOffset        = -1;
    /**
     * Set once configurePaywall passes its guards, so later calls return early and the
     * transactions and auth listener are added only once.
     */
    private boolean        hasConfiguredPaywall              = false;
    /**
     * Non-null once the ad provider has built a view; showAdViewIfNeeded then only re-shows the
     * container instead of requesting a new ad.
     */
    private View           advertView;
    /**
     * Ensures the paywall-displayed analytics event is sent at most once per fragment instance.
     */
    private boolean        hasTrackedPaywallDisplay;

    private ContentView        contentView;
    /**
     * Started in onResume and cancelled in onPause, so a story is marked read only after three
     * uninterrupted seconds in the foreground.
     */
    private CountDownTimer     setReadTimer;
    private LoadingMaskHelper  loadingMaskHelper;

    /**
     * The blur is applied only on Android 12 and later, and only when the theme asks for the
     * regular blur; passing a null effect clears an earlier blur once unlocked. Hiding descendants
     * from accessibility stops screen readers from reading locked content.
     */
    private void applyPaywallFeatures(boolean isLocked) {
        // blur the ContentView
        View view = (View) contentView;
        if (view == null) return;

        if (App.getTheme().paywall_overlay_blur == BoltTheme.PaywallBlurType.regular &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffect blur = isLocked ? RenderEffect.createBlurEffect(30f, 30f, Shader.TileMode.CLAMP) : null;
            view.setRenderEffect(blur);
        }

        int importantForAccessibility = isLocked ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        view.setImportantForAccessibility(importantForAccessibility);
    }

    /**
     * Needs binding, contentView and story to be present; it also bails out once state is saved or
     * the fragment is detached, because committing a transaction after onSaveInstanceState throws
     * IllegalStateException.
     */
    private void configurePaywall() {
        if (binding == null || contentView == null || hasConfiguredPaywall || story == null) return;
        if (isStateSaved() || !isAdded()) return;
        hasConfiguredPaywall = true;

        PaywallManager paywallManager = App.getPaywallManager();

        paywallManager.read(story);

        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.paywall_container, paywallManager.getFragment(story));
        transaction.commit();
        // The containers' visibility is the source of truth for visiblePaywallType, so these
        // setVisibility calls must come before the setPaywallType call below.
        boolean isLocked = paywallManager.isLocked(story);
        binding.paywallContainer.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        applyPaywallFeatures(isLocked);
        // The banner is shown only when the story counts as paywall-unlocked and the manager
        // supplies a banner fragment, using its own transaction.
        if (paywallManager.isPaywallUnlocked(story)) {
            Fragment bannerFragment = App.getPaywallManager().getBannerFragment(story);
            if (bannerFragment != null) {
                binding.paywallBannerContainer.setVisibility(View.VISIBLE);

                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.paywall_banner_container, bannerFragment);
                transaction.commit();
            }
        }

        // Yields standard while the overlay is visible and metered while only the banner is
        // visible.
        contentView.setPaywallType(visiblePaywallType());

        // The listener is keyed by hashCode so onDestroy can remove it with the same key. Its work
        // is moved onto the UI thread with runOnUiThread and is dropped if the fragment has no
        // activity.
        App.getAuth().addOnAuthChanged(hashCode(), authChange -> {
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> {
                // binding is null after onDestroy, so a late auth change does nothing.
                if (binding == null) return;

                binding.paywallContainer.setVisibility(paywallManager.isLocked(story) ? View.VISIBLE : View.GONE);
                binding.paywallBannerContainer.setVisibility(paywallManager.isPaywallUnlocked(story) ? View.VISIBLE : View.GONE);

                if (contentView != null) {
                    applyPaywallFeatures(paywallManager.isLocked(story));

                    contentView.onAuthChanged();
                    contentView.setPaywallType(visiblePaywallType());
                }

                // Brings the advert in line with the current user: it is hidden when the user's
                // disable_adverts attribute is "true". It is shown again through
                // showAdViewIfNeeded, which reuses an existing advertView because hiding does not
                // destroy it.
                String adUnitId = story != null ? story.getAdUnitId() : null;
                boolean hasAdvert = binding.advertContainer.getVisibility() == View.VISIBLE;
                boolean shouldHaveAdvert = !TextUtils.isEmpty(adUnitId) && App.getAdProvider() != null && !"true".equals(App.getAuth().userInfo().get("http://schema.pugpig.com/attribute/disable_adverts"));

                if (hasAdvert && !shouldHaveAdvert) {
                    binding.advertContainer.setVisibility(View.GONE);
                } else if (!hasAdvert && shouldHaveAdvert) {
                    showAdViewIfNeeded(adUnitId);
                }
            });
        });
    }

    private void onBind(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is put over the arguments so restored values win; when arguments exist,
        // putAll writes into the fragment's own arguments bundle.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        if (savedInstanceState != null) {
            arguments.putAll(savedInstanceState);
        }
        ContentFragmentArgs args = ContentFragmentArgs.fromBundle(arguments);

        binding = FragmentContentBinding.inflate(inflater, container, false);
        hasShownContents = false;

        // Cleared first so the deep-link path and a missing story JSON both leave story null.
        story = null;

        binding.setTheme(App.getTheme());
        loadingMaskHelper = new LoadingMaskHelper(binding.loadingMask, App.getTheme().getContent_backgroundColour());


        String url;
        String adUnitId = null;

        externalUrl = args.getUrl();
        sourceScreen = args.getSourceScreen();

        // Deep-link path: there is no story yet, and sourceScreen is forced to "/Deeplink" so
        // screen names built in trackScreenFromStory start with it.
        if (!TextUtils.isEmpty(externalUrl)) {
            url = App.getURLWriter().noxyURL(externalUrl);
            sourceScreen = "/Deeplink";
        } else {
            String storyJson = args.getStoryJson();
            story = storyJson != null ? new Story(storyJson) : null;
            feedId = args.getFeedId();

            if (story != null) {
                // The rewriter comes from the parent group's feed reference first. Otherwise it
                // comes from a synchronous catalog lookup by feedId, skipped when feedId equals
                // the saved-stories feed id, and finally from the app-wide rewriter.
                FeedReference feedReference = getParentFragment() instanceof ContentGroupFragment
                        ? ((ContentGroupFragment) getParentFragment()).feedReference
                        : null;

                if (feedReference == null && feedId != null &&
                        !StoryManager.getSavedFeedId().equals(feedId))
                    feedReference = App.getCatalogFeed().getFeedByFeedIdSynchronously(feedId);

                URLRewriter urlRewriter = feedReference == null ? App.getURLWriter() : feedReference.urlRewriter;
                if (urlRewriter != null) {
                    url = urlRewriter.noxyURL(story != null ? story.getAbsoluteUrl() : null);
                    // externalUrl is replaced by the story's source URL as given by the same
                    // rewriter.
                    externalUrl = urlRewriter.sourceURL(story.getAbsoluteUrl());
                } else {
                    url = null;
                }

                adUnitId = story.getAdUnitId();
            } else {
                url = null;
                App.getLog().w("No story for content JSON");
            }

        }

        // adUnitId is still null on the deep-link path, so no advert is requested here for deep
        // links.
        showAdViewIfNeeded(adUnitId);

        // The PDF layout is chosen when the story has a non-empty PDF URL, and url is then
        // replaced by it, so the emptiness check further down tests the PDF URL.
        int layoutResId   = story != null && !TextUtils.isEmpty(story.getPdfUrl()) ? R.layout.fragment_content_pdf : R.layout.fragment_content_web;
        boolean isPdfView = layoutResId == R.layout.fragment_content_pdf;
        if (isPdfView) url = story.getPdfUrl();

        // The binding's ViewStubProxy returns null once the stub has been inflated, which keeps
        // this from inflating twice.
        ViewStub stub = binding.contentContainer.getViewStub();
        if (stub != null) {
            stub.setLayoutResource(layoutResId);
            stub.inflate();
        }

        // After inflation the container root is the inflated layout, cast to ContentView; it
        // starts fully transparent until showContents fades it in.
        contentView = (ContentView) binding.contentContainer.getRoot();
        ((View) contentView).setAlpha(0f);
        // Lets the content view reach this fragment and its parent, report readiness and toggle
        // the toolbar; onDestroy clears it.
        contentView.setDelegate(new ContentViewDelegate() {
            @Override
            public ContentFragment contentFragment() {
                return ContentFragment.this;
            }

            @Override
            public ContentGroupFragment contentGroupFragment() {
                return (ContentGroupFragment) getParentFragment();
            }

            @Override
            public void onContentReady() {
                showContents();
            }

            @Override
            public void showAppbar(boolean isVisible) {
                ContentGroupFragment contentGroupFragment = contentGroupFragment();
                if (contentGroupFragment != null) contentGroupFragment.showToolbar(isVisible);
            }
        });


        // With an empty URL, nothing is loaded into the view and the paywall is not configured.
        if (!TextUtils.isEmpty(url)) {
            if (isPdfView) {
                String pdfUrl = url;
                Pair<Story, Story> spreadPdfStories = null;
                boolean spreadsNotEnabled = true;
                boolean allowSpreads = false;
                boolean isSpreadInParent = getParentFragment() instanceof ContentGroupFragment;

                // Only a ContentGroupFragment parent can supply the pair of stories forming the
                // spread that contains this PDF, and say whether spreads are allowed.
                if (isSpreadInParent) {
                    ContentGroupFragment groupFragment = (ContentGroupFragment) getParentFragment();
                    spreadPdfStories = groupFragment.getSpreadPagesContainingPdfUrl(url);
                    allowSpreads = groupFragment.allowSpreads();
                    spreadsNotEnabled = !allowSpreads;
                }

                if (spreadPdfStories != null) {
                    Story.SpreadAffinity spreadAffinity = spreadPdfStories.first != null ? spreadPdfStories.first.getSpreadAffinity() : Story.SpreadAffinity.none;
                    String pdfFirstUrl = spreadPdfStories.first != null ? spreadPdfStories.first.getPdfUrl() : null;
                    String pdfSecondUrl = spreadPdfStories.second != null ? spreadPdfStories.second.getPdfUrl() : null;

                    // a page without spread affinity is shown on its own
                    boolean isSinglePage = pdfFirstUrl != null &&
                                           spreadAffinity == Story.SpreadAffinity.none;

                    // With spreads disabled, only the first page's URL is shown, even if the pair
                    // has a second page. With spreads enabled, a first page with a URL and
                    // affinity none is also shown alone. Any other case passes both URLs to the
                    // view, and the second may be null.
                    if (spreadsNotEnabled || isSinglePage) {
                        pdfUrl = pdfFirstUrl;
                        contentView.setContentUrl(pdfUrl, false);
                        contentView.setStory(story);
                    } else {
                        contentView.setSpreadContentUrls(pdfFirstUrl, pdfSecondUrl);
                        contentView.setSpreadStories(spreadPdfStories.first, spreadPdfStories.second);
                    }
                }
            } else {
                // Web content passes the story's resource-intensive flag; a deep link passes
                // false.
                contentView.setContentUrl(url, story != null && story.isResourceIntensive());
                contentView.setStory(story);
            }

            // Deep links get their paywall later, in showContents, once a story has been looked
            // up.
            if (story != null) configurePaywall();

        } else {
            App.getLog().w("No URL for content link");
        }
    } // onBind

    /**
     * The provider destroys the view before it is detached and forgotten; this runs from
     * onDestroy.
     */
    private void removeAdViewIfNeeded() {
        if (binding == null) return;
        if (advertView == null) return;

        App.getAdProvider().destroyAdView(advertView);
        binding.advertContainer.removeAllViews();
        advertView = null;
    }

    /**
     * Keeps the spacer as tall as the visible part of the parent's app bar.
     */
    private void setSpaceHeight(int height) {
        if (binding != null) {
            ViewGroup.LayoutParams spacerLayout = binding.spacer.getLayoutParams();
            spacerLayout.height = height;
            binding.spacer.setLayoutParams(spacerLayout);
        }
    }

    /**
     * Returns early for an empty ad unit, a missing ad provider, or a user whose disable_adverts
     * attribute is "true".
     */
    private void showAdViewIfNeeded(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) return;
        if (App.getAdProvider() == null) return;
        if ("true".equals(App.getAuth().userInfo().get("http://schema.pugpig.com/attribute/disable_adverts"))) return;

        if (advertView != null && binding != null) {
            binding.advertContainer.setVisibility(View.VISIBLE);
            return;
        }

        // The story's taxonomy is added after the defaults, so a story key such as "site"
        // overrides them; a value array like ["news","uk"] is joined as "news,uk".
        Map<String, String> taxonomy = new HashMap<>();
        taxonomy.put("platform", "app");
        taxonomy.put("site", "mobile");
        taxonomy.put("position", "bottom_leaderboard");

        String[] contentUrls = null;
        if (story != null) {
            Map<String, String[]> storyTaxonomy = story.getTaxonomy();

            for (String key : storyTaxonomy.keySet()) {
                taxonomy.put(key, TextUtils.join(",", storyTaxonomy.get(key)));
            }

            contentUrls = story.getAdContentUrls();
        }

        // A failed load hides the container but keeps advertView, so a later call only makes the
        // container visible again.
        advertView = App.getAdProvider().adViewForId(getActivity(), adUnitId, contentUrls,
                taxonomy, new AdProvider.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {
                if (binding != null) binding.advertContainer.setVisibility(View.GONE);
            }
        });

        if (binding != null && advertView != null) {
            binding.advertContainer.addView(advertView);
            binding.advertContainer.setBackgroundColor(App.getTheme().content_ad_background_colour);
            binding.advertContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached through the delegate's onContentReady. The fade-in and mask hiding happen at once,
     * without waiting for the deep-link lookup below.
     */
    private void showContents() {
        if (hasShownContents || contentView == null || loadingMaskHelper == null) return;
        hasShownContents = true;

        if (externalUrl != null && story == null) {
            // The lookup result is used only when the parent is a ContentGroupFragment and a story
            // was found, and it is applied on the main looper because it touches views.
            StoriesFeed.lookUp(externalUrl, (story, response) -> {
                Fragment parent = getParentFragment();
                if (parent instanceof ContentGroupFragment && story != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // story must be assigned before configurePaywall, which returns early
                            // on a null story; onBind skipped it for deep links, so
                            // hasConfiguredPaywall is still false.
                            ContentFragment.this.story = story;

                            if (contentView != null) {
                                configurePaywall();

                                contentView.setStory(ContentFragment.this.story);

                                feedId = ContentFragment.this.story.getFeedId();
                                ((ContentGroupFragment) parent).setStoryContext(ContentFragment.this.story, response);
                            }
                            // Tracking runs even if the content view has gone.
                            trackScreenFromStory(ContentFragment.this.story);
                        }
                    });
                }
            });
        }


        ((View) contentView).animate().alpha(1f).start();
        loadingMaskHelper.hide();
    }

    /**
     * Example: sourceScreen "/Deeplink", feed "f1" and story "s9" give
     * "/Deeplink/ArticleView/f1/s9". This runs on every resume and after a deep-link lookup; the
     * viewed-in-feed update is skipped for the saved-stories feed.
     */
    private void trackScreenFromStory(Story story) {
        if (story == null) return;

        if (feedId != null && !StoryManager.getSavedFeedId().equals(feedId)) {
            FeedReference.updateStoryViewedInFeed(story);
        }
        String screenName = String.format("%s/ArticleView/%s/%s", sourceScreen, story.getFeedId(), story.getId());
        App.getAnalytics().setScreen(getActivity(), screenName, story);

        // Sent only for a locked story, and only the first time per instance.
        if (!hasTrackedPaywallDisplay && App.getPaywallManager().isLocked(story)) {
            App.getAnalytics().trackPaywallDisplayed(story, null, null);
            hasTrackedPaywallDisplay = true;
        }
    }

    /**
     * The overlay takes priority over the banner; null means neither is visible or there is no
     * binding.
     */
    private BoltConfig.Paywall.PaywallType visiblePaywallType() {
        if (binding != null) {
            if (binding.paywallContainer.getVisibility() == View.VISIBLE) return BoltConfig.Paywall.PaywallType.standard;

            if (binding.paywallBannerContainer.getVisibility() == View.VISIBLE) return BoltConfig.Paywall.PaywallType.metered;
        }
        return null;
    }

    /**
     * Null before onBind and after onDestroy.
     */
    public LoadingMaskHelper getLoadingMaskHelper() {
        return loadingMaskHelper;
    }

    //
    //  Lifecycle
    //
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding is kept across onDestroyView and cleared only in onDestroy, so a recreated view
        // reuses the existing binding and loaded content instead of binding again.
        if (binding == null) onBind(inflater, container, savedInstanceState);

        if (getParentFragment() instanceof ContentGroupFragment) {
            // Seeds the spacer from the parent's current offset; the listener added below keeps it
            // updated.
            setSpaceHeight(((ContentGroupFragment) getParentFragment()).getAppBarVerticalOffset());

            AppBarLayout appbarLayout = ((ContentGroupFragment) getParentFragment()).getAppbarLayout();
            if (appbarLayout != null) {
                appbarLayout.addOnOffsetChangedListener(this);
            }
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Removes the auth listener with the same hashCode key it was added under.
        App.getAuth().removeOnAuthChanged(hashCode());
        removeAdViewIfNeeded();

        if (contentView != null) {
            contentView.onDestroy();
            contentView.setDelegate(null);
        }

        if (loadingMaskHelper != null) {
            loadingMaskHelper.destroy();
            loadingMaskHelper = null;
        }

        // With binding null, any late auth, ad or offset callback returns without touching views.
        binding = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Scroll state is saved before the view is torn down. The listener is removed and the
        // offset reset so the next registration pads the paywall again.
        if (contentView != null) contentView.persistScrollState();

        super.onDestroyView();

        if (getParentFragment() instanceof ContentGroupFragment) {
            AppBarLayout appbarLayout = ((ContentGroupFragment) getParentFragment()).getAppbarLayout();
            if (appbarLayout != null) {
                appbarLayout.removeOnOffsetChangedListener(this);
                appBarLayoutVerticalOffset = -1;
            }
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (binding == null || contentView == null) return;

        // Repeated identical offsets are ignored. Example: an app bar 168 tall at offset -56 gives
        // a spacer and paywall bottom padding of 112; fully collapsed at -168 gives 0.
        if (appBarLayoutVerticalOffset != verticalOffset) {
            contentView.onAppBarOffsetChanged(verticalOffset);

            setSpaceHeight(appBarLayout.getHeight() + verticalOffset);

            // Only set padding on paywall container if it is displayed, else set it once on the first offset change.
            if (binding.paywallContainer.getVisibility() == View.VISIBLE || appBarLayoutVerticalOffset == -1) {
                binding.paywallContainer.setPadding(0, 0, 0, appBarLayout.getHeight() + verticalOffset);
            }

            appBarLayoutVerticalOffset = verticalOffset;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (setReadTimer != null) {
            setReadTimer.cancel();
            setReadTimer = null;
        }

        if (contentView != null) contentView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (story != null && !App.getPaywallManager().isLocked(story) && !StoryManager.hasReadStory(story)) {
            // Counts 3000 ms with an unused 1000 ms tick; it is created only for unlocked, unread
            // stories.
            setReadTimer = new CountDownTimer(3000, 1000) {
                public void onFinish() {
                    StoryManager.setStoryRead(story);
                }
                public void onTick(long millisUntilFinished) {}
            };
            setReadTimer.start();
        }

        // Each resume reports the screen again, and does nothing while story is null.
        trackScreenFromStory(story);

        if (contentView != null) {
            contentView.onResume();
            // Scroll is restored after the view has resumed.
            contentView.restoreScrollState();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Scroll position is also persisted when state is saved, not only in onDestroyView.
        if (contentView != null) contentView.persistScrollState();
    }

    /**
     * Lets the parent forward page visibility; it does nothing before a content view exists.
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (contentView != null) contentView.onVisibilityChanged(isVisible);
    }
}
