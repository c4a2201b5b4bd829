/*
 * Gathers the app's authorisations behind one object: a backend (third-party) PugpigAuthorisation,
 * a voucher authorisation, and at most one platform store (Google Play or Amazon) picked by
 * addStoreAuths. The constructor builds the two backend authorisations and registers a broadcast
 * handler that re-reads store and backend subscription state on the main thread and notifies the
 * keyed listeners when it differs from cached copies. addProviders then configures the backend
 * authorisations from config and picks a store; until then both store fields are null and every
 * store-availability check is false. Queries such as isAuthorised, hasAccess, userInfo and
 * subscriberStatus combine the enabled authorisations, and the pricing methods turn store offers
 * into names and arguments for localisable strings.
 */
package com.altero.pugpigbolt.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavDirections;

import com.android.billingclient.api.ProductDetails;
import com.altero.pugpig.net.auth.AmazonAuthorisation;
import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpig.net.auth.Authorisation;
import com.altero.pugpig.net.auth.GooglePlayAuthorisation;
import com.altero.pugpig.net.auth.KGOAuth2PKCELoginProvider;
import com.altero.pugpig.net.auth.LoginProvider;
import com.altero.pugpig.net.auth.PricingPhaseExtensionKt;
import com.altero.pugpig.net.auth.PugpigAuthorisation;
import com.altero.pugpig.net.auth.PugpigVoucherAuthorisation;
import com.altero.pugpig.net.auth.WebLoginProvider;
import com.altero.pugpig.net.auth.WebLoginProviderManagementActivity;
import com.altero.pugpig.util.DeprecatedUtils;
import com.altero.pugpig.util.DeviceIdentity;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.FeedResult;
import com.altero.pugpigbolt.net.tokenmigrator.TokenMigrator;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.util.AlertUtils;
import com.altero.pugpigbolt.util.ClassUtils;
import com.altero.pugpigbolt.util.FileUtils;
import com.altero.pugpigbolt.util.ICallableWith;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

public class Auth implements PugpigAuthorisation.PugpigAuthorisationLoginCompletionHandler {

    /**
     * Coarse reader state returned by subscriberStatus and written by name into the log preamble.
     */
    public enum VagueAuthState {
        ExistingSubscriber,    //The reader is already logged in with the app backend.
        GooglePlaySubscriber,  //The reader has an active Google Play auth.
        AmazonSubscriber,      //The reader has an active Amazon auth.
        InactiveSubscriber,    //The reader is logged into the app backend, but doesn't have an active subscription.
        None                   //There is no known subscriber state.
    }

    /**
     * Constant names are used as text: PricingType.valueOf parses the type part of a pricing key,
     * and String.format builds resource names from the constant, so renaming one changes which
     * keys are accepted and which strings are looked up.
     */
    private enum PricingType { subscribe, thereafter, storefront, paywall }

    // Constants
    public static String CustomAttributeScheme = "http://schema.pugpig.com/attribute/";
    /**
     * Query parameter name under which getDefaultParams sends the encoded device identity.
     */
    private static final String KGAuthDeviceIdParamName   = "uuid";

    //Data
    private boolean enabled = false;
    /**
     * Built lazily and cached by getDefaultParams; shared by the backend and store authorisations
     * as their default URL parameters.
     */
    private String defaultParams;
    /**
     * Overwritten on every userInfo() call from the merged user info; null when no enabled
     * authorisation supplies the collection_access_token attribute.
     */
    public String collectionAccessToken;
    /**
     * Listeners keyed by caller-chosen ints; addOnAuthChanged refuses a key already present, while
     * the custom icon map below silently replaces.
     */
    private final Map<Integer, IRunnableWith<String>> onAuthChanged = new HashMap<>();
    private final Map<Integer, Runnable> onCustomIconsChanged = new HashMap<>();

    //Reference to active authorisations.
    private final PugpigAuthorisation pugpigAuthorisation;
    private final PugpigVoucherAuthorisation pugpigVoucherAuthorisation;
    /**
     * Null until addStoreAuths selects Amazon; isAmazonStoreAvailable checks for null before
     * asking the store.
     */
    private AmazonAuthorisation amazonAuthorisation;
    private GooglePlayAuthorisation googlePlayAuthorisation;

    //Known state of amazon and third-party subscriptions.
    private List<String> amazonSubscriptionIds;
    /**
     * Configured lists, not purchases: numberActiveStoreSubscriptions counts them to decide
     * whether any store subscription can be offered.
     */
    private List<String> activeAmazonSubscriptionIds;
    private List<String> activeGoogleSubscriptionBasePlans;
    /**
     * Cached snapshots compared by the broadcast handler so listeners are told only when a
     * subscription flag or allowed-issue list actually changes; each is seeded when its
     * authorisation is set up.
     */
    private boolean knownThirdPartySubscriptionState;
    private boolean knownAmazonSubscriptionState;
    private List<String> knownAmazonAllowedIssues;
    private boolean knownGoogleSubscriptionState;
    private List<String> knownGoogleAllowedIssues;

