/*
 * Hosts a horizontally paged reader for a group of stories, using a ViewPager2 with an
 * ArticleContentPagerAdapter and a toolbar whose title, colours and menu follow the current story.
 * onCreate merges navigation arguments with saved state. onCreateView then does one of three
 * things: it preloads one story and fetches its feed, it shows a single URL, or it presents a feed
 * by ID. Feed responses arrive through callbacks and are posted to the main thread. They are
 * filtered into pagedStories by partition and authorisation, and loadFeed pushes them into the
 * adapter. setStory is where the current story changes: it restyles the header, rebuilds the menu,
 * refreshes the alternate button, stores the carousel position and marks the story as read. Page
 * swipes, scrubber choices, alternate-button taps, auth changes and back presses all lead back to
 * onStorySelected or setStory.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.appbar.AppBarLayout;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.ReviewManager;
import com.altero.pugpigbolt.databinding.FragmentContentGroupBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.ShareStory;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.domain.URLRewriter;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.ui.adapter.ArticleContentPagerAdapter;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.util.MenuUtils;
import com.altero.pugpigbolt.ui.views.LoadingErrorViewHelper;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.views.ViewPager2SwipeCallback;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Records the app bar's collapse offset as an offset listener, and acts as the scrubber dialog's
 * listener so that picking an item there moves the pager to that story.
 */
