/*
 * Shows a group of feeds as pages of a ViewPager2, with a feed tab bar and an optional section tab
 * bar above it, and keeps the pager, both tab bars and the toolbar theme in step. Each feed result
 * from the view model is filtered, then goes through setActiveFeeds, which builds the pager
 * adapter, then the section tabs, then the timeline tabs, and then restores the last selected
 * feed. selectFeed is the single point that syncs all three views; it guards itself with
 * isSelectingFeed, because the tab and page listeners it triggers call back into it. The selected
 * feed id for each group is kept in shared preferences and written on pause, on
 * save-instance-state, on rotation and before each reload. Section tab themes start from a base
 * theme, and per-section light and dark overrides are kept in maps keyed by section slug.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.databinding.FragmentTimelinegroupBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedFailure;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.FeedResult;
import com.altero.pugpigbolt.ui.adapter.TimelinePagerAdapter;
import com.altero.pugpigbolt.ui.tabs.BottomNavDelegate;
import com.altero.pugpigbolt.ui.util.LoadingMaskHelper;
import com.altero.pugpigbolt.ui.views.LoadingErrorViewHelper;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.views.ViewPager2SwipeCallback;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.viewmodel.FeedResultViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TimelineGroupFragment
 *
 * Top level fragment for a collection of feeds that can be scrolled through by tab.
 */

public class TimelineGroupFragment extends Fragment implements BottomNavDelegate {

	/**
	 * Slugs of the section tabs that are currently built; loadTimelineTabs uses them to exclude
	 * feeds that belong to a known section while no section is active.
	 */
	private final Set<String> sections = new HashSet<>();
	/**
	 * Tag of the section tab that holds the selected feed, or null when no section tab matches it;
	 * only selectFeed changes it, and each change rebuilds the timeline tabs.
	 */
	private String activeSection;

	private FragmentTimelinegroupBinding binding;
	private LoadingErrorViewHelper errorViewHelper;
	private LoadingMaskHelper loadingMaskHelper;

	/**
	 * Re-entrancy guard for selectFeed: selecting tabs and moving the pager fire listeners that
	 * call selectFeed again, and those nested calls return at once while this is true. The
	 * timeline tab listener also reads it to skip analytics for selections made by code.
	 */
	private boolean isSelectingFeed;
	/**
	 * Set during the orientation-change pager reset so that onPageSelected does not reselect a
	 * feed for the temporary page 0.
	 */
	private boolean ignorePageChangedListener;

	//Tab group properties
	private TimelineGroupFragmentArgs args;
	/**
	 * Created in onCreate and kept until the fragment is destroyed, so it outlives each view and
	 * its adapter.
	 */
	private FeedResultViewModel viewModel;
	/**
	 * Orientation recorded when the view is created; onConfigurationChanged compares against it
	 * and updates it.
	 */
	private int orientation; // to detect orientation change

	//Section tabbar theme
	private BoltTheme.CollectionParent baseSectionTabBarTheme;
	/**
	 * Per-section themes keyed by slug; each value is either the base theme itself or an
	 * overridden copy of it.
	 */
	private final Map<String, BoltTheme.CollectionParent> lightSectionTabBarThemes = new HashMap<>();
	private final Map<String, BoltTheme.CollectionParent> darkSectionTabBarThemes = new HashMap<>();

	//Pager
	private ViewPager2SwipeCallback pageChangedListener;
	/**
	 * Read from the pager in configureTimelinePager; it is null before the first feed result and
	 * after onDestroyView.
	 */
	private TimelinePagerAdapter adapter;


	//
	//
	// region State Persistence
	//
	//

	private static final String STATE_SELECTED_FEED_ID = "TGF_SELECTED_FEEDID";

	/**
	 * Reads the "taxonomies" string array from the tab parameters; an empty list becomes null, so
	 * the argument is left unset instead of holding an empty array.
	 */
	private static String[] taxonomiesFromTab(BoltConfig.CustomTab tab) {
	    List<String> taxonomies = JSONUtils.getStringArrayList(tab.parameters.optJSONArray("taxonomies"));
	    String[] taxonomiesArray = taxonomies.toArray(new String[]{});
	    return taxonomiesArray.length == 0 ? null : taxonomiesArray;
    }

	/**
	 * Returns the destination id together with an argument bundle for a root instance of this
	 * fragment for the given tab.
	 */
	public static Pair<Integer, Bundle> create(BoltConfig.CustomTab tab) {
		return new Pair<>(R.id.timeline_group_fragment, new TimelineGroupFragmentArgs.Builder()
				.setGroup(tab.name)
				.setTaxonomies(taxonomiesFromTab(tab))
				.setIsRoot(true)
				.build()
				.toBundle()
		);
	}

	/**
	 * Builds the global navigation action to this fragment, carrying a preselected feed and story
	 * and the analytics groups.
	 */
	public static NavDirections direction(BoltConfig.CustomTab tab, String feedId, String storyId, String tabGroup, String filterGroup, boolean isRoot) {
		return TimelineGroupFragmentDirections
				.actionGlobalTimelineGroup()
				.setGroup(tab.name)
				.setTaxonomies(taxonomiesFromTab(tab))
				.setSelectedFeedId(feedId)
				.setSelectedStoryId(storyId)
				.setAnalyticsTabGroup(tabGroup)
				.setAnalyticsFilterGroup(filterGroup)
				.setIsRoot(isRoot);
	}

