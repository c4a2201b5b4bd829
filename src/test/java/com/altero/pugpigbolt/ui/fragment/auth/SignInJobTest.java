/*
 * Tests signing in and out, run in name order, so aReturn... runs first, then theForm..., then
 * theWeb.... The story helper fetches a feed and finds one story; the same Story object is then
 * checked for its lock state as authorisation changes. provider builds its own PugpigAuthorisation
 * from a config entry, separate from App's, and submitPage posts a sign-in page's form the way a
 * browser would and returns the redirect. The form test follows the settings account item; the
 * foreground test retires a token over HTTP and forces a state check; the web test signs in
 * through custom tab redirects for two providers.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.preference.Preference;
import androidx.test.platform.app.InstrumentationRegistry;

import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpig.net.auth.Authorisation;
import com.altero.pugpig.net.auth.PugpigAuthorisation;
import com.altero.pugpig.net.auth.WebLoginProviderManagementActivity;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.Screens;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Signing in and out against the stand-in sign-in service: on the form the settings tab's account
 * item opens, and on the pages of the config's web and PKCE providers.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInJobTest {

    /**
     * StoriesFeed.fetch reports through a callback, so the response is carried in an
     * AtomicReference and polled until it is set.
     */
    private static Story story(String feedId, String storyId) {
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        StoriesFeed.fetch(feedId, fetched::set);
        Boot.waitFor(20, () -> fetched.get() != null);
        return fetched.get().findStory(storyId);
    }

    @Test
    public void theFormSignsInAWrongPasswordIsRefusedAndSigningOutLocksAgain() {
        Boot.app();
        // The same Story is checked after signing in and again after signing out, so its lock
        // state follows the current authorisation.
        final Story locked = story("news-uk", "uk-2");
        assertTrue(locked.isLocked());
        // Collects AuthorisationUpdated broadcasts so that the first one can be checked for its
        // change type and provider.
        final List<Bundle> updates = new ArrayList<>();
        final AppBroadcastReceiver receiver = AppBroadcastReceiver.register(App.getContext(),
                AppBroadcastReceiver.Action.AuthorisationUpdated, updates::add);

        final TabFragment tab = Boot.hostTab("settings");
        final SettingsFragment settings = (SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        final Preference account = settings.findPreference("account");
        assertEquals("Sign in", account.getTitle().toString());
        account.performClick();
        final LoginFragment login = Boot.shownFragment(tab);

        // The config's two fields; with one left empty the form cannot be sent.
        assertEquals(2, login.fields.size());
        assertEquals("username", login.fields.get(0).getTag());
        login.fields.get(0).setText("reader@example.com");
        // Submit stays disabled while the second field is empty.
        assertFalse(login.binding.authSubmit.isEnabled());
        login.fields.get(1).setText("wrong");
        login.binding.authSubmit.performClick();
        // Submit is disabled while a request is outstanding, so its re-enabling marks the reply to
        // the wrong password.
        Boot.waitFor(20, () -> login.binding.authSubmit.isEnabled());
        assertEquals("These details were not recognised", login.binding.authMessage.getText().toString());
        assertFalse(App.getAuth().isAuthorised());

        login.fields.get(1).setText("reader");
        login.binding.authSubmit.performClick();
        // A successful sign-in leaves the form and returns to the settings destination.
        Boot.waitFor(20, () -> tab.getNavController().getCurrentDestination().getId() == R.id.settings_fragment);
        assertTrue(App.getAuth().isAuthorised());
        assertFalse(locked.isLocked());
        assertEquals("Sign out", account.getTitle().toString());
        assertEquals(Authorisation.ChangeType.login, updates.get(0).get("type"));
        assertEquals("pugpig", updates.get(0).getString("provider"));

        // While signed in, the account item opens a confirmation dialog, and its positive button
        // signs out once the main looper has run.
        account.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.getAuth().isAuthorised());
        assertTrue(locked.isLocked());
        assertEquals("Sign in", account.getTitle().toString());
        receiver.unregister();
    }

    /**
     * Back in the foreground after the last check, the sign-in is verified again: a token the
     * server no longer knows is refused, its renewal too, and the reader is signed out. Session
     * hears activities through the Application App booted with, that of the JVM's first test
     * (Robolectric gives each later test a new one), so this test is named to run first.
     */
    @Test
    public void aReturnToTheForegroundSignsOutAReaderWhoseTokenIsRetired() throws Exception {
        Boot.app();
        final TabFragment tab = Boot.hostTab("settings");
        // Holds only when App booted with this test's Application, which is why this test must run
        // first.
        assertSame(App.getContext(), tab.requireActivity().getApplication());
        // The app's first foreground, with no one signed in yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        final SettingsFragment settings = (SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        final Preference account = settings.findPreference("account");
        account.performClick();
        final LoginFragment login = Boot.shownFragment(tab);
        login.fields.get(0).setText("reader@example.com");
        login.fields.get(1).setText("reader");
        login.binding.authSubmit.performClick();
        // The account title changes to "Sign out" only after the sign-in has completed.
        Boot.waitFor(20, () -> account.getTitle().toString().equals("Sign out"));

        // Another device renews the same token, which retires it here.
        final String base = App.getConfig().getAuthConfigForKey("pugpig").url.toExternalForm();
        // Renewing the active token over HTTP returns 200, and the token the app holds is then
        // retired on the server.
        final HttpURLConnection renew = (HttpURLConnection) new URL(base + "/renew_token/?token="
                + Uri.encode(App.getAuth().activeThirdPartyToken())).openConnection();
        assertEquals(200, renew.getResponseCode());
        renew.disconnect();

        // The app leaves the foreground and returns; the last check was long before (Session
        // reads the wall clock, which Robolectric does not move).
        final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(tab.requireActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // epochLastStateCheck is set to 0 between pause and resume, so on resume the last check
        // looks long ago and the sign-in is verified again.
        ReflectionHelpers.setField(ReflectionHelpers.getField(App.INSTANCE, "session"), "epochLastStateCheck", 0L);
        instrumentation.callActivityOnResume(tab.requireActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The refused token and refused renewal sign the reader out, which turns the account title
        // back to "Sign in".
        Boot.waitFor(20, () -> account.getTitle().toString().equals("Sign in"));
        assertFalse(App.getAuth().isAuthorised());
        // The help desk screen also reflects the sign-out, listing requests for an anonymous
        // reader.
        assertTrue(Screens.helpDesk(settings, "zendesk_tickets").contains("Requests of an anonymous reader"));
    }

    /**
     * The config's provider signed in to as Auth sets up the one it keeps: its endpoints under its
     * base URL, its login provider from the config.
     */
    private static PugpigAuthorisation provider(String key) {
        final BoltConfig.AuthConfig config = App.getConfig().getAuthConfigForKey(key);
        // The trailing slash makes each endpoint below sit under the base URL; %s receives the
        // query or the token.
        final String base = config.url.toExternalForm() + "/";
        final PugpigAuthorisation provider = new PugpigAuthorisation();
        // Shares App's default parameters, so its requests carry what App's own provider would
        // send.
        provider.setDefaultParams(App.getAuth().getDefaultParams());
        provider.initWithName(key, base + "sign_in/?%s", base + "renew_token/?token=%s", base + "verify_subscription/?token=%s", "");
        provider.loginProvider = config.getLoginProvider();
        return provider;
    }

    /** What the browser does with the page: sends the form and gets the redirect to the app. */
    private static Uri submitPage(Uri page, String username, String password) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the redirect back to the
        // app, can be read.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Any response other than a redirect fails the test at this point.
        assertEquals(302, connection.getResponseCode());
        return Uri.parse(connection.getHeaderField("Location"));
    }

    @Test
    public void theWebAndPkcePagesOpenInACustomTabAndTheirRedirectsSignIn() throws Exception {
        Boot.app();
        // The shadow application records started intents; each call to getNextStartedActivity
        // takes the next one in order.
        final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        final TabFragment tab = Boot.hostTab("settings");
        // The same steps run for both providers; each ends signed out, so the next starts clean.
        for (String key : new String[] {"web", "pkce"}) {
            final PugpigAuthorisation provider = provider(key);
            final List<AuthError> results = new ArrayList<>();
            // The wrong password comes first, so results holds the failure at index 0 and the
            // success, reported as null, at index 1.
            for (String password : new String[] {"wrong", "reader"}) {
                tab.getNavController().navigate(provider.loginNavDirection(PugpigAuthorisation.AuthSessionType.signIn, results::add));
                final ActivityController<WebLoginProviderManagementActivity> web =
                        Robolectric.buildActivity(WebLoginProviderManagementActivity.class, app.getNextStartedActivity()).setup();
                final Intent customTab = app.getNextStartedActivity();
                // The session extra shows the page was opened as a custom tab.
                assertTrue(customTab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

                final Uri redirect = submitPage(customTab.getData(), "reader@example.com", password);
                // The activity is paused and stopped as the custom tab covers it, then receives
                // the redirect as a new intent and resumes, as it would when the browser hands
                // back.
                web.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, redirect)).restart().resume();
                // The expected size is fixed before the wait, because results grows when the
                // callback fires.
                final int expected = results.size() + 1;
                Boot.waitFor(20, () -> results.size() == expected);
            }
            assertEquals(key, "These details were not recognised", results.get(0).customMessage());
            assertNull(key, results.get(1));
            assertTrue(key, provider.hasPurchasedSubscription());
            assertEquals(key, "Your subscription is active", provider.subscriptionMessage());
            // Signs this provider out, so the next key and the final check start with no provider
            // signed in.
            provider.logout();
        }
        // Neither provider's sign-in has left App's own authorisation signed in.
        assertFalse(App.getAuth().isAuthorised());
    }
}
