package com.altero.pugpigbolt.ui.tabs;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.fragment.SavedTimelineFragment;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;
import com.altero.pugpigbolt.ui.fragment.StorefrontGroupFragment;
import com.altero.pugpigbolt.ui.fragment.TimelineGroupFragment;
import com.altero.pugpigbolt.ui.fragment.WebViewFragment;

/**
 * One bottom tab's NavHost: the tab keeps its own back stack in the app's navigation graph, which
 * starts at the screen of the tab's type, or at the screen a deep link chose (TabFragmentArgs
 * tab_args). MultiStackNavController keeps one per tab, tagged with the tab's name.
 */
public class TabFragment extends NavHostFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the tab's saved stack, if any; the graph is set after it, as NavHostFragment
        // itself does, so a recreated tab gets its stack back rather than a fresh start.
        super.onCreate(savedInstanceState);

        // requireArguments throws when the fragment has no arguments, so a tab must always be
        // created with TabFragmentArgs.
        final TabFragmentArgs args = TabFragmentArgs.fromBundle(requireArguments());
        final NavController navController = getNavController();
        // Each tab inflates its own graph object, so setting this tab's start destination leaves
        // the other tabs' graphs alone.
        final NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
        final Pair<Integer, Bundle> start = startDestination(App.getConfig().tab(args.getTabName()), graph);

        // Set before setGraph, which opens the start destination with the arguments passed to it.
        graph.setStartDestination(start.first);
        // Deep link arguments replace the tab type's own, but the start screen is the tab type's
        // either way.
        navController.setGraph(graph, args.getTabArgs() != null ? args.getTabArgs() : start.second);
    }

    /**
     * The root screen of a tab and its arguments. Only the tab types MultiStackNavController puts in
     * the bar come here.
     */
    @NonNull
    private static Pair<Integer, Bundle> startDestination(@NonNull BoltConfig.CustomTab tab, @NonNull NavGraph graph) {
        switch (tab.type) {
            case saved_timeline:
                return SavedTimelineFragment.create(tab);
            case webview:
            case unmanaged_webview:
                // Both web view tab types open through WebViewFragment.create.
                return WebViewFragment.create(tab);
            case storefront:
                return StorefrontGroupFragment.create(tab);
            case settings: {
                // Settings has no create(tab) of its own: its screen is the destination of the
                // global settings action, with the arguments of that action. SettingsFragment reads
                // the tab name under TAB_NAME.
                final NavGraphDirections.ActionGlobalSettingsFragment directions =
                        NavGraphDirections.actionGlobalSettingsFragment(tab.name).setIsRoot(true);
                final Bundle arguments = directions.getArguments();
                arguments.putString(SettingsFragment.TAB_NAME, tab.name);
                // The graph must hold the global settings action: getAction gives null for an id
                // it does not know.
                return new Pair<>(graph.getAction(directions.getActionId()).getDestinationId(), arguments);
            }
            default:
                // timeline and following tabs: a following tab's feeds come from its taxonomies.
                return TimelineGroupFragment.create(tab);
        }
    }
}
