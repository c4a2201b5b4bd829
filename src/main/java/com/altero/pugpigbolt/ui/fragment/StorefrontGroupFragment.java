/*
 * Shows a storefront split into filter tabs: a tab bar above a ViewPager2 with one storefront page
 * per filter group that at least one authorised catalog feed matches. Navigation arguments, merged
 * with saved state, give the timeline group and a params JSON, which supplies the theme key, the
 * group_by field and the candidate groups. Each catalog feed state change rebuilds the pager and
 * tabs, then restores the last chosen filter from shared preferences; a feed failure shows an
 * error view with retry. Page changes and tab taps keep each other in sync and recolour the
 * toolbar and tabs from the storefront theme, and only real tab taps are reported to analytics.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentStorefrontgroupBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedFailure;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.FeedResult;
import com.altero.pugpigbolt.ui.adapter.StorefrontPagerAdapter;
import com.altero.pugpigbolt.ui.tabs.BottomNavDelegate;
import com.altero.pugpigbolt.ui.util.LoadingMaskHelper;
import com.altero.pugpigbolt.ui.views.LoadingErrorViewHelper;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.views.ViewPager2SwipeCallback;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StorefrontGroupFragment extends Fragment implements BottomNavDelegate {

    /**
     * Prefix of the shared preference key; joined with "_" and the timeline group, so each group
     * keeps its own selected filter.
     */
    private static final String STATE_SELECTED_FILTER = "SELECTED_FILTER";

    private FragmentStorefrontgroupBinding binding;
    private LoadingMaskHelper loadingMaskHelper;
    private LoadingErrorViewHelper errorViewHelper;
    private ViewPager2SwipeCallback pageChangedListener;
    /**
     * Group name from the navigation arguments; used for the custom tab lookup, the preference key
     * and the "timeline_groups" filter entry.
     */
    private String timelineGroup;
    /**
     * Field name read from params "group_by"; when null, a group's filter only constrains the
     * timeline group.
     */
    private String filterGroupKey;
    private String key;
    private ArrayList<String> filterGroups;
    /**
     * Groups that passed the authorised feed check, in the order of filterGroups, or the single
     * "ALL"; an index here is also the page and tab position.
     */
    private final ArrayList<String> visibleFilterGroups = new ArrayList<>();
    private JSONObject params;
    private BoltTheme.Storefront theme;
    /**
     * Colours the tab bar last animated to; they are the start values of the next animation and
     * begin at 0, fully transparent.
     */
    private int previousTabTintColour = 0;
    private int previousTabBackground = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DataBindingUtil only uses the supplied container to get the LayoutParams, and never adds the view hierarchy to the container
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_storefrontgroup, container, false);

        // Saved state is merged over the arguments, so a key present in both takes the saved
        // value; when arguments exist, that bundle itself is modified.
        Bundle args = (getArguments() != null) ? getArguments() : new Bundle();
        args.putAll((savedInstanceState != null) ? savedInstanceState : new Bundle());
        StorefrontGroupFragmentArgs argsSerialized = StorefrontGroupFragmentArgs.fromBundle(args);

        timelineGroup = argsSerialized.getGroup();
        // Runs before any theme is applied, with no URL, so image mode falls back to the theme's
        // timeline image or to the text title.
        updateToolbarTitleLogoFromFeedURL(null);

        MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, FragmentKt.findNavController(this), !argsSerialized.getIsRoot());
        BoltConfig.CustomTab customTab = App.getConfig().tab(timelineGroup);
        if (customTab != null) {
            MaterialToolbarExtKt.setCustomTab(binding.toolbar, customTab);
            MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, App.getTheme().getTimeline_toolbar_backgroundColour());
        }

        // A filter passed by navigation is written to preferences first, so restorePersistentState
        // selects that tab once the feed arrives.
        if (argsSerialized.getFilter() != null) {
            setActiveFilterForGroup(timelineGroup, argsSerialized.getFilter());
        }

        params = JSONUtils.parse(argsSerialized.getParams());
        key = params.optString("key");
        filterGroupKey = JSONUtils.string(params,"group_by",null);
        filterGroups = JSONUtils.getStringArrayList(params.optJSONArray("groups"));

        // With no theme for this key, applyStorefrontTheme and updateTab return early and the
        // views keep their default styling.
        theme = App.getTheme().storefront.get(key);
        if (theme != null)
          binding.storefrontGroup.setBackgroundColor(theme.background_colour);

        // Uses 0 as the mask colour when there is no theme.
        loadingMaskHelper = new LoadingMaskHelper(binding.loadingMask, theme != null ? theme.background_colour : 0);
        errorViewHelper = new LoadingErrorViewHelper(binding.storefrontgroupError,
                StringUtils.getLocalisableString(R.string.catalog_feed_loading_error_title),
                StringUtils.getLocalisableString(R.string.catalog_feed_loading_error_retry));
        // Retry only shows the mask and asks for an update; the result comes back through the
        // observer below.
        errorViewHelper.retryButton.setOnClickListener(v -> {
            showLoadingMask();
            App.getCatalogFeed().update();
        });

        // Bound to the view lifecycle, so it stops with the view; each emission rebuilds the
        // pages. Example: groups ["news","sport"], group_by "section", timeline group "shop" gives
        // {timeline_groups: shop, section: sport} for "sport", and "sport" is shown if any
        // authorised feed matches it.
        App.getCatalogFeed().getState().observe(getViewLifecycleOwner(), feedResult -> {
            feedResult
                .filteredByAuthorisedFeeds()
                .fold(authorisedFeedReferences -> {
                    // Create the list of visible filter groups
                    visibleFilterGroups.clear();

                    // The break below stops at the first matching feed, so each group is added at
                    // most once.
                    for (String filterGroup : filterGroups) {
                        Map<String, String> filter = filterForGroup(filterGroup);

                        for (FeedReference feedReference : authorisedFeedReferences) {
                            if (feedReference.matchesFilter(filter)) {
                                visibleFilterGroups.add(filterGroup);
                                break;
                            }
                        }
                    }

                    // With no matching group, or no groups at all, a single "ALL" entry gives one
                    // page, no swiping and a hidden tab bar.
                    if (visibleFilterGroups.isEmpty())
                        visibleFilterGroups.add("ALL");

                    configureStorefrontGroup();

                    return null;
                }, feedFailure -> {
                    // Resets the toolbar to the storefront-level colours and logo before showing
                    // the error.
                    applyStorefrontTheme(null);
                    showError(feedFailure);

                    return null;
                });
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The callback refers to binding, which is cleared below, so it is detached from the pager
        // first.
        if ((binding != null) && (pageChangedListener != null))
            binding.viewpager.unregisterOnPageChangeCallback(pageChangedListener);

        binding = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Rebuilds the arguments without the filter, so after recreation the selected tab comes
        // from the preference saved below, not from a navigation filter.
        if (getArguments() != null) {
            StorefrontGroupFragmentArgs argsSerialized = StorefrontGroupFragmentArgs.fromBundle(getArguments());

            StorefrontGroupFragmentArgs.Builder builder = new StorefrontGroupFragmentArgs.Builder(argsSerialized.getGroup())
                    .setParams(argsSerialized.getParams())
                    .setIsRoot(argsSerialized.getIsRoot());
            outState.putAll(builder.build().toBundle());
        }

        savePersistentState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also saved on pause, so leaving the screen keeps the selected filter.
        savePersistentState();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (binding != null) {
            int currentlySelectedTabPosition = binding.tabbar.getSelectedTabPosition();
            // The position is -1 when no tab is selected, for example before the feed has
            // delivered.
            if (currentlySelectedTabPosition != -1) {
                // Scroll the tab bar to the selected tab once it has been laid out
                TabLayout.Tab currentlySelectedTab = binding.tabbar.getTabAt(currentlySelectedTabPosition);
                if (currentlySelectedTab != null) {
                    // Posted so the scroll runs after layout; binding is checked again because the
                    // view may be destroyed before the runnable runs.
                    binding.tabbar.post(() -> {
                        if (binding != null)
                            binding.tabbar.setScrollPosition(currentlySelectedTab.getPosition(), 0, true);
                    });
                }
            }
        }
    }

    /**
     * The pager must be set before the tab bar, which reads the pager's adapter, and the stored
     * filter is restored last because it selects a tab in both.
     */
    private void configureStorefrontGroup() {
        if (binding == null) return;

        binding.storefrontgroupError.setVisibility(View.GONE);

        loadingMaskHelper.hide();
        errorViewHelper.hide();

        configureStorefrontPager();
        configureTabBar();

        restorePersistentState();
    }

    private void configureStorefrontPager() {
        if (binding == null) return;

        // A new adapter is made on each feed update, replacing all earlier pages.
        StorefrontPagerAdapter adapter = new StorefrontPagerAdapter(getChildFragmentManager(), getLifecycle(), this, visibleFilterGroups);
        binding.viewpager.setAdapter(adapter);
        // With only one page, swiping is turned off.
        if (visibleFilterGroups.size() == 1)
            binding.viewpager.setUserInputEnabled(false);

        // Removes the callback from an earlier update so callbacks do not pile up on the same
        // pager.
        if (pageChangedListener != null)
            binding.viewpager.unregisterOnPageChangeCallback(pageChangedListener);

        pageChangedListener = new ViewPager2SwipeCallback() {
            @Override
            public void onPageSwipeLeft(int oldPosition, int newPosition) {}

            @Override
            public void onPageSwipeRight(int oldPosition, int newPosition) {}

            @Override
            public void onPageSelected(int position) {
                applyStorefrontTheme(visibleFilterGroups.get(position));

                if (binding.tabbar.getSelectedTabPosition() != position)
                    selectTabWithoutAnalyticsEvent(binding.tabbar.getTabAt(position));
            }

            @Override
            public void onPageVisibilityChange(int position, boolean isVisible) {
                // Uses the adapter made in this call, which is the one the pager holds while this
                // callback is registered.
                StorefrontFragment fragment = adapter.getFragment(position);

                if (fragment != null)
                    fragment.onVisibilityChanged(isVisible);
            }
        };
        binding.viewpager.registerOnPageChangeCallback(pageChangedListener);
    }

    private void configureTabBar() {
        if (binding == null) return;

        StorefrontPagerAdapter adapter = (StorefrontPagerAdapter) binding.viewpager.getAdapter();
        int pages = adapter.getItemCount();

        binding.tabbar.removeAllTabs();

        for (int i = 0; i < pages; i++) {
            // Each tab gets a one-line, ellipsised TextView label, which updateTab later restyles.
            TabLayout.Tab tab = binding.tabbar.newTab();

            TextView label = new TextView(App.getContext());
            label.setText(adapter.getPageTitle(i));
            label.setMaxLines(1);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setGravity(Gravity.CENTER_VERTICAL);

            tab.setCustomView(label);

            binding.tabbar.addTab(tab);
            // Styled after addTab because before that the tab's position is INVALID_POSITION and
            // updateTab returns early.
            updateTab(tab, false);
        }

        // With several pages the first group's colours apply and the toolbar loses its elevation
        // so it joins the tab bar; with one page the storefront-level theme applies and the
        // toolbar keeps its shadow.
        if (pages > 1) {
            applyStorefrontTheme(visibleFilterGroups.get(0));

            binding.tabbar.setVisibility(View.VISIBLE);
            binding.toolbar.setElevation(0);
        }
        else {
            applyStorefrontTheme(null);

            binding.tabbar.setVisibility(View.GONE);
            binding.toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        }

        binding.tabbar.setSelectedTabIndicatorHeight(App.getTheme().getTimelinepicker_selected_lineheight());
        // Removed before adding so repeated feed updates leave the listener registered just once.
        binding.tabbar.removeOnTabSelectedListener(onTabSelectedListener);
        binding.tabbar.addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * A null or unthemed group keeps the storefront-level toolbar colours and logo; a themed group
     * overrides them and animates the tab bar from the previous colours to its own.
     */
    private void applyStorefrontTheme(String filterGroup) {
        if (binding == null || theme == null) return;

        int toolbarTintColour = theme.toolbar_tint_colour;
        int toolbarBackgroundColour = theme.toolbar_background_colour;
        String toolbarLogoImageName = theme.toolbar_logo_image;

        BoltTheme.Storefront.FilterGroup group = theme.filtergroups.get(filterGroup);
        if (group != null) {
            // Switch active tab colours
            AnimatorSet animSet = new AnimatorSet();
            // ofArgb blends the two colours through the tab bar's selectedTabIndicatorColor and
            // backgroundColor setters, so both change together.
            animSet.play(ObjectAnimator.ofArgb(binding.tabbar, "selectedTabIndicatorColor", previousTabTintColour, group.tint_colour))
                    .with(ObjectAnimator.ofArgb(binding.tabbar, "backgroundColor", previousTabBackground, group.background_colour));
            animSet.start();
            previousTabTintColour = group.tint_colour;
            previousTabBackground = group.background_colour;

            toolbarTintColour = group.toolbar_tint_colour;
            toolbarBackgroundColour = group.toolbar_background_colour;
            toolbarLogoImageName = group.toolbar_logo_image;
        }

        MaterialToolbarExtKt.setTint(binding.toolbar, toolbarTintColour);
        MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, toolbarBackgroundColour);
        // An empty logo name passes null, which sends updateToolbarTitleLogoFromFeedURL to its
        // fallbacks.
        updateToolbarTitleLogoFromFeedURL(TextUtils.isEmpty(toolbarLogoImageName) ? null : BitmapUtils.sourceImageFromSourceSet(toolbarLogoImageName).url);
    }

    private void setToolbarLogo(Drawable toolbarLogo) {
        if (binding != null)
            MaterialToolbarExtKt.setLogoForToolbarCustomView(binding.toolbarCustomView, toolbarLogo);
    }

    /**
     * Navigation action to this screen for a custom tab, with an optional filter that onCreateView
     * stores as the active filter.
     */
    public static NavDirections direction(BoltConfig.CustomTab tab, String filter, boolean isRoot) {
        return StorefrontGroupFragmentDirections.actionGlobalStorefrontGroup(tab.name).setParams(tab.parameters.toString()).setFilter(filter).setIsRoot(isRoot);
    }

    /**
     * Returns the destination id and its argument bundle for a root instance with no filter.
     */
    public static Pair<Integer, Bundle> create(@NonNull BoltConfig.CustomTab tab) {
        StorefrontGroupFragmentArgs.Builder builder = new StorefrontGroupFragmentArgs.Builder(tab.name)
                .setParams(tab.parameters.toString())
                .setIsRoot(true);
        return new Pair<>(R.id.storefront_group_fragment, builder.build().toBundle());
    }

    private void showLoadingMask() {
        loadingMaskHelper.show();
        errorViewHelper.hide();
    }

    private void showError(@NonNull FeedFailure feedFailure) {
        // The second argument is false only for NO_AUTHORISED_FEEDS.
        errorViewHelper.displayError(feedFailure.getMessage(), feedFailure.getType() != FeedFailure.Type.NO_AUTHORISED_FEEDS);
        loadingMaskHelper.hide();
    }

    private void updateToolbarTitleLogoFromFeedURL(String feedUrl) {
        if (binding == null) return;

        // The tag holds the latest requested URL, so an image that loads late can tell whether it
        // is still wanted.
        binding.toolbarCustomView.setTag(feedUrl);

        BoltConfig.CustomTab customTab = App.getConfig().tab(timelineGroup);

        BoltTheme.ToolbarTitleMode toolbarTitleMode = App.getTheme().tab_toolbar_titleModes.get(customTab.name);
        // A tab with no configured title mode uses image mode.
        if (toolbarTitleMode == null) toolbarTitleMode = BoltTheme.ToolbarTitleMode.image;

        switch (toolbarTitleMode) {
            case none:
                setToolbarLogo(null);

                binding.toolbar.setTitle("");
                break;
            case text:
                setToolbarLogo(null);
                binding.toolbar.setTitle(StringUtils.getNamedLocalisableString(String.format("screen_title_%s", customTab.name)));
                break;
            case image:
                // Image mode tries the given URL first, then the theme's timeline image, and falls
                // back to the text title.
                if (feedUrl != null) {
                    binding.toolbar.setTitle("");
                    BoltBundle.activeBundle.getBitmapDrawable(feedUrl, drawable -> {

                        // Ensure the correct drawable is used. If the tab is changed before image load, grab the
                        // tag and compare it to the current URL
                        if ((binding != null) && feedUrl.equals(binding.toolbarCustomView.getTag()))
                            setToolbarLogo(drawable);
                    });
                }
                else if (App.getTheme().getTimeline_toolbarImage() != null) {
                    binding.toolbar.setTitle("");
                    setToolbarLogo(App.getTheme().getTimeline_toolbarImage());
                }
                else {
                    setToolbarLogo(null);
                    binding.toolbar.setTitle(StringUtils.getNamedLocalisableString(String.format("screen_title_%s", customTab.name)));
                }
                break;
            default:
                break;
        }
    }

    private void selectTab(TabLayout.Tab tab) {
        if (binding == null) return;

        updateTab(tab, true);
        // Jumps without animation; the page callback then applies the theme for the new position.
        binding.viewpager.setCurrentItem(tab.getPosition(), false);
    }

    //
    // Util
    //

    private Map<String, String> filterForGroup(String filterGroup) {
        // The same filter decides whether a group is visible and what its page shows.
        Map<String, String> filter = new HashMap<>();

        if (timelineGroup != null)
            filter.put("timeline_groups", timelineGroup);

        if (filterGroupKey != null)
            filter.put(filterGroupKey, filterGroup);

        return filter;
    }

    /**
     * Gives the page the same filter that made its group visible, so a shown tab always has
     * content.
     */
    public StorefrontFragment fragmentForGroup(String filterGroup) {
        return StorefrontFragment.create(timelineGroup, filterGroup, filterForGroup(filterGroup), params);
    }

    public String titleForGroup(String filterGroup) {
        // Example: key "books" and group "fiction" look up "storefront_books_filter_fiction".
        return StringUtils.getNamedLocalisableString("storefront_" + key + "_filter_" + filterGroup);
    }

    @Override
    public void onReselected() {
        // The first reselect scrolls the current page to the top; a reselect when already at the
        // top jumps to the first page.
        if (isScrolledToTop())
            goToPage(0);
        else
            scrollToTop();
    }

    private void goToPage(int page) {
        RecyclerView.Adapter<?> adapter = (binding != null) ? binding.viewpager.getAdapter() : null;

        // Out-of-range pages, including 0 when the adapter is empty, are ignored.
        if ((adapter != null) && (adapter.getItemCount() > page) && (page >= 0))
            binding.viewpager.setCurrentItem(page);
    }

    private boolean isScrolledToTop() {
        StorefrontPagerAdapter adapter = (binding != null) ? (StorefrontPagerAdapter) binding.viewpager.getAdapter() : null;
        StorefrontFragment ff = (adapter != null) ?
                adapter.getFragment(binding.viewpager.getCurrentItem()) :
                null;

        // False when no page fragment exists, so a reselect then tries to scroll and does nothing.
        return (ff != null) && (ff.getScrollYPosition() == 0);
    }

    private void scrollToTop() {
        StorefrontPagerAdapter adapter = (binding != null) ? (StorefrontPagerAdapter) binding.viewpager.getAdapter() : null;
        StorefrontFragment ff = (adapter != null) ?
                adapter.getFragment(binding.viewpager.getCurrentItem()) :
                null;

        if (ff != null)
            ff.scrollToTop();
    }

    private void updateTab(TabLayout.Tab tab, boolean isSelected) {
        // Tabs not yet added have no position to look up a group, so they are skipped.
        if (theme == null || tab.getPosition() == TabLayout.Tab.INVALID_POSITION) return;

        // Tabs are built from the same list as the pages, so the tab position indexes the group
        // directly.
        String filterGroup = visibleFilterGroups.get(tab.getPosition());
        BoltTheme.Storefront.FilterGroup group = theme.filtergroups.get(filterGroup);

        if (group != null) {
            // Tab icon
            Drawable tabIcon = tab.getIcon();
            if (tabIcon != null) {
                // The old filter is cleared before the selected or normal colour is applied.
                tabIcon.clearColorFilter();
                tabIcon.setColorFilter(isSelected ? group.selected_font_colour : group.font_colour, PorterDuff.Mode.SRC_ATOP);
            }

            // Tab title
            TextView label = (tab.getCustomView() != null) ? (TextView) tab.getCustomView() : null;
            if (label != null) {
                label.setTypeface(isSelected ? theme.getFilterpicker_selected_font() : theme.getFilterpicker_font());
                label.setTextColor(isSelected ? group.selected_font_colour : group.font_colour);
            }
        }
    }

    public static void setActiveFilterForGroup(String group, String filter) {
        // Static so a caller can preset a group's filter before this screen opens; apply writes
        // asynchronously.
        App.getSharedPreferences().edit().putString(STATE_SELECTED_FILTER + "_" + group, filter).apply();
    }

    private void savePersistentState() {
        int currentlySelectedTabPosition = (binding != null) ? binding.tabbar.getSelectedTabPosition() : -1;
        // With no selected tab or no view, an empty string is stored, replacing any earlier
        // choice.
        String currentlySelectedTabFilter = (currentlySelectedTabPosition != -1) ? ((StorefrontPagerAdapter) binding.viewpager.getAdapter()).getFilterGroup(currentlySelectedTabPosition) : "";

        setActiveFilterForGroup(timelineGroup, currentlySelectedTabFilter);
    }

    private void restorePersistentState() {
        if (binding == null) return;

        String currentlySelectedTabFilter = App.getSharedPreferences().getString(STATE_SELECTED_FILTER + "_" + timelineGroup, null);
        int currentlySelectedTabPosition = ((StorefrontPagerAdapter) binding.viewpager.getAdapter()).indexOfFilterGroup(currentlySelectedTabFilter);
        // getTabAt returns null for an out-of-range position, so an unknown stored filter leaves
        // the tab selection alone.
        final TabLayout.Tab currentlySelectedTab = binding.tabbar.getTabAt(currentlySelectedTabPosition);
        if (currentlySelectedTab != null) {
            selectTabWithoutAnalyticsEvent(currentlySelectedTab);

            // Scroll the tab bar to the restored tab once it has been laid out
            binding.tabbar.post(() -> {
                if (binding != null)
                    binding.tabbar.setScrollPosition(currentlySelectedTab.getPosition(), 0, true);
            });
        }
    }

    private void selectTabWithoutAnalyticsEvent(TabLayout.Tab tab) {
        if (binding == null) return;

        // The listener is detached so this programmatic selection logs no analytics; since
        // onTabUnselected then does not run, the old tab is unstyled by hand below.
        binding.tabbar.removeOnTabSelectedListener(onTabSelectedListener);
        int currentlySelectedTabPosition = binding.tabbar.getSelectedTabPosition();
        if (currentlySelectedTabPosition != -1)
            updateTab(binding.tabbar.getTabAt(currentlySelectedTabPosition), false);

        // select() changes the tab bar and selectTab restyles the tab and moves the pager; the
        // page callback then sees the tab already selected and stops.
        tab.select();
        selectTab(tab);
        binding.tabbar.addOnTabSelectedListener(onTabSelectedListener);
    }

    //
    // Listeners
    //

    private final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (binding == null) return;

            int currentPage = binding.viewpager.getCurrentItem();
            // The previous filter is read before selectTab changes the page, so analytics get the
            // filter that was being shown.
            final String previousTab = (currentPage != -1 && currentPage < visibleFilterGroups.size()) ? visibleFilterGroups.get(currentPage) : null;

            selectTab(tab);

            TextView label = (tab.getCustomView() != null) ? ((TextView)tab.getCustomView()) : null;
            String tabTapped = (label != null) ? (String) label.getText() : null;

            App.getAnalytics().trackStorefrontFilterTapped(tabTapped, timelineGroup, previousTab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            updateTab(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting a tab directly scrolls its page to the top; unlike onReselected, it
            // never changes page.
            scrollToTop();
        }
    };
}