    /**
     * Builds both backend authorisations up front so they are never null, then subscribes to
     * AuthorisationUpdated broadcasts; store authorisations arrive later through addProviders.
     */
    public Auth() {
        pugpigAuthorisation = new PugpigAuthorisation();
        pugpigVoucherAuthorisation = new PugpigVoucherAuthorisation();
        
        // Each broadcast's work is posted to the main looper, so listener callbacks, the cached
        // state updates and the alert dialog below all run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Maps a broadcast action to its handler; only AuthorisationUpdated is handled here.
        HashMap handlers = new HashMap<>();
        handlers.put(AppBroadcastReceiver.Action.AuthorisationUpdated, (IRunnableWith<Bundle>) (bundle) -> {
            handler.post(() -> {
                //If purchases have changed, then check against copy.
                final String providerIdentifier = bundle.getString("provider");
                final Authorisation.ChangeType changeType = (Authorisation.ChangeType)bundle.get("type");
                // Broadcasts that name no provider are ignored entirely, including their
                // analytics.
                if (providerIdentifier != null) {
                    //Store authorisations may have changed the list of issues,
                    // in which case we'll want to think about notifying someone.
                    if (providerIdentifier.equals("amazon")) {
                        // On an access change the configured Amazon SKUs are pushed first, then
                        // product ids are re-read from the catalog; purchase or login changes skip
                        // this.
                        if (changeType == Authorisation.ChangeType.access) {
                            if (amazonSubscriptionIds != null && !amazonSubscriptionIds.isEmpty()) {
                                amazonAuthorisation.updateProducts(new HashSet<>(amazonSubscriptionIds));
                            }
                            storeRefreshProducts();
                        }
                        // Objects.equals treats two null lists as equal and compares lists element
                        // by element in order: unchanged state [a,b] gives no callback, while a
                        // drop to [a] notifies listeners with a null message and then stores a
                        // fresh copy as the new snapshot.
                        boolean newState = amazonAuthorisation.hasPurchasedSubscription();
                        final List<String> newAllowedIssues = amazonAuthorisation.entitlements();
                        if (knownAmazonSubscriptionState != newState || !Objects.equals(knownAmazonAllowedIssues, newAllowedIssues)) {
                            callbackAuthChanges(null);
                            knownAmazonSubscriptionState = newState;
                            knownAmazonAllowedIssues = newAllowedIssues == null ? null : new ArrayList<>(newAllowedIssues);
                        }
                    }
                    else if (providerIdentifier.equals("googleplay")) {
                        // Google Play only refreshes products on access changes; unlike Amazon, no
                        // SKU list is pushed first.
                        if (changeType == Authorisation.ChangeType.access) {
                            storeRefreshProducts();
                        }
                        boolean newState = googlePlayAuthorisation.hasPurchasedSubscription();
                        final List<String> newAllowedIssues = googlePlayAuthorisation.allowedIssues();
                        if (knownGoogleSubscriptionState != newState || !Objects.equals(knownGoogleAllowedIssues, newAllowedIssues)) {
                            callbackAuthChanges(null);
                            knownGoogleSubscriptionState = newState;
                            knownGoogleAllowedIssues = newAllowedIssues == null ? null : new ArrayList<>(newAllowedIssues);
                        }
                    }

                    //If any changes involved purchases (manual or automatic), then emit appropriate analytics.
                    if (changeType == Authorisation.ChangeType.purchase) {
                        final String identifier = bundle.getString("identifier");
                        if (providerIdentifier.equals("amazon")) {
                            App.getAnalytics().trackSinglePurchase(identifier, "", 0, "", providerIdentifier);
                        }
                        else if (providerIdentifier.equals("googleplay")) {
                            final String priceString = bundle.getString("extra");
                            App.getAnalytics().trackSinglePurchase(identifier, googlePlayAuthorisation.priceCurrency(identifier), googlePlayAuthorisation.priceValue(identifier), priceString, providerIdentifier);
                        }
                    }
                    // Subscription events use the same analytics split as single purchases, and a
                    // Google subscription may also prompt the reader to link it to an account.
                    if (changeType == Authorisation.ChangeType.subscribe) {
                        final String identifier = bundle.getString("identifier");
                        if (providerIdentifier.equals("amazon")) {
                            App.getAnalytics().trackSubscriptionPurchase(identifier, "", 0, "", providerIdentifier);
                        }
                        else if (providerIdentifier.equals("googleplay")) {
                            final String priceString = bundle.getString("extra");
                            App.getAnalytics().trackSubscriptionPurchase(identifier, googlePlayAuthorisation.priceCurrency(identifier), googlePlayAuthorisation.priceValue(identifier), priceString, providerIdentifier);

                            //If suitable scheme configured, present the user with a note explaining
                            // that they can share their access across devices.
                            Activity activity = App.foregroundActivity();
                            // The prompt is shown only when the foreground activity can navigate
                            // and canLinkSubscription holds (receipt endpoint, web login, active
                            // Google subscription, link eligibility).
                            if (activity instanceof TabContainerActivity && canLinkSubscription()) {
                                String title = StringUtils.getLocalisableString(R.string.pugpig_title_receiptregistration);
                                String message = StringUtils.getLocalisableString(R.string.pugpig_copy_receiptregistration);
                                String okAction = StringUtils.getLocalisableString(R.string.pugpig_button_receiptregistration_register);
                                String noAction = StringUtils.getLocalisableString(R.string.pugpig_button_receiptregistration_cancel);
                                // Not cancelable, so the reader must pick register or cancel; the
                                // directions are computed at tap time, and when the reader is
                                // already signed in that call links the receipt at once and
                                // returns null, so nothing is navigated.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_AppCompat_Dialog_Alert)
                                        .setCancelable(false)
                                        .setTitle(title)
                                        .setPositiveButton(okAction, (dialog, which) -> {
                                            NavDirections registerLink = getLinkSubscriptionNavDirections(activity);
                                            if (registerLink != null) {
                                                ((TabContainerActivity) activity).navigate(registerLink);
                                            }
                                        })
                                        .setNegativeButton(noAction, null);
                                // The message resource may be empty, in which case the dialog
                                // shows only its title and buttons.
                                if (!TextUtils.isEmpty(message)) {
                                    builder.setMessage(message);
                                }
                                builder.show();
                            }
                        }
                        else {
                            // Determine whether third-party subscription has changed.
                            boolean newState = pugpigAuthorisation.hasPurchasedSubscription() || pugpigVoucherAuthorisation.hasPurchasedSubscription();
                            // Backend and voucher providers are reduced to one combined flag;
                            // their issue lists are not compared, so only a flip of that flag
                            // notifies listeners.
                            if (knownThirdPartySubscriptionState != newState) {
                                callbackAuthChanges(null);
                                knownThirdPartySubscriptionState = newState;
                            }
                        }
                    }
                    else if (changeType == Authorisation.ChangeType.login) {
                        // Any login change notifies listeners, with a null message, whether or not
                        // subscription state moved.
                        callbackAuthChanges(null);
                    }
                }
            });
        });
        // The registration uses the application context rather than an activity.
        AppBroadcastReceiver.register(App.getContext(), handlers);
    }

    //Application life-cycle.

    //TODO: Thread safety.
    public void addProviders() {
        // addPugpigAuth skips entries without a key or URL; entries of type "PugpigVoucher"
        // configure the voucher authorisation and every other type the main one, so a later entry
        // of the same kind re-initialises the same object.
        for (BoltConfig.AuthConfig authConfig : App.getConfig().authProviders) {
            addPugpigAuth(authConfig.key, authConfig.type, authConfig.url, authConfig.allowRegistration, authConfig.getLoginProvider());
        }

        // Determine whether third-party subscription is active.
        knownThirdPartySubscriptionState = pugpigAuthorisation.hasPurchasedSubscription() || pugpigVoucherAuthorisation.hasPurchasedSubscription();

        // The backend flag is seeded before the store is picked, so the first broadcast compares
        // against real state rather than false.
        addStoreAuths();
    }

    /**
     * Each own authorisation that holds a token verifies it with its server; Google Play, when it
     * is the store in use, re-checks its purchases and has its server verify them (a call before
     * the store is ready is kept for its first update).
     */
    public void verifySubscriptions() {
        if (pugpigAuthorisation.hasLoggedIn()) {
            pugpigAuthorisation.verifySubscription();
        }
        if (pugpigVoucherAuthorisation.hasLoggedIn()) {
            pugpigVoucherAuthorisation.verifySubscription();
        }
        if (googlePlayAuthorisation != null) {
            googlePlayAuthorisation.updateStoreStatus(true);
        }
    }

    //Login completion handler for the authorisations.
    @Override
    public void run(AuthError authError) {

        //Sift through errors to determine whether there's a meaningful status to report to the end-user.
        String localizable = null;
        // Error text is chosen in three tiers: codes -2, -9 and -1 map to fixed strings first;
        // otherwise the error's own custom message; only if that is empty do codes -7 and -4 fall
        // back to fixed strings. For example code -4 with custom message "X" yields "X", while
        // code -2 ignores any custom message.
        if (authError != null) {
            if (authError.code() == -2) {
                localizable = StringUtils.getLocalisableString(R.string.pugpig_autherror_networkfailure);
            }
            else if (authError.code() == -9) {
                localizable = StringUtils.getLocalisableString(R.string.pugpig_error_no_internet_connection);
            }
            else if (authError.code() == -1) {
                // For code -1 the detailed string embeds the underlying exception's localized
                // message when there is one.
                String customMessage = authError.originalError() == null ? null : authError.originalError().getLocalizedMessage();
                if (customMessage != null) {
                    localizable = StringUtils.getLocalisableString(R.string.pugpig_autherror_unknown_detailed, customMessage);
                } else {
                    localizable = StringUtils.getLocalisableString(R.string.pugpig_autherror_unknown);
                }
            }
        }

        // Stays null when authError is null, so a successful completion notifies listeners with a
        // null message.
        if (authError != null && TextUtils.isEmpty(localizable)) {
            localizable = authError.customMessage();
        }

        if (authError != null && TextUtils.isEmpty(localizable)) {
            if (authError.code() == -7) {
                localizable = StringUtils.getLocalisableString(R.string.pugpig_autherror_signin);
            }
            else if (authError.code() == -4) {
                localizable = StringUtils.getLocalisableString(R.string.pugpig_autherror_subscriptionexpired);
            }
        }

        //Reflect updates via the Auth's callbacks.
        callbackAuthChanges(localizable);

        //Report all results as "login".
        if (pugpigAuthorisation.hasLoggedIn()) {
            App.getAnalytics().trackLogin();
        }
        else {
            if (authError == null) {
                // A failure without an error object is tracked as code -1, so failure analytics
                // always receive an AuthError.
                authError = new AuthError(-1);
            }
            // A reader cancelling the web login is tracked as a dismissal rather than a failure.
            if (authError.originalError() instanceof WebLoginProvider.CancelledException) {
                App.getAnalytics().trackLoginDismissed();
            }
            else {
                App.getAnalytics().trackLoginFailed(authError);
            }
        }
    }

