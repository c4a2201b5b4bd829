package com.altero.pugpig.net.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.util.IRunnableWith2;

import java.net.URL;

/**
 * A sign-in that happens on the provider's own web page, opened in a custom tab by
 * WebLoginProviderManagementActivity; the page ends by redirecting to the configured callback,
 * and the provider turns that redirect into the token PugpigAuthorisation then verifies.
 */
public abstract class WebLoginProvider extends LoginProvider {

    /**
     * The reader left the web page without signing in. Auth reports it as a dismissal rather
     * than as a failure.
     */
    public static class CancelledException extends Exception {
        public CancelledException() {
            super("Web sign-in cancelled");
        }
    }

    protected final BoltConfig.WebAuthConfig config;

    protected WebLoginProvider(BoltConfig.WebAuthConfig config) {
        this.config = config;
    }

    /**
     * The page that starts the session (the sign-in, register or required-auth page as
     * configured), with whatever the flow has to add to it.
     */
    abstract Uri authorisationRequestUri(PugpigAuthorisation.AuthSessionType sessionType);

    /**
     * Turns the callback redirect into a token, or an error; may ask a server first, so the
     * result comes through the completion.
     */
    abstract void completeLogin(Uri redirect, IRunnableWith2<String, Exception> completion);

    /**
     * Register opens the register page where one is configured; a sign-in the config requires
     * opens its own page where one is configured; everything else the sign-in page.
     */
    protected URL pageUrl(PugpigAuthorisation.AuthSessionType sessionType) {
        // With no register URL configured, a register request falls through to the required-auth
        // or sign-in page.
        if (sessionType == PugpigAuthorisation.AuthSessionType.register && config.registerURL != null) {
            return config.registerURL;
        }
        // Checked after register, so a register request with its own page is never sent to the
        // required-auth page, even when sign-in is required.
        if (config.requiredAuthURL != null && App.getAuth().requiresLogin()) {
            return config.requiredAuthURL;
        }
        return config.signInURL;
    }

    /**
     * The callback the page redirects to, e.g. "myapp://auth/callback"; OAuth pages are told it
     * and compare it on the token exchange.
     */
    protected String redirectUri() {
        return config.callbackScheme + "://" + (config.callbackHost == null ? "" : config.callbackHost)
                + (config.callbackPath == null ? "" : config.callbackPath);
    }

    /**
     * The scheme must match; host and path only when the config names them, so a config with
     * just a scheme takes any redirect to it.
     */
    public boolean isRedirectUrl(Uri url) {
        if (url == null || url.getScheme() == null || !url.getScheme().equalsIgnoreCase(config.callbackScheme)) {
            return false;
        }
        // Hosts are compared without case; a redirect with no host fails whenever a host is
        // configured.
        if (!TextUtils.isEmpty(config.callbackHost) && !config.callbackHost.equalsIgnoreCase(url.getHost())) {
            return false;
        }
        // The path must match exactly, case and trailing slash included, so "/callback/" does not
        // match "/callback".
        return TextUtils.isEmpty(config.callbackPath) || config.callbackPath.equals(url.getPath());
    }
}
