package com.altero.pugpigbolt.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.altero.pugpigbolt.R;

/**
 * An activity that shows one screen of the navigation graph on its own, for the settings pages
 * that open as activities. The screen's fragment is the graph's start destination here, so it
 * finds a NavController as it does in the tab container, and the links it follows stay in this
 * activity.
 */
abstract class NavHostActivity extends BaseActivity {

    /** The destination of the navigation graph this activity shows */
    protected abstract int startDestination();

    /** The arguments of that destination, read from the intent */
    @Nullable
    protected abstract Bundle startArguments();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentContainerView container = new FragmentContainerView(this);
        container.setId(R.id.container);
        setContentView(container);

        // A recreated activity finds its host restored, with its back stack waiting for the graph.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (host == null) {
            host = new NavHostFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, host)
                    .setPrimaryNavigationFragment(host)
                    .commitNow();
        }

        NavController navController = host.getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.xml.nav_graph);
        graph.setStartDestination(startDestination());
        navController.setGraph(graph, startArguments());
    }
}