    public void clearVouchers() {
        pugpigVoucherAuthorisation.logout();
        // Listeners get an empty message here, where broadcast-driven notifications pass null.
        callbackAuthChanges("");
    }

    public void logout() {
        // Tracked before the logout so analytics fire while the session is still in place.
        App.getAnalytics().trackLogout();
        pugpigAuthorisation.logout();
        callbackAuthChanges("");
    }


    //Authorisation.

    public void addOnAuthChanged(int key, IRunnableWith<String> block) throws IllegalArgumentException {
        // To replace a listener, call removeOnAuthChanged for the key first.
        if (onAuthChanged.containsKey(key)) {
            throw new IllegalArgumentException("repeated auth monitoring for key " + key);
        }
        onAuthChanged.put(key, block);
    }

    public void removeOnAuthChanged(int key) {
        onAuthChanged.remove(key);
    }

    /**
     * Listeners run in HashMap order, not registration order, and must not add or remove entries
     * from inside the callback, since HashMap iteration throws ConcurrentModificationException
     * when the map is changed during it.
     */
    private void callbackAuthChanges(String errorMessage) {
        for (IRunnableWith<String> d : onAuthChanged.values()) {
            d.run(errorMessage);
        }
        // The icons an account offers come with its user info, so they may change with it.
        for (Runnable r : onCustomIconsChanged.values()) {
            r.run();
        }
    }

    /**
     * Class names of the launcher aliases the reader may choose, as the active authorisations'
     * user info lists them (comma separated under the custom_icons attribute).
     */
    public List<String> getAvailableIcons() {
        // Reading userInfo also refreshes collectionAccessToken; the list is split on commas
        // without trimming, so "a,b" gives [a, b] and "a, b" gives [a, " b"], and Arrays.asList
        // returns a fixed-size list.
        final String icons = userInfo().get(CustomAttributeScheme + "custom_icons");
        return TextUtils.isEmpty(icons) ? new ArrayList<>() : Arrays.asList(icons.split(","));
    }

    public void addOnCustomIconsChanged(int key, Runnable block) {
        // Silently replaces any block already stored under the key.
        onCustomIconsChanged.put(key, block);
    }

    public void removeOnCustomIconsChanged(int key) {
        onCustomIconsChanged.remove(key);
    }


    //Auth data & preamble.

    public String getLogAuthPreamble() {
        //Convenience function for reporting authorisation states.
        Function<PugpigAuthorisation, String> localAuthPreamble = (PugpigAuthorisation auth) -> {
            // Describes one backend authorisation: a signed-in reader with a subscription and no
            // issue grants reads "active, all, <message>", one with grants reads "some", and a
            // signed-out one "uninitialised, none".
            String state;
            String issues;
            String message;
            if (auth.hasLoggedIn()) {
                state = auth.hasPurchasedSubscription() ? "active" : "inactive";
                if (auth.hasIssueGrants()) {
                    issues = "some";
                } else if (auth.hasPurchasedSubscription()) {
                    issues = "all";
                } else {
                    issues = "none";
                }
            } else {
                state = "uninitialised";
                issues = "none";
            }
            message = auth.subscriptionMessage();
            return String.format("%s, %s, %s", state, issues, message == null ? "" : message);
        };

        //Generate a preamble for reporting reader subscription status.
        StringBuilder preamble = new StringBuilder();
        // The first line always appears, carrying the subscriberStatus name and the main backend's
        // message.
        preamble.append(String.format(
                "Authorisation (%s) %s\n",
                subscriberStatus(),
                subscriptionMessage() == null ? "" : subscriptionMessage()
        ));

        //Add suitable store authorisations.
        if (isGoogleStoreAvailable()) {
            String state;
            String issues;
            String message;

            state = googlePlayAuthorisation.hasPurchasedSubscription() ? "active" : "inactive";
            // Any non-null allowed-issue list counts as "some", even an empty one.
            if (googlePlayAuthorisation.allowedIssues() != null) {
                issues = "some";
            } else if (googlePlayAuthorisation.hasPurchasedSubscription()) {
                issues = "all";
            } else {
                issues = "none";
            }
            message = googlePlayAuthorisation.subscriptionMessage();

            preamble.append(String.format(
                    "GooglePlay Authorisation %s, %s, %s\n",
                    state,
                    issues,
                    message == null ? "" : message
            ));
        }

        // Always add 3rd parties and voucher codes too.
        if (pugpigAuthorisation.isEnabled()) {
            preamble.append("3rd-party Authorisation ");
            preamble.append(localAuthPreamble.apply(pugpigAuthorisation));
            preamble.append("\n");
        }
        if (pugpigVoucherAuthorisation.isEnabled()) {
            preamble.append("Voucher Authorisation ");
            preamble.append(localAuthPreamble.apply(pugpigVoucherAuthorisation));
            preamble.append("\n");
        }

        return preamble.toString();
    }

    /**
     * True only when config names the main backend authorisation (its name is the key given to
     * initWithName) and it is not signed in; for example requiredAuth "sub" with key "sub" and no
     * login gives true.
     */
    public boolean requiresLogin() {
        String requiredAuth = App.getConfig().requiredAuth;
        return !TextUtils.isEmpty(requiredAuth)
                && requiredAuth.equals(pugpigAuthorisation.name)
                && !pugpigAuthorisation.hasLoggedIn();
    }

    /**
     * Merges user info across enabled authorisations in the order backend, voucher, Google,
     * Amazon, keeping only the first value of each key's list.
     */
    public Map<String, String> userInfo() {
        //Collect info. from active authorisations.
        Map<String, String> gatheredInfo = new HashMap<>();
        List<Authorisation> authorisations = new ArrayList<>();
        if (pugpigAuthorisation.isEnabled())        authorisations.add(pugpigAuthorisation);
        if (pugpigVoucherAuthorisation.isEnabled()) authorisations.add(pugpigVoucherAuthorisation);
        if (isGoogleStoreAvailable())               authorisations.add(googlePlayAuthorisation);
        if (isAmazonStoreAvailable())               authorisations.add(amazonAuthorisation);

        //First take data only from authorisations with active subscriptions,
        // but don't sweat replacing stuff (e.g., Google over Amazon).  Then
        // consume the rest.
        for (Authorisation auth : authorisations) {
            // First pass takes keys only from authorisations with an active subscription;
            // putIfAbsent makes the earliest in the order above win. If a subscribed voucher has
            // level=gold and an unsubscribed backend has level=silver, gold is kept.
            if (auth.hasPurchasedSubscription()) {
                final Map<String, String> info = dictionaryToMap(auth.userInfo());
                info.forEach((k, v) -> {
                    // Put only if not existing
                    gatheredInfo.putIfAbsent(k, v);
                });
            }
        }
        // Second pass fills keys still missing from every enabled authorisation, subscribed or
        // not.
        for (Authorisation auth : authorisations) {
            dictionaryToMap(auth.userInfo()).forEach((k, v) -> {
                // Put only if not existing.
                gatheredInfo.putIfAbsent(k, v);
            });
        }

        //Extract the collection access token.
        collectionAccessToken = gatheredInfo.get(CustomAttributeScheme+"collection_access_token");

        return gatheredInfo;
    }