	/**
	 * The key holds one entry per group, e.g. group "news" gives "TGF_SELECTED_FEEDID_news".
	 * commit() writes synchronously, so a read made straight after sees the new value.
	 */
	private static void setActiveFeedForGroup(String group, String feedId) {
		SharedPreferences preferences = App.getSharedPreferences();
		preferences.edit().putString(STATE_SELECTED_FEED_ID + '_' + group, feedId).commit();
	}

	/**
	 * Stores the feed id of the current pager page; the id stays "" when the pager reports no
	 * position. Returns early without a view or adapter, so it is safe to call from any lifecycle
	 * callback.
	 */
	private void savePersistentState() {
		if (binding == null || adapter == null) {
			return;
		}

		String feedId = "";
		int position = binding.viewpager.getCurrentItem();
		if (position != RecyclerView.NO_POSITION) {
			feedId = adapter.getFeedId(position);
		}

		//Save feed id for group
		setActiveFeedForGroup(args.getGroup(), feedId);
	}

	/**
	 * Reselects the stored feed for this group. If nothing is stored or the id matches no feed,
	 * firstFeedWithId gives null and selectFeed does nothing, so the current selection stays.
	 */
	private void restorePersistentState() {
		if (adapter == null) {
			return;
		}

		SharedPreferences preferences = App.getSharedPreferences();
		String feedId = preferences.getString(STATE_SELECTED_FEED_ID + '_' + args.getGroup(), null);
		selectFeed(adapter.firstFeedWithId(feedId), false);
	}

	// endregion


	//
	//
	// region Cycle
	//
	//

	private Set<String> taxonomySet = new HashSet<>();
	/**
	 * Registered in onCreate only when taxonomies are given, and unregistered in onDestroy, so it
	 * lives as long as the fragment rather than its view.
	 */
	private AppBroadcastReceiver localBroadcastReceiver;

	/**
	 * Saved state is merged over the navigation arguments, so keys written in onSaveInstanceState
	 * replace those of the original arguments. The analytics screen and tab groups default to the
	 * group name, and the filter group defaults to "".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		if (savedInstanceState != null) bundle.putAll(savedInstanceState);
		args = TimelineGroupFragmentArgs.fromBundle(bundle);

		String group = args.getGroup();
		String[] taxonomies = args.getTaxonomies();
		String feedId = args.getSelectedFeedId();
		String screenGroup = args.getAnalyticsScreenGroup() != null ? args.getAnalyticsScreenGroup() : group;
		String tabGroup = args.getAnalyticsTabGroup() != null ? args.getAnalyticsTabGroup() : group;
		String filterGroup = args.getAnalyticsFilterGroup() != null ? args.getAnalyticsFilterGroup() : "";
		boolean retainCariouselState = args.getRetainCarouselState();

		// An explicit feed id is written into preferences first, so the restorePersistentState
		// call after the first feed load selects that feed.
		if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(feedId))
			setActiveFeedForGroup(group, feedId); //Set active feed
		FeedResultViewModel.Factory factory = new FeedResultViewModel.Factory(group, null, taxonomies, null, screenGroup, tabGroup, filterGroup, retainCariouselState);
		viewModel = new ViewModelProvider(this, factory).get(FeedResultViewModel.class);

		//Listen for key store writes to this group's taxonomy keys
		if (taxonomies != null) {
			taxonomySet = new HashSet<>(Arrays.asList(taxonomies));
			// Listens for key-store writes. A key such as "/my/sport" is cut to "sport"; if that
			// is one of this group's taxonomies, the view model refreshes its taxonomies.
			localBroadcastReceiver = AppBroadcastReceiver.register(App.getContext(), AppBroadcastReceiver.Action.KeyStoreWritten,
                b -> {
                    String key = b.getString("Key", "");
                    if (key.startsWith("/my/")) {
                        String taxonomy = key.substring("/my/".length());
                        if (taxonomySet.contains(taxonomy) && viewModel != null) {
                            viewModel.updateTaxonomies();
                        }
                    }
            });
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the view: the section bar theme, the loading and error helpers, the toolbar, and the
	 * feed-result observer that fills the pager and tabs.
	 */
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		BoltTheme theme = App.getTheme();
        final Activity activity = requireActivity();

