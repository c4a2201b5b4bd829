/*
 * Inflates the app's navigation graph through a NavHostFragment's controller, so the fragment,
 * dialog and activity navigators are registered, then uses reflection to call each static
 * NavDirections factory of NavGraphDirections. For each one it checks that the action id is in the
 * graph, that it reaches an existing node, and that it carries only argument names that node
 * declares. Finally it loads the class named by each top-level destination, so a destination
 * naming no class on the test classpath fails the test.
 */
package com.altero.pugpigbolt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavAction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.DialogFragmentNavigator;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The navigation graph inflates with the navigators of a NavHostFragment, and every global action
 * NavGraphDirections makes is in it, leading to a destination that takes the action's arguments;
 * every destination names a class of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class NavGraphTest {

    @Test
    public void everyActionOfNavGraphDirectionsIsInTheGraph() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final NavHostFragment navHost = new NavHostFragment();
        // commitNow attaches the host synchronously, so its NavController exists before the next
        // line asks for it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navHost).commitNow();
        final NavGraph graph = navHost.getNavController().getNavInflater().inflate(R.xml.nav_graph);

        int actions = 0;
        for (Method method : NavGraphDirections.class.getDeclaredMethods()) {
            // Skips instance methods and anything else the generated class declares; only static
            // factories returning NavDirections are checked.
            if (!Modifier.isStatic(method.getModifiers()) || !NavDirections.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            final Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                // Placeholder arguments are false for a boolean parameter and the string "x" for
                // any other, so a parameter of another primitive type, or of a type a String
                // cannot be passed as, makes invoke throw.
                args[i] = method.getParameterTypes()[i] == boolean.class ? (Object) false : "x";
            }
            final NavDirections directions = (NavDirections) method.invoke(null, args);
            final String name = host.getResources().getResourceEntryName(directions.getActionId());

            // getAction looks up actions on the graph itself, where its global actions live.
            final NavAction action = graph.getAction(directions.getActionId());
            assertNotNull(name, action);
            final NavDestination destination = graph.findNode(action.getDestinationId());
            assertNotNull(name + " leads nowhere", destination);
            assertTrue(name + " passes arguments its destination does not take",
                    destination.getArguments().keySet().containsAll(directions.getArguments().keySet()));
            actions++;
        }
        // Guards against the loop silently checking nothing, for example if the filter above
        // stopped matching; the count is a floor, so adding actions still passes.
        assertTrue(actions >= 21);

        // Every screen of the graph is a class of the build.
        for (NavDestination destination : graph) {
            // Each node must be a fragment, dialog or activity destination; any other kind fails
            // the cast, and Class.forName throws when the class is absent, which fails the test.
            Class.forName(destination instanceof FragmentNavigator.Destination ? ((FragmentNavigator.Destination) destination).getClassName()
                    : destination instanceof DialogFragmentNavigator.Destination ? ((DialogFragmentNavigator.Destination) destination).getClassName()
                    : ((ActivityNavigator.Destination) destination).getComponent().getClassName());
        }
    }
}