    //Pugpig authorisations.

    private void addPugpigAuth(String key, String type, URL url, boolean allowRegistration, LoginProvider loginProvider) {
        // Entries lacking a key or URL leave the authorisation unconfigured and the enabled flag
        // unchanged.
        if (TextUtils.isEmpty(key) || url == null || TextUtils.isEmpty(url.toExternalForm())) {
            return;
        }

        //If configured, migrate the old publish token to a pugpig auth before we start.
        if (App.getConfig().customModules.contains("BGArcTokenMigrator")) {
            // The migrator is created only when its module is listed in config, and skipped if no
            // instance is returned.
            TokenMigrator arcTokenMigrator = ClassUtils.instanceFromName("BGArcTokenMigrator", "com.altero.pugpigbolt.net.custom", TokenMigrator.class);
            if (arcTokenMigrator != null) {
                arcTokenMigrator.migrateIfNeeded(key);
            }
        }

        //Always migrate the legacy authorisation.
        PugpigAuthorisation.migratePublishAuthorisation(key);

        // Set only after validation, so enabled means at least one authorisation was configured.
        enabled = true;

        //Setup the authorisations.
        //TODO: Thread safety.
        String urlString = url.toExternalForm();
        // A trailing slash lets endpoint paths be appended directly: a base ending in "auth"
        // yields "auth/sign_in/?%s"; the %s placeholders are left for the authorisation to fill
        // with a query or token.
        if (!urlString.endsWith("/")) {
            urlString = urlString.concat("/");
        }
        String signInUrl = urlString + "sign_in/?%s";
        String refreshUrl = urlString + "renew_token/?token=%s";
        String verifyUrl = urlString + "verify_subscription/?token=%s";

        // Only the exact type "PugpigVoucher" selects the voucher authorisation.
        PugpigAuthorisation auth = type.equals("PugpigVoucher") ? pugpigVoucherAuthorisation : pugpigAuthorisation;
        auth.setDefaultParams(getDefaultParams());
        auth.initWithName(key, signInUrl, refreshUrl, verifyUrl, "");
        auth.loginProvider = loginProvider;
        // The check reads the main authorisation's login provider even when auth is the voucher
        // one, so the outcome depends on entries configured earlier in the loop.
        if (allowRegistration && pugpigAuthorisationIsWebLoginProvider()) {
            auth.registerReceiptEndpoint = urlString + "receipt_postback_googleplay/";
        }
    }

    /**
     * Prefers the linking route; otherwise, for a signed-out reader with a web login provider,
     * falls back to a register-type login. Null, with a warning, when neither applies.
     */
    public NavDirections getAuthRegisterNavDirections(Context context) {
        if (context == null) {
            App.getLog().w("Link subscription failed: no context.");
            return null;
        }
        NavDirections registerLink = getLinkSubscriptionNavDirections(context);
        if (registerLink == null) {
            if (!isAuthorisedByThirdParty()) {
                if (pugpigAuthorisationIsWebLoginProvider()) {
                    registerLink = getLoginNavDirections(PugpigAuthorisation.AuthSessionType.register);
                }
            }
        }
        if (registerLink == null) {
            App.getLog().w("Link subscription failed: unlinkable or user already signed in.");
            return null;
        }
        return registerLink;
    }

    /**
     * May start linking immediately as a side effect (see linkSubscription), in which case it
     * returns null although work was done.
     */
    public NavDirections getLinkSubscriptionNavDirections(Context context) {
        if (context == null || !canLinkSubscription()) {
            App.getLog().w("Link subscription failed: unlinkable or no context");
            return null;
        }
        return linkSubscription(context);
    }

    public NavDirections getLoginNavDirections(PugpigAuthorisation.AuthSessionType sessionType) {
        return getLoginNavDirections(sessionType, this);
    }

    public NavDirections getLoginNavDirections() {
      return getLoginNavDirections(PugpigAuthorisation.AuthSessionType.signIn);
    }

    /**
     * Null when the main backend is disabled or the reader is already signed in.
     */
    private NavDirections getLoginNavDirections(PugpigAuthorisation.AuthSessionType sessionType, PugpigAuthorisation.PugpigAuthorisationLoginCompletionHandler handler) {
        if (isEligibleForThirdPartySignIn()) {
            return pugpigAuthorisation.loginNavDirection(sessionType, handler);
        }
        return null;
    }

    public NavDirections getVoucherCodeNavDirections() {
        return getVoucherCodeNavDirections(null);
    }

    public NavDirections getVoucherCodeNavDirections(String voucherCode) {
        // The code may be null; no completion handler is passed, so this route does not reach
        // Auth.run.
        return pugpigVoucherAuthorisation.loginNavDirection(voucherCode, PugpigAuthorisation.AuthSessionType.signIn, null);
    }

    public void login(HashMap<String, String> credentials) {
        // Credentials are copied into a Dictionary, and the completion goes to run, which notifies
        // listeners and tracks analytics.
        Dictionary _credentials = new Dictionary();
        for (String key : credentials.keySet()) {
            _credentials.setObject(credentials.get(key), key);
        }
        pugpigAuthorisation.loginWithSubscriberData(_credentials, this);
    }

    public void submitVoucherCodeRequest(HashMap<String, String> parameters, IRunnableWith<Boolean> completion) {
        Dictionary _parameters = new Dictionary();
        for (String key : parameters.keySet()) {
            _parameters.setObject(parameters.get(key), key);
        }
        // The caller learns success first, then the shared handling in run reports to listeners
        // and analytics.
        pugpigVoucherAuthorisation.loginWithSubscriberData(_parameters, (authError)->{
            completion.run(authError == null);
            this.run(authError);
        });
    }

    public boolean consumedWebAuthRedirectUrl(Context context, Uri url) {
        //We shouldn't really mix response generation into the authorisation, but this allows
        // redirects to be configured against them in the app manifest.
        if (isRedirectUrl(url)) {
            // Redirect URLs recognised by the main authorisation are handed to the web login
            // management activity; the return value tells the caller whether the URL was consumed.
            Intent responseIntent = WebLoginProviderManagementActivity.createResponseHandlingIntent(context, url);
            context.startActivity(responseIntent);
            return true;
        }
        return false;
    }

    public boolean hasPPAuthLoginProvider() {
        return pugpigAuthorisation.loginProvider != null;
    }

    public boolean pugpigAuthorisationIsWebLoginProvider() {
        return hasPPAuthLoginProvider() && pugpigAuthorisation.loginProvider instanceof WebLoginProvider;
    }

    public boolean canLinkSubscription() {
        //We consider linking to be eligible when the active store subscription has not yet been
        // registered on the backend.
        if (hasRegisterReceiptEndpoint() && pugpigAuthorisationIsWebLoginProvider() && isAuthorisedByGoogleStore()) {
            // With all three preconditions met, linking is allowed for a signed-out reader, or for
            // a signed-in one whose user info carries the link_receipt_eligible flag.
            return isEligibleForLinkingReceipt();
        }
        return false;
    }

