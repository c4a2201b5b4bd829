/*
 * Shows stories in a horizontally swiping pager with a themed toolbar, save, share and navigator
 * menu actions, and an alternate-thumbnail button. onCreate builds the views and either runs
 * setupWhenAppIsReady at once or waits for the AppIsReady broadcast. setupWhenAppIsReady picks the
 * target from the intent extras or the saved state: story JSON, then deep link, then feed id.
 * presentStory builds the pager adapter over the timeline's stories. Each page change calls
 * setStory, which refreshes the timeline, header, menu and alternate button in that order. The
 * fields story, timeline and pagedStories are shared by all of these paths, and
 * onSaveInstanceState writes the same four keys back so recreation shows the story last viewed.
 */
package com.altero.pugpigbolt.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Size;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.android.ReviewManager;
import com.altero.pugpigbolt.databinding.ActivityContentBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedTimeline;
import com.altero.pugpigbolt.domain.SavedTimeline;
import com.altero.pugpigbolt.domain.ShareStory;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.domain.Timeline;
import com.altero.pugpigbolt.net.Timeout;
import com.altero.pugpigbolt.ui.adapter.ArticleContentPagerAdapter;
import com.altero.pugpigbolt.ui.adapter.ContentPagerAdapter;
import com.altero.pugpigbolt.ui.fragment.ContentFragment;
import com.altero.pugpigbolt.ui.fragment.ScrubberFragment;
import com.altero.pugpigbolt.ui.util.ActionBarHelper;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.util.GooglePlayServicesUpdateBaseActivity;
import com.altero.pugpigbolt.ui.util.MenuUtils;
import com.altero.pugpigbolt.ui.util.ScreenType;
import com.altero.pugpigbolt.ui.views.ViewPager2SwipeCallback;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ContentActivity extends GooglePlayServicesUpdateBaseActivity {
    /**
     * Keys for both the launch intent extras and the saved-state bundle; setupWhenAppIsReady reads
     * them from whichever applies, and onSaveInstanceState writes them back.
     */
    public static final String JSON = "JSON";
    public static final String SOURCE_SCREEN = "SOURCE_SCREEN";
    public static final String DEEP_LINK = "DEEP_LINK";
    public static final String FEED_ID = "FEED_ID";

    private SavedTimeline savedTimeline = null;
    private ActivityContentBinding binding = null;
    private ShareStory shareHelper = null;
    private Story story = null;
    private Timeline timeline = null;
    /**
     * Stories behind the article pager, in pager order, so swipe and scrubber positions index into
     * it. It stays null when a single URL is shown through ContentPagerAdapter, which turns swipe
     * callbacks and the navigator into no-ops.
     */
    private List<Story> pagedStories = null;
    /**
     * Serialised form of the current story; setStory keeps it in step, so a recreated activity
     * re-presents the page last viewed rather than the one first launched.
     */
    private String json = null;
    private String sourceScreen = null;
    private String deepLink = null;
    private String feedId = null;
    private Menu menu = null;
    private ScrubberFragment scrubber = null;
    /**
     * Milliseconds at the last onResume; while still zero, onPause reports nothing.
     */
    private long resumeTimestamp = 0;
    /**
     * Holds at most 10 alternate thumbnails keyed by URL, so switching back to a recent story's
     * thumbnail skips the asynchronous load.
     */
    private final LruCache<String, Drawable> cachedAltThumbnailDrawables = new LruCache<>(10);
    private AppBroadcastReceiver localBroadcastReceiver;
    /**
     * Last requested app bar state; it starts true, so a first request to show the toolbar does
     * not call setExpanded.
     */
    private boolean targetToolbarVisibility = true;

    private final ViewPager2SwipeCallback swipeListener = new ViewPager2SwipeCallback() {

        // The bounds check covers a null list and positions past its end, where there is no story
        // to select.
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (pagedStories != null && position < pagedStories.size()) {
                setStory(pagedStories.get(position));
            }
        }

        // A forward swipe counts as a paywall read of the destination story and is tracked; the
        // toolbar is then re-expanded so a hidden bar reappears on every page change.
        @Override
        public void onPageSwipeLeft(int fromPosition, int toPosition) {
            if (pagedStories != null && toPosition < pagedStories.size()) {
                Story story = pagedStories.get(toPosition);
                App.getPaywallManager().read(story);
                App.getAnalytics().trackSwipeForward(story);
            }
            showToolbar(true, true);
        }

        @Override
        public void onPageSwipeRight(int fromPosition, int toPosition) {
            if (pagedStories != null && toPosition < pagedStories.size()) {
                Story story = pagedStories.get(toPosition);
                App.getPaywallManager().read(story);
                App.getAnalytics().trackSwipeBackward(story);
            }
            showToolbar(true, true);
        }

        // Only the article adapter keeps per-page ContentFragments; the null check covers
        // positions whose fragment is not available.
        @Override
        public void onPageVisibilityChange(int position, boolean visible) {
            if (binding.viewpager.getAdapter() instanceof ArticleContentPagerAdapter) {
                ContentFragment contentFragment = ((ArticleContentPagerAdapter) binding.viewpager.getAdapter()).getFragment(position);
                if (contentFragment != null) {
                    contentFragment.onVisibilityChanged(visible);
                }
            }
        }
    };

    /**
     * Compares against the screen path built from the enum name, for example "/SavedTimeline".
     * sourceScreen must already be set, which setupWhenAppIsReady does before anything is
     * presented.
     */
    private boolean isSavedTimeline() {
        return sourceScreen.equals("/" + ScreenType.SavedTimeline.name());
    }

    /**
     * setStory runs before the timeline check because it calls updateTimeline, which derives the
     * timeline from the new story. pagedStories is cleared first so the single-URL branch leaves
     * no stale list behind.
     */
    private void presentStory(Story item) {
        this.pagedStories = null;
        setStory(item);
        if (timeline != null) {
            // If the pages are a saved timeline, don't limit those by partition.
            String partition = isSavedTimeline() ? null : item.getPartition();
            // Collect all the stories in the timeline that match the partition from the story.
            List<Story> stories = timeline.getArticles().stream()
                    .filter((story -> partition == null || partition.equals(story.getPartition())))
                    .collect(Collectors.toList());
            this.pagedStories = stories;
            // Set up the pager for those stories.
            ArticleContentPagerAdapter adapter = new ArticleContentPagerAdapter(ContentActivity.this, sourceScreen, timeline.getFeedId(), stories);
            binding.viewpager.setAdapter(adapter);
            // setCurrentItem can fire onPageSelected for this same story; setStory ignores it
            // because the id matches.
            binding.viewpager.setCurrentItem(adapter.getArticleIndexOf(item), false);

        } else {
            // With no timeline for the story, its absolute URL is shown as a single page and
            // pagedStories stays null.
            presentStory(item.getAbsoluteUrl());
        }
        showToolbar(true, true);
        // The presented story counts as a paywall read here; swiped-to stories are counted in the
        // swipe callbacks instead.
        App.getPaywallManager().read(item);
    }

    private void presentStory(String path) {
        binding.viewpager.setAdapter(new ContentPagerAdapter(ContentActivity.this, sourceScreen, path));
    }

    /**
     * The feed is looked up synchronously; if it is not found, nothing is presented. Otherwise its
     * content is downloaded under a timeout and the story is presented from the callback.
     */
    private void presentStoryWithFeed(Story item, String feedId) {
        final FeedTimeline feed = App.getTimelineByFeedIdSynchronously(feedId);
        if (feed != null) {
            feed.downloadContent(new Timeout(2L),
                    bundle -> presentStoryFromFeed(item, feed, bundle));
        }
    }

    /**
     * A null item means the launch named only a feed, so the feed's first article is shown; an
     * empty feed presents nothing. The downloaded bundle is not used here.
     */
    private void presentStoryFromFeed(Story item, FeedTimeline feed, Bundle bundle) {
        if (item == null) {
            Story firstArticle = feed.getFirstArticle();
            if (firstArticle != null) {
                presentStory(firstArticle);
            }
        } else {
            presentStory(item);
        }
    }

    /**
     * The target is chosen in order: story JSON, then a non-empty deep link, then a feed id; with
     * none of them the activity finishes. For example, extras holding both DEEP_LINK and FEED_ID
     * resolve the deep link and ignore FEED_ID.
     */
    private void setupWhenAppIsReady(Bundle savedInstanceState) {
        shareHelper = new ShareStory();
        savedTimeline = App.getSavedTimeline();

        // No saved state means a fresh launch, so the values come from the intent; a recreated
        // activity uses the bundle from onSaveInstanceState instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                json = null;
                sourceScreen = "";
                deepLink = null;
                feedId = null;
            } else {
                json = extras.getString(JSON);
                sourceScreen = extras.getString(SOURCE_SCREEN);
                deepLink = extras.getString(DEEP_LINK);
                feedId = extras.getString(FEED_ID);
            }
        } else {
            App.getLog().i("Restoring instance state: %s", savedInstanceState);
            json = savedInstanceState.getString(JSON);
            sourceScreen = savedInstanceState.getString(SOURCE_SCREEN);
            deepLink = savedInstanceState.getString(DEEP_LINK);
            feedId = savedInstanceState.getString(FEED_ID);
        }

        if (json != null) {
            presentStory(new Story(json));
        } else if (!TextUtils.isEmpty(deepLink)) {
            // The result is handed to runOnUiThread because presenting a story changes the pager
            // and toolbar views.
            Story.retrieveStoryByUrl(deepLink, new IRunnableWith<Story>() {
                public void run(Story story) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (story != null) {
                                presentStoryWithFeed(story, story.getFeedId());
                            } else {
                                // A deep link that matches no story is still shown, as a raw page
                                // at that URL.
                                presentStory(deepLink);
                            }
                        }
                    });
                }
            });
        } else if (feedId != null) {
            presentStoryWithFeed(null, feedId);
        } else {
            App.getLog().d("Loaded story with no target");
            finish();
        }
    }

    /**
     * Launches with story JSON and a source screen only, so setupWhenAppIsReady takes the JSON
     * branch.
     */
    public static void start(Activity activity, String screen, String json) {
        Intent intent = new Intent(activity, ContentActivity.class);
        intent.putExtra(ContentActivity.JSON, json);
        intent.putExtra(ContentActivity.SOURCE_SCREEN, screen);
        activity.startActivity(intent);
    }

    /**
     * The button is cleared when there is no story or timeline, or when the source is the saved
     * timeline. Otherwise the URL is stored as the button's tag before any asynchronous load, so
     * late results for an older story can be recognised and dropped.
     */
    private void updateAlternateButton() {
        // If we're presenting a saved story, don't show the alternate button.
        if (story == null || timeline == null || isSavedTimeline()) {
            binding.alternateButton.crossFadeTo(null);
        } else {
            final String alternateUrl = story.getAlternateThumbnailUrl();
            binding.alternateButton.setTag(alternateUrl);

            if (TextUtils.isEmpty(alternateUrl)) {
                binding.alternateButton.crossFadeTo(null);
            } else {
                Drawable drawable = cachedAltThumbnailDrawables.get(alternateUrl);
                if (drawable == null) {
                    // Load the drawable asynchronously to avoid blocking the UI.
                    binding.alternateButton.post(() -> loadAlternateThumbnail(alternateUrl));
                } else {
                    binding.alternateButton.crossFadeTo(drawable);
                }
            }
        }
    }

    /**
     * The bitmap is requested at the button's current pixel size, which onCreate set from the
     * screen dimensions.
     */
    private void loadAlternateThumbnail(String fileName) {
        BoltBundle.activeBundle.getBitmapDrawable(fileName,
                new Size(binding.alternateButton.getWidth(), binding.alternateButton.getHeight()),
                drawable -> onAlternateThumbnailLoaded(drawable, fileName));
    }

    /**
     * Only real bitmaps are cached; the white placeholder is not, so a later visit to the same
     * story tries the load again.
     */
    void onAlternateThumbnailLoaded(BitmapDrawable bmp, String fileName) {
        // Ignore results for a thumbnail the button no longer shows.
        if (fileName.equals(binding.alternateButton.getTag())) {
            if (bmp != null) {
                // Store the bitmap so it can be returned immediately next time an identical image
                // is needed.
                cachedAltThumbnailDrawables.put(fileName, bmp);
            } else {
                // If there is no bitmap, fall back to a plain white placeholder.
                bmp = new BitmapDrawable(getResources(), BitmapUtils.createSolidBitmap(1, 1, Color.WHITE));
            }
            binding.alternateButton.crossFadeTo(bmp);
        }
    }

    /**
     * Story header values override the theme defaults. With no story, as in onCreate before setup,
     * the title is blank and the theme's toolbar tint and background are used. The navigation icon
     * and status bar are re-tinted every time so they match the new colours.
     */
    private void updateHeaderStyle() {
        BoltTheme theme = App.getTheme();

        CharSequence text = "";
        if (story != null && !TextUtils.isEmpty(story.getHeaderStyle().getDisplay())) {
            text = BoltTheme.styledStringWithFont(story.getHeaderStyle().getDisplay(), theme.getContent_toolbar_titleFont());
        }

        int tint = theme.getContent_toolbar_tintColour();
        if (story != null) {
            tint = story.getHeaderStyle().getTintColour();
        }
        int bg = theme.getContent_toolbar_backgroundColour();
        if (story != null) {
            bg = story.getHeaderStyle().getBackgroundColour();
        }

        binding.toolbar.setTitle(text);
        binding.toolbar.setTitleTextColor(tint);
        binding.toolbar.setBackgroundColor(bg);
        binding.toolbar.setNavigationIcon(App.getTheme().getTintedDrawable(
                binding.toolbar.getNavigationIcon(),
                tint));

        ThemeUtils.themeStatusBar(getWindow(), bg);
    }

    /**
     * The menu is rebuilt from scratch on each call: from onCreateOptionsMenu, setStory, auth
     * changes and save/unsave. It returns early if the menu has not been created yet. Items are
     * disabled while the paywall locks the story, and share also requires the story to be
     * shareable.
     */
    private void updateMenuItems() {
        if (menu == null) {
            return;
        }
        menu.clear();
        if (story == null) {
            return;
        }

        BoltTheme theme = App.getTheme();
        int tint = story != null ? story.getHeaderStyle().getTintColour() : theme.getContent_toolbar_tintColour();
        boolean enabled = !App.getPaywallManager().isLocked(story);

        if (timeline != null && timeline.allowNavigator()) {
            MenuUtils.setEnabled(
                    MenuUtils.addMenuItem(menu, R.id.scrubber_navigator,
                            StringUtils.getLocalisableString(R.string.menu_content_navigator),
                            theme.getTintedDrawable(theme.getContent_navigate_iconImage(), tint, true)),
                    enabled);
        }

        MenuItem item;
        // Save and unsave use different ids, so onOptionsItemSelected can tell which action to
        // take without checking the saved state again.
        if (StoryManager.isSaved(story.getXId())) {
            item = MenuUtils.addMenuItem(menu, R.id.menu_saved,
                    StringUtils.getLocalisableString(R.string.menu_content_unsave),
                    theme.getTintedDrawable(theme.getContent_unsave_iconImage(), tint, true));
        } else {
            item = MenuUtils.addMenuItem(menu, R.id.menu_save,
                    StringUtils.getLocalisableString(R.string.menu_content_save),
                    theme.getTintedDrawable(theme.getContent_save_iconImage(), tint, true));
        }
        MenuUtils.setEnabled(item, enabled);

        item = MenuUtils.addMenuItem(menu, R.id.menu_share,
                StringUtils.getLocalisableString(R.string.menu_content_share),
                theme.getTintedDrawable(theme.getContent_share_iconImage(), tint, true));
        MenuUtils.setEnabled(item, enabled && story.isShareable());
    }

    /**
     * Find and return the app bar layout for this view.
     *
     * @return the app bar.
     */
    public AppBarLayout getAppbar() {
        return binding.appbar;
    }

    /**
     * Inspect stories' linked URLs and, if one matches, navigate to the story.
     *
     * @return <code>true</code> if the URL matched a story in the timeline.
     */
    public boolean navigateToUrl(String path) {
        if (timeline == null || path == null) {
            return false;
        }
        // The path is passed through the timeline's URL rewriter before matching, so it can be
        // compared with each article's absolute URL; the first match wins.
        final String url = timeline.getUrlRewriter().sourceURL(path);
        Optional<Story> storyOpt = timeline.getArticles().stream()
                .filter(story -> url.equals(story.getAbsoluteUrl()))
                .findFirst();
        if (storyOpt.isPresent()) {
            presentStory(storyOpt.get());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The binding and action bar are set up before updateHeaderStyle, which needs the toolbar. If
     * the app is not ready, setup is deferred to the AppIsReady broadcast, and onDestroy
     * unregisters that receiver.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create and set up the view.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_content);
        binding.setTheme(App.getTheme());
        setSupportActionBar(binding.toolbar);
        updateHeaderStyle();
        clearFragments();

        if (App.isReady()) {
            setupWhenAppIsReady(savedInstanceState);
        } else {
            HashMap<AppBroadcastReceiver.Action, IRunnableWith<Bundle>> map = new HashMap<>();
            map.put(AppBroadcastReceiver.Action.AppIsReady, new IRunnableWith<Bundle>() {
                @Override
                public void run(Bundle bundle) {
                    setupWhenAppIsReady(savedInstanceState);
                }
            });
            localBroadcastReceiver = AppBroadcastReceiver.register(this, map);
        }

        getSupportActionBar().setTitle("");  // Blank so we can add a logo
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setNavigationIcon(App.getTheme().getTintedDrawable(
                binding.toolbar.getNavigationIcon(),
                App.getTheme().getContent_toolbar_tintColour()));

        // Configure swipe navigation.
        binding.viewpager.setSaveEnabled(false);
        binding.viewpager.registerOnPageChangeCallback(swipeListener);

        // Show the logo, if one is set.
        final Drawable logo = App.getTheme().getContent_toolbarImage();
        if (logo != null) {
            ActionBarHelper.setLogoForActionBar(this, getSupportActionBar(), logo);
        }

        binding.alternateButton.setContentDescription(StringUtils.getLocalisableString(R.string.alternate_navigation_button_title));

        // Size the alternate button: a quarter of the shortest screen side, capped at 150dp, with a 3:4 aspect.
        Configuration config = getResources().getConfiguration();
        // For example, a 411 by 731 dp screen gives 411 / 4 = 102 dp high and 76 dp wide after
        // truncation. An 800 dp shortest side gives 200, which is capped to 150 high and 112 wide.
        int alternateHeight = Math.min(config.screenWidthDp, config.screenHeightDp) / 4;
        if (alternateHeight > 150) {
            alternateHeight = 150;
        }
        int alternateWidth = (int) (alternateHeight * 0.75f);
        final ViewGroup.LayoutParams alternateLayout = binding.alternateButton.getLayoutParams();
        alternateLayout.width = Display.dpToPixels(alternateWidth);
        alternateLayout.height = Display.dpToPixels(alternateHeight);
        binding.alternateButton.setLayoutParams(alternateLayout);
        binding.alternateButton.invalidate();
        binding.alternateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Don't do anything if we don't have a sensible timeline,
                // OR if we're presenting a saved story
                if (timeline == null || isSavedTimeline()) {
                    return;
                }

                // With no current story the partition is null, so the first article of the whole
                // timeline is picked.
                final String partition = story != null ? story.getPartition() : null;

                // Present the first story in the timeline that has the same partition.
                timeline.getArticles().stream()
                        .filter(s -> partition == null || partition.equals(s.getPartition()))
                        .findFirst()
                        .ifPresent(alternateStory -> {
                            // Show the story in the main view.
                            presentStoryWithFeed(alternateStory, alternateStory.getFeedId());

                            // Show the appbar, so it doesn't get hidden under the alternate button.
                            showToolbar(true, true);
                        });
            }
        });

        // The listener is keyed by this activity's hashCode, and onDestroy removes it with the
        // same key.
        App.getAuth().addOnAuthChanged(hashCode(), value -> updateMenuItems());
    }

    public boolean onCreateOptionsMenu(Menu m) {
        // The menu is kept so later story and auth changes can rebuild its items through
        // updateMenuItems.
        menu = m;
        updateMenuItems();
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        App.getLog().d("Content activity: onDestroy");

        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.unregister();
        }
        binding.viewpager.unregisterOnPageChangeCallback(swipeListener);
        App.getAuth().removeOnAuthChanged(hashCode());

        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_save) {
            StoryManager.addToSaved(story);
            updateMenuItems();
            return true;
        }
        if (itemId == R.id.menu_saved) {
            StoryManager.removeFromSaved(story);
            updateMenuItems();
            return true;
        }
        if (itemId == R.id.menu_share) {
            shareHelper.shareItem(story);
            return true;
        }

        // The scrubber fragment is created once and reused. If its dialog is already showing, the
        // call returns without showing it again; otherwise its items and current position are
        // refreshed first.
        if (itemId == R.id.scrubber_navigator && pagedStories != null) {
            if (this.scrubber == null) {
                this.scrubber = new ScrubberFragment();
                this.scrubber.setItems(pagedStories, binding.viewpager.getCurrentItem());
                this.scrubber.setEventListener(new ScrubberFragment.EventListener() {
                    @Override
                    public void onClose() {
                        App.getAnalytics().trackScrubberClose();
                    }

                    @Override
                    public void onOpen() {
                        App.getAnalytics().trackScrubberOpen();
                    }

                    @Override
                    public void onSelected(Story story, int position) {
                        if (story != null) {
                            presentStory(story);
                            App.getAnalytics().trackScrubberItemSelected(story, position);
                        }
                    }
                });
            } else {
                if (!(this.scrubber.getDialog() != null && this.scrubber.getDialog().isShowing())) {
                    this.scrubber.setItems(pagedStories, binding.viewpager.getCurrentItem());
                } else {
                    return true;
                }
            }
            this.scrubber.show(getSupportFragmentManager(), "scrubber");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        // Adds the milliseconds since the last resume; for example, a resume at 1,000 and a pause
        // at 61,000 adds 60,000.
        if (resumeTimestamp > 0) {
            Date now = new Date();
            ReviewManager.addTimeInteracted(now.getTime() - resumeTimestamp);
        }
        super.onPause();
    }
    
    protected void onResume() {
        super.onResume();
        resumeTimestamp = new Date().getTime();
    }

    public void onSaveInstanceState(Bundle savedState) {
        // json holds the current story, because setStory updates it on every page change.
        savedState.putString(JSON, json);
        savedState.putString(SOURCE_SCREEN, sourceScreen);
        savedState.putString(DEEP_LINK, deepLink);
        savedState.putString(FEED_ID, feedId);
        super.onSaveInstanceState(savedState);
    }

    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    public void setStory(Story item) {
        // A change applies when there is no current story, when the new item is null, or when the
        // ids differ. Repeats of the same id, such as onPageSelected after setCurrentItem, are
        // skipped. updateTimeline runs first because the header, menu and alternate button all
        // read the timeline.
        if (story == null || item == null || !story.getId().equals(item.getId())) {
            story = item;
            json = story != null ? story.toString() : null;
            updateTimeline();
            updateHeaderStyle();
            updateMenuItems();
            updateAlternateButton();
        }
    }

    public void showToolbar(boolean show, boolean animate) {
        // Repeated requests for the same state do nothing, so the frequent calls from swipes do
        // not restart the app bar animation.
        if (show != targetToolbarVisibility) {
            targetToolbarVisibility = show;
            binding.appbar.setExpanded(show, animate);
        }
    }

    /**
     * The saved timeline takes priority whenever the source screen is the saved list, even if
     * there is no story; otherwise the timeline comes from the story, and it stays null when there
     * is no story.
     */
    public void updateTimeline() {
        timeline = null;
        if (isSavedTimeline()) {
            timeline = savedTimeline;
        } else if (story != null) {
            timeline = App.getTimelineByStory(story);
        }
    }
}
