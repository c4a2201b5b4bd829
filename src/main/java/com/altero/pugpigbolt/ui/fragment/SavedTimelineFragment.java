/*
 * Shows the user's saved stories as a timeline screen by filling in the hooks of TimelineFragment:
 * the stories come from StoryManager's saved list, the feed id is the saved feed id, and there is
 * no feed reference or per-item timeline info. onCreate parses the navigation arguments, with
 * saved state taking precedence, into args and registers a receiver that reloads the timeline
 * whenever the saved list is updated. onDestroy clears args and unregisters that receiver.
 * onBindView paints the root and toolbar with the theme's saved colours, adds up navigation when
 * the screen is not a root, and applies a custom tab's toolbar settings when the group names one.
 * The two static helpers build the navigation action or the destination-plus-bundle pair that open
 * this screen for a tab.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.domain.URLRewriter;
import com.altero.pugpigbolt.ui.util.ScreenType;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Display the Saved screen
 */
public class SavedTimelineFragment extends TimelineFragment
{
    /**
     * Set in onCreate and nulled in onDestroy; the analytics getters dereference it, so they only
     * work between those two calls.
     */
    private SavedTimelineFragmentArgs args;
    private AppBroadcastReceiver localBroadcastReceiver;


    /**
     * The tab's name becomes the group; passing isRoot false makes onBindView show an up arrow,
     * because the toolbar gets !isRoot.
     */
    public static NavDirections direction(final BoltConfig.CustomTab tab, final boolean isRoot)
    {
        return SavedTimelineFragmentDirections.actionGlobalSavedTimeline()
                                                      .setGroup(tab.name)
                                                      .setIsRoot(isRoot);
    }

    public static Pair<Integer, Bundle> create(final BoltConfig.CustomTab tab)
    {
        // Sub group is never set, so toBundle writes it as null and the screen reports
        // "/t/<group>" to analytics.
        return new Pair<>(R.id.saved_timeline_fragment,
                                                         new SavedTimelineFragmentArgs.Builder()
                                                         .setGroup(tab.name)
                                                         .setIsRoot(true)
                                                         .build()
                                                         .toBundle());
    }

    /*
        ScreenTracking
     */
    @Override
    protected String getAnalyticsScreenName()
    {
        // For example, group "saved" with no sub group gives "/t/saved", and sub group "x" gives
        // "/t/saved/x"; Locale.US keeps the formatting the same on every device locale.
        return TextUtils.isEmpty(args.getSubGroup())
                ? String.format(Locale.US, "/t/%s", args.getGroup())
                : String.format(Locale.US, "/t/%s/%s", args.getGroup(), args.getSubGroup());
    }

    @Override
    protected String getAnalyticsTabGroup()
    {
        return args.getGroup();
    }

    @Override
    protected String getAnalyticsFilterGroup()
    {
        return null;
    }

    /*
        TimelineFragment
     */
    @Override
    protected URLRewriter getUrlRewriter()
    {
        return App.getURLWriter();
    }

    @Override
    protected boolean getRetainCarouselState()
    {
        return false;
    }

    @Override
    protected String getType()
    {
        return ScreenType.SavedTimeline.name();
    }

    @Override
    protected Map<String, JSONObject> getTimelineInfo()
    {
        // A new empty map on each call, so no timeline info is ever attached to the saved stories.
        return new HashMap<>();
    }

    @Override
    protected JSONArray getStories()
    {
        // Read from StoryManager on every call rather than cached, so each reload sees the current
        // saved list.
        return StoryManager.getMarkedUpSavedStories();
    }

    /*
        TimelineAdapter
     */
    @Override
    String getTitle()
    {
        // A fixed English string; the toolbar instead shows the localisable screen_title_saved
        // resource.
        return "Saved";
    }

    @Override
    FeedReference getFeedReference()
    {
        return null;
    }

    @Override
    String getFeedId()
    {
        return StoryManager.getSavedFeedId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Falls back to an empty bundle so fromBundle never gets null; an empty bundle yields
        // group "UNKNOWN", no sub group and isRoot false.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // Saved state overrides the navigation arguments
        if(savedInstanceState != null)
        {
            // putAll overwrites keys of the same name, so values restored after recreation replace
            // the original navigation arguments.
            arguments.putAll(savedInstanceState);
        }
        args = SavedTimelineFragmentArgs.fromBundle(arguments);
        // Registered against the application context, so it must be unregistered in onDestroy;
        // each SavedTimelineUpdated broadcast reloads the list through updateTimeline(null).
        localBroadcastReceiver = AppBroadcastReceiver.register(App.getContext(), AppBroadcastReceiver.Action.SavedTimelineUpdated, new IRunnableWith()
        {
            @Override
            public void run(final Object obj)
            {
                updateTimeline(null);
            }
        });
        // args and the receiver are both set up before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Uses the saved toolbar background colour, so the status bar matches the toolbar beneath
        // it.
        ThemeUtils.themeStatusBar(requireActivity().getWindow(), App.getTheme().getSaved_toolbar_backgroundColour());

        return rootView;
    }

    @Override
    public void onBindView(final LayoutInflater inflater, final ViewGroup container)
    {
        super.onBindView(inflater, container);

        binding.getRoot().setId(R.id.saved_timeline);
        BoltTheme theme = App.getTheme();
        binding.getRoot().setBackgroundColor(theme.getSaved_backgroundColour());

        binding.toolbarFrame.setVisibility(View.VISIBLE);
        MaterialToolbarExtKt.setTint(binding.toolbar, App.getTheme().getSaved_toolbar_tintColour());
        MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, App.getTheme().getSaved_toolbar_backgroundColour());
        // An up button is shown only when this screen is not the root of its navigation stack.
        MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, FragmentKt.findNavController(this), !args.getIsRoot());

        // Grab the custom tab definition (if any)
        final BoltConfig.CustomTab tab = TextUtils.isEmpty(args.getSubGroup()) ? App.getConfig()
                                                                                    .tab(args.getGroup())
                                                                               : null;

        if(tab != null)
        {
            MaterialToolbarExtKt.setCustomTab(binding.toolbar, tab);
        }

        // With no tab the title is always applied; with a tab it is skipped when the tab hides its
        // toolbar.
        if((tab == null || !tab.toolbarHidden))
        {
            // Text mode is used when there is no tab or the theme has no title mode for the tab's
            // name.
            final BoltTheme.ToolbarTitleMode mode = tab != null ? App.getTheme().tab_toolbar_titleModes.get(tab.name) : null;

            ThemeUtils.applyToolbarTitleMode(mode != null ? mode : BoltTheme.ToolbarTitleMode.text, binding.toolbarCustomView, binding.toolbar, App.getTheme().getSaved_toolbar_logo(),
                (StringUtils.getLocalisableString(R.string.screen_title_saved)),
                                             App.getTheme().getSaved_toolbar_titleFont());
        }
    }

    @Override
    public void onDestroy()
    {
        // After this, the analytics getters would throw, because they dereference args.
        args = null;
        if(localBroadcastReceiver != null)
        {
            localBroadcastReceiver.unregister();
        }
        super.onDestroy();
    }
}