    private NavDirections linkSubscription(Context hostContext) {
        //Link the store receipt with the backend, signing in first if necessary.
        final String receipt = activeStoreReceipt();
        // The receipt is read as a JSON array; an empty array means there is nothing to link.
        if (JSONUtils.parseArray(receipt).length() == 0) {
            App.getLog().w("Link subscription failed: no receipt");
            return null;
        }
        // Shows either the error's localized text (empty if it has none) or a success alert on the
        // host context once the server call finishes.
        IRunnableWith<Exception> postLinkDialog = (err) -> {
            if (err != null) {
                String localizable = err.getLocalizedMessage() == null ? "" : err.getLocalizedMessage();
                AlertUtils.presentAuthErrorAlert(hostContext, localizable);
            }
            else {
                AlertUtils.presentSuccessAlert(hostContext, R.string.link_subscription_success);
            }
        };
        NavDirections linkWebAuthorisation = null;
        // A signed-out reader gets directions to a register login whose completion links the
        // receipt; a signed-in reader is linked at once and the method returns null.
        if (!isAuthorisedByThirdParty()) {
            linkWebAuthorisation = getLoginNavDirections(PugpigAuthorisation.AuthSessionType.register, (err) -> {
                // Login state is re-checked because a null error alone does not prove the reader
                // ended up signed in.
                if (err == null && isAuthorisedByThirdParty()) {
                    pugpigAuthorisation.linkTokenAndReceiptWithServer(receipt, postLinkDialog);
                }
                // Runs whether or not linking started, so listeners and analytics always see the
                // login result.
                this.run(err);
            });
        }
        else {
            pugpigAuthorisation.linkTokenAndReceiptWithServer(receipt, postLinkDialog);
        }
        return linkWebAuthorisation;
    }

    public boolean isAuthorisedByThirdParty() {
        return pugpigAuthorisation.hasLoggedIn();
    }

    private boolean hasRegisterReceiptEndpoint() {
        return !TextUtils.isEmpty(pugpigAuthorisation.registerReceiptEndpoint);
    }

    public boolean isThirdPartyAuthEnabled() {
        return pugpigAuthorisation.isEnabled();
    }