		// Set binding
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_timelinegroup, container, false);
		binding.setTheme(theme);

		orientation = activity.getResources().getConfiguration().orientation;

		//Set up section tabbar theme.
		//We copy timelinepicker theme if there is no per-section style available.
		theme.timelinepicker_selected_fontstyle.alignment = 0;
		theme.timelinepicker_fontstyle.alignment = 0;

		//Grab section theme for the group
		baseSectionTabBarTheme = theme.collectionParents.get(viewModel.getGroup());

		//If there isn't one, then make a new one...
		if (baseSectionTabBarTheme == null) {
			baseSectionTabBarTheme = new BoltTheme.CollectionParent();
			baseSectionTabBarTheme.tint_colour = theme.getTimelinepicker_tintColour();
			baseSectionTabBarTheme.background_colour = theme.getTimelinepicker_backgroundColour();
			baseSectionTabBarTheme.font_colour = theme.getTimelinepicker_font_colour();
			baseSectionTabBarTheme.selected_font_colour = theme.getTimelinepicker_selected_font_colour();
			baseSectionTabBarTheme.font = theme.getTimelinepicker_font();
			baseSectionTabBarTheme.selected_font = theme.getTimelinepicker_selected_font();
			baseSectionTabBarTheme.selected_fontstyle = theme.timelinepicker_selected_fontstyle;
			baseSectionTabBarTheme.fontstyle = theme.timelinepicker_fontstyle;
			baseSectionTabBarTheme.timeline_alignment = theme.timelinepicker_alignment;
			baseSectionTabBarTheme.collection_alignment = theme.timelinepicker_collection_alignment;
		} else {
			//If we take it from the collection parent, then we need to load the fonts in.
			baseSectionTabBarTheme.loadFonts(false);
		}

		// Set up loading/error helpers for the tab group
		loadingMaskHelper = new LoadingMaskHelper(binding.loadingMask, theme.getTimeline_backgroundColour());
        errorViewHelper = new LoadingErrorViewHelper(binding.timelinegroupError,
				StringUtils.getLocalisableString(R.string.catalog_feed_loading_error_title),
				StringUtils.getLocalisableString(R.string.catalog_feed_loading_error_retry)
		);
		// Retry shows the loading mask, which hides the error view, and asks the catalog feed to
		// update; the observer below handles the next result.
		errorViewHelper.retryButton.setOnClickListener(v -> {
			showLoadingMask();
			App.getCatalogFeed().update(); //Just reload catalog feed
		});
		showLoadingMask();

		// Toolbar
		NavController navController = FragmentKt.findNavController(this);
		// The navigation button is shown only when this fragment is not the root of its tab.
		MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, navController, !args.getIsRoot());
		BoltConfig.CustomTab tab = App.getConfig().tab(args.getGroup());
		if (tab != null) {
			MaterialToolbarExtKt.setCustomTab(binding.toolbar, tab);
			MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, App.getTheme().getTimeline_toolbar_backgroundColour());
		}
		// Sets the first toolbar title with an empty title and no feed image; the title mode falls
		// back to image when the tab has none.
		if (tab == null || !tab.toolbarHidden) {
			BoltTheme.ToolbarTitleMode titleMode = tab != null ? App.getTheme().tab_toolbar_titleModes.get(tab.name) : null;
			if (titleMode == null) {
				titleMode = BoltTheme.ToolbarTitleMode.image;
			}
			setToolbarTitleLogo(requireContext(), "", null, titleMode, binding.toolbar, binding.toolbarCustomView);
		}

		// Filtering: with a feed id only that feed is kept, limited to authorised feeds; with
		// taxonomies the result is used as it is; otherwise the authorised, ordered feeds of the
		// group are used.
		viewModel.getFeedResult().observe(getViewLifecycleOwner(), result -> {
			FeedResult filtered = viewModel.getFeedId() != null ? result.filteredById(viewModel.getFeedId()).filteredByAuthorisedFeeds() :
				(viewModel.getTaxonomies() != null ? result :
					result.filteredByAuthorisedOrderedFeedsForGroup(viewModel.getGroup()));

			filtered.fold(
					feeds -> {
						// Walks
						// metadata.configuration.tab_group_overrides.<group>.collection_parents;
						// each step uses the opt helpers on the object from the step before.
						JSONArray collectionParents = JSONUtils.optJSONArray(JSONUtils.optJSONObject(JSONUtils.optJSONObject(JSONUtils.optJSONObject(result.metadata(), "configuration"), "tab_group_overrides"), viewModel.getGroup()), "collection_parents");
						setActiveFeeds(collectionParents, new ArrayList<>(feeds));
						return null;
					},
					failure -> {
						// On failure the tab bars and toolbar go back to app theme defaults before
						// the error is shown.
						applyFeedTheme(null);
						showError(failure);
						return null;
					}
			);
		});

		return binding.getRoot();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loadingMaskHelper != null) return;
		ensureSelectedTabsVisible();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the selected feed each time the fragment leaves the foreground.
		savePersistentState();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The selected feed and story ids are left out here, so a recreated fragment gets its
		// selection from preferences through restorePersistentState.
		outState.putAll(new TimelineGroupFragmentArgs.Builder()
				.setGroup(args.getGroup())
				.setTaxonomies(args.getTaxonomies())
				.setAnalyticsScreenGroup(args.getAnalyticsScreenGroup())
				.setAnalyticsTabGroup(args.getAnalyticsTabGroup())
				.setAnalyticsFilterGroup(args.getAnalyticsFilterGroup())
				.setRetainCarouselState(args.getRetainCarouselState())
				.setIsRoot(args.getIsRoot())
				.build()
				.toBundle()
		);

		savePersistentState();
	}

	/**
	 * On an actual orientation change, the pager is moved to page 0 and back to the same page
	 * while page callbacks are ignored. Then the selection is saved and restored so the tabs match
	 * the page again, and both tab bars are scrolled to their selected tabs.
	 */
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (binding != null) {
			if (orientation != newConfig.orientation) {
				orientation = newConfig.orientation;
				int selectedIndex = binding.viewpager.getCurrentItem();
				ignorePageChangedListener = true;
				binding.viewpager.setCurrentItem(0, false);
				binding.viewpager.setCurrentItem(selectedIndex, false);
				ignorePageChangedListener = false;
				savePersistentState();
				restorePersistentState();
				ensureSelectedTabsVisible();
			}
		}
	}

	/**
	 * Releases everything tied to the view. The view model and the broadcast receiver remain, and
	 * the next onCreateView gets a new binding, so configureTimelinePager makes a new adapter.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadingMaskHelper != null) {
			loadingMaskHelper.destroy();
			loadingMaskHelper = null;
		}
		if (binding != null) {
			if (pageChangedListener != null) {
				binding.viewpager.unregisterOnPageChangeCallback(pageChangedListener);
			}
			binding = null;
		}
		adapter = null;
		sections.clear();
		activeSection = null;
		baseSectionTabBarTheme = null;
		lightSectionTabBarThemes.clear();
		darkSectionTabBarThemes.clear();
	}

	@Override
	public void onDestroy() {
		//Unregister listeners

		if (localBroadcastReceiver != null) {
			// Nulled after unregistering so a second call cannot unregister it twice.
			localBroadcastReceiver.unregister();
			localBroadcastReceiver = null;
		}

		super.onDestroy();
	}

	// endregion


	//
	//
	// region Implementation
	//
	//

	private void loadSectionTabs(JSONArray collectionInfos) {
		// Rebuilds the section tab bar from the collection parents. Only entries whose type is
		// "timeline" become tabs, and the bar is shown only if at least one tab was added.
		if (binding == null) {
			return;
		}

		//Clean up
		sections.clear();
		// All section state is cleared first, so slugs and themes from an earlier feed result do
		// not carry over.
		lightSectionTabBarThemes.clear();
		darkSectionTabBarThemes.clear();
		binding.sectionTabbar.removeAllTabs();
		binding.sectionTabbar.clearOnTabSelectedListeners();

		boolean showTabBar = false;
		// A JSONException from reading an entry skips only that entry.
		for(int i=0;i<collectionInfos.length();i++) {
			try {
				//If it is a timeline section, add it to the section tabbar
				JSONObject collectionParent = collectionInfos.getJSONObject(i);
				if (!"timeline".equals(collectionParent.optString("type"))) continue;

				//Add tab to tabbar
				TabLayout.Tab tab = binding.sectionTabbar.newTab();
				TextView textView = new TextView(App.getContext());
				textView.setText(collectionParent.optString("name"));
				textView.setMaxLines(1);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextColor(binding.sectionTabbar.getTabTextColors());
				tab.setCustomView(textView);
				// A tab with an empty slug is still added, but it has no tag, is not in sections
				// and always uses the base theme.
				String identifier = collectionParent.optString("slug");
				if (!TextUtils.isEmpty(identifier)) {
					sections.add(identifier);
					tab.setTag(identifier);

					//Store light and dark themes for section
					JSONObject sectionParentThemeJson = JSONUtils.optJSONObject(collectionParent, "themes");
					// The "light" and "dark" keys each give an optional override of the base
					// theme.
					JSONObject lightSectionParentThemeJson = sectionParentThemeJson.optJSONObject("light");
					// loadSectionTheme returns the base theme when no override exists, so every
					// slugged section gets an entry in both maps.
					BoltTheme.CollectionParent lightCollectionParentTheme = loadSectionTheme(lightSectionParentThemeJson);
					if (lightCollectionParentTheme != null) {
						lightSectionTabBarThemes.put(identifier, lightCollectionParentTheme);
					}
					JSONObject darkSectionParentThemeJson = sectionParentThemeJson.optJSONObject("dark");
					BoltTheme.CollectionParent darkCollectionParentTheme = loadSectionTheme(darkSectionParentThemeJson);
					if (darkCollectionParentTheme != null) {
						darkSectionTabBarThemes.put(identifier, darkCollectionParentTheme);
					}
				}
				updateSectionTabTheme(tab, tab.isSelected());

				// Added with setSelected false; the section tab is selected later by selectFeed.
				binding.sectionTabbar.addTab(tab, false);
				showTabBar = true;
			} catch (JSONException ignore) {}
		}

		if (showTabBar) {
			// The listener is attached only after all tabs are added, so building the tabs does
			// not fire it.
			binding.sectionTabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					//Load that section
					String identifier = (String) tab.getTag();
					// A section tap selects the first feed of that section; selectFeed then moves
					// the pager and the timeline tabs to it.
					FeedReference firstFeed = adapter.firstFeedWithCollectionParent(identifier);
					selectFeed(firstFeed, true);
					updateSectionTabTheme(tab, true);
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
					updateSectionTabTheme(tab, false);
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {}
			});
		}
		// GONE here also tells loadTimelineTabs, which runs next, that no section bar is present.
		binding.sectionTabbar.setVisibility(showTabBar ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns the base theme itself when there is no override; otherwise it returns a copy with
	 * override colours and fonts applied and its fonts loaded, so the base theme is never changed.
	 */
	private BoltTheme.CollectionParent loadSectionTheme(JSONObject sectionParentOverrideJson) {
		if (sectionParentOverrideJson == null) return baseSectionTabBarTheme;

		//Make a copy of the theme, as we will be updating it.
		BoltTheme.CollectionParent overrideCollectionParentTheme = baseSectionTabBarTheme.duplicate();

		//Apply the overrides...
		overrideCollectionParentTheme.applyColours(sectionParentOverrideJson, false);
		overrideCollectionParentTheme.applyFonts(sectionParentOverrideJson, false);

		//Load the fonts
		overrideCollectionParentTheme.loadFonts(false);
		return overrideCollectionParentTheme;
	}

	private void loadTimelineTabs() {
		// Rebuilds the timeline tab bar with one tab per feed that passes the section filter.
		// Hidden feeds still get a tab whose view is GONE.
		if (binding == null) {
			return;
		}

		//remove any tabs and listeners
		binding.tabbar.removeAllTabs();
		binding.tabbar.clearOnTabSelectedListeners();

		//Load timeline tabs
		int tabCount = 0;
		int feedCount = adapter.getItemCount();
		for (int i=0; i<feedCount; i++) {
			FeedReference feed = adapter.getFeed(i);

			//Filter tabs according to section and feed.
			//If no active section set, then include anything that is not in known sections
			//Otherwise only if it is in the selected section
			boolean isExcluded = activeSection == null ? (!feed.collectionParents.isEmpty() && !Collections.disjoint(sections, feed.collectionParents))
					: !feed.collectionParents.contains(activeSection);
			if (isExcluded) continue;

			//Add tab to tabbar
			TabLayout.Tab tab = binding.tabbar.newTab();
			// The tag is the feed id; selectFeed and the listeners match tabs to feeds through it.
			tab.setTag(adapter.getFeedId(i));

			TextView textView = new TextView(App.getContext());
			textView.setText(adapter.getPageTitle(i));
			textView.setMaxLines(1);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			tab.setCustomView(textView);

			updateTimelineTabTheme(tab, tab.isSelected(), feed.getTheme());

			// Hidden tabs are not counted, so they do not affect whether the bar is shown.
			boolean isHidden = adapter.isHidden(i);
            if (!isHidden) tabCount++;
			tab.view.setVisibility(isHidden ? View.GONE : View.VISIBLE);

			binding.tabbar.addTab(tab, false);
		}

		//Only show tabbar if any tabs or section tabs are present, otherwise hide it
		if (binding.sectionTabbar.getVisibility() != View.VISIBLE && tabCount <= 1) {
			binding.tabbar.setVisibility(View.GONE);

			// use xml elevation defined to add elevation here
			binding.toolbar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
		} else {
			binding.tabbar.setVisibility(View.VISIBLE);

			//Remove elevation from toolbar as content below it is visible
			binding.toolbar.setElevation(0);
		}

		binding.tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				String feedId = (String) tab.getTag();
				FeedReference firstFeed = adapter.firstFeedWithId(feedId);
				// The page is read before selectFeed moves the pager, so it is still the page
				// being left.
				int oldPosition = binding.viewpager.getCurrentItem();

				selectFeed(firstFeed, true);

				updateTimelineTabTheme(tab, true);

				// isSelectingFeed is false here only when the tap came from the user: selections
				// made by selectFeed happen while the flag is set.
				if (!isSelectingFeed) {
					String currentFeedId = adapter.getFeedId(oldPosition);
					//Track analytics
					String fromScreen = viewModel.getAnalyticsScreenName(feedId);
					String toScreen = viewModel.getAnalyticsScreenName(currentFeedId);
					App.getAnalytics().trackTimelinePickerTapped(fromScreen, feedId, toScreen, currentFeedId, viewModel.getAnalyticsTabGroup(), viewModel.getAnalyticsFilterGroup());
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				updateTimelineTabTheme(tab, false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Tapping the tab that is already selected scrolls the current timeline to the
				// top.
				scrollToTop();
			}
		});
	}

	/**
	 * The theme map is chosen by dark mode at call time, with the base theme used when the slug
	 * has no entry; text size 14 is passed to the fontstyle.
	 */
	private void updateSectionTabTheme(TabLayout.Tab tab, boolean selected) {
		TextView tv = tab.getCustomView() != null ? (TextView)tab.getCustomView() : null;
		if (tv != null) {
			String slug = (String)tab.getTag();
			Map<String, BoltTheme.CollectionParent> themeMap = AppUtils.isAppInDarkmode() ? darkSectionTabBarThemes : lightSectionTabBarThemes;

			//Use theme for current section, if it exists
			BoltTheme.CollectionParent theme = themeMap.get(slug);
			if (theme == null) theme = baseSectionTabBarTheme;

			if (selected) {
				tv.setTextColor(theme.selected_font_colour);
				tv.setTypeface(theme.selected_font);
				theme.selected_fontstyle.transform(tv);
				theme.selected_fontstyle.apply(tv, 14);
			} else {
				tv.setTextColor(theme.font_colour);
				tv.setTypeface(theme.font);
				theme.fontstyle.transform(tv);
				theme.fontstyle.apply(tv, 14);
			}
		}
	}

	/**
	 * Finds the feed theme through the tab's feed id tag; does nothing if no feed has that id.
	 */
	private void updateTimelineTabTheme(TabLayout.Tab tab, boolean selected) {
		String feedId = (String) tab.getTag();
		FeedReference feed = adapter.firstFeedWithId(feedId);
		if (feed != null) {
			updateTimelineTabTheme(tab, selected, feed.getTheme());
		}
	}

	/**
	 * Only the colours come from the feed theme when one is given; typeface and fontstyle always
	 * come from the app theme.
	 */
	private void updateTimelineTabTheme(TabLayout.Tab tab, boolean selected, @Nullable FeedReference.FeedTheme theme) {
		TextView tv = tab.getCustomView() != null ? (TextView)tab.getCustomView() : null;
		if (tv != null) {
			if (selected) {
				tv.setTextColor(theme != null ? theme.getTimelinepicker_selected_font_colour() : App.getTheme().getTimelinepicker_selected_font_colour());
				tv.setTypeface(App.getTheme().getTimelinepicker_selected_font());
				App.getTheme().timelinepicker_selected_fontstyle.transform(tv);
				App.getTheme().timelinepicker_selected_fontstyle.apply(tv, 14);
			} else {
				tv.setTextColor(theme != null ? theme.getTimelinepicker_font_colour() : App.getTheme().getTimelinepicker_font_colour());
				tv.setTypeface(App.getTheme().getTimelinepicker_font());
				App.getTheme().timelinepicker_fontstyle.transform(tv);
				App.getTheme().timelinepicker_fontstyle.apply(tv, 14);
			}
			tv.forceLayout();
		}
	}

	/**
	 * Posted to the view so it runs after pending layout, when the tab positions are known; each
	 * bar is scrolled to its selected tab if it has one.
	 */
	private void ensureSelectedTabsVisible() {
		if (getView() == null) {
			return;
		}

		getView().post(() -> {
			if (binding == null)
				return;
			TabLayout.Tab selectedCollectionParentTab = binding.sectionTabbar.getTabAt(binding.sectionTabbar.getSelectedTabPosition());
			if (selectedCollectionParentTab != null) {
				binding.sectionTabbar.setScrollPosition(selectedCollectionParentTab.getPosition(), 0.0f, true);
			}
			TabLayout.Tab selectedTimelineTab = binding.tabbar.getTabAt(binding.tabbar.getSelectedTabPosition());
			if (selectedTimelineTab != null) {
				binding.tabbar.setScrollPosition(selectedTimelineTab.getPosition(), 0.0f, true);
			}
		});
	}

	/**
	 * Applies a feed's theme to the toolbar and both tab bars; a null feed resets everything to
	 * the app theme and an empty title.
	 */
	private void applyFeedTheme(FeedReference feed) {
		// No binding
		if (binding == null) {
			return;
		}

		//If theme is null, then reset any tab-specific theme stuff....
		FeedReference.FeedTheme theme = feed != null ? feed.getTheme() : null;

		// With no feed theme the toolbar background uses the timeline picker background colour, so
		// the toolbar matches the tab bar below it.
		int toolbarBackground = theme != null ? theme.getToolbarBackgroundColour() : App.getTheme().getTimelinepicker_backgroundColour();
		int toolbarTint = theme != null ? theme.getToolbarTintColour() : App.getTheme().getTimeline_toolbar_tintColour();
		int tabbarBackground = theme != null ? theme.getTimelinePickerBackgroundColour() : App.getTheme().getTimelinepicker_backgroundColour();
		int tabbarTint = theme != null ? theme.getTimelinepicker_tintColour() : App.getTheme().getTimelinepicker_tintColour();
		int font_colour = theme != null ? theme.getTimelinepicker_font_colour() : App.getTheme().getTimelinepicker_font_colour();
		int selected_font_colour = theme != null ? theme.getTimelinepicker_selected_font_colour() : App.getTheme().getTimelinepicker_selected_font_colour();
		String toolbarLogoImageUrl = theme != null && theme.toolbarLogoImageUrl != null ? theme.toolbarLogoImageUrl.toExternalForm() : null;
		String toolbarTitle = feed != null ? feed.title : "";

		//Need to update section tab bar as well

		//Tab bar
		binding.tabbar.setTabGravity(baseSectionTabBarTheme.timeline_alignment);
		binding.tabbar.setTabTextColors(font_colour, selected_font_colour);
		binding.tabbar.setSelectedTabIndicatorColor(tabbarTint);
		TabLayout.Tab selectedTab = binding.tabbar.getTabAt(binding.tabbar.getSelectedTabPosition());
		// The indicator height is 0 when no tab is selected or the selected tab is hidden, so no
		// line shows under an invisible tab.
		boolean selectedTabVisible = selectedTab != null && selectedTab.view.getVisibility() != View.GONE;
		binding.tabbar.setSelectedTabIndicatorHeight(selectedTabVisible ? App.getTheme().getTimelinepicker_selected_lineheight() : 0);
		binding.tabbar.setBackgroundColor(tabbarBackground);


		//Section tabbar
		binding.sectionTabbar.setTabGravity(baseSectionTabBarTheme.collection_alignment);
		binding.sectionTabbar.setBackgroundColor(baseSectionTabBarTheme.background_colour);
		binding.sectionTabbar.setSelectedTabIndicatorColor(baseSectionTabBarTheme.tint_colour);
		// The section bar takes its colours from the base theme only, not from per-section
		// overrides.
		binding.sectionTabbar.setSelectedTabIndicatorHeight(binding.sectionTabbar.getSelectedTabPosition() != TabLayout.Tab.INVALID_POSITION ? App.getTheme().getTimelinepicker_selected_lineheight() : 0);

		MaterialToolbarExtKt.setTint(binding.toolbar, toolbarTint);
        MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, toolbarBackground);

        //Toolbar
        //If theme doesn't exist to style app, fallback to image then title

		// Get tab for theme comparison
		BoltConfig.CustomTab tab = App.getConfig().tab(args.getGroup());
		// If the toolbar is not hidden for this tab
		if (tab == null || !tab.toolbarHidden) {
            // tab specific titlemode, falling back to image
            BoltTheme.ToolbarTitleMode titleMode = tab != null ? App.getTheme().tab_toolbar_titleModes.get(tab.name) : null;
            if (titleMode == null) {
              titleMode = BoltTheme.ToolbarTitleMode.image;
            }
            setToolbarTitleLogo(getContext(), toolbarTitle, toolbarLogoImageUrl, titleMode, binding.toolbar, binding.toolbarCustomView);
        }
	}

	/**
	 * Does nothing when the context is null, e.g. when applyFeedTheme runs while the fragment is
	 * not attached.
	 */
	public static void setToolbarLogo(Context context, FrameLayout toolbar, Drawable toolbarLogoImage) {
        if (context != null) {
          MaterialToolbarExtKt.setLogoForToolbarCustomView(toolbar, toolbarLogoImage);
        }
	}

	/**
	 * The custom view's tag is set to the requested image URL before any async load. The load
	 * callback sets the drawable only if the tag still equals its URL, so when two calls overlap,
	 * the later one wins.
	 */
	public static void setToolbarTitleLogo(Context context, String title, String titleImageUrl, BoltTheme.ToolbarTitleMode titleMode, MaterialToolbar toolbar, FrameLayout toolbarCustomView) {
		toolbarCustomView.setTag(titleImageUrl);
		// none clears the logo and title, text shows the title only, and image prefers the feed
		// image, then the theme image, then the text title.
		switch (titleMode) {
			case none:
				setToolbarLogo(context, toolbarCustomView, null);
				toolbar.setTitle("");
				break;
			case text:
				setToolbarLogo(context, toolbarCustomView, null);
				toolbar.setTitle(title);
				break;
			case image:
				// Feed image override
				if (titleImageUrl != null) {
					toolbar.setTitle("");
					BoltBundle.activeBundle.getBitmapDrawable(titleImageUrl, (drawable) -> {
						// Tag is used to determine whether the image will be set
						if (titleImageUrl.equals(toolbarCustomView.getTag())) {
							setToolbarLogo(context, toolbarCustomView,  drawable);
						}
					});
				// Theme set image
				} else if (App.getTheme().getTimeline_toolbarImage() != null) {
                	toolbar.setTitle("");
					setToolbarLogo(context, toolbarCustomView, App.getTheme().getTimeline_toolbarImage());
                // No image, set title
				} else {
					setToolbarLogo(context, toolbarCustomView,  null);
					toolbar.setTitle(title);
				}
				break;
		}
	}

	private void showLoadingMask() {
		// Uses the helpers made in onCreateView, so it must only run while the view exists.
		loadingMaskHelper.show();
		errorViewHelper.hide();
	}

	private void showError(FeedFailure error) {
		// The second argument is false only for the NO_AUTHORISED_FEEDS failure type.
		errorViewHelper.displayError(error.getMessage(), error.getType() != FeedFailure.Type.NO_AUTHORISED_FEEDS);
		loadingMaskHelper.hide();
	}

	//Need to set up after the timeline pager has completed
	//Give it a list of feed ids and the active one
	private void setActiveFeeds(JSONArray collectionParentInfos, ArrayList<FeedReference> feeds) {
		// The order matters: the old selection is saved before the feeds are replaced, and section
		// tabs are built before timeline tabs, which filter by sections. The stored selection is
		// restored only once both bars exist.
		if (binding == null) {
			return;
		}

		//Save state for current state first
		if (adapter != null && adapter.getItemCount() > 0) savePersistentState();

		//Show view
		binding.timelinegroupError.setVisibility(View.GONE);

		//Configure pager
		configureTimelinePager(feeds);

		//Set up tab bars
		loadSectionTabs(collectionParentInfos);
		loadTimelineTabs();

		//Now restore state
		restorePersistentState();

		//Deactivate loading
		loadingMaskHelper.hide();
		errorViewHelper.hide();
	}

	private void configureTimelinePager(ArrayList<FeedReference> feeds) {
		// Reuses the pager's existing adapter if there is one. The selected feed and story are
		// passed only when both ids are present in the arguments.
		if (binding == null) return;

		//Pager
		adapter = (TimelinePagerAdapter) binding.viewpager.getAdapter();

		//Set up
		if (adapter == null) {
			Pair<String, String> selectedInfo = null;
			if (args.getSelectedFeedId() != null && args.getSelectedStoryId() != null) {
				selectedInfo = new Pair<>(args.getSelectedFeedId(), args.getSelectedStoryId());
			}
			adapter = new TimelinePagerAdapter(this, feeds, selectedInfo);
			binding.viewpager.setAdapter(adapter);
		} else {
			adapter.setFeeds(feeds);
		}

		//Set disabled if only 1 feed
		if (feeds.size() == 1) {
			// A single feed cannot be swiped away from.
			binding.viewpager.setUserInputEnabled(false);
		}

		// Page changed listener. For tracking analytics.
		if (pageChangedListener != null) {
			binding.viewpager.unregisterOnPageChangeCallback(pageChangedListener);
		}

		pageChangedListener = new ViewPager2SwipeCallback() {
			@Override
			public void onPageSwipeLeft(int oldPosition, int newPosition) {
				// Positions index the feeds list passed to this call.
				FeedReference oldFeed = feeds.get(oldPosition);
				FeedReference newFeed = feeds.get(newPosition);

				String fromScreen = viewModel.getAnalyticsScreenName(oldFeed.identifier);
				String toScreen = viewModel.getAnalyticsScreenName(newFeed.identifier);
				App.getAnalytics().trackSwipeForward(fromScreen, toScreen, oldFeed.identifier, null, null);
			}

			@Override
			public void onPageSwipeRight(int oldPosition, int newPosition) {
				FeedReference oldFeed = feeds.get(oldPosition);
				FeedReference newFeed = feeds.get(newPosition);

				String fromScreen = viewModel.getAnalyticsScreenName(oldFeed.identifier);
				String toScreen = viewModel.getAnalyticsScreenName(newFeed.identifier);

				//Track analytics
				App.getAnalytics().trackSwipeBackward(fromScreen, toScreen, oldFeed.identifier, null, null);
			}

			@Override
			public void onPageVisibilityChange(int position, boolean visible) {}

			@Override
			public void onPageSelected(int position) {
				// Skipped during the orientation reset. Otherwise a swipe selects the new page's
				// feed, which updates tabs and theme; when selectFeed itself moved the pager, the
				// nested call returns at once.
				if (ignorePageChangedListener) return;
				super.onPageSelected(position);

				selectFeed(adapter.getFeed(position), true);
			}
		};
		binding.viewpager.registerOnPageChangeCallback(pageChangedListener);
	}

	//Feed will be null if tag does not exist.
	private void selectFeed(final FeedReference feed, boolean animate) {
		// Syncs section tab, timeline tabs, pager page and theme to one feed. It returns at once
		// when already running or without a view, and does nothing for a null feed.
		if (isSelectingFeed || binding == null) {
			return;
		}

		isSelectingFeed = true;

		if (feed != null) {
			//Tell section tabs to select the parent category
			TabLayout.Tab tab = null;
			// Finds the first section tab whose slug is among the feed's collection parents; tab
			// stays null if none matches.
			for (int i=0; i<binding.sectionTabbar.getTabCount(); i++) {
				tab = binding.sectionTabbar.getTabAt(i);
				if (feed.collectionParents.contains(tab.getTag())) break;
				tab = null;
			}
			String sectionId = tab == null ? null : (String)tab.getTag();
			// When the section changes, its tab is selected (null clears the selection) and the
			// timeline tabs are rebuilt for it, so the search below finds the feed's tab.
			if (!Objects.equals(activeSection, sectionId)) {
				activeSection = sectionId;
				binding.sectionTabbar.selectTab(tab);
				loadTimelineTabs();
			}


			//Find the correct tab and scroll to it
			for (int i=0; i<binding.tabbar.getTabCount(); i++) {
				tab = binding.tabbar.getTabAt(i);
				if (feed.identifier.equals(tab.getTag())) {
					if (!tab.isSelected()) {
						tab.select();
						final TabLayout.Tab timelineTab = tab;
						binding.tabbar.post(() -> {
							if (binding == null) return;
							binding.tabbar.setScrollPosition(timelineTab.getPosition(), 0.0f, true, false);
						});
					}
					break;
				}
			}

			// Moves the pager only when the feed is not already the current page, so no extra page
			// callback fires.
			int position = adapter.indexOfFeedId(feed.identifier);
			if (position != binding.viewpager.getCurrentItem()) {
				binding.viewpager.setCurrentItem(position, animate);
			}

			applyFeedTheme(feed);
		}

		// Cleared on every path past the guard, so later calls are not blocked.
		isSelectingFeed = false;
	}

	//
	//
	// endregion


	//
	//
	// region Navigation
	//
	//

	private boolean isScrolledToTop() {
		// True only when the current page's timeline fragment exists and its scroll offset is 0.
		TimelineFragment timelineFragment = binding != null && adapter != null ? adapter.getFragment(binding.viewpager.getCurrentItem()) : null;
		return timelineFragment != null && timelineFragment.getScrollYPosition() == 0;
	}

	private void scrollToTop() {
		TimelineFragment timelineFragment = binding != null && adapter != null ? adapter.getFragment(binding.viewpager.getCurrentItem()) : null;
		if (timelineFragment != null) {
			timelineFragment.scrollToTop();
		}
	}

	private void goToPage(int index) {
		if (binding == null) return;
		// Indexes outside 0 to itemCount-1 are ignored.
		if (adapter != null && adapter.getItemCount() > index && index >= 0) {
			binding.viewpager.setCurrentItem(index);
		}
	}

	// endregion


	// region BottomNavDelegate


	@Override
	public void onReselected() {
		// A reselect while scrolled down goes to the top; a reselect while already at the top goes
		// to the first page.
		if (isScrolledToTop()) {
			goToPage(0);
		} else {
			scrollToTop();
		}
	}

	// endregion

}