public class ContentGroupFragment extends Fragment
        implements AppBarLayout.OnOffsetChangedListener, ScrubberFragment.EventListener {

    /**
     * Tag used to look up the scrubber dialog among the child fragments. This lets an existing
     * instance be refreshed instead of shown twice, and lets a restored instance get its listener
     * back after the view is recreated.
     */
    private static final String SCRUBBER_TAG =
            "com.altero.pugpigbolt.ui.fragment.ContentGroupFragment.SCRUBBER_TAG";
    /**
     * Set in onCreateView and cleared in onDestroyView. Most methods return early when it is null,
     * because fetch callbacks, auth listeners and posted runnables can arrive after the view is
     * gone.
     */
    private FragmentContentGroupBinding binding = null;
    private LoadingErrorViewHelper errorViewHelper;
    private ShareStory shareHelper = new ShareStory();
    /**
     * The story now shown. setStory compares it by ID to skip redundant updates, and onDestroyView
     * clears it.
     */
    private Story story = null;

    /**
     * Written by onOffsetChanged. Following the AppBarLayout convention, it is 0 when the bar is
     * fully expanded and grows more negative as the bar collapses.
     */
    private int appBarVerticalOffset;
    /**
     * Starts as the EMPTY response rather than null, so getArticles, getFirstArticle and
     * isSuccessful can be called on it before any fetch has finished.
     */
    private StoriesFeed.Response storiesFeedResponse = StoriesFeed.Response.EMPTY;
    /**
     * The stories handed to the pager and the scrubber. It is null until the first load and holds
     * a one-item list while an initial story is preloaded.
     */
    private List<Story> pagedStories = null;
    /**
     * Copied from adapter.hasSpreads after each adapter load or update. onConfigurationChanged
     * reads it to decide whether the pages must be rebuilt.
     */
    private boolean pagesContainSpreads = false;

    /**
     * Serialized form of the current story. setStory refreshes it and onSaveInstanceState writes
     * it, so a recreated fragment reopens on the same story.
     */
    private String json = null;
    /**
     * Kept by onDestroyView only when feedId starts with "my.". Otherwise it is cleared and
     * resolved again from the catalog by feed ID.
     */
    public FeedReference feedReference = null;

    private String sourceScreen = null;
    private boolean retainCarouselState = false;
    private String url = null;
    private String feedId = null;
    /**
     * Wall-clock milliseconds recorded at the last onResume. onPause adds the time since then to
     * the review manager's interaction total, and the value 0 means no resume has happened yet.
     */
    private long resumeTimestamp = 0;

    /**
     * Holds up to 10 alternate-thumbnail drawables keyed by URL. LruCache counts entries by
     * default, so moving back and forth between recent stories reuses a drawable instead of
     * decoding it again.
     */
    private final LruCache<String, Drawable> cachedAltThumbnailDrawables = new LruCache<>(10);
    /**
     * The last visibility asked of showToolbar. It starts as true to match an app bar that begins
     * expanded, so a repeated request for the same state does nothing.
     */
    private boolean targetToolbarVisibility = true;

    // Expands or collapses the toolbar when the requested visibility changes
    public void showToolbar(boolean visible) {

        // The request is only recorded when a binding exists. A call made without a view is not
        // remembered, and a later call with the same value will still apply it.
        if (binding != null && visible != targetToolbarVisibility) {
            targetToolbarVisibility = visible;
            binding.appbarLayout.setExpanded(visible, true);
        }
    }

    /**
     * Fetches the stories for feedReference with no practical timeout. On success the response is
     * swapped in and the pages are reloaded. On failure, an error view appears only when the pager
     * has no adapter yet, so a failed refresh leaves pages already shown in place.
     */
    private void fetchStoriesFeed() {

        StoriesFeed.fetch(feedReference, Timeout.distantFuture, response -> {
            if (response.isSuccessful()) {

                // Both the field assignment and loadFeed are posted to the main looper, so they
                // run in order with other UI work whatever thread delivers the response.
                new Handler(Looper.getMainLooper()).post(() -> {
                    storiesFeedResponse = response;
                    loadFeed(false);
                });
                return;
            }

            // If the pager doesn't yet have an adapter then an error is displayed,
            // so that a failure case is handled
            if (response.error != null &&
                    binding != null && binding.viewpager.getAdapter() == null) {

                new Handler(Looper.getMainLooper()).post(() -> {
                    // When the device is offline, a localised offline message is shown instead of
                    // the raw error text.
                    String errorMsg = App.getDevice().isConnected() ?
                            response.error.getMessage() :
                            StringUtils.getLocalisableString(R.string.not_online_message);
                    errorViewHelper.displayError(errorMsg, true);
                });
            }
        });
    }

    /**
     * Resolves a feed ID to its reference through the catalog feed. It stores the reference, which
     * also rebuilds the menu, and then fetches that feed's stories.
     */
    private void fetchStoriesFeed(String feedID) {

        App.getCatalogFeed().getFeedByFeedId(feedID,
                foundFeedRef -> {
                    setFeedReference(foundFeedRef);
                    fetchStoriesFeed();
                });
    }

    /**
     * Returns null when the view is gone or no adapter has been set. The helpers below turn that
     * null into a neutral default.
     */
    private ArticleContentPagerAdapter getBoundAdapter() {

        return binding != null ? (ArticleContentPagerAdapter) binding.viewpager.getAdapter() : null;
    }

    /**
     * Gives the two stories that share a spread with the given story, or null when there is no
     * adapter. Either element of the pair may be null, so the save handlers check each one on its
     * own.
     */
    @Nullable
    private Pair<Story, Story> getFullSpreadPagesFromStory(Story story) {

        ArticleContentPagerAdapter adapter = getBoundAdapter();
        return adapter != null ? adapter.getFullSpreadPagesFromStory(story) : null;
    }

    /**
     * Falls back to index 0 when there is no adapter, so save and unsave calls still get a valid
     * position.
     */
    private int getPagerIndexFromStory(Story story) {

        ArticleContentPagerAdapter adapter = getBoundAdapter();
        return adapter != null ? adapter.getStoryIndex(story): 0;
    }

    /**
     * The pager's current item counts spreads, not stories, so the adapter converts it into an
     * index in pagedStories before it is used for saving or for the scrubber.
     */
    private int getVisiblePagerStoryIndex() {

        ArticleContentPagerAdapter adapter = getBoundAdapter();
        return adapter != null ? adapter.spreadIndexToStoryIndex(binding.viewpager.getCurrentItem()) : 0;
    }

    private boolean isSavedTimeline() {

        // This is simply an identifier check against the saved feed ID held by the StoryManager
        return feedId != null && feedId.equals(StoryManager.getSavedFeedId());
    }

    /**
     * Builds a fresh adapter over pagedStories and replaces whatever the pager had, which resets
     * its position. Callers must assign pagedStories first. It returns null and changes nothing
     * when there is no binding.
     */
    private ArticleContentPagerAdapter loadAdapter() {

        if (binding == null) {
            return null;
        }

        ArticleContentPagerAdapter adapter = new ArticleContentPagerAdapter(this,
            sourceScreen,
            feedId,
            pagedStories
        );

        binding.viewpager.setAdapter(adapter);
        pagesContainSpreads = adapter.hasSpreads;
        return adapter;
    }

    /**
     * Rebuilds the pages after storiesFeedResponse changes. The target is the current story, or
     * the feed's first article when there is none. If a current story exists but is missing from
     * the new set, the method returns without touching the pages or the story. Otherwise an
     * adapter already present is updated in place after pending layout, or a new adapter is
     * created, and the target becomes the current story.
     */
    private void loadFeed(boolean forceReload) {

        Story targetStory = story != null ? story : storiesFeedResponse.getFirstArticle();
        List<Story> newStories = loadPagedStories(targetStory);

        Story matchingStory = null;

        // If we have an existing story, we check if now in the new stories set, and if so reference the new
        // story instance so fragments can correctly select against it later.
        if (story != null) {
            // Matches by absolute URL rather than by object identity, because a fetched feed
            // builds new Story instances for the same articles.
            matchingStory = newStories.stream().filter(
                    story -> story.getAbsoluteUrl().equals(this.story.getAbsoluteUrl())).findFirst().orElse(null);

            // If the story was not found in the new set, we have no story to select
            if (matchingStory == null) {
                return;
            }
        }

        pagedStories = newStories;

        // The value is -1 when no story was set; otherwise it is the matching story's position.
        // For example, with new stories [A, B, C] and current story B, the adapter receives 1
        // together with the pager's current item.
        int targetIndex = matchingStory != null ? pagedStories.indexOf(matchingStory) : -1;

        // With the pager already loaded and populated, we update the existing stories
        if (binding != null && binding.viewpager.getAdapter() != null) {
            // Posted so the update runs after pending layout. The binding is checked again because
            // the view may have been destroyed in between.
            binding.viewpager.post(() -> {
                if (binding == null) {
                    return;
                }
                ArticleContentPagerAdapter adapter = (ArticleContentPagerAdapter) binding.viewpager.getAdapter();
                adapter.setItems(pagedStories, targetIndex, binding.viewpager.getCurrentItem(), forceReload);
                // Changing the items can change how pages group into spreads, so the flag is read
                // again from the adapter.
                pagesContainSpreads = adapter.hasSpreads;

                // Posted a second time so the scrubber reads the visible index only after the
                // adapter has applied the new items.
                binding.viewpager.post(() -> {
                    updateScrubber();
                });
            });
        } else {
            loadAdapter();
        }

        // Runs at once, even while the adapter update is still queued, so the header and menu
        // switch without waiting for the pager.
        setStory(targetStory);
    }

    /**
     * Shows the single story from the arguments while its feed is still loading. It is skipped
     * when the pager already has an adapter, so it never replaces loaded pages.
     */
    private void loadInitialStory(Story targetStory) {

        // If we have a story configured but no pages loaded we preload the story
        if (binding != null && binding.viewpager.getAdapter() == null) {

            pagedStories = List.of(targetStory);
            loadAdapter();
            setStory(targetStory);
        }
    }

    /**
     * Narrows the feed's articles to one pager group. Kept articles are in the same partition as
     * the target and visible for the current authorisation state. On the saved timeline, or with
     * no target, every partition passes. For example, a target in partition X with articles in X,
     * Y and X keeps the two X stories, minus any hidden by authorisation.
     */
    private List<Story> loadPagedStories(Story targetStory) {

        String ownerPartition = (isSavedTimeline() || targetStory == null) ? null :
            targetStory.getPartition();

        return storiesFeedResponse.getArticles().stream()
            // We filter to the same partition as the partition of the story we are loading to maintain the correct pager group of stories
            .filter(story -> (ownerPartition == null || ownerPartition.equals(story.getPartition())) &&
                    story.isVisibleForAuthorisationState())
            .collect(Collectors.toList());
    }

    /**
     * Once the reader has moved into a partition other than the first one shown, back returns to a
     * linked story instead of leaving. It first looks for the story whose absolute URL is the
     * current story's alternate URL. If that fails, it looks for a story whose alternate URL
     * points back at the current one. When either is found, that story is selected and navigation
     * stays here.
     */
    private void onBackPressed() {

        if (story != null && topPartition != null && !topPartition.equals(activePartition)) {

            Optional<Story> alternateStory = storyFromUrl(story.getAlternateUrl());
            if (alternateStory.isEmpty()) {
                alternateStory = storyFromAlternateUrl(story.getAbsoluteUrl());
            }

            if (alternateStory.isPresent()) {
                onStorySelected(alternateStory.get());
                return;
            }
        }

        // Reached when there is no current story, when the reader is still in the top partition,
        // or when no linked story is in the loaded feed.
        FragmentKt.findNavController(this).popBackStack();
    }

    /**
     * Saves the current story. When it is part of a spread, each page of the spread is saved on
     * its own with its own pager index. The method always returns true, which consumes the menu
     * click.
     */
    private boolean onMenuItemSaveClicked(MenuItem item)
    {

        if (story != null) {

            Pair<Story, Story> fullSpreadPages = getFullSpreadPagesFromStory(story);

            if (fullSpreadPages != null) {

                // If we have more than one story associated with a spread here we need to save each individually
                if (fullSpreadPages.second != null) {

                    // The second page of the spread is saved first. If its affinity is auto, the
                    // saved record is given an explicit right affinity instead.
                    StoryManager.addToSaved(fullSpreadPages.second, getPagerIndexFromStory(fullSpreadPages.second), savedStoryObj -> {
                        // A null saved object means there is no record to annotate, so the
                        // affinity step is skipped.
                        if (savedStoryObj == null) return;

                        if (fullSpreadPages.second.getSpreadAffinity() == Story.SpreadAffinity.auto) {
                            JSONUtils.put(savedStoryObj, "spread_affinity", Story.SpreadAffinity.right.name());
                        }
                    });
                }
                if (fullSpreadPages.first != null) {

                    // The first page gets an explicit left affinity in the same way, so the pair
                    // keeps its sides in the saved record.
                    StoryManager.addToSaved(fullSpreadPages.first, getPagerIndexFromStory(fullSpreadPages.first), savedStoryObj -> {
                        if (savedStoryObj == null) return;

                        if (fullSpreadPages.first.getSpreadAffinity() == Story.SpreadAffinity.auto) {
                            JSONUtils.put(savedStoryObj, "spread_affinity", Story.SpreadAffinity.left.name());
                        }
                    });
                }
            } else {
                // With no spread pair, the visible pager position, converted to a story index, is
                // passed with the story.
                StoryManager.addToSaved(story, getVisiblePagerStoryIndex());
            }

            // Rebuilt so the save item is swapped for its unsave counterpart right away.
            updateMenuItems();
        }

        return true;
    }

    /**
     * Undoes a save. For a spread, each page that is present is removed on its own, and then the
     * menu is rebuilt so the save item returns.
     */
    private boolean onMenuItemSavedClicked(MenuItem item)
    {

        if (story != null) {
            Pair<Story, Story> fullSpreadPages = getFullSpreadPagesFromStory(story);

            if (fullSpreadPages != null) {

                // If we have more than one story associated with a spread here we need to un-save each individually
                if (fullSpreadPages.first != null) {
                    StoryManager.removeFromSaved(fullSpreadPages.first, getPagerIndexFromStory(fullSpreadPages.first));
                }
                if (fullSpreadPages.second != null) {
                    StoryManager.removeFromSaved(fullSpreadPages.second, getPagerIndexFromStory(fullSpreadPages.second));
                }
            } else {
                StoryManager.removeFromSaved(story, getVisiblePagerStoryIndex());
            }

            updateMenuItems();
        }

        return true;
    }

    /**
     * Opens the scrubber dialog over pagedStories with the visible story selected. A scrubber
     * found by tag gets fresh items. If its dialog is already showing, the tap is ignored. The
     * click is consumed even when pagedStories is null and nothing opens.
     */
    private boolean onMenuItemScrubberClicked(MenuItem item)
    {

        if (pagedStories != null) {

            Fragment fragment = getChildFragmentManager().findFragmentByTag(SCRUBBER_TAG);
            ScrubberFragment scrubber = fragment instanceof ScrubberFragment ? (ScrubberFragment)fragment : null;

            if (scrubber == null) {
                scrubber = new ScrubberFragment();
                scrubber.setItems(pagedStories, getVisiblePagerStoryIndex());
                // Only a new instance needs the listener set here. One restored by the fragment
                // manager gets it back in onCreateView.
                scrubber.setEventListener(this);
            } else {
                if (scrubber.getDialog() != null && scrubber.getDialog().isShowing()) {
                    return true;
                }
                scrubber.setItems(pagedStories, getVisiblePagerStoryIndex());
            }

            // Prevents the same dialog fragment from being added to the child manager twice.
            if (!scrubber.isAdded()) {
                scrubber.show(getChildFragmentManager(), SCRUBBER_TAG);
            }
        }

        return true;
    }

    /**
     * Shares the current story; the tap does nothing when no story is set.
     */
    private boolean onMenuItemShareClicked(MenuItem item)
    {
        if (story != null) {
            shareHelper.shareItem(story);
        }

        return true;
    }

    private void onStorySelected(Story targetStory) {
        onStorySelected(targetStory, false);
    }

    /**
     * Makes targetStory current, or the feed's first article when targetStory is null. If the
     * adapter already has a spread holding it, the pager scrolls there with animation. If it does
     * not, or a refresh is forced, the pages are rebuilt for the target's partition and the pager
     * jumps there without animation. Nothing happens when there is no adapter or no story.
     */
    private void onStorySelected(Story targetStory, boolean forceRefresh) {

        ArticleContentPagerAdapter adapter = binding != null ? (ArticleContentPagerAdapter) binding.viewpager.getAdapter() : null;

        targetStory = targetStory != null ? targetStory : storiesFeedResponse.getFirstArticle();

        if (adapter != null && targetStory != null) {
            /*
             * If the target story isn't in the current spreads, or a refresh is forced, we rebuild the
             * story set and the adapter, otherwise we can switch directly
             */

            int targetIndex = adapter.getSpreadIndexOf(targetStory);

            if (forceRefresh || targetIndex == -1) {
                pagedStories = loadPagedStories(targetStory);
                adapter = loadAdapter();

                if (adapter != null) {
                    // The fallback 0 puts the pager on its first page if the target still cannot
                    // be found after the rebuild.
                    binding.viewpager.setCurrentItem(adapter.getSpreadIndexOf(targetStory, 0), false);
                }
            } else {
                binding.viewpager.setCurrentItem(targetIndex);
            }

            setStory(targetStory);
        }
    }

    private void presentFeed(String feedID) { presentFeedWithStory(feedID, null); }

    /**
     * Presents a feed, optionally showing a known story first. The saved feed is built locally and
     * loaded at once. A feed whose reference is already held is fetched directly. Any other feed
     * ID is first resolved through the catalog.
     */
    private void presentFeedWithStory(String feedID, @Nullable Story targetStory) {

        // If a story is provided, we use it to partially render, until the stories have been fetched.
        if (targetStory != null) {
            loadInitialStory(targetStory);
        }

        // The saved feed is loaded directly, a known feed reference is fetched, otherwise the feed is looked up first
        if (feedID.equals(StoryManager.getSavedFeedId())) {
            storiesFeedResponse = StoriesFeed.Response.saved();
            loadFeed(false);
        } else if (feedReference != null && feedID.equals(feedReference.identifier)) {
            fetchStoriesFeed();
        } else {
            fetchStoriesFeed(feedID);
        }
    }

    /**
     * Shows a single URL in its own adapter. pagedStories and story are left as they were, so
     * nothing here feeds the scrubber or the save items.
     */
    private void presentUrl(String url) {

        if (binding != null) {
            binding.viewpager.setAdapter(new ArticleContentPagerAdapter(this, sourceScreen, url));
        }
    }

    // When the feed reference is set, we also update the options menu, based on the updated allowNavigator, for example
    private void setFeedReference(FeedReference feedReference) {

        // The menu is rebuilt because the reference decides whether the navigator item appears.
        this.feedReference = feedReference;
        updateMenuItems();
    }

    // When setting a new story we also update the toolbar's appearance and menu items
    private void setStory(Story newStory) {

        // We only update when the story data is actually changing
        if (story == null || newStory == null || !story.getId().equals(newStory.getId())) {

            // activePartition is reset before the null check, so a null story leaves it null.
            story = newStory;
            activePartition = null;
            // Kept in step with the story so onSaveInstanceState captures whatever is shown now.
            json = story != null ? story.toString() : null;

            if (story != null) {
                // The saved timeline has no partition. topPartition is set only once, from the
                // first story that gives a value, and after that only activePartition moves.
                activePartition = isSavedTimeline() ? null : story.getPartition();
                this.topPartition = this.topPartition == null ? activePartition : topPartition;
            }

            // These updates read the new story, so they must come after the assignments above.
            updateHeaderStyle();
            updateMenuItems();
            updateAlternateButton();
            storeCarouselPositionIfPossible();

            // Here we trigger the marking as read on the story
            App.getPaywallManager().read(story);

            // On changing stories we show the toolbar to provide some indication, and as a sensible default.
            showToolbar(true);
        }
    }

    // Navigates to the content group through the tab container activity
    public static void start(Activity activity, String sourceScreen, String feedID, FeedReference feedReference, String targetJSON, boolean isCarousel) {

        // Activities other than TabContainerActivity are ignored, so the call does nothing there.
        if (activity instanceof TabContainerActivity) {
            ((TabContainerActivity) activity).navigate(
                    NavGraphDirections.actionGlobalContentGroup()
                            .setSourceScreen(sourceScreen)
                            .setFeedId(feedID)
                            .setFeedReference(feedReference != null ? feedReference.toBundleString() : null)
                            .setJson(targetJSON)
                            .setRetainCarouselState(isCarousel));
        }
    }

    /**
     * When the fragment was opened from a carousel, records the current story's absolute URL and
     * partition in the edition library. The record is kept under feedId, or under the story's own
     * feed ID when feedId is null. It does nothing if either the identifier or the URL is empty.
     */
    private void storeCarouselPositionIfPossible() {

        if (!retainCarouselState) {
            return;
        }

        String editionIdentifier = feedId != null ? feedId : story != null ? story.getFeedId() : null;

        if (!TextUtils.isEmpty(editionIdentifier) && story != null && !TextUtils.isEmpty(story.getAbsoluteUrl())) {

            App.getEditionLibrary().setEditionUserState(editionIdentifier, story.getAbsoluteUrl(), story.getPartition());
        }
    }

    /**
     * Finds the first loaded article whose alternate URL equals url. It returns empty when the
     * feed has not loaded successfully or url is empty.
     */
    private Optional<Story> storyFromAlternateUrl(String url) {

        if (storiesFeedResponse.isSuccessful() && !TextUtils.isEmpty(url)){
            return storiesFeedResponse.getArticles().stream().filter(story -> story.getAlternateUrl()
                    .equals(url)).findFirst();
        }

        return Optional.empty();
    }

    /**
     * Same lookup as storyFromAlternateUrl, but it matches each article's absolute URL.
     */
    private Optional<Story> storyFromUrl(String url) {

        if (storiesFeedResponse.isSuccessful() && !TextUtils.isEmpty(url)){
            return storiesFeedResponse.getArticles().stream().filter(story -> story.getAbsoluteUrl()
                    .equals(url)).findFirst();
        }

        return Optional.empty();
    }

    /**
     * Sets the alternate-navigation button's image from the current story's alternate thumbnail. A
     * drawable that is cached is cross-faded in at once. Otherwise it is loaded at the button's
     * size. The image is cleared for the saved timeline, for locked stories and when there is no
     * thumbnail URL.
     */
    private void updateAlternateButton() {
        if (binding == null) {
            return;
        }

        if (story != null && !isSavedTimeline()) {

            // Here make sure to cache the target URL string, and check the thumbnail is valid once the bitmap handler has completed
            String targetURL = story.getAlternateThumbnailUrl();
            // The tag holds the requested URL. The load callback compares against it and drops
            // results for a story that is no longer current.
            binding.alternateButton.setTag(targetURL);

            // Thumbnails are only shown for unlocked stories
            boolean allowThumbnail = !App.getPaywallManager().isLocked(story);

            if (!TextUtils.isEmpty(targetURL) && allowThumbnail) {

                // Cached images are keyed by URL
                Drawable bitmapDrawable = cachedAltThumbnailDrawables.get(targetURL);
                if (bitmapDrawable == null) {

                    // Posted so the button has been laid out and its real width and height are
                    // used as the requested size.
                    binding.alternateButton.post(() -> {
                        BoltBundle.activeBundle.getBitmapDrawable(targetURL,
                                new Size(binding.alternateButton.getWidth(), binding.alternateButton.getHeight()), newBitmapDrawable -> {

                            if (binding == null || !targetURL.equals(binding.alternateButton.getTag())) {
                                return;
                            }

                            if (newBitmapDrawable != null) {
                                cachedAltThumbnailDrawables.put(targetURL, newBitmapDrawable);
                            } else {
                                // When the load fails, a 1x1 white bitmap is shown instead. It is
                                // not cached, so a later visit to the story tries the load again.
                                newBitmapDrawable = new BitmapDrawable(getResources(), BitmapUtils.createSolidBitmap(1, 1, Color.WHITE));
                            }
                            binding.alternateButton.crossFadeTo(newBitmapDrawable);
                        });
                    });
                } else {
                    binding.alternateButton.crossFadeTo(bitmapDrawable);
                }
            } else {
                // If no thumbnail URL just clear out the image
                binding.alternateButton.crossFadeTo(null);
            }

        } else {
            binding.alternateButton.crossFadeTo(null);
        }
    }

    /**
     * Styles the toolbar from the story's header style, or from the theme defaults when there is
     * no story. The title is empty whenever the story's header display text is empty. The status
     * bar takes the same background colour.
     */
    private void updateHeaderStyle() {

        // Sometimes we can get this function being called before onCreateView or view binding has
        // been set
        if (binding == null) {
            return;
        }

        BoltTheme theme = App.getTheme();
        CharSequence headerText = story != null && !TextUtils.isEmpty(story.getHeaderStyle().getDisplay()) ?
                BoltTheme.styledStringWithFont(story.getHeaderStyle().getDisplay(), theme.getContent_toolbar_titleFont()) :
                "";
        int headerTextColor = story != null ? story.getHeaderStyle().getTintColour() : theme.getContent_toolbar_tintColour();
        int headerColor = story != null ? story.getHeaderStyle().getBackgroundColour() : theme.getContent_toolbar_backgroundColour();

        binding.toolbar.setTitle(headerText);
        binding.toolbar.setTitleTextColor(headerTextColor);
        binding.toolbar.setBackgroundColor(headerColor);

        // The navigation icon is tinted again so it matches the title colour for this story.
        binding.toolbar.setNavigationIcon(BoltTheme.getTintedDrawable(binding.toolbar.getNavigationIcon(),
                headerTextColor));

        Activity activity = getActivity();
        if (activity != null) {
            ThemeUtils.themeStatusBar(activity.getWindow(), headerColor);
        }
    }

    /**
     * Rebuilds the toolbar menu from scratch on every call. It adds the navigator when the feed
     * allows it, save or unsave depending on the story's saved state, and share. Items for a
     * locked story stay visible but disabled. Nothing is added when there is no story.
     */
    private void updateMenuItems() {

        if (binding == null) {
            return;
        }

        Menu menu = binding.toolbar.getMenu();
        // Clearing first stops repeated calls, such as those from setStory and auth changes, from
        // stacking duplicate items.
        menu.clear();

        if (story != null) {

            BoltTheme theme = App.getTheme();

            int itemDrawableTint = story != null ? story.getHeaderStyle().getTintColour() : theme.getContent_toolbar_tintColour();
            boolean isLocked = App.getPaywallManager().isLocked(story);
            boolean canPerformActions = !isLocked;

            if (feedReference != null && feedReference.allowNavigator()) {
                MenuItem scrubberItem = MenuUtils.addMenuItem(menu, R.id.scrubber_navigator,
                        StringUtils.getLocalisableString(R.string.menu_content_navigator),
                        BoltTheme.getTintedDrawable(theme.getContent_navigate_iconImage(), itemDrawableTint, true));

                scrubberItem.setOnMenuItemClickListener(this::onMenuItemScrubberClicked);

                MenuUtils.setEnabled(scrubberItem, canPerformActions);
            }

            MenuItem shareItem;
            MenuItem saveItem;

            if (StoryManager.isSaved(story)) {
                saveItem = MenuUtils.addMenuItem(menu, R.id.menu_saved,
                        StringUtils.getLocalisableString(R.string.menu_content_unsave),
                        BoltTheme.getTintedDrawable(theme.getContent_unsave_iconImage(), itemDrawableTint, true));
                saveItem.setOnMenuItemClickListener(this::onMenuItemSavedClicked);
            } else {
                saveItem = MenuUtils.addMenuItem(menu, R.id.menu_save,
                        StringUtils.getLocalisableString(R.string.menu_content_save),
                        BoltTheme.getTintedDrawable(theme.getContent_save_iconImage(), itemDrawableTint, true));
                saveItem.setOnMenuItemClickListener(this::onMenuItemSaveClicked);
            }

            // If the theme configures the save button as hidden this takes precedent over its other considerations for enabled and visible
            boolean isSaveVisible = theme.getContent_saveButton_visibility() != BoltTheme.ContentButtonVisibility.hidden;

            saveItem.setVisible(isSaveVisible);
            MenuUtils.setEnabled(saveItem, canPerformActions);

            shareItem = MenuUtils.addMenuItem(menu, R.id.menu_share,
                    StringUtils.getLocalisableString(R.string.menu_content_share),
                    BoltTheme.getTintedDrawable(theme.getContent_share_iconImage(), itemDrawableTint, true));
            // The share item is hidden only by the theme. It is enabled only when the story is
            // unlocked and shareable.
            shareItem.setVisible(theme.getContent_shareButton_visibility() != BoltTheme.ContentButtonVisibility.hidden);
            shareItem.setOnMenuItemClickListener(this::onMenuItemShareClicked);
            boolean shareEnabled = canPerformActions && (story.isShareable());

            MenuUtils.setEnabled(shareItem, shareEnabled);

            // Add some internal spacing to the menu buttons
            MaterialToolbarExtKt.adjustButtonSpacing(binding.toolbar);
        }
    }

    /**
     * Refreshes a scrubber that is already attached with the current pages and visible index. It
     * never creates one.
     */
    private void updateScrubber() {
        if (binding == null) {
            return;
        }

        // If a scrubber fragment exists we refresh its items
        if (isAdded()) {
            // The isAdded check matters here because getChildFragmentManager throws when the
            // fragment is not attached to a host.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(SCRUBBER_TAG);

            ScrubberFragment scrubber = fragment instanceof ScrubberFragment ? (ScrubberFragment)fragment : null;

            if (scrubber != null) {
                scrubber.setItems(pagedStories, getVisiblePagerStoryIndex());
            }
        }
    }

    /**
     * True only when an adapter is bound and reports that it allows spreads.
     */
    public boolean allowSpreads() {

        ArticleContentPagerAdapter adapter = getBoundAdapter();
        return adapter != null && adapter.allowSpreads;
    }

    // The app bar's last vertical offset, as reported by onOffsetChanged
    public int getAppBarVerticalOffset() { return appBarVerticalOffset; }

    /**
     * Returns null once the view has been destroyed.
     */
    public AppBarLayout getAppbarLayout() { return binding != null ? binding.appbarLayout : null; }

    /**
     * Delegates to the adapter. It returns null when no adapter is bound.
     */
    public Pair<Story, Story> getSpreadPagesContainingPdfUrl(String pdfUrl) {
        ArticleContentPagerAdapter adapter = getBoundAdapter();
        return adapter != null ? adapter.getSpreadPagesContainingPdfUrl(pdfUrl) : null;
    }

    /**
     * Turns a link into a story selection. The absolute URL is mapped to a source URL through the
     * URL rewriter. The rewriter comes from feedReference, or else from a successful feed
     * response. If that source URL matches a loaded article, the article is selected. The result
     * tells the caller whether the link was handled here.
     */
    public boolean navigateToUrl(String absoluteUrl) {

        URLRewriter rewriter = absoluteUrl != null ? feedReference != null ? feedReference.urlRewriter : storiesFeedResponse.isSuccessful() ? storiesFeedResponse.urlRewriter : null : null;
        // A null URL or a missing rewriter leaves this empty, so the method returns false without
        // selecting anything.
        Optional<Story> story = rewriter != null ? storyFromUrl(rewriter.sourceURL(absoluteUrl)) : Optional.empty();

        if (story.isPresent()) {
            onStorySelected(story.get());
        }

        return story.isPresent();
    }

    // endregion

    // region FRAGMENT LIFECYCLE

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only pages that contain spreads are rebuilt here. forceRefresh makes onStorySelected
        // rebuild them even when the story is already among the current spreads.
        if (pagesContainSpreads) {
            // We re-present the stories on configuration change, as the spread pairs may change
            onStorySelected(story, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is merged into the arguments bundle. putAll overwrites values under the same
        // key, so saved values win over the original arguments.
        Bundle allArguments = getArguments() != null ? getArguments() : new Bundle();
        if (savedInstanceState != null) {
            allArguments.putAll(savedInstanceState);
        }

        ContentGroupFragmentArgs args = ContentGroupFragmentArgs.fromBundle(allArguments);

        // Fields that are already non-null keep their values. An example is a feedReference kept
        // by onDestroyView for a "my." feed.
        json = json == null ? args.getJson() : json;
        sourceScreen = sourceScreen == null ? args.getSourceScreen() : sourceScreen;
        url = url == null ? args.getUrl() : url;
        feedId = feedId == null ? args.getFeedId() : feedId;
        feedReference = feedReference == null ? FeedReference.feedFromBundleString(args.getFeedReference()) : feedReference;
        // Always read again from the merged bundle, unlike the fields above.
        retainCarouselState = args.getRetainCarouselState();
    }

    /**
     * Inflates the layout and then presents content with this priority: story JSON, then URL, then
     * feed ID. With none of them it leaves the screen. It then wires the toolbar, app bar, pager
     * and alternate button, the error retry, the auth listener, the back dispatcher, and a
     * restored scrubber.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // PROPERTIES
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_content_group, container, false);

        binding.setTheme(App.getTheme());

        // PRESENT
        if (json != null) {
            Story targetStory = new Story(json);
            // When no feed ID was given, the story's own feed ID is used, so its feed can still be
            // fetched.
            feedId = feedId != null ? feedId : targetStory.getFeedId();
            presentFeedWithStory(feedId, targetStory);
        } else if (!TextUtils.isEmpty(url)) {
            presentUrl(url);
        } else if (feedId != null){
            presentFeed(feedId);
        } else {
            App.getLog().d("Loaded story with no target");
            // With nothing to show, the fragment pops itself off the navigation back stack.
            FragmentKt.findNavController(this).popBackStack();
        }

        updateHeaderStyle();

        ThemeUtils.themeStatusBar(requireActivity().getWindow(), App.getTheme().getContent_toolbar_backgroundColour());

        // The toolbar's up arrow goes through onBackPressed, the same path as the system back
        // button.
        MaterialToolbarExtKt.setUpWithNavController(binding.toolbar,
                FragmentKt.findNavController(this), (view) -> {
                    onBackPressed();
                });

        binding.appbarLayout.addOnOffsetChangedListener(this);

        binding.toolbar.setNavigationIcon(BoltTheme.getTintedDrawable(binding.toolbar.getNavigationIcon(),
                App.getTheme().getContent_toolbar_tintColour()));

        binding.viewpager.registerOnPageChangeCallback(swipeListener);

        Drawable logo = App.getTheme().getContent_toolbarImage();
        if (logo != null) {
            MaterialToolbarExtKt.setCenteredLogo(binding.toolbar, logo);
        }

        binding.alternateButton.setContentDescription(StringUtils.getLocalisableString(R.string.alternate_navigation_button_title));

        // The alt button is sized from the smallest screen dimension
        Configuration config = getResources().getConfiguration();
        int minDimension = Math.min(config.screenWidthDp, config.screenHeightDp);
        // A quarter of the smallest dimension is used for the height, and 75% of that for the width
        int buttonDimension = (minDimension / 4);
        // The height is capped at 150dp
        buttonDimension = buttonDimension > 150 ? 150 : buttonDimension;
        // For a 360x640 dp screen, the smaller side is 360, which gives 90 dp tall and 67 dp wide
        // (67.5 truncated). For 800x1280, 800/4 is 200, which is capped to 150 dp tall and 112 dp
        // wide.
        int buttonWidth = (int)((float)buttonDimension * 0.75f);

        ViewGroup.LayoutParams altParams = binding.alternateButton.getLayoutParams();
        altParams.width = Display.dpToPixels(buttonWidth);
        altParams.height = Display.dpToPixels(buttonDimension);
        binding.alternateButton.setLayoutParams(altParams);
        binding.alternateButton.invalidate();

        // A tap jumps to the story whose absolute URL is the current story's alternate URL.
        // Nothing happens if that story is not in the loaded feed.
        binding.alternateButton.setOnClickListener(v -> {

            if (story != null) {
                storyFromUrl(story.getAlternateUrl()).ifPresent(cachedStory -> onStorySelected(cachedStory));
            }
        });

        errorViewHelper = new LoadingErrorViewHelper(binding.contentError, "",
                StringUtils.getLocalisableString(R.string.catalog_feed_loading_error_retry));
        // Retry presents the feed again by its ID and hides the error view.
        errorViewHelper.retryButton.setOnClickListener((view) -> {
            presentFeed(feedId);
            errorViewHelper.hide();
        });

        // The listener is keyed by hashCode so onDestroyView can remove the same entry. On an auth
        // change the menu is rebuilt and the pages are force-rebuilt on the main thread. This
        // matters because authorisation decides both which stories are visible and which are
        // locked.
        App.getAuth().addOnAuthChanged(hashCode(), (obj) -> {
            updateMenuItems();
            // The pager is forcibly updated after the auth state change
            App.runDelayedOnMainThread(() -> onStorySelected(story, true), 0);
        });

        // Registered with the view's lifecycle owner, so the callback goes away when the view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        ContentGroupFragment.this.onBackPressed();
                    }
                });

        // After recreation, a scrubber restored by the fragment manager has no listener until it
        // is attached again here.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SCRUBBER_TAG);

        ScrubberFragment scrubber = fragment instanceof ScrubberFragment ? (ScrubberFragment)fragment : null;

        if (scrubber != null) {
            scrubber.setEventListener(this);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The feed reference is only kept for feeds whose ID starts with "my."
        story = null;
        feedReference = feedId != null && feedId.startsWith("my.") ? feedReference : null;

        // Uses the same hashCode key that onCreateView registered with.
        App.getAuth().removeOnAuthChanged(this.hashCode());

        // PROPERTIES
        if (binding != null) {
            // Callbacks are detached before the binding is nulled, because the swipe listener
            // reads binding.
            binding.viewpager.unregisterOnPageChangeCallback(swipeListener);
            binding.appbarLayout.removeOnOffsetChangedListener(this);
            binding = null; // UNBIND
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarVerticalOffset = verticalOffset;
    }

    @Override
    public void onPause() {

        // The guard stops a pause that had no prior resume from adding time. The difference is in
        // milliseconds.
        if (resumeTimestamp > 0) {
            ReviewManager.addTimeInteracted(new Date().getTime() - resumeTimestamp);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeTimestamp = new Date().getTime();
    }

    /**
     * Writes the same argument keys that onCreate reads back, so the restored fragment rebuilds
     * the same story, URL and feed. The adapter's suppressSavedState is called before the
     * superclass saves the child fragments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        ContentGroupFragmentArgs.Builder builder =
                new ContentGroupFragmentArgs.Builder()
                        .setJson(json)
                        .setSourceScreen(sourceScreen)
                        .setRetainCarouselState(retainCarouselState)
                        .setUrl(url)
                        .setFeedId(feedId)
                        .setFeedReference(feedReference != null ? feedReference.toBundleString() : null);

        outState.putAll(builder.build().toBundle());

        ArticleContentPagerAdapter adapter = getBoundAdapter();
        if (adapter != null) {
            adapter.suppressSavedState();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrubberClose() {
        App.getAnalytics().trackScrubberClose(feedId);
    }

    @Override
    public void onScrubberItemSelected(Story story, int index) {

        if (story != null) {
            onStorySelected(story);
            App.getAnalytics().trackScrubberItemSelected(story, index);
        }
    }

    @Override
    public void onScrubberOpen() {
        App.getAnalytics().trackScrubberOpen(feedId);
    }

    /**
     * Switches to a story together with the feed response it came from. It is ignored until the
     * pager has an adapter. The story and feedId change at once. When the response is successful,
     * it replaces the feed, the feed reference is looked up again, and the pages reload.
     */
    public void setStoryContext(Story targetStory, StoriesFeed.Response storiesFeedResponse) {

        if (binding == null || binding.viewpager.getAdapter() == null) {
            return;
        }

        // If the current story had no pdf URL but the target story has one, the feed content is forcibly reloaded
        boolean forceReloadFeed = (story == null || story.getPdfUrl() == null) && targetStory.getPdfUrl() != null;

        setStory(targetStory);
        this.feedId = targetStory.getFeedId();

        if (storiesFeedResponse.isSuccessful()) {
            this.storiesFeedResponse = storiesFeedResponse;

            App.getCatalogFeed().getFeedByFeedId(feedId, feedReference -> {

                setFeedReference(feedReference);
                loadFeed(forceReloadFeed);
            });
        }
    }

    // endregion

    // region HELPERS

    // Partition of the current story, and of the first story presented
    @Nullable String activePartition = null;
    /**
     * The only assignment keeps a value that is already set, so once set it stays for the
     * fragment's lifetime. onBackPressed compares it with activePartition.
     */
    @Nullable String topPartition = null;

    // endregion

    // region SCROLL HANDLING

    // Swipe listener to update the contentview when it scrolls
    private final ViewPager2SwipeCallback swipeListener = new ViewPager2SwipeCallback() {

        // The adapter picks the representative story for a pager position, since one spread can
        // hold two. Making it current updates the header and menu. setStory ignores a story with
        // the same ID, so a selection that onStorySelected already made changes nothing further.
        @Override
        public void onPageSelected(int position) {

            super.onPageSelected(position);

            ArticleContentPagerAdapter adapter = (ArticleContentPagerAdapter) binding.viewpager.getAdapter();

            Story targetStory = adapter != null ? adapter.getBestStoryForIndex(position) : null;

            if (targetStory != null) {
                setStory(targetStory);
            }
        }

        // A swipe to the left is tracked as moving forward, using the story at the new position.
        @Override
        public void onPageSwipeLeft(int oldPosition, int position) {

            ArticleContentPagerAdapter adapter = (ArticleContentPagerAdapter) binding.viewpager.getAdapter();

            Story targetStory = adapter != null ? adapter.getBestStoryForIndex(position) : null;

            if (targetStory != null) {
                App.getAnalytics().trackSwipeForward(targetStory);
            }
        }

        // A swipe to the right is tracked as moving backward, using the story at the new position.
        @Override
        public void onPageSwipeRight(int oldPosition, int position) {

            ArticleContentPagerAdapter adapter = (ArticleContentPagerAdapter) binding.viewpager.getAdapter();

            Story targetStory = adapter != null ? adapter.getBestStoryForIndex(position) : null;

            if (targetStory != null) {
                App.getAnalytics().trackSwipeBackward(targetStory);
            }
        }

        // Passes visibility changes on to the content fragment at that index, if the adapter has
        // created one.
        @Override
        public void onPageVisibilityChange(int index, boolean visible) {

            if (binding.viewpager.getAdapter() instanceof ArticleContentPagerAdapter) {
                ContentFragment contentFragment = ((ArticleContentPagerAdapter)binding.viewpager.getAdapter()).getFragment(index);
                if (contentFragment != null) {
                    contentFragment.onVisibilityChanged(visible);
                }
            }
        }
    };

    // endregion
}