    public boolean isEligibleForThirdPartySignIn() {
        return isThirdPartyAuthEnabled() && !isAuthorisedByThirdParty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAuthorisedByVoucher() {
        return pugpigVoucherAuthorisation.hasLoggedIn();
    }

    //True if the user is either logged into the app backend, or if they have a suitable
    // active store subscription.
    public boolean isAuthorised() {
        // Vouchers do not count here; hasAccess also counts voucher subscriptions.
        return isAuthorisedByStore() || isAuthorisedByThirdParty();
    }

    public boolean hasRequiredAuthConfigured() {
        // Any non-null value counts, even an empty one, whereas requiresLogin ignores an empty
        // requiredAuth.
        return App.getConfig().requiredAuth != null;
    }

    public boolean isVouchersEnabled() {
        return pugpigVoucherAuthorisation.isEnabled();
    }


    //Feed access.

    public boolean isAuthorisedForFeed(String productId) {
        //The feed includes a shorthand product-id representation.  Allow backends to override per
        // feed, otherwise default to using the default IAP store's product id (i.e., the feed id).
        if (!pugpigAuthorisation.hasPurchasedProductIdentifier(productId) && !pugpigVoucherAuthorisation.hasPurchasedProductIdentifier(productId)) {
            final String storeOverride = storeProductId(productId);
            if (!TextUtils.isEmpty(storeOverride)) {
                productId = storeOverride;
            }
        }
        else {
            return true;
        }
        if (isGoogleStoreAvailable() && googlePlayAuthorisation.hasPurchasedProductIdentifier(productId)) {
            return true;
        }
        return isAmazonStoreAvailable() && amazonAuthorisation.hasPurchasedProductIdentifier(productId);
    }


    //General (third-party sign-in) subscription management.

    public boolean hasAccess() {
        // Unlike isAuthorised, a voucher subscription counts here, while a backend login without a
        // subscription does not.
        return pugpigAuthorisation.hasPurchasedSubscription() || pugpigVoucherAuthorisation.hasPurchasedSubscription() || isAuthorisedByStore();
    }

    public boolean isThirdPartySubscriptionActive() {
        return pugpigAuthorisation.hasPurchasedSubscription();
    }

    public VagueAuthState subscriberStatus() {
        //The order in which we test arguments is significant; e.g., we need to know that a user is
        //a third-party subscriber as independent of their belonging to the "active" group (i.e., has
        //an active subscription).
        if (isAuthorisedByThirdParty() && pugpigAuthorisation.hasPurchasedSubscription()) {
            return VagueAuthState.ExistingSubscriber;
        }
        if (isGoogleStoreAvailable() && googlePlayAuthorisation.hasPurchasedSubscription()) {
            return VagueAuthState.GooglePlaySubscriber;
        }
        if (isAmazonStoreAvailable() && amazonAuthorisation.hasPurchasedSubscription()) {
            return VagueAuthState.AmazonSubscriber;
        }
        if (isAuthorisedByThirdParty() && !pugpigAuthorisation.hasPurchasedSubscription()) {
            return VagueAuthState.InactiveSubscriber;
        }
        return VagueAuthState.None;
    }

    public String subscriptionMessage() {
        return pugpigAuthorisation.subscriptionMessage();
    }

    public String voucherMessage() {
        return pugpigVoucherAuthorisation.subscriptionMessage();
    }


    //Platform-store (third-party in-app-purchase) subscription management.

    public String activeStoreName() {
        // The returned name is also the key into a feed's storeIdentifiers; Google is checked
        // before Amazon.
        if (isGoogleStoreAvailable()) {
            return "googleplay";
        }
        if (isAmazonStoreAvailable()) {
            return "amazon";
        }
        return null;
    }

    public boolean isStoreEnabled() {
        return isGoogleStoreAvailable() || isAmazonStoreAvailable();
    }

    private boolean isStoreSubscriptionPurchaseAvailable() {
        // The flag counts when it is "1" or parses as true, ignoring case, and never once a store
        // subscription is active.
        String reason = userInfo().get("http://schema.pugpig.com/store_subs_purchase_eligible");
        if (reason != null && !isAuthorisedByStore()) {
            return "1".equals(reason) || Boolean.parseBoolean(reason);
        }
        return false;
    }

    /**
     * Always returns a non-null Boolean: true for signed-out readers, and for signed-in ones only
     * with the link_receipt_eligible flag set to "1" or true.
     */
    public Boolean isEligibleForLinkingReceipt() {
        final boolean linkingReceiptIsSupported;
        //This isn't a pure feature technical requirement; it also makes sense to prevent stacked
        // subscriptions.
        if (isAuthorisedByThirdParty()) {
            final String reason = userInfo().get("http://schema.pugpig.com/link_receipt_eligible");
            if (reason == null || !("1".equals(reason) || Boolean.parseBoolean(reason))) {
                linkingReceiptIsSupported = false;
            }
            else {
                linkingReceiptIsSupported = true;
            }
        } else {
            linkingReceiptIsSupported = true;
        }
        return linkingReceiptIsSupported;
    }

    public boolean isEligibleForStoreSubscriptionPurchase() {
        // Requires an available store with configured active subscriptions, and then an upgrade
        // offer, the purchase-eligible flag, or no authorisation at all; a signed-in backend
        // reader with neither flag gets false.
        return isStoreEnabled() && hasActiveStoreSubscriptions() && (isSubscriptionUpgradeAvailable() || isStoreSubscriptionPurchaseAvailable() || (!isAuthorisedByThirdParty() && !isAuthorisedByStore()));
    }

    public String getPaywallUpgradeMessage() {
        return userInfo().get("http://schema.pugpig.com/paywall_upgrade_message");
    }

    public boolean isAuthorisedByStore() {
        return (isAmazonStoreAvailable() && amazonAuthorisation.hasPurchasedSubscription()) || isAuthorisedByGoogleStore();
    }

    public boolean isAuthorisedByGoogleStore() {
        return isGoogleStoreAvailable() && googlePlayAuthorisation.hasPurchasedSubscription();
    }

    public String activeStoreReceipt() {
        // Only Google Play receipts are exposed; with Amazon active this returns null.
        if (isGoogleStoreAvailable()) {
            return googlePlayAuthorisation.receipts();
        }
        return null;
    }

    public String activeThirdPartyToken() {
        return pugpigAuthorisation.activeToken();
    }

    public File getReceiptsFile() {
        if (isGoogleStoreAvailable()) {
            return googlePlayAuthorisation.getReceiptsFile();
        }
        return null;
    }

    public Uri getReceiptsExportUri() {
        File receipts = getReceiptsFile();
        // The receipts file is exposed through the app's share helper as an external URI; null
        // when Google Play is not the store.
        return receipts == null ? null : App.getShare().externalUriForURL(FileUtils.fileURLWithPath(receipts.getPath()));
    }

    public BoltConfig.PugpigAuthConfig getPupigAuthConfig() {
        // Null when the main authorisation's config is not a PugpigAuthConfig.
        return pugpigAuthorisation.getAuthConfig() instanceof BoltConfig.PugpigAuthConfig ? (BoltConfig.PugpigAuthConfig)pugpigAuthorisation.getAuthConfig() : null;
    }

    public BoltConfig.PugpigAuthConfig getPugpigVoucherAuthConfig() {
        return pugpigVoucherAuthorisation.getAuthConfig() instanceof BoltConfig.PugpigAuthConfig ? (BoltConfig.PugpigAuthConfig)pugpigVoucherAuthorisation.getAuthConfig() : null;
    }

    public KGOAuth2PKCELoginProvider getKGOAuth2PKCELoginProvider() {
        return hasPPAuthLoginProvider() && pugpigAuthorisation.loginProvider instanceof KGOAuth2PKCELoginProvider ?
                (KGOAuth2PKCELoginProvider)pugpigAuthorisation.loginProvider : null;
    }

    public boolean isRedirectUrl(Uri url) {
        return pugpigAuthorisation.isRedirectUrl(url);
    }


    //Managing multiple subscription levels.

    public BoltConfig.SubscriptionLevelGroup getSubscriptionLevelGroup() {
        //Determine which store is active and return the associated steps.
        if (isGoogleStoreAvailable()) {
            return App.getConfig().googleSubscriptionLevelGroup;
        } else if (isAmazonStoreAvailable()) {
            return App.getConfig().amazonSubscriptionLevelGroup;
        }
        return null;
    }

    public BoltConfig.SubscriptionLevel getCurrentlySubscribedLevel() {
        //Abandon if there's no suitable store&group.
        BoltConfig.SubscriptionLevelGroup subscriptionLevelGroup = getSubscriptionLevelGroup();
        if (subscriptionLevelGroup == null) {
            return null;
        }
        //Get subscribed level from userInfo.
        String subscribedLevelName = getStoreSubscriptionLevel();
        if (subscribedLevelName == null) {
            return null;
        }

        //Return the active level from the group.
        return subscriptionLevelGroup.subscriptionLevels.stream().filter(level -> subscribedLevelName.equals(level.name)).findFirst().orElse(null);
    }

    private String getStoreSubscriptionLevel() {
        // A level name is read only while Google Play is the store and a store subscription is
        // active.
        return isGoogleStoreAvailable() && isAuthorisedByStore() ? userInfo().get("http://schema.pugpig.com/googleplay_subscribed_level") : null;
    }


    //Default store (and paywall) related behaviour.

    private void addStoreAuths() {
        //Always start with the default states.
        BoltConfig boltConfig = App.getConfig();

        //Use an explicit choice as an override, then the installing store, then the config.
        // The GooglePlay options precede the Amazon ones.
        final String explictStore = StringUtils.getNamedLocalisableString("forced_app_store");
        // These reasons feed only the debug log line below.
        final String displayReason = "selected from installer";
        final String displayReasonByForce = "selected by force";
        final String displayReasonByForceAmazonTest = "selected App Tester by force";
        String googleChoiceMessage = null;
        String amazonChoiceMessage = null;

        // Forced values must match exactly; anything else falls through to the installer check.
        if ("googleplay".equals(explictStore)) {
            googleChoiceMessage = displayReasonByForce;
        }
        else if ("amazon".equals(explictStore)) {
            amazonChoiceMessage = displayReasonByForce;
        }
        else if ("amazon-test".equals(explictStore)) {
            amazonChoiceMessage = displayReasonByForceAmazonTest;
        }
        else if (isInstallingStore("com.android.vending")) {
            googleChoiceMessage = displayReason;
        }
        else if (isInstallingStore("com.amazon.venezia")) {
            amazonChoiceMessage = displayReason;
        }
        else if (isGoogleStoreConfigApplicable(boltConfig)) {
            if (!hasAmazonStoreConfig(boltConfig)) {
                googleChoiceMessage = "selected from subscription config";
            }
            else if (!isAmazonChip()) {
                googleChoiceMessage = "selected from subscription default";
            }
            else {
                amazonChoiceMessage = "selected from subscription config on an Amazon device";
            }
        }
        else if (hasAmazonStoreConfig(boltConfig)) {
            amazonChoiceMessage = "selected from subscription config";
        }
        else if (!boltConfig.hasGoogleConfig) {
            if (boltConfig.hasAmazonConfig) {
                amazonChoiceMessage = "selected from config";
            }
            //No store configured.
        }
        else if (!boltConfig.hasAmazonConfig || !isAmazonChip()) {
            googleChoiceMessage = "selected from config";
        }
        else {
            amazonChoiceMessage = "selected from config on an Amazon device";
        }

        //Add/disable stores as appropriate.
        if (googleChoiceMessage != null) {
            // The log line precedes addGoogleStoreAuth, which creates nothing when the base URL is
            // null, so "selected" can be logged without a store existing.
            App.getLog().d("Google Play Store - %s", googleChoiceMessage);
            addGoogleStoreAuth(boltConfig.googleStoreBaseUrl, boltConfig.googleSubscriptionIds, boltConfig.activeGoogleSubscriptionBasePlans);
        }
        else if (amazonChoiceMessage != null) {
            App.getLog().d("Amazon Store - %s", amazonChoiceMessage);
            // The full subscription map goes to the authorisation, while the child SKUs are kept
            // for later product updates.
            addAmazonStoreAuth(boltConfig.activeAmazonSubscriptions, boltConfig.amazonChildSubscriptionSkus, boltConfig.activeAmazonChildSubscriptionSkus);
        }
        else {
            App.getLog().d("No stores selected");
        }
    }

    private boolean isGoogleStoreConfigApplicable(BoltConfig boltConfig) {
        return hasGoogleStoreConfig(boltConfig) && boltConfig.googleSubscriptionIds.size() > 0;
    }

    private boolean hasGoogleStoreConfig(BoltConfig boltConfig) {
        return boltConfig.googleStoreBaseUrl != null;
    }

    private boolean hasAmazonStoreConfig(BoltConfig boltConfig) {
        return !boltConfig.activeAmazonSubscriptions.isEmpty();
    }

    private boolean isAmazonChip() {
        // Exact, case-sensitive match on the manufacturer string.
        return Build.MANUFACTURER.equals("Amazon");
    }

    public boolean hasActiveStoreSubscriptions() {
        return numberActiveStoreSubscriptions() > 0;
    }

    /**
     * Counts configured plans or ids for the active store, not purchases; zero with no store.
     */
    private int numberActiveStoreSubscriptions() {
        if (isGoogleStoreAvailable()) {
            return activeGoogleSubscriptionBasePlans.size();
        }
        if (isAmazonStoreAvailable()) {
            return activeAmazonSubscriptionIds.size();
        }
        return 0;
    }

    public List<String> getActiveSubscriptionIds() {
        if (isGoogleStoreAvailable()) {
            return googlePlayAuthorisation.getActiveSubscriptionIds(activeGoogleSubscriptionBasePlans);
        }
        if (isAmazonStoreAvailable()) {
            return amazonAuthorisation.getActiveSubscriptionIds(activeAmazonSubscriptionIds);
        }
        return new ArrayList<String>();
    }

    public boolean isSubscriptionUpgradeAvailable() {
        if (isGoogleStoreAvailable()) {
            // Parsed with Boolean.parseBoolean, so only "true" in any case counts; "1", accepted
            // by the other eligibility flags, is false here.
            return Boolean.parseBoolean(userInfo().get("http://schema.pugpig.com/googleplay_subscription_upgrade_available"));
        }
        return false;
    }

    public static void getProductIdsForStore(String store, IRunnableWith<Set<String>> onCompletion) {
        //Prefetch store feed ids.
        LiveData<FeedResult> result = App.getCatalogFeed().getState();
        // The observer detaches after its first value, and the completion runs on the main thread.
        final StoreProductIdsObserver observer = new StoreProductIdsObserver(onCompletion, store, result);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> result.observeForever(observer));
        }
        else {
            result.observeForever(observer);
        }
    }


    private boolean isInstallingStore(String storeName) {
        try {
            Context context = App.getContext();
            // A missing installer (null) or any thrown exception yields false.
            return storeName.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        }
        catch (Exception ex) {
            return false;
        }
    }

    public String getDefaultParams() {
        //Setup default URL parameters, e.g., to track device identity.
        if (defaultParams == null) {
            // The leading "&" lets the result be appended to a URL that already has a query;
            // computed once per Auth.
            defaultParams = "&" + KGAuthDeviceIdParamName + "=" + DeprecatedUtils.urlEncode(DeviceIdentity.deviceIdentity());
        }
        return defaultParams;
    }


    //Amazon store.

    private void addAmazonStoreAuth(LinkedHashMap<String, List<String>> allSubscriptionIds, List<String> amazonSubscriptionIds, List<String> activeAmazonSubscriptionIds) {
        enabled = true;
        amazonAuthorisation = new AmazonAuthorisation(allSubscriptionIds);
        this.amazonSubscriptionIds = amazonSubscriptionIds;
        this.activeAmazonSubscriptionIds = activeAmazonSubscriptionIds;
        // The state is seeded from the new authorisation, so the first broadcast compares against
        // it rather than false.
        knownAmazonSubscriptionState = amazonAuthorisation.hasPurchasedSubscription();
        amazonAuthorisation.setDefaultParams(getDefaultParams());
    }

    public boolean isAmazonStoreAvailable() {
        //True when a store has been initialised and can theoretically sell subscriptions.  It does
        // not indicate that a subscription is currently purchased.
        return amazonAuthorisation != null && amazonAuthorisation.isStoreAvailable();
    }


    //Google store.

    private void addGoogleStoreAuth(URL verificationUrl, List<String> subscriptionIds, List<String> activeGooglePlayBasePlans) {
        //TODO: Thread safety.
        if (verificationUrl == null) {
           // A null URL leaves Google unset and the enabled flag unchanged.
           return;
        }
        enabled = true;
        googlePlayAuthorisation = new GooglePlayAuthorisation(verificationUrl, subscriptionIds);
        activeGoogleSubscriptionBasePlans = activeGooglePlayBasePlans;
        knownGoogleSubscriptionState = googlePlayAuthorisation.hasPurchasedSubscription();
        googlePlayAuthorisation.setDefaultParams(getDefaultParams());
    }

    public boolean isGoogleStoreAvailable() {
        return googlePlayAuthorisation != null && googlePlayAuthorisation.isStoreAvailable();
    }

    public void storeRefreshProducts() {
        //TODO: Thread safety.
        if (isGoogleStoreAvailable()) {
            // Product ids come asynchronously from the catalog, filtered to the active store's
            // identifiers.
            getProductIdsForStore("googleplay", productIds -> googlePlayAuthorisation.queryProducts(productIds));
        }
        else if (isAmazonStoreAvailable()) {
            getProductIdsForStore("amazon", productIds -> amazonAuthorisation.updateProducts(productIds));
        }
    }

    public void updateSubscriptions(Runnable onComplete) {
        if (isGoogleStoreAvailable()) {
            googlePlayAuthorisation.updateSubscriptions(onComplete);
        }
        else if (isAmazonStoreAvailable()) {
            // Amazon is refreshed with the configured SKUs; a new HashSet copies the list so
            // duplicates collapse.
            amazonAuthorisation.updateProducts(new HashSet<>(amazonSubscriptionIds), onComplete);
        }
        else {
            // No store to ask: the caller still hears that the update is over.
            onComplete.run();
        }
    }

    public void storeSubscribe(Activity hostActivity, String productId) {
        //Pass-through generic mapping.
        if (isGoogleStoreAvailable()) {
            googlePlayAuthorisation.subscribe(hostActivity, productId);
            //Track details when possible and relevant.
            GooglePlayAuthorisation.Subscription subscription = GooglePlayAuthorisation.Subscription.parse(productId);
            if (subscription != null) {
                App.getAnalytics().trackSubscriptionChosen(subscription.getProductId());
            }
        }
        else if (isAmazonStoreAvailable()) {
            amazonAuthorisation.subscribe(productId);
            App.getAnalytics().trackSubscriptionChosen(productId);
        }
    }

    public void storePurchase(Activity hostActivity, FeedReference feed) {
        //Pass-through generic mapping.
        if (isGoogleStoreAvailable()) {
            // A feed with no identifier for the active store does nothing.
            String storeProduct = feed.storeIdentifiers.get("googleplay");
            if (!TextUtils.isEmpty(storeProduct)) {
                googlePlayAuthorisation.purchaseProduct(hostActivity, storeProduct);
            }
        }
        else if (isAmazonStoreAvailable()) {
            String storeProduct = feed.storeIdentifiers.get("amazon");
            if (!TextUtils.isEmpty(storeProduct)) {
                amazonAuthorisation.buy(storeProduct);
            }
        }
    }

    public String storeProductId(String localProductIdentifier) {
        //Map between local and store product identifiers.
        String identifier = null;
        // The store name is null when no store is available, so the lookup then uses a null key.
        final String store = activeStoreName();
        final FeedReference feed = App.getCatalogFeed().getFeedByFeedIdSynchronously(localProductIdentifier);
        if (feed != null) {
            // Null when the catalog does not know the feed or the feed has no identifier for the
            // store.
            identifier = feed.storeIdentifiers.get(store);
        }
        return identifier;
    }

    public String storeMessage() {
        //Proxy convenience for obtaining a customised message, generally for advising the user
        // about the status of their store subscription, if any.
        if (isGoogleStoreAvailable()) {
            return googlePlayAuthorisation.subscriptionMessage();
        }
        else if (isAmazonStoreAvailable()) {
            // Amazon has no per-subscription message, so a fixed localised string is used; with no
            // store the result is empty.
            return StringUtils.getLocalisableString(R.string.settings_subscribe_active);
        }
        return "";
    }

    public String storeSubscriptionTitle(String storeIdentifier) {
        String title = null;
        if (isGoogleStoreAvailable()) {
            title = googlePlayAuthorisation.title(storeIdentifier);
        }
        else if (isAmazonStoreAvailable()) {
            title = amazonAuthorisation.title(storeIdentifier);
        }
        // Missing titles come back as an empty string, never null.
        return title == null ? "" : title;
    }

    public String storePrice(String storeIdentifier) {
        if (isGoogleStoreAvailable()) {
            return googlePlayAuthorisation.price(storeIdentifier);
        }
        else if (isAmazonStoreAvailable()) {
            return amazonAuthorisation.price(storeIdentifier);
        }
        return "";
    }

    private Pair<String, String[]> introductoryFreeTrialSubscriptionString(PricingType t, ProductDetails.PricingPhase freePhase, ProductDetails.PricingPhase paymentPhase) {
        // Builds "<type>_subscribe_price_introductory_free_trial", e.g.
        // "paywall_subscribe_price_introductory_free_trial", with arguments free duration, then
        // regular price and cycle.
        String lookupName = String.format("%s_subscribe_price_introductory_free_trial", t);
        return new Pair<>(lookupName, new String[]{PricingPhaseExtensionKt.getDuration(freePhase), paymentPhase.getFormattedPrice(), PricingPhaseExtensionKt.getCycle(paymentPhase)});
    }

    private Pair<String, String[]> introductoryPayAsYouGoSubscriptionString(PricingType t, ProductDetails.PricingPhase introductoryPhase, ProductDetails.PricingPhase paymentPhase) {
        // Argument order is intro price, intro cycle, intro duration, then regular price; resource
        // strings must place them to match.
        String lookupName = String.format("%s_subscribe_price_introductory_pay_as_you_go", t);
        return new Pair<>(lookupName, new String[]{introductoryPhase.getFormattedPrice(), PricingPhaseExtensionKt.getCycle(introductoryPhase), PricingPhaseExtensionKt.getDuration(introductoryPhase), paymentPhase.getFormattedPrice()});
    }

    private Pair<String, String[]> introductoryPayUpfrontSubscriptionString(PricingType t, ProductDetails.PricingPhase introductoryPhase, ProductDetails.PricingPhase paymentPhase) {
        // Argument order is intro price, intro duration, regular price, regular cycle.
        String lookupName = String.format("%s_subscribe_price_introductory_pay_up_front", t);
        return new Pair<>(lookupName, new String[]{introductoryPhase.getFormattedPrice(), PricingPhaseExtensionKt.getDuration(introductoryPhase), paymentPhase.getFormattedPrice(), PricingPhaseExtensionKt.getCycle(paymentPhase)});
    }

    private Pair<String, String[]> infiniteRecurringSubscriptionString(PricingType t, ProductDetails.PricingPhase paymentPhase) {
        // Builds "<type>_subscribe_from_every" with the phase's price and cycle.
        String lookupName = String.format("%s_subscribe_from_every", t);
        return new Pair<>(lookupName, new String[]{ paymentPhase.getFormattedPrice(), PricingPhaseExtensionKt.getCycle(paymentPhase)});
    }

    private Pair<String, String[]> googleOfferFromSubscription(ProductDetails.PricingPhase introPricingPhase, ProductDetails.PricingPhase regularPricingPhase, PricingType type) {
        // "thereafter" text only describes what follows an introductory offer, so without one
        // there is nothing to show.
        if (type == PricingType.thereafter && introPricingPhase == null) {
            return null;
        }
        // The introductory phase, when present, decides which template is used, with the regular
        // phase supplying the price that follows.
        ProductDetails.PricingPhase paymentPhase = introPricingPhase != null ? introPricingPhase : regularPricingPhase;
        int recurrenceMode = paymentPhase.getRecurrenceMode();
        // Finite phases: free gives a free trial, a single billing cycle is paid up front, and
        // more cycles are pay-as-you-go; e.g. three cycles at a non-zero price give the
        // pay-as-you-go string.
        if (recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
            if (paymentPhase.getPriceAmountMicros() == 0) {
                return introductoryFreeTrialSubscriptionString(type, paymentPhase, regularPricingPhase);
            }
            else if (paymentPhase.getBillingCycleCount() == 1) {
                return introductoryPayUpfrontSubscriptionString(type, paymentPhase, regularPricingPhase);
            }
            else {
                return introductoryPayAsYouGoSubscriptionString(type, paymentPhase, regularPricingPhase);
            }
        }
        // Non-recurring phases are either a free trial or paid up front.
        if (recurrenceMode == ProductDetails.RecurrenceMode.NON_RECURRING) {
            if (paymentPhase.getPriceAmountMicros() == 0) {
                return introductoryFreeTrialSubscriptionString(type, paymentPhase, regularPricingPhase);
            }
            return introductoryPayUpfrontSubscriptionString(type, paymentPhase, regularPricingPhase);
        }
        // Infinite recurrence, which includes a regular phase with no intro, gives the plain "from
        // ... every" string.
        return infiniteRecurringSubscriptionString(type, paymentPhase);
    }

    private Pair<String, String[]> localizableStringNameFor(String productId, String type) {
        //See. AutoLocalised "pugpig_subscribe_*".
        //We currently fall-back to platform-defaults when custom strings aren't configured
        // or available.
        if (isGoogleStoreAvailable()) {
            //Discount, when present, otherwise fallback to standard.
            Pair<ProductDetails.PricingPhase, ProductDetails.PricingPhase> pricingPhases = googlePlayAuthorisation.getSubscriptionPricingPhasesForBasePlan(productId);
            if (pricingPhases == null) {
                return null;
            }
            try {
                // The type must name a PricingType constant exactly; anything else gives null and
                // the caller's default text.
                PricingType t = PricingType.valueOf(type);
                return googleOfferFromSubscription(pricingPhases.first, pricingPhases.second, t);
            }
            catch (IllegalArgumentException ex) {
                return null;
            }
        }

        if (isAmazonStoreAvailable()) {
            String price = amazonAuthorisation.price(productId);
            if (price == null) {
                return null;
            }
            // Amazon gives "<type>_subscribe_from" with the price only, and accepts any type
            // without validating it.
            return new Pair<>(String.format("%s_subscribe_from", type), new String[] {price});
        }
        return null;
    }

    public ICallableWith<String, String> productPricingSubstitutions() {
        //The returned function maps a lookup key "<type>/<product-id>" to the localised pricing
        // text for the active store's offer.  The part up to the first slash names the pricing
        // type; the remainder is the store's offer.  Keys without a slash give no substitution.

        return sourceParama -> {
            // Splits at the first slash: "paywall/monthly" gives type "paywall" and offer
            // "monthly"; any later slashes stay in the offer.
            int i = sourceParama.indexOf("/");
            if (i == -1) {
                return null;
            }
            String type = sourceParama.substring(0, i);
            String sourceOffer = sourceParama.substring(i + 1);
            Pair<String, String[]> pricingNameVariation = localizableStringNameFor(sourceOffer, type);
            if (pricingNameVariation != null) {
                // The named string is formatted with the argument array as its varargs.
                return String.format(StringUtils.getNamedLocalisableString(pricingNameVariation.first), pricingNameVariation.second);
            }
            //Revert to default text when no substitution is applicable.
            else {
                // Falls back to "<type>_subscribe", e.g. "paywall_subscribe", when no store offer
                // applies.
                return StringUtils.getNamedLocalisableString(String.format("%s_subscribe", type));
            }
        };
    }

    public boolean launchGooglePlayStoreSubscriptions(Context context) {
        //Deep-link to subscription management in the Google Play client.
        if (isGoogleStoreAvailable()) {
            // Only with Google Play as the store; otherwise the method returns false without
            // trying.
            return App.handleDeepLink(context, Uri.parse("https://play.google.com/store/account/subscriptions"));
        }
        return false;
    }


    //Utilities.

    private static Map<String, String> dictionaryToMap(Dictionary dict) {
        // A null dictionary gives an empty map. Each value must be a list of strings: the first
        // element is kept, an empty list becomes "", and a null value leaves the key out.
        Map<String, String> values = new HashMap<>();
        if (dict != null) {
            for (String key : dict.allKeys()) {
                ArrayList<String> valuesForKey = (ArrayList<String>) dict.objectForKey(key);
                if (valuesForKey != null) {
                    values.put(key, valuesForKey.isEmpty() ? "" : valuesForKey.get(0));
                }
            }
        }
        return values;
    }

}
