package com.altero.pugpig.net.auth;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.navigation.NavDirections;

import com.altero.pugpig.net.AsynchronousDownloader;
import com.altero.pugpig.net.URLRequest;
import com.altero.pugpig.util.DeprecatedUtils;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.StringUtils;
import com.altero.pugpig.util.URLUtils;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpig.util.XMLDOMParser;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.IRunnableWith2;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Sign-in against the publisher's own backend (the auth[] entries of the config). The reader signs
 * in with the form fields the config names, or on a web page through a WebLoginProvider; either
 * way the backend's token is kept and verify_subscription tells what it grants, in the same
 * subscription answer the store verification gives. An expired token is renewed once through
 * renew_token before the reader is signed out.
 *
 * Server answers: sign_in and renew_token give {@code <token>…</token>}; verify_subscription and
 * the receipt postback give {@code <subscription state="active|inactive|suspended" message="…">}
 * with optional issues and userinfo; a refusal is {@code <error message="…"/>}.
 *
 * State is kept per provider name in UserDefaults, and every answer is handled on the main
 * thread, so listeners can touch views.
 */
public class PugpigAuthorisation implements Authorisation {

    /**
     * Picks which page a web provider opens: sign-in or registration.
     */
    public enum AuthSessionType { signIn, register }

    /**
     * Gets the outcome of a sign-in: null when the reader is signed in (whatever the
     * subscription), otherwise the reason.
     */
    public interface PugpigAuthorisationLoginCompletionHandler {
        void run(AuthError authError);
    }

    /**
     * Each key gets the provider name appended. The bare "KGPAToken" is the old unnamed key that
     * migratePublishAuthorisation moves.
     */
    private static final String KGPAToken = "KGPAToken";
    private static final String KGPASubscriptionActive = "KGPASubscriptionActive";
    private static final String KGPAAllowedIssues = "KGPAAllowedIssues";
    private static final String KGPAUserInfo = "KGPAUserInfo";
    private static final String KGPASubscriptionMessage = "KGPASubscriptionMessage";

    /**
     * Any other state makes parse return null, which the callers treat as a refusal.
     */
    private static final List<String> validStates = Arrays.asList("active", "inactive", "suspended");

    public String name;
    public LoginProvider loginProvider;
    /** Where a store receipt is registered against the signed-in account; null when not offered. */
    public String registerReceiptEndpoint;

    private String signInUrlFormat;
    private String renewUrlFormat;
    private String verifyUrlFormat;
    /**
     * Empty rather than null, so joining them to a URL never adds "null".
     */
    private String extraParams = "";
    private String defaultParams = "";

    private String token;
    private boolean subscriptionActive;
    private ArrayList<String> allowedIssues;
    private Dictionary activeUserInfo;
    private String subscriptionMessage;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The parts of a subscription answer; null from parse means the answer was not one (an error
     * form, or a state this app does not know).
     */
    static final class SubscriptionAnswer {
        final String state;
        final String message;
        /** Null when the answer has no issues element: the subscription flag alone decides. */
        final ArrayList<String> issues;
        final Dictionary userInfo;

        private SubscriptionAnswer(String state, String message, ArrayList<String> issues, Dictionary userInfo) {
            this.state = state;
            this.message = message;
            this.issues = issues;
            this.userInfo = userInfo;
        }

        boolean isActive() {
            return "active".equals(state);
        }

        static SubscriptionAnswer parse(byte[] data) {
            if (data == null) {
                return null;
            }
            XMLDOMParser doc = new XMLDOMParser(data);
            String state = doc.stringFromQuery("/subscription/@state");
            if (state == null || !validStates.contains(state)) {
                return null;
            }
            ArrayList<String> issues = null;
            // An issues element with no issue children gives an empty list, which grants nothing.
            // A missing element gives null, and then the subscription flag decides.
            if (doc.stringFromQuery("/subscription/issues") != null) {
                issues = doc.stringsFromXPath("/subscription/issues/issue");
                // A null from the query is taken as no issues.
                if (issues == null) {
                    issues = new ArrayList<>();
                }
            }
            // A missing userinfo element gives null, which apply takes as the attributes being
            // cleared.
            Dictionary userInfo = doc.stringFromQuery("/subscription/userinfo") != null ?
                    doc.categoriesFromQuery("/subscription/userinfo/category") : null;
            return new SubscriptionAnswer(state, doc.stringFromQuery("/subscription/@message"), issues, userInfo);
        }
    }

