package com.altero.pugpig.net.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.util.IRunnableWith2;

/**
 * OAuth2 implicit flow: the sign-in page redirects straight back with the access token in the
 * callback parameter the config names. The token is an own-backend token, so it is verified and
 * later renewed through the provider's renew_token endpoint like a form sign-in's.
 */
public class ImplicitFlowWithRenewableAccessTokenWebLoginProvider extends WebLoginProvider {

    public ImplicitFlowWithRenewableAccessTokenWebLoginProvider(BoltConfig.WebAuthConfig config) {
        super(config);
    }

    /**
     * The page is opened as configured; its URL carries whatever the site needs (client id,
     * response type, callback).
     */
    @Override
    Uri authorisationRequestUri(PugpigAuthorisation.AuthSessionType sessionType) {
        // No state or challenge is added here, unlike the PKCE flow, so the page URL must carry
        // everything itself.
        return Uri.parse(pageUrl(sessionType).toExternalForm());
    }

    /**
     * Implicit-flow servers put the token in the fragment; some put it in the query, so both are
     * read, the query first.
     */
    @Override
    void completeLogin(Uri redirect, IRunnableWith2<String, Exception> completion) {
        // The fragment is parsed as a query: "#access_token=abc&expires_in=3600" becomes
        // "?access_token=abc&expires_in=3600". A missing fragment gives just "?", with no
        // parameters.
        Uri fragment = Uri.parse("?" + (redirect.getEncodedFragment() == null ? "" : redirect.getEncodedFragment()));
        String token = redirect.getQueryParameter(config.callbackParamName);
        // An empty value counts as missing, so "access_token=" in the query falls through to the
        // fragment.
        if (TextUtils.isEmpty(token)) {
            token = fragment.getQueryParameter(config.callbackParamName);
        }
        if (!TextUtils.isEmpty(token)) {
            completion.run(token, null);
            return;
        }
        String error = redirect.getQueryParameter("error_description");
        if (error == null) error = fragment.getQueryParameter("error_description");
        // Without the server's own description, the message names the parameter that was expected.
        completion.run(null, new Exception(error != null ? error : "No " + config.callbackParamName + " in the sign-in redirect"));
    }
}
