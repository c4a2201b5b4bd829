/*
 * Tests two top-level Kotlin functions from NavigationKt. isCommandDeepLink is checked against the
 * domains of the stock config that Boot.app loads. canNavigate is checked against a NavController
 * holding a hand-built graph of two destinations linked by one action. The second test also checks
 * that an action valid on one screen is refused once the controller has moved on.
 */
package com.altero.pugpigbolt.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.Navigator;

import com.altero.pugpigbolt.Boot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How links and navigation requests are classified: command links, and actions the current screen
 * can take.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Destinations without screens, so a graph can be walked on its own. */
    @Navigator.Name("plain")
    public static class PlainNavigator extends Navigator<NavDestination> {
        @NonNull
        @Override
        public NavDestination createDestination() {
            // A bare NavDestination bound to this navigator, with no screen behind it, is enough
            // for the controller to move between destinations.
            return new NavDestination(this);
        }
    }

    @Test
    public void aCommandLinkIsTheCommandsPathOnTheAppsOwnDomains() {
        // Loads the config that supplies the live and alias domains checked below.
        Boot.app();
        // The stock config: live domain localhost:8443, alias domain localhost.
        assertTrue(NavigationKt.isCommandDeepLink(Uri.parse("https://localhost:8443/c/signin"), "signin"));
        // The alias domain without a port is accepted, and so is a trailing slash.
        assertTrue(NavigationKt.isCommandDeepLink(Uri.parse("https://localhost/c/signin/"), "signin"));

        // Each false case changes one part of a valid link: the command name, the "/c" prefix, the
        // host, then the https scheme.
        assertFalse(NavigationKt.isCommandDeepLink(Uri.parse("https://localhost:8443/c/register"), "signin"));
        assertFalse(NavigationKt.isCommandDeepLink(Uri.parse("https://localhost:8443/t/signin"), "signin"));
        assertFalse(NavigationKt.isCommandDeepLink(Uri.parse("https://example.com/c/signin"), "signin"));
        assertFalse(NavigationKt.isCommandDeepLink(Uri.parse("http://localhost:8443/c/signin"), "signin"));
    }

    @Test
    public void onlyActionsTheCurrentDestinationKnowsCanBeFollowed() {
        final NavController controller = new NavController(RuntimeEnvironment.getApplication());
        final PlainNavigator navigator = new PlainNavigator();
        // Registering the navigator under "plain" lets the controller handle the destinations it
        // creates.
        controller.getNavigatorProvider().addNavigator(navigator);
        final ActionOnlyNavDirections openStory = new ActionOnlyNavDirections(1);

        // No graph yet: nowhere to navigate from.
        assertFalse(NavigationKt.canNavigate(controller, openStory));

        // The graph navigator comes from the controller's own provider, so setGraph can use it.
        final NavGraph graph = new NavGraph(controller.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
        graph.setId(100);
        final NavDestination timeline = navigator.createDestination();
        timeline.setId(10);
        // Action 1 on the timeline leads to destination 11. No destination defines action 2, so
        // the check below refuses it.
        timeline.putAction(1, 11);
        final NavDestination story = navigator.createDestination();
        story.setId(11);
        graph.addDestination(timeline);
        graph.addDestination(story);
        // With start destination 10, setGraph makes the timeline the current destination.
        graph.setStartDestination(10);
        controller.setGraph(graph);

        assertTrue(NavigationKt.canNavigate(controller, openStory));
        assertFalse(NavigationKt.canNavigate(controller, new ActionOnlyNavDirections(2)));

        // A second tap arrives after the first has already opened the story.
        controller.navigate(openStory);
        // The current destination is now the story, which has no action 1.
        assertFalse(NavigationKt.canNavigate(controller, openStory));
    }
}