    /**
     * The token of a sign_in or renew_token answer, or null when the answer is a refusal.
     */
    static String tokenFromAnswer(byte[] data) {
        if (data == null) {
            return null;
        }
        String token = new XMLDOMParser(data).stringFromQuery("/token");
        // Surrounding whitespace is dropped: "<token> abc </token>" gives "abc". A blank token
        // counts as a refusal.
        return token == null ? null : TextUtils.isEmpty(token.trim()) ? null : token.trim();
    }

    /**
     * The server's wording of a refusal, or null when it gave none.
     */
    static String errorMessageFromAnswer(byte[] data) {
        return data == null ? null : new XMLDOMParser(data).stringFromQuery("/error/@message");
    }

    /**
     * True when the issue list grants the product; a trailing '*' grants every id it prefixes
     * (e.g. "issue-2024*" grants "issue-2024-05"). A null list grants everything the
     * subscription flag does.
     */
    static boolean grants(List<String> allowedIssues, boolean subscriptionActive, String productId) {
        if (allowedIssues == null) {
            // No list, so an active subscription grants every product.
            return subscriptionActive;
        }
        // With a list, a null product is never granted.
        if (productId == null) {
            return false;
        }
        for (String issue : allowedIssues) {
            // A lone "*" is an empty prefix and grants every id. An entry without '*' must match
            // the id exactly.
            if (issue.endsWith("*") ? productId.startsWith(issue.substring(0, issue.length() - 1)) : issue.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Older app versions had one sign-in provider and kept its token under an unnamed key; it
     * moves to the named provider unless that already has a token of its own.
     */
    public static void migratePublishAuthorisation(String name) {
        UserDefaults userDefaults = new UserDefaults();
        String legacyToken = userDefaults.stringForKey(KGPAToken);
        if (legacyToken != null) {
            // A token already held under the named key wins. The legacy one is dropped.
            if (userDefaults.stringForKey(KGPAToken + name) == null) {
                userDefaults.setObject(legacyToken, KGPAToken + name);
            }
            // Removed either way, so the move happens only once.
            userDefaults.remove(KGPAToken);
            userDefaults.synchronize();
        }
    }

    /**
     * Each format takes one %s: the encoded form fields for sign-in, the encoded token for the
     * others. extraParams are appended to every request after the default params.
     */
    public void initWithName(String name, String signInUrlFormat, String renewUrlFormat, String verifyUrlFormat, String extraParams) {
        this.name = name;
        this.signInUrlFormat = signInUrlFormat;
        this.renewUrlFormat = renewUrlFormat;
        this.verifyUrlFormat = verifyUrlFormat;
        this.extraParams = extraParams == null ? "" : extraParams;

        UserDefaults userDefaults = new UserDefaults();
        // The name is the key suffix, so it is set before the state is loaded.
        token = userDefaults.stringForKey(KGPAToken + name);
        subscriptionActive = userDefaults.boolForKey(KGPASubscriptionActive + name);
        allowedIssues = userDefaults.stringsForKey(KGPAAllowedIssues + name);
        activeUserInfo = userDefaults.dictionaryForKey(KGPAUserInfo + name);
        subscriptionMessage = userDefaults.stringForKey(KGPASubscriptionMessage + name);
    }

    public boolean isEnabled() {
        return name != null;
    }

    public boolean hasLoggedIn() {
        return token != null;
    }

    public String activeToken() {
        return token;
    }

    public BoltConfig.AuthConfig getAuthConfig() {
        return App.getConfig().getAuthConfigForKey(name);
    }

    public boolean isRedirectUrl(Uri url) {
        return loginProvider instanceof WebLoginProvider && ((WebLoginProvider) loginProvider).isRedirectUrl(url);
    }

    @Override
    public void setDefaultParams(String noKeyHeaders) {
        this.defaultParams = noKeyHeaders == null ? "" : noKeyHeaders;
    }

    @Override
    public boolean hasPurchasedSubscription() {
        // Without a token, a stale flag grants nothing.
        return hasLoggedIn() && subscriptionActive;
    }

    @Override
    public boolean hasPurchasedProductIdentifier(String productId) {
        return hasLoggedIn() && grants(allowedIssues, subscriptionActive, productId);
    }

    public boolean hasIssueGrants() {
        // A null list and an empty list both count as no issue grants.
        return allowedIssues != null && !allowedIssues.isEmpty();
    }

    public String subscriptionMessage() {
        return subscriptionMessage;
    }

    @Override
    public Dictionary userInfo() {
        return activeUserInfo;
    }

    /**
     * Web providers sign in on their page, through the web login activity; everyone else on the
     * app's own form, which reports to Auth itself.
     */
    public NavDirections loginNavDirection(AuthSessionType sessionType, PugpigAuthorisationLoginCompletionHandler handler) {
        if (loginProvider instanceof WebLoginProvider) {
            // A code exchange answers on a network thread; the rest of the sign-in runs on the main one.
            WebLoginProviderManagementActivity.prepare((WebLoginProvider) loginProvider, sessionType, (webToken, error) -> mainHandler.post(() -> {
                if (error instanceof WebLoginProvider.CancelledException) {
                    complete(handler, new AuthError(AuthError.CANCELLED, error, null));
                } else if (error != null) {
                    // The provider's own wording (e.g. an OAuth error description) is shown, but
                    // not that of a network failure.
                    int code = errorCode(error);
                    // Only SIGN_IN carries the provider's wording. A network failure (an
                    // IOException) shows the generic text.
                    complete(handler, new AuthError(code, error, code == AuthError.SIGN_IN ? error.getLocalizedMessage() : null));
                } else {
                    // A web token takes the same path as a form sign-in's token.
                    loginWithToken(webToken, handler);
                }
            }));
            // The provider and handler are handed to the web login activity before it is navigated
            // to.
            return NavGraphDirections.actionGlobalWebLogin();
        }
        return NavGraphDirections.actionGlobalLogin();
    }

    /**
     * Sends the form fields to sign_in; on a token, verifies it. A refusal keeps the server's
     * wording as the message the sign-in or voucher screen shows.
     */
    public void loginWithSubscriberData(Dictionary subscriberData, PugpigAuthorisationLoginCompletionHandler handler) {
        Uri.Builder query = new Uri.Builder();
        for (String key : subscriberData.allKeys()) {
            Object value = subscriberData.objectForKey(key);
            // A null value is sent as an empty field. Uri.Builder encodes each key and value.
            query.appendQueryParameter(key, value == null ? "" : value.toString());
        }
        String encodedQuery = query.build().getEncodedQuery();
        // No fields gives a null encoded query, which becomes "" so the format never inserts
        // "null".
        request(String.format(signInUrlFormat, encodedQuery == null ? "" : encodedQuery), null, (data, error) -> {
            String newToken = tokenFromAnswer(data);
            if (newToken != null) {
                loginWithToken(newToken, handler);
            } else if (error != null) {
                complete(handler, new AuthError(errorCode(error), error, null));
            } else {
                String message = errorMessageFromAnswer(data);
                // A refusal keeps the token and access as they are. Only the message is saved.
                setState(token, subscriptionActive, allowedIssues, activeUserInfo, message);
                complete(handler, new AuthError(AuthError.SIGN_IN, null, message));
            }
        });
    }

    public void logout() {
        signOut(null);
    }

    /**
     * Registers a store receipt with the signed-in account; the answer is the account's new
     * subscription state. The completion gets null on success.
     */
    public void linkTokenAndReceiptWithServer(String receipt, IRunnableWith<Exception> completion) {
        // Here the completion runs at once on the caller's thread, not posted.
        if (TextUtils.isEmpty(registerReceiptEndpoint) || token == null) {
            completion.run(new IllegalStateException("Not signed in"));
            return;
        }
        // The receipt is sent as UTF-8 base64 without line breaks. defaultParams start with '&',
        // so they join the encoded form. request() appends extraParams.
        String body = new Uri.Builder()
                .appendQueryParameter("token", token)
                .appendQueryParameter("receipt", Base64.encodeToString(StringUtils.stringDataUsingEncoding(receipt, "UTF-8"), Base64.NO_WRAP))
                .build().getEncodedQuery() + defaultParams;
        request(registerReceiptEndpoint, body, (data, error) -> {
            SubscriptionAnswer answer = SubscriptionAnswer.parse(data);
            if (answer != null) {
                // The state is applied before the completion runs, so the completion sees the new
                // subscription.
                apply(answer);
                completion.run(null);
            } else if (error != null) {
                completion.run(error);
            } else {
                String message = errorMessageFromAnswer(data);
                completion.run(new Exception(message != null ? message : "Receipt not accepted"));
            }
        });
    }

    private void loginWithToken(String newToken, PugpigAuthorisationLoginCompletionHandler handler) {
        // The new token is saved and announced before verification. The earlier access flags stay
        // until the answer comes.
        setState(newToken, subscriptionActive, allowedIssues, activeUserInfo, subscriptionMessage);
        broadcastAuthorisationUpdated(ChangeType.login, null);
        verifySubscription(handler, true);
    }

    /**
     * Verifies the kept token again, so entitlements that changed on the backend apply (Auth asks
     * on the app's first foreground and on later returns).
     */
    public void verifySubscription() {
        verifySubscription(null, true);
    }

    /**
     * A refused token is renewed once and verified again; if renewal is refused too, the token
     * is no longer any good and the reader is signed out. A network failure changes nothing.
     */
    private void verifySubscription(PugpigAuthorisationLoginCompletionHandler handler, boolean mayRenew) {
        // The token is URL-encoded into the format's one %s.
        request(String.format(verifyUrlFormat, DeprecatedUtils.urlEncode(token)), null, (data, error) -> {
            SubscriptionAnswer answer = SubscriptionAnswer.parse(data);
            if (answer != null) {
                apply(answer);
                // An inactive or suspended state still leaves the reader signed in, with the
                // server's message.
                complete(handler, answer.isActive() ? null : new AuthError(AuthError.SUBSCRIPTION_EXPIRED, null, answer.message));
            } else if (error != null) {
                complete(handler, new AuthError(errorCode(error), error, null));
            } else if (mayRenew) {
                renewToken(handler);
            } else {
                complete(handler, new AuthError(AuthError.UNKNOWN, null, errorMessageFromAnswer(data)));
            }
        });
    }

    private void renewToken(PugpigAuthorisationLoginCompletionHandler handler) {
        request(String.format(renewUrlFormat, DeprecatedUtils.urlEncode(token)), null, (data, error) -> {
            String renewed = tokenFromAnswer(data);
            if (renewed != null) {
                setState(renewed, subscriptionActive, allowedIssues, activeUserInfo, subscriptionMessage);
                broadcastAuthorisationUpdated(ChangeType.login, null);
                // false stops a second renewal if the new token is not accepted either.
                verifySubscription(handler, false);
            } else if (error != null) {
                complete(handler, new AuthError(errorCode(error), error, null));
            } else {
                String message = errorMessageFromAnswer(data);
                // The reader is signed out before the handler runs, so the handler sees the
                // signed-out state.
                signOut(message);
                complete(handler, new AuthError(AuthError.SIGN_IN, null, message));
            }
        });
    }

    /**
     * Emptied user info is announced as a userinfo change too, so that listeners drop the
     * reader's attributes.
     */
    private void signOut(String message) {
        // Read before setState clears it.
        boolean hadUserInfo = activeUserInfo != null;
        // The server's message is kept, so the sign-in screen can show why.
        setState(null, false, null, null, message);
        broadcastAuthorisationUpdated(ChangeType.login, null);
        if (hadUserInfo) {
            broadcastAuthorisationUpdated(ChangeType.userinfo, null);
        }
    }

    /**
     * Listeners hear of a changed subscription flag or issue list as a subscribe change, and of
     * changed attributes as a userinfo change.
     */
    private void apply(SubscriptionAnswer answer) {
        // Compared before setState, since the two sides are equal afterwards.
        boolean accessChanged = subscriptionActive != answer.isActive() || !Objects.equals(allowedIssues, answer.issues);
        // The attribute maps are compared, so an unchanged answer sends no userinfo broadcast.
        boolean userInfoChanged = !Objects.equals(activeUserInfo == null ? null : activeUserInfo.map, answer.userInfo == null ? null : answer.userInfo.map);
        setState(token, answer.isActive(), answer.issues, answer.userInfo, answer.message);
        if (userInfoChanged) {
            broadcastAuthorisationUpdated(ChangeType.userinfo, activeUserInfo != null ? activeUserInfo.map : null);
        }
        if (accessChanged) {
            broadcastAuthorisationUpdated(ChangeType.subscribe, null);
        }
    }

    /**
     * All five values are written on every change, so a restart loads the same state.
     */
    private void setState(String token, boolean subscriptionActive, ArrayList<String> allowedIssues, Dictionary userInfo, String message) {
        this.token = token;
        this.subscriptionActive = subscriptionActive;
        this.allowedIssues = allowedIssues;
        this.activeUserInfo = userInfo;
        this.subscriptionMessage = message;

        UserDefaults userDefaults = new UserDefaults();
        userDefaults.setObject(token, KGPAToken + name);
        userDefaults.setBool(subscriptionActive, KGPASubscriptionActive + name);
        userDefaults.setObject(allowedIssues, KGPAAllowedIssues + name);
        userDefaults.setObject(userInfo, KGPAUserInfo + name);
        userDefaults.setObject(message, KGPASubscriptionMessage + name);
        userDefaults.synchronize();
    }

    private void broadcastAuthorisationUpdated(ChangeType type, Serializable extra) {
        Bundle bundle = new Bundle();
        bundle.putString("provider", name);
        bundle.putSerializable("type", type);
        if (extra != null) {
            bundle.putSerializable("extra", extra);
        }
        AppBroadcastReceiver.sendBroadcast(App.getBroadcastManager(), AppBroadcastReceiver.Action.AuthorisationUpdated, bundle);
    }

    private static int errorCode(Exception error) {
        if (error instanceof IOException) {
            // Only an IOException is split by connectivity. Any other exception, e.g. a bad URL,
            // counts as SIGN_IN.
            return App.getDevice().isConnected() ? AuthError.NETWORK_FAILURE : AuthError.NO_INTERNET_CONNECTION;
        }
        return AuthError.SIGN_IN;
    }

    private static void complete(PugpigAuthorisationLoginCompletionHandler handler, AuthError authError) {
        if (handler != null) {
            handler.run(authError);
        }
    }

    /**
     * GETs the URL, or POSTs the body when there is one, with the default and extra params
     * appended, and hands the answer to the completion on the main thread.
     */
    private void request(String url, String body, IRunnableWith2<byte[], Exception> completion) {
        // For a GET the params are appended to the URL: "…?token=abc" with defaultParams "&a=1"
        // gives "…?token=abc&a=1". For a POST they go in the body.
        String fullUrl = body == null ? url + defaultParams + extraParams : url;
        URL requestUrl = URLUtils.URLWithString(fullUrl);
        if (requestUrl == null) {
            // Posted even here, so the completion never runs inside the caller. The
            // IllegalArgumentException maps to SIGN_IN.
            mainHandler.post(() -> completion.run(null, new IllegalArgumentException("Bad auth URL " + fullUrl)));
            return;
        }
        URLRequest request = new URLRequest(requestUrl, false, 30.0f);
        request.setHTTPHeaderField("User-Agent", WebViewHelper.getUserAgent());
        if (BoltBundle.activeBundle != null && !TextUtils.isEmpty(BoltBundle.activeBundle.localeTag)) {
            // The active bundle's locale, when it has one, is sent as the reader's language.
            request.setHTTPHeaderField("Accept-Language", BoltBundle.activeBundle.localeTag);
        }
        if (body != null) {
            request.setHTTPMethod("POST");
            request.setHTTPHeaderField("Content-Type", "application/x-www-form-urlencoded");
            // Only extraParams are added to the body. The caller puts in the default params
            // itself.
            request.setHTTPBody(StringUtils.stringDataUsingEncoding(body + extraParams, "UTF-8"));
        }
        App.getLog().d("Auth %s - %s", name, requestUrl.getPath());
        // The downloader completes on its own thread, so the answer is moved to the main thread.
        new AsynchronousDownloader(request, (response, data, error) ->
                mainHandler.post(() -> completion.run(data, error)));
    }
}
