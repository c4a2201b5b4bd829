package com.altero.pugpig.net.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.altero.pugpigbolt.util.IRunnableWith2;

/**
 * An invisible activity that owns one web sign-in: it opens the provider's page in a custom tab,
 * and when it comes back to the front it either has the callback redirect (handed to it by Auth or
 * by its own intent filter) or the reader closed the tab, which is a cancellation.
 *
 * The navigation graph's web login action opens it; it is told what to open beforehand, because
 * navigation actions carry no objects.
 */
public class WebLoginProviderManagementActivity extends Activity {

    /**
     * Saved so that an activity recreated while the tab is in front still treats its next resume
     * as a return, not as a first open.
     */
    private static final String KEY_TAB_OPENED = "tabOpened";

    /**
     * The sign-in waiting for this activity. Only one custom tab can be in front, so a newer
     * sign-in replaces an older one.
     */
    private static PendingLogin pendingLogin;

    private boolean tabOpened;

    private static class PendingLogin {
        final WebLoginProvider provider;
        final PugpigAuthorisation.AuthSessionType sessionType;
        final IRunnableWith2<String, Exception> completion;

        PendingLogin(WebLoginProvider provider, PugpigAuthorisation.AuthSessionType sessionType, IRunnableWith2<String, Exception> completion) {
            this.provider = provider;
            this.sessionType = sessionType;
            this.completion = completion;
        }
    }

    /**
     * Sets up the sign-in the next start of this activity runs; the completion gets the token,
     * or the error (a CancelledException when the reader closed the page).
     */
    static void prepare(WebLoginProvider provider, PugpigAuthorisation.AuthSessionType sessionType, IRunnableWith2<String, Exception> completion) {
        // Replaces any earlier pending sign-in without calling its completion.
        pendingLogin = new PendingLogin(provider, sessionType, completion);
    }

    /**
     * Brings the running instance back to the front with the redirect, closing the custom tab
     * above it.
     */
    public static Intent createResponseHandlingIntent(Context context, Uri responseUri) {
        Intent intent = new Intent(context, WebLoginProviderManagementActivity.class);
        intent.setData(responseUri);
        // CLEAR_TOP removes what is stacked above this activity; SINGLE_TOP delivers the redirect
        // to onNewIntent instead of making a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabOpened = savedInstanceState != null && savedInstanceState.getBoolean(KEY_TAB_OPENED);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the redirect has to replace the launching intent here.
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_TAB_OPENED, tabOpened);
    }

    /**
     * First resume opens the page; a later one without a redirect means the tab was closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PendingLogin login = pendingLogin;
        Uri response = getIntent().getData();
        if (login == null) {
            // A redirect with no sign-in waiting (e.g. the app was restarted meanwhile) is dropped.
            finish();
            return;
        }
        if (response != null && login.provider.isRedirectUrl(response)) {
            // Cleared before completing, so a later resume cannot run the same sign-in twice.
            pendingLogin = null;
            login.provider.completeLogin(response, login.completion);
            finish();
            return;
        }
        if (!tabOpened) {
            // Set before launching, so the resume after the tab goes away counts as a return.
            tabOpened = true;
            new CustomTabsIntent.Builder().build().launchUrl(this, login.provider.authorisationRequestUri(login.sessionType));
            return;
        }
        // Resumed again without a matching redirect: the tab was closed, or the redirect did not
        // match the callback. Either way it is a cancellation.
        pendingLogin = null;
        login.completion.run(null, new WebLoginProvider.CancelledException());
        finish();
    }
}
