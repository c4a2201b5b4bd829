/*
 * Parses the config.json file of a BoltBundle into typed fields and nested value classes that the
 * rest of the app reads at run time: domains and URLs, tabs, help screens, auth providers, store
 * subscription levels, font sizes, paywall and third-party provider settings. The constructor
 * parses the JSON once and then calls a chain of private load methods, each reading one section
 * and throwing IllegalArgumentException on malformed input, so one bad section fails the whole
 * construction. Some loaders depend on earlier ones: relative URLs resolve against configBaseUrl,
 * alias_domain_features is checked against aliasDomains, and required_auth is checked against
 * authProviders. The public methods at the end answer lookups such as a tab by name, alias
 * redirects, injected query parameters and whether a URL opens inside the app.
 */
package com.altero.pugpigbolt.domain;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.altero.pugpig.net.auth.ImplicitFlowWithRenewableAccessTokenWebLoginProvider;
import com.altero.pugpig.net.auth.KGOAuth2PKCELoginProvider;
import com.altero.pugpig.net.auth.LoginProvider;
import com.altero.pugpig.util.URLUtils;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.net.firebase.AppFirebase;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.DateComponents;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.TimeUtils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Period;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection fields are final references created empty and filled by the load methods during
 * construction. The non-final fields (appIdentifiers, autoArchive, paywall, the store flags, level
 * groups and provider holders) are also assigned during construction, but they stay public and can
 * be reassigned afterwards.
 */
public class BoltConfig {
    //MARK: Raw properties
    public final JSONObject json;
    /**
     * Taken from live_domain. The constructor throws when it is missing or empty, and it becomes
     * the host part of configBaseUrl. shouldOpenInternally compares hosts against
     * App.getLiveDomain(), not against this field.
     */
    public final String liveDomain;
    public final URL configBaseUrl;
    /**
     * Parsed from the timelines key without a base URL, unlike the CSS and auth URLs. A missing or
     * unparsable value makes the constructor throw.
     */
    public final URL timeLinesURL;
    /**
     * Read from analytics_tracking_default and defaults to true when the key is absent.
     */
    public final boolean analyticsTrackingDefault;
    /**
     * Read from enable_background_fetch and defaults to true when the key is absent.
     */
    public final boolean enableBackgroundFetch;
    /**
     * Falls back to LockingLevel.none when portrait_locking names no enum constant.
     */
    public final LockingLevel portraitLocking;
    public final String pushProvider;
    public final String consentProvider;
    /**
     * Must be non-zero. A missing key yields 0 through the default passed to JSONUtils.integer,
     * and the constructor then throws "Bad version".
     */
    public final int version;
    /**
     * When non-empty it must equal the key of one loaded auth provider, otherwise construction
     * fails.
     */
    public final String requiredAuth;
    /**
     * Required. A missing identifiers object or any missing identifier string throws
     * IllegalArgumentException.
     */
    public       AppIdentifiersConfig appIdentifiers;
    /**
     * True whenever an amazon_store object is present, even if it lists no subscriptions.
     */
    public       boolean hasAmazonConfig;
    /**
     * True only when google_store has a base_url that resolves. A store section without it is
     * treated as absent.
     */
    public       boolean hasGoogleConfig;
    public       URL googleStoreBaseUrl;
    public       AutoArchiveConfig autoArchive;
    public final boolean analyticsConsentEnabled;
    public final ArrayList<URL> timelineCSSURLs = new ArrayList<>();
    public final HashMap<String, TimelineSet> timelineSets = new HashMap<>();
    public final Set<String> filteredAnalyticsEvents = new HashSet<>();
    public final ArrayList<SettingsConfig> settings = new ArrayList<>();
    public final ArrayList<AuthConfig> authProviders = new ArrayList<>();
    /**
     * Derived from a SHA-256 hash of the app id, so the same app id always gets the same port. The
     * result lies between 49152 and 65535, or is 0 if hashing is unavailable.
     */
    public final int internalServerPort;
    /**
     * Iteration follows insertion order, which is the order of subs_list entries, or a single
     * entry for the subs_parent form.
     */
    public final LinkedHashMap<String, List<String>> activeAmazonSubscriptions = new LinkedHashMap<>(); // mapping of parent sku to child skus
    /**
     * Every child SKU named in the Amazon section, both for sale and not for sale. A SKU listed in
     * both lists is added twice.
     */
    public final ArrayList<String> amazonChildSubscriptionSkus = new ArrayList<>();
    /**
     * Child SKUs still offered for sale, meaning listed offers minus any not-for-sale entries.
     */
    public final ArrayList<String> activeAmazonChildSubscriptionSkus = new ArrayList<>();
    /**
     * Product ids, the part before the first "/" of each base plan, followed by any not-for-sale
     * ids. The same id can appear more than once when several levels use it.
     */
    public final ArrayList<String> googleSubscriptionIds = new ArrayList<>();
    /**
     * Full "id/plan" strings from every level, with every plan whose id is listed under
     * subs_notforsale removed.
     */
    public final ArrayList<String> activeGoogleSubscriptionBasePlans = new ArrayList<>();
    public SubscriptionLevelGroup amazonSubscriptionLevelGroup;
    public SubscriptionLevelGroup googleSubscriptionLevelGroup;
    /**
     * Inverse of enable_tabbar. Because enable_tabbar defaults to false, this is true unless the
     * config turns the tab bar on.
     */
    public final boolean hidesBottomBarWhenPushed;
    /**
     * Filled from the analytics_modules string resource split on ';', not from the JSON. For
     * example "a;b" gives ["a", "b"].
     */
    public final ArrayList<String> analyticsModules = new ArrayList<>();
    /**
     * Filled from the custom_native_modules string resource, split on ';' the same way as
     * analyticsModules.
     */
    public final ArrayList<String> customModules = new ArrayList<>();
    public final ArrayList<CustomTab> tabs = new ArrayList<>();
    public final ArrayList<HelpScreen> helpScreens = new ArrayList<>();
    /**
     * Each entry is a lower-cased extension with a leading dot, matched as a suffix by
     * isForcedExternalUrl.
     */
    public final ArrayList<String> forceExternalOpenExtensions = new ArrayList<>();
    /**
     * Strictly increasing, all above zero, and always containing exactly 1.0 after a successful
     * load.
     */
    public final ArrayList<Double> fontSizes = new ArrayList<>();
    /**
     * Maps an exact host name to the query parameters to inject for that host. It is read only
     * through getInjectedQueryParamsForUri.
     */
    private final HashMap<String, HashMap<String, String>> externalDomainQueryParams = new HashMap<>();
    public final Set<String> aliasDomains = new HashSet<>();
    /**
     * Every key is also in aliasDomains. loadAliasDomainFeatures throws for any other key.
     */
    public final Map<String, AliasDomainFeatures> aliasDomainFeatures = new HashMap<>();
    public final Set<String> secureDomains = new HashSet<>();
    public final ArrayList<String> supportEmails = new ArrayList<>();
    /**
     * Always set after construction, because loadPaywall throws when the paywall section is
     * missing.
     */
    public Paywall paywall;
    /**
     * Only appended to, never cleared, and stays empty when scrollDepthTracking is absent.
     */
    public final ArrayList<ScrollDepthBucket> scrollDepthBuckets = new ArrayList<>();
    /**
     * Built from the analytics section and never null after construction, since a missing section
     * still yields an empty holder.
     */
    public ThirdPartyIntegrationProvidersConfig thirdPartyConfig = null;
    /**
     * Built from aggregate_analytics the same way as thirdPartyConfig.
     */
    public ThirdPartyIntegrationProvidersConfig thirdPartyAggregateConfig = null;

    //MARK: Auth provider types
    public enum AuthConfigParamType {
        text,
        password,
        email,
        unknown;

        /**
         * Maps a parameter type string from the auth config to a constant. Any unlisted string,
         * including an empty one, becomes unknown. A null argument would throw
         * NullPointerException from the String switch.
         */
        static AuthConfigParamType fromString(String s) {
            switch (s) {
                case "text": return AuthConfigParamType.text;
                case "password": return AuthConfigParamType.password;
                case "email": return AuthConfigParamType.email;
                default: return unknown;
            }
        }
    }

    /**
     * key holds the provider's configured name, which required_auth and getAuthConfigForKey match
     * against. url is the provider's base_url resolved against configBaseUrl.
     */
    public static abstract class AuthConfig {
        public final String key;
        public String type;
        public final URL url;
        public final boolean allowRegistration;

        AuthConfig(String key, String type, URL url, boolean allowRegistration) {
            this.key = key;
            this.type = type;
            this.url = url;
            this.allowRegistration = allowRegistration;
        }

        /**
         * Each concrete config decides which login flow handles it. Callers get one provider
         * object per call.
         */
        public abstract LoginProvider getLoginProvider();
    }

    /**
     * params is a flat list of pairs, each parameter name followed by its type string. The list is
     * built by authParamsFromJsonArray, so its size is always even and greater than zero.
     */
    public static class PugpigAuthConfig extends AuthConfig {
        public final ArrayList<String> params;
        public final boolean showHelpLink;
        public final boolean showForgottenPasswordLink;

        PugpigAuthConfig(String key, String type, URL url, ArrayList<String> params, boolean showHelpLink, boolean showForgottenPasswordLink, boolean allowRegistration) {
            super(key, type, url, allowRegistration);
            this.params = params;
            this.showHelpLink = showHelpLink;
            this.showForgottenPasswordLink = showForgottenPasswordLink;
        }

        /**
         * Counts name/type pairs. For params ["email", "email", "pin", "password"] the size is 4,
         * giving 2 parameters.
         */
        public int numberOfParameters() {
            return this.params.size() / 2;
        }
        /**
         * Parameter idx sits at slot idx*2. With the list above, nameForParameter(1) reads slot 2
         * and returns "pin".
         */
        public String nameForParameter(int idx) {
            return this.params.get(idx * 2);
        }
        /**
         * The type sits right after the name. typeForParameter(1) reads slot 3, "password", and
         * returns AuthConfigParamType.password.
         */
        public AuthConfigParamType typeForParameter(int idx) {
            return AuthConfigParamType.fromString(this.params.get(idx * 2 + 1));
        }
        /**
         * This config supplies no LoginProvider object, so callers receive null here.
         */
        public LoginProvider getLoginProvider() {
            return null;
        }
    }

    /**
     * Web login settings from an ImplicitFlowWithRenewableAccessToken provider. requiredAuthURL
     * and registerURL may be null, while signInURL, callbackScheme and callbackParamName are
     * always present when built by loadAuthProviders.
     */
    public static class WebAuthConfig extends AuthConfig {
        public final URL requiredAuthURL;
        public final URL registerURL;
        public final URL signInURL;
        public final String callbackScheme;
        public final String callbackHost;
        public final String callbackPath;
        public final String callbackParamName;

        WebAuthConfig(String key, String type, URL url, URL requiredAuthURL, URL registerURL, URL signInURL, String callbackScheme, String callbackHost, String callbackPath, String callbackParamName, boolean allowRegistration) {
            super(key, type, url, allowRegistration);
            this.requiredAuthURL = requiredAuthURL;
            this.registerURL = registerURL;
            this.signInURL = signInURL;
            this.callbackScheme = callbackScheme;
            this.callbackHost = callbackHost;
            this.callbackPath = callbackPath;
            this.callbackParamName = callbackParamName;
        }

        /**
         * Each call returns a new provider built from this config.
         */
        public LoginProvider getLoginProvider() {
            return new ImplicitFlowWithRenewableAccessTokenWebLoginProvider(this);
        }
    }

    /**
     * Adds the token exchange endpoint and the extra POST fields sent with it.
     * tokenExchangePostParams holds copies of the values as strings and is empty when none are
     * configured.
     */
    public static class PKCEAuthConfig extends WebAuthConfig {
        public final URL tokenExchangeEndpoint;
        public final Map<String, String> tokenExchangePostParams;

        PKCEAuthConfig(String key, String type, URL url, URL requiredAuthURL, URL registerURL, URL signInURL, String callbackScheme, String callbackHost, String callbackPath, URL tokenExchangeEndpoint, boolean allowRegistration, Map<String, String> tokenExchangePostParams) {
            // The callback parameter name is fixed to "code" for this flow, so a
            // callback_param_name in the JSON is never read for PKCE providers.
            super(key, type, url, requiredAuthURL, registerURL, signInURL, callbackScheme, callbackHost, callbackPath, "code", allowRegistration);
            this.tokenExchangeEndpoint = tokenExchangeEndpoint;
            this.tokenExchangePostParams = tokenExchangePostParams;
        }

        /**
         * Each call returns a new PKCE login provider built from this config.
         */
        public LoginProvider getLoginProvider() {
            return new KGOAuth2PKCELoginProvider(this);
        }
    }

    //MARK: Locking level
    public enum LockingLevel {none, phoneOnly}

    //MARK: Custom tab types
    public enum TabType {
        unknown,
        timeline,
        saved_timeline,
        settings,
        webview,
        unmanaged_webview,
        storefront,
        following;
        /**
         * The JSON value "custom_webview" maps to webview. A literal "webview" falls to unknown,
         * and loadTabs then drops that tab without an error.
         */
        static TabType fromString(String s) {
            switch (s) {
                case "timeline": return timeline;
                case "saved_timeline": return saved_timeline;
                case "settings": return settings;
                case "custom_webview": return webview;
                case "unmanaged_webview": return unmanaged_webview;
                case "storefront": return storefront;
                case "following": return following;
                default: return unknown;
            }
        }
    }

    //MARK: TimelineSets
    public static class TimelineSet {
        /**
         * Holds the prefixed preference key under which the selection is stored, not the bare set
         * name.
         */
        private final String key;
        public final LinkedHashSet<String> options;
        private Set<String> selected;
        public final SelectionType selectionType;

        public enum SelectionType {
            single,
            multiple
        }

        public TimelineSet(String key, Set<String> selected, LinkedHashSet<String> options, SelectionType selectionType) {
            // Prefixing the set name gives each timeline set its own preference slot. For a set
            // named "regions" the key ends in "_regions".
            this.key = String.format("com.altero.pugpigbolt.selectedTimelineSet_%s", key);
            this.options = options;
            // A previously stored selection wins over the config defaults, which are used only
            // when nothing is stored under this key.
            this.selected = UserDefaults.settings.getStringSet(this.key, selected);
            this.selectionType = selectionType;
        }

        public Set<String> getSelected() {
            return this.selected;
        }

        public void setSelected(Set<String> selected) {
            // Only subsets of options are accepted. Any other set is ignored without an exception,
            // leaving both the in-memory selection and the stored value unchanged. An empty set
            // passes the check and is stored.
            if (this.options.containsAll(selected)) {
                this.selected = selected;
                UserDefaults.settings.edit().putStringSet(this.key, selected).apply();
            }
        }
    }

    //MARK: HelpScreens
    public static class HelpScreen {
        public enum Type {help_screen, timeline_select}

        public final String name;
        public final Type type;
        public final boolean hasAction;
        public final boolean hasSkip;
        /**
         * Auth states under which the screen applies. loadHelpScreens fills this with every state
         * when the config gives no conditions.
         */
        public final Set<Auth.VagueAuthState> conditions;

        HelpScreen(String name, Type type, boolean hasAction, boolean hasSkip, HashSet<Auth.VagueAuthState> conditions) {
            this.name = name;
            this.type = type;
            this.hasAction = hasAction;
            this.hasSkip = hasSkip;
            this.conditions = conditions;
        }
    }

    //MARK: Custom tabs
    public static class CustomTab {
        /**
         * name, type, toolbarHidden, parameters and toolbarIcons are public and mutable; only
         * hidden is final.
         */
        public String name;
        public TabType type;
        public final boolean hidden;
        public boolean toolbarHidden;
        public JSONObject parameters;
        public ArrayList<ToolbarIcon> toolbarIcons = new ArrayList<>();

        /**
         * Each tab instance gets a fresh view id when it is created, so ids differ between tabs
         * and between config loads.
         */
        public int id = View.generateViewId();

        private CustomTab(String name, TabType type, boolean hidden, boolean toolbarHidden, JSONObject parameters,  JSONArray trailingButtons) {
            this.name = name;
            this.type = type;
            this.hidden = hidden;
            this.toolbarHidden = toolbarHidden;
            // parameters is never null after construction, which lets hasSettingsItem and other
            // readers call optJSONArray without a null check.
            this.parameters = parameters != null ? parameters : new JSONObject() ;
            if (trailingButtons != null) {
                for (int ii = 0; ii < trailingButtons.length(); ii++) {
                    JSONObject icon = trailingButtons.optJSONObject(ii);
                    String iconName = icon.optString("name");
                    String iconType = icon.optString("type");
                    // Buttons lacking a name or a type are skipped rather than rejected.
                    if (!TextUtils.isEmpty(iconName) && !TextUtils.isEmpty(iconType)) {
                        this.toolbarIcons.add(new ToolbarIcon(iconName, iconType));
                    }
                }
            }
        }

        public static class ToolbarIcon {
            public final String name;
            public final Type type;

            public enum Type {
                url,
                unknown;

                /**
                 * Only "url" is recognised; every other type string becomes unknown.
                 */
                public static Type fromString(String s) {
                    switch (s) {
                        case "url": return  Type.url;
                        default: return unknown;
                    }
                }
            }

            public ToolbarIcon(String name, String type) {
                this.name = name;
                this.type = Type.fromString(type);
            }
        }
    }

    //MARK: Subscription levels
    public static class SubscriptionLevelGroup {
        /**
         * The level whose name matched initial_subscription_level, or the first level when no name
         * matched.
         */
        public final SubscriptionLevel initialLevel;
        public final ArrayList<SubscriptionLevel> subscriptionLevels;
        private SubscriptionLevelGroup(SubscriptionLevel initialLevel, ArrayList<SubscriptionLevel> subscriptionLevels) {
            this.initialLevel = initialLevel;
            this.subscriptionLevels = subscriptionLevels;
        }
    }

    public static class SubscriptionLevel {
        public final String name;
        /**
         * Feature names copied as strings from grantedFeatures; empty when that key is absent.
         */
        public final ArrayList<String> grantedFeatures;
        /**
         * Amazon SKUs or Google "id/plan" base plans, depending on which store loaded this level.
         * Each entry is unique across all levels of its group.
         */
        public final ArrayList<String> subs;

        private SubscriptionLevel(String name, ArrayList<String> grantedFeatures, ArrayList<String> subs) {
            this.name = name;
            this.grantedFeatures = grantedFeatures;
            this.subs = subs;
        }
    }

    //MARK: ThirdPartyProvidersConfig
    public static class ThirdPartyIntegrationProvidersConfig {
        /**
         * Constant names must match the JSON keys exactly, because loadAnalyticsConfig looks them
         * up with valueOf and skips any key that does not match.
         */
        public enum Key
        {
            AnalyticsAdobe,
            AnalyticsAppsFlyer,
            AnalyticsAtlas,
            AnalyticsBraze,
            AnalyticsChartbeat,
            AnalyticsComScore,
            AnalyticsDotmetrics,
            AnalyticsFacebook,
            AnalyticsFirebase,
            AnalyticsGoogleTagManager,
            AnalyticsMixPanel,
            AnalyticsNielsen,
            AnalyticsOmniture,
            AnalyticsOneSignal,
            AnalyticsOneTrust,
            AnalyticsPermutive,
            AnalyticsPushly,
            AnalyticsSegment,
            AnalyticsUrbanAirship,
            AnalyticsZendesk,
            GoogleUMP
        }

        /**
         * Each field stays null unless the matching key appears in the section with an object
         * value, so a non-null field means that provider was configured.
         */
        public AdobeConfig adobe = null;
        public AppsFlyerConfig appsFlyer = null;
        public AtlasConfig atlas = null;
        public BrazeConfig braze = null;
        public ChartbeatConfig chartbeat = null;
        public ComScoreConfig comScore = null;
        public DotmetricsConfig dotmetrics = null;
        public FacebookConfig facebook = null;
        public ThirdPartyAnalyticsConfig firebase = null;
        public ThirdPartyAnalyticsConfig googleUMP = null;
        public ThirdPartyAnalyticsConfig googleTagManager = null;

        public MixPanelConfig mixpanel = null;
        public NielsenConfig nielsen = null;
        public OmnitureConfig omniture = null;
        public OneSignalConfig oneSignal = null;
        public OneTrustConfig oneTrust = null;
        public PermutiveConfig permutive = null;
        public PushlyConfig pushly = null;
        public SegmentConfig segment = null;
        public UrbanAirshipConfig urbanAirship = null;
        public ZendeskConfig zendesk = null;

    }

    /**
     * Base class for per-provider settings. Its only rule is that the JSON object is non-null;
     * subclasses read their own keys.
     */
    public static abstract class ThirdPartyAnalyticsConfig {
        public ThirdPartyAnalyticsConfig(JSONObject json) throws IllegalArgumentException{
            if (json == null) {
                throw new IllegalArgumentException("Json cannot be null");
            }
        }
    }

    /**
     * Used for providers that need no settings: an empty object satisfies the base class's
     * non-null check.
     */
    public static class EmptyConfig extends ThirdPartyAnalyticsConfig {
        public EmptyConfig() throws IllegalArgumentException {
            super(new JSONObject());
        }
    }

    public static class AdobeConfig extends ThirdPartyAnalyticsConfig {
        public final String appId;
        public AdobeConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);

            // getString throws JSONException when appID is missing. loadAnalyticsConfig turns that
            // into an IllegalArgumentException prefixed with the provider key.
            appId = json.getString("appID");
        }
    }

    public static class AppsFlyerConfig extends ThirdPartyAnalyticsConfig {
        public final String appsFlyerDevKey;
        public final boolean ROI360;
        public final boolean sandboxPurchases;

        public AppsFlyerConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            appsFlyerDevKey = json.getString("appsFlyerDevKey");
            // Both flags default to false when absent.
            ROI360 = json.optBoolean("ROI360", false);
            sandboxPurchases = json.optBoolean("sandboxPurchases", false);
        }
    }

    public static class AtlasConfig extends ThirdPartyAnalyticsConfig {
        public final String liveDomain;
        public final boolean useStagingEndpoint;

        public AtlasConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            liveDomain = json.getString("liveDomain");
            // The staging endpoint is used unless the config sets this to false.
            useStagingEndpoint = json.optBoolean("useStagingEndpoint", true);
        }

    }

    public static class BrazeConfig extends ThirdPartyAnalyticsConfig {
        public final String apiKey;
        public final String endpoint;
        public BrazeConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            apiKey = json.getString("apiKey");
            // optString yields an empty string, not null, when endpoint is absent.
            endpoint = json.optString("endpoint");
        }
    }

    public static class ChartbeatConfig extends ThirdPartyAnalyticsConfig {
        public static final String ViewModeUrl = "url";
        public static final String ViewModeReadable = "readable";
        public final String accountId;
        public final String domain;
        public final String viewIdMode;

        public ChartbeatConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            accountId = json.getString("accountId");
            domain = json.getString("domain");
            // viewIdMode defaults to the readable mode. Any other string is kept as given, without
            // a check against the two constants.
            viewIdMode = json.optString("viewIdMode", ViewModeReadable);
        }
    }

    public static class ComScoreConfig extends ThirdPartyAnalyticsConfig {
        public final String publisherId;
        public ComScoreConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);

            publisherId = json.getString("publisherId");
        }
    }

    public static class DotmetricsConfig extends ThirdPartyAnalyticsConfig {
        public final boolean enableTCF;
        public DotmetricsConfig(JSONObject json) throws IllegalArgumentException {
            super(json);

            // This check uses a value looked up by name through StringUtils, not the JSON, so a
            // provider entry can fail even when its JSON is well formed.
            if (TextUtils.isEmpty(StringUtils.getNamedString("analytics_config_url"))) {
                throw new IllegalArgumentException("DotmetricsConfig missing analytics configuration url");
            }

            enableTCF = json.optBoolean("enableTCF", false);
        }
    }

    public static class FacebookConfig extends ThirdPartyAnalyticsConfig {
        public final String appID;
        public final String displayName;
        public final String clientToken;
        public FacebookConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            appID = json.getString("appID");
            displayName = json.getString("displayName");
            clientToken = json.getString("clientToken");
        }
    }

    public static class FirebaseConfig extends ThirdPartyAnalyticsConfig {
        public final boolean GA360;

        public FirebaseConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            // False when GA360 is absent. A present value that is neither a boolean nor
            // "true"/"false" makes getBoolean throw JSONException.
            GA360 = json.has("GA360") && json.getBoolean("GA360");
        }
    }

    /**
     * Google Analytics (v4): the property's tracking id, and whether the advertising id may be
     * collected.
     */
    public static class GoogleConfig extends ThirdPartyAnalyticsConfig {
        public final String UA;
        public final boolean allowIDFA;

        public GoogleConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            UA = json.getString("UA");
            allowIDFA = json.optBoolean("allowIDFA", false);
        }
    }

    public static class MixPanelConfig extends ThirdPartyAnalyticsConfig {
        public final String token;
        public final String server;
        public MixPanelConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            token = json.getString("token");
            server = json.optString("server");
        }
    }

    public static class PushlyConfig extends ThirdPartyAnalyticsConfig {
        public final String key;
        public PushlyConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            key = json.getString("key");
        }
    }

    public static class SegmentConfig extends ThirdPartyAnalyticsConfig {
        public final String apiKey;
        /**
         * Declares Exception, which loadAnalyticsConfig's catch of Exception also covers.
         */
        public SegmentConfig(JSONObject json) throws Exception {
            super(json);
            apiKey = json.getString("apiKey");
        }
    }

    public static class NielsenConfig extends ThirdPartyAnalyticsConfig {
        public final String appid;
        public final String section;
        public final String segA;
        public NielsenConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            appid = json.getString("appid");
            section = json.getString("section");
            segA = json.getString("segA");
        }

    }

    public static class OmnitureConfig extends ThirdPartyAnalyticsConfig {
        public final JSONArray mappedUserInfo;
        public OmnitureConfig(JSONObject json) throws IllegalArgumentException {
            super(json);

            JSONArray mappedUserInfo = json.optJSONArray("mappedUserInfo");
            // Defaults to an empty array, so readers never need a null check.
            this.mappedUserInfo = mappedUserInfo != null ? mappedUserInfo : new JSONArray();
        }
    }

    public static class OneSignalConfig extends ThirdPartyAnalyticsConfig {
        public final String appId;
        public OneSignalConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);

            appId = json.getString("appId");
        }
    }

    public static class OneTrustConfig extends ThirdPartyAnalyticsConfig {
        public enum OptInStyle {
            banner,
            preferences
        }
        public final String domainIdentifier;
        public final String location;
        public final String languageCode;
        public final OptInStyle optInStyle;
        public OneTrustConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            domainIdentifier = json.getString("domainIdentifier");
            location = json.getString("location");
            languageCode = json.getString("languageCode");
            if (json.has("optInStyle")) {
                // valueOf accepts only "banner" or "preferences". Any other value throws
                // IllegalArgumentException, which is rethrown with the provider key as prefix.
                optInStyle = OneTrustConfig.OptInStyle.valueOf(json.getString("optInStyle"));
            } else {
                optInStyle = OptInStyle.preferences;
            }
        }
    }

    public static class PermutiveConfig extends ThirdPartyAnalyticsConfig {
        public final String apiKey;
        public final String workspaceId;
        public final boolean developerMode;
        public PermutiveConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);
            apiKey = json.getString("apiKey");
            workspaceId = json.getString("workspaceId");
            // optBoolean without a fallback returns false when developerMode is absent.
            developerMode = json.optBoolean("developerMode");
        }
    }


    public static class UrbanAirshipConfig extends ThirdPartyAnalyticsConfig {
        public final String developmentAppKey;
        public final String developmentAppSecret;
        public final String productionAppKey;
        public final String productionAppSecret;
        public final String site;
        public final boolean analyticsEnabled;
        public final String[] whitelist;
        public UrbanAirshipConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);

            developmentAppKey = json.optString("developmentAppKey");
            developmentAppSecret = json.optString("developmentAppSecret");
            productionAppKey = json.optString("productionAppKey");
            productionAppSecret = json.optString("productionAppSecret");
            site = json.optString("site");
            analyticsEnabled = json.optBoolean("analyticsEnabled", true);
            // whitelist is required: getJSONArray throws when it is missing, and
            // JSONUtils.toStringArray is given a message for malformed entries.
            whitelist = JSONUtils.toStringArray(json.getJSONArray("whitelist"), "Airship malformed URL whitelist");

            // Each key and its secret must be both set or both empty. A development key of "k"
            // with an empty development secret fails here.
            if (TextUtils.isEmpty(developmentAppKey) != TextUtils.isEmpty(developmentAppSecret)) {
                throw new IllegalArgumentException("Airship development key/secret mismatch");
            }
            if (TextUtils.isEmpty(productionAppKey) != TextUtils.isEmpty(productionAppSecret)) {
                throw new IllegalArgumentException("Airship production key/secret mismatch");
            }
            // At least one of the development or production app keys must be present.
            if (TextUtils.isEmpty(developmentAppKey) && TextUtils.isEmpty(productionAppKey)) {
                throw new IllegalArgumentException("Airship no app key defined");
            }
        }
    }

    public static class ZendeskConfig extends ThirdPartyAnalyticsConfig {
        public final String appId;
        public final String clientId;
        public final String url;
        public ZendeskConfig(JSONObject json) throws IllegalArgumentException, JSONException {
            super(json);

            appId = json.getString("appId");
            clientId = json.getString("clientId");
            url = json.getString("url");
        }
    }

    //MARK: AppIdentifiers
    public static class AppIdentifiersConfig {
        public final String publication_code;
        public final String publication_name;
        public final String account_code;
        public final String account_name;
        public final String publication_external_id;
        public final String account_external_id;
        public final String app_name;

        /**
         * All seven identifier strings are required. A missing key's JSONException is rethrown as
         * IllegalArgumentException carrying its message.
         */
        public AppIdentifiersConfig(JSONObject json) throws IllegalArgumentException {
            if (json == null) {
                throw new IllegalArgumentException("Missing application identifiers:");
            }
            try {
                publication_code        = json.getString("publication_code");
                publication_name        = json.getString("publication_name");
                account_code            = json.getString("account_code");
                account_name            = json.getString("account_name");
                publication_external_id = json.getString("publication_external_id");
                account_external_id     = json.getString("account_external_id");
                app_name                = json.getString("app_name");
            } catch (JSONException e) {
                throw new IllegalArgumentException("Malformed application identifiers: " + e.getLocalizedMessage());
            }
        }
    }

    public static class AliasDomainFeatures {
        /**
         * The host that applyRedirects substitutes. It may be an empty string, in which case URLs
         * pass through unchanged.
         */
        public String redirectDomain;

        private AliasDomainFeatures(String redirectDomain) {
            this.redirectDomain = redirectDomain;
        }
    }

    //MARK: Settings
    public static class SettingsConfig {
        /**
         * key and url are both non-empty when built by loadSettings.
         */
        public final String key;
        public final String url;

        SettingsConfig(String key, String url) {
            this.key = key;
            this.url = url;
        }
    }

    public static class AutoArchiveConfig {
        public final TemporalAmount defaultOption;
        public final ArrayList<TemporalAmount> options;

        /**
         * Stores the values as given; the range and membership checks happen in
         * loadAutoArchivePeriods.
         */
        public AutoArchiveConfig(TemporalAmount defaultOption, ArrayList<TemporalAmount> options) throws IllegalArgumentException {
            this.defaultOption = defaultOption;
            this.options = options;
        }
    }

    public static class ScrollDepthBucket {
        public float percentage;
        public String label;

        ScrollDepthBucket(JSONObject json) throws JSONException {
            // Both keys are required: getDouble and getString throw JSONException, which
            // loadScrollDepthTracking reports with the bucket index. No range check is applied to
            // percentage.
            percentage = (float)json.getDouble("percentage");
            label = json.getString("label");
        }
    }

    public static class Paywall {
        public enum PaywallType {
            standard,
            metered,
        }

        public PaywallType type;
        public PaywallParameters parameters;

        /**
         * When called from loadPaywall a missing type arrives as an empty string, not null, and is
         * rejected by the default branch as an invalid type.
         */
        Paywall(String typeString, JSONObject parametersObject) throws IllegalArgumentException {
            if (typeString == null) {
                throw new IllegalArgumentException("Missing 'type' key in paywall object");
            }

            switch (typeString) {
                case "metered":
                {
                    type = PaywallType.metered;
                    parameters = new MeteredPaywallParameters(parametersObject);
                    break;
                }
                case "standard":
                {
                    type = PaywallType.standard;
                    parameters = new StandardPaywallParameters(parametersObject);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Invalid paywall type: " + typeString);
            }
        }

        public static class PaywallParameters {

            public JSONObject parameters;

            /**
             * Every paywall type needs a parameters object; its absence throws before any
             * type-specific parsing.
             */
            public PaywallParameters(JSONObject parameters) throws IllegalArgumentException {
                if (parameters == null) {
                    throw new IllegalArgumentException("Missing 'parameters' key for paywall object");
                }

                this.parameters = parameters;
            }

        }

        public static class StandardPaywallParameters extends PaywallParameters {

            public StandardPaywallParameters(JSONObject parameters) throws IllegalArgumentException {
                super(parameters);
            }

        }

        public static class MeteredPaywallParameters extends PaywallParameters {

            public int totalMeter;
            public double displayTime;
            public String resetPeriod;

            public MeteredPaywallParameters(JSONObject parameters) throws IllegalArgumentException {
                super(parameters);

                // The metered type additionally needs a meter object inside parameters.
                JSONObject meter = this.parameters.optJSONObject("meter");

                if (meter == null) {
                    throw new IllegalArgumentException("Missing 'meter' object key in paywall parameters");
                }

                Object total = meter.opt("total");

                // opt returns the stored Java object, so total must be an Integer. A JSON value 10
                // passes, while 10.5 (a Double) or "10" (a String) is rejected.
                if ( !(total instanceof Integer) ) {
                    throw new IllegalArgumentException("Malformed/missing 'total' key in 'meter' object paywall parameters");
                }

                this.totalMeter = (int) total;
                // resetPeriod is an empty string when absent, and display_time falls back to 0.
                this.resetPeriod = meter.optString("resetPeriod");

                this.displayTime = meter.optDouble("display_time", 0);
            }

        }


    }

    //MARK: Constructor
    public BoltConfig(BoltBundle bundle) throws IllegalArgumentException {
        // Everything below reads from this parsed object; the field json is assigned from it only
        // at the end.
        JSONObject json = JSONUtils.parse(bundle.getFileAsString("config.json"));

        String localAnalyticsModules = App.getContext().getResources().getString(R.string.analytics_modules);
        if (!TextUtils.isEmpty(localAnalyticsModules)) {
            analyticsModules.addAll(Arrays.asList(localAnalyticsModules.split(";")));
        }

        String localCustomModules = App.getContext().getResources().getString(R.string.custom_native_modules);
        if (!TextUtils.isEmpty(localCustomModules)) {
            customModules.addAll(Arrays.asList(localCustomModules.split(";")));
        }

        // The port depends only on the app id, so it is computed before any JSON section is read.
        internalServerPort          = hashedInternalPortFromAppId();
        analyticsConsentEnabled     = json.optBoolean("enable_analytics_consent", false);
        analyticsTrackingDefault    = json.optBoolean("analytics_tracking_default", true);
        enableBackgroundFetch       = json.optBoolean("enable_background_fetch", true);
        liveDomain                  = JSONUtils.string(json, "live_domain");
        // Checked before configBaseUrl is built, since that URL embeds this host.
        if (TextUtils.isEmpty(liveDomain)) {
            throw new IllegalArgumentException("Bad live_domain");
        }
        version                     = JSONUtils.integer(json, "version", 0);
        if (version == 0) {
            throw new IllegalArgumentException("Bad version");
        }
        // Must be built before loadTimelineCSS, loadAuthProviders and loadGoogleStore, which
        // resolve relative URLs against it.
        configBaseUrl               = URLUtils.URLWithString("https://" + liveDomain + "/bolt/config/" + version + "/" + App.getContext().getString(R.string.platform) + "/config.json");
        if (configBaseUrl == null) {
            throw new IllegalArgumentException("Malformed configuration base URL");
        }
        timeLinesURL                = URLUtils.URLWithString(JSONUtils.string(json, "timelines", null));
        if (timeLinesURL == null) {
            throw new IllegalArgumentException("Malformed timeline URL");
        }
        // Tags crash reports with the config version only when Firebase is available.
        if (AppFirebase.isFirebaseAvailable()) {
            FirebaseCrashlytics.getInstance().setCustomKey("BoltConfigVersion", Integer.toString(version));
        }
        // Order matters here: loadAliasDomains must run before loadAliasDomainFeatures, and
        // loadAuthProviders must run before the required_auth check below.
        loadForcedExternalExtensions(json.optJSONArray("externally_opened_file_extensions"));
        loadTimelineCSS(json.optJSONArray("timeline_css"));
        loadTimelineSets(json.optJSONObject("timeline_sets"));
        loadAuthProviders(json.optJSONArray("auth"));
        loadAmazonStore(json.optJSONObject("amazon_store"));
        loadGoogleStore(json.optJSONObject("google_store"));
        loadTabs(json.optJSONArray("custom_tabs"));
        loadSettings(json.optJSONObject("settings"));
        loadHelpScreens(json.optJSONArray("help_screens"));
        loadFontSizes(json.optJSONArray("font_sizes"));
        loadExternalDomains(json.optJSONObject("external_domains"));
        loadAliasDomains(json.optJSONArray("alias_domains"));
        loadSecureDomains(json.optJSONArray("secure_domains"));
        loadAliasDomainFeatures(json.optJSONObject("alias_domain_features"));
        loadSupportEmails(json.optJSONArray("support_emails"));
        loadPaywall(json.optJSONObject("paywall"));
        loadAutoArchivePeriods(json.optJSONObject("auto_archive_periods"));
        // Required; the constructor throws when identifiers is missing or incomplete.
        appIdentifiers              = new AppIdentifiersConfig(json.optJSONObject("identifiers"));
        loadAnalyticsSettings(json.optJSONObject("analytics_settings"));
        loadAnalytics(json.optJSONObject("analytics"), json.optJSONObject("aggregate_analytics"));
        loadScrollDepthTracking(json.optJSONObject("scrollDepthTracking"));
        requiredAuth                = JSONUtils.string(json, "required_auth");
        // An empty required_auth means no provider is required, so the lookup is skipped.
        if (!TextUtils.isEmpty(requiredAuth) && !authProviderExists(requiredAuth)) {
            throw new IllegalArgumentException("Invalid required auth provider - " + requiredAuth);
        }
        LockingLevel locking;
        try {
             // Names that match no LockingLevel constant throw IllegalArgumentException, which
             // selects none.
             locking = LockingLevel.valueOf(JSONUtils.string(json,"portrait_locking"));
        } catch (IllegalArgumentException e) {
            locking = LockingLevel.none;
        }
        portraitLocking = locking;
        pushProvider    = JSONUtils.string(json, "push_provider");
        consentProvider = JSONUtils.string(json, "consent_provider");

        this.json = json;
        // With enable_tabbar absent or false the bottom bar hides on push.
        hidesBottomBarWhenPushed = !json.optBoolean("enable_tabbar", false);
    }

    //MARK: Configuration loading
    private void loadForcedExternalExtensions(JSONArray array) throws IllegalArgumentException{
        // Three outcomes: with no key the list is just ".pdf", an empty array gives no extensions
        // at all, and ["PDF", "epub"] gives [".pdf", ".epub"]. An empty entry throws.
        forceExternalOpenExtensions.clear();
        if (array != null) {
            for (int idx = 0; idx < array.length(); idx++) {
                String ext = array.optString(idx);
                if (TextUtils.isEmpty(ext)) {
                    throw new IllegalArgumentException("Malformed external open extension array");
                }
                forceExternalOpenExtensions.add("." + ext.toLowerCase());
            }
        } else {
            forceExternalOpenExtensions.add(".pdf");
        }
    }

    /**
     * Each entry resolves against configBaseUrl, and a missing entry becomes "". Any entry that
     * fails to resolve aborts the load.
     */
    private void loadTimelineCSS(JSONArray customCSS) throws IllegalArgumentException {
        timelineCSSURLs.clear();
        if (customCSS != null) {
            for (int ii = 0; ii < customCSS.length(); ii++) {
                URL baseURL = URLUtils.URLWithString(customCSS.optString(ii, ""), configBaseUrl);
                if (baseURL != null) {
                    timelineCSSURLs.add(baseURL);
                } else {
                    throw new IllegalArgumentException("Malformed custom timeline CSS reference");
                }
            }
        }
    }

    /**
     * Non-object values are skipped. selection_type is required: a missing value reaches valueOf
     * as "" and throws IllegalArgumentException. options is required, and default may be absent,
     * which means an empty default selection.
     */
    private void loadTimelineSets(JSONObject customSets) throws IllegalArgumentException {
        timelineSets.clear();
        if (customSets != null) {
            Iterator<String> iterator = customSets.keys();
            while (iterator.hasNext()) {
                String setName = iterator.next();
                JSONObject set = customSets.optJSONObject(setName);
                if (set != null) {
                    JSONArray defaultArray = set.optJSONArray("default");
                    JSONArray optionsArray = set.optJSONArray("options");
                    TimelineSet.SelectionType selectionType = TimelineSet.SelectionType.valueOf(set.optString("selection_type"));

                    if (defaultArray == null) {
                        defaultArray = new JSONArray();
                    }

                    if (optionsArray == null) {
                        throw new IllegalArgumentException(String.format("Options don't exist for set '%s'.", setName));
                    }

                    Set<String> defaults = JSONUtils.toStringSet(defaultArray);
                    LinkedHashSet<String> options = JSONUtils.toLinkedHashSet(optionsArray);
                    // Defaults must be a subset of options. With options ["a", "b"], a default of
                    // ["c"] throws and a default of ["a"] passes.
                    if (!defaults.isEmpty()) {
                        if(!options.containsAll(defaults)) {
                            throw new IllegalArgumentException(String.format("Options don't contain the default value for timeline set '%s'.", setName));
                        }
                    }

                    // Creating the set also reads any stored selection, so a saved choice
                    // overrides the defaults given here.
                    timelineSets.put(setName, new TimelineSet(setName, defaults, options, selectionType));
                }
            }
        }
    }

    /**
     * The auth section is required, though an empty array is accepted and yields no providers.
     * Every entry needs an object with a name and a base_url that resolves. type defaults to
     * "Pugpig", and "PugpigVoucher" shares its parsing.
     */
    private void loadAuthProviders(JSONArray providers) throws  IllegalArgumentException{
        authProviders.clear();
        if (providers != null) {
            for (int ii = 0; ii < providers.length(); ii++) {
                JSONObject provider = providers.optJSONObject(ii);
                if (provider != null) {
                    String name = provider.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        URL baseURL = URLUtils.URLWithString(provider.optString("base_url"), configBaseUrl);
                        if (baseURL != null) {
                            String type = provider.optString("type");
                            if (TextUtils.isEmpty(type)) {
                                type = "Pugpig";
                            }
                            boolean allowsRegistration = provider.optBoolean("allows_registration");
                            switch (type) {
                                case "Pugpig":
                                case "PugpigVoucher": {
                                    JSONArray params = provider.optJSONArray("params");
                                    if (params != null) {
                                        boolean showHelpLink = provider.optBoolean("show_help_link");
                                        boolean showForgottenPasswordLink = provider.optBoolean("show_forgotten_password_link");
                                        ArrayList<String> paramArray = authParamsFromJsonArray(name, params);
                                        // A params array whose entries are all non-objects
                                        // flattens to an empty list, and such a provider is
                                        // dropped without an error.
                                        if (paramArray.size() > 0) {
                                            authProviders.add(new PugpigAuthConfig(name, type, baseURL, paramArray, showHelpLink, showForgottenPasswordLink, allowsRegistration));
                                        }
                                    } else {
                                        throw new IllegalArgumentException("Malformed auth provider " + name + " missing params" );
                                    }
                                    break;
                                }
                                // For this type sign_in_url, callback_scheme and
                                // callback_param_name are required. required_auth_url is optional,
                                // callback_host and callback_path may be empty, and no register
                                // URL is set.
                                case "ImplicitFlowWithRenewableAccessToken": {
                                    JSONObject paramsJSON = provider.optJSONObject("params");
                                    if (paramsJSON != null) {
                                        URL requiredAuthLocation = null;
                                        String requiredAuthLocationString = paramsJSON.optString("required_auth_url");
                                        if (!TextUtils.isEmpty(requiredAuthLocationString)) {
                                            requiredAuthLocation = URLUtils.URLWithString(requiredAuthLocationString, configBaseUrl);
                                        }
                                        URL signInLocation = URLUtils.URLWithString(paramsJSON.optString("sign_in_url"), configBaseUrl);
                                        if (signInLocation != null) {
                                            String callbackScheme = paramsJSON.optString("callback_scheme");
                                            if (!TextUtils.isEmpty(callbackScheme)) {
                                                String callbackHost = paramsJSON.optString("callback_host");
                                                String callbackPath = paramsJSON.optString("callback_path");
                                                String callbackParamName = paramsJSON.optString("callback_param_name");
                                                if (!TextUtils.isEmpty(callbackParamName)) {
                                                    authProviders.add(new WebAuthConfig(name, type, baseURL, requiredAuthLocation, null, signInLocation, callbackScheme, callbackHost, callbackPath, callbackParamName, allowsRegistration));
                                                } else {
                                                    throw new IllegalArgumentException("Malformed auth provider " + name + " callback param name" );
                                                }
                                            } else {
                                                throw new IllegalArgumentException("Malformed auth provider " + name + " callback scheme" );
                                            }
                                        } else {
                                            throw new IllegalArgumentException("Malformed auth provider " + name + " sign in URL" );
                                        }
                                    } else {
                                        throw new IllegalArgumentException("Malformed auth provider " + name + " missing params" );
                                    }

                                    break;
                                }
                                // Same rules as the implicit flow, plus an optional register_url
                                // and a required token_exchange_url. The exchange URL is parsed
                                // without configBaseUrl as base.
                                case "PKCE": {
                                    JSONObject paramsJSON = provider.optJSONObject("params");
                                    if (paramsJSON != null) {
                                        URL registerLocation = null;
                                        String registerLocationString = paramsJSON.optString("register_url");
                                        if (!TextUtils.isEmpty(registerLocationString)) {
                                            registerLocation = URLUtils.URLWithString(registerLocationString, configBaseUrl);
                                        }
                                        URL requiredAuthLocation = null;
                                        String requiredAuthLocationString = paramsJSON.optString("required_auth_url");
                                        if (!TextUtils.isEmpty(requiredAuthLocationString)) {
                                            requiredAuthLocation = URLUtils.URLWithString(requiredAuthLocationString, configBaseUrl);
                                        }
                                        URL signInLocation = URLUtils.URLWithString(paramsJSON.optString("sign_in_url"), configBaseUrl);
                                        if (signInLocation != null) {
                                            String callbackScheme = paramsJSON.optString("callback_scheme");
                                            if (!TextUtils.isEmpty(callbackScheme)) {
                                                String callbackHost = paramsJSON.optString("callback_host");
                                                String callbackPath = paramsJSON.optString("callback_path");
                                                URL tokenExchangeURL = URLUtils.URLWithString(paramsJSON.optString("token_exchange_url"));
                                                if (tokenExchangeURL != null) {
                                                    final Map<String, String> tokenExchangePostParams = new HashMap<>();
                                                    final JSONObject tokenExchangePostParamsJSON = paramsJSON.optJSONObject("token_exchange_post_params");
                                                    if (tokenExchangePostParamsJSON != null) {
                                                        // Each POST parameter value is copied with
                                                        // optString, so non-string JSON values are stored as
                                                        // their text form.
                                                        final Iterator<String> keysIterator = tokenExchangePostParamsJSON.keys();
                                                        while (keysIterator.hasNext()) {
                                                            String key = keysIterator.next();
                                                            tokenExchangePostParams.put(key, tokenExchangePostParamsJSON.optString(key));
                                                        }
                                                    }
                                                    authProviders.add(new PKCEAuthConfig(name, type, baseURL, requiredAuthLocation, registerLocation, signInLocation, callbackScheme, callbackHost, callbackPath, tokenExchangeURL, allowsRegistration, tokenExchangePostParams));
                                                } else {
                                                    throw new IllegalArgumentException("Malformed auth provider " + name + " token exchange url" );
                                                }
                                            } else {
                                                throw new IllegalArgumentException("Malformed auth provider " + name + " callback scheme" );
                                            }
                                        } else {
                                            throw new IllegalArgumentException("Malformed auth provider " + name + " sign in URL" );
                                        }
                                    } else {
                                        throw new IllegalArgumentException("Malformed auth provider " + name + " missing params" );
                                    }

                                    break;
                                }
                                default: {
                                    throw new IllegalArgumentException("Unexpected auth type: " + type);
                                }
                            }
                        } else {
                            throw new IllegalArgumentException("Malformed auth provider " + name + " base URL" );
                        }
                    } else {
                        throw new IllegalArgumentException("Malformed auth provider with no name");
                    }
                } else {
                    throw new IllegalArgumentException("Malformed auth providers");
                }
            }
        } else {
            throw new IllegalArgumentException("Missing auth providers");
        }
    }

    /**
     * Two layouts are accepted. A non-empty subs_list maps each parent sku to its offers.
     * Otherwise a single subs_parent with subs and subs_notforsale is read. The three lists are
     * cleared first so a reload starts empty.
     */
    private void loadAmazonStore(JSONObject dict) throws IllegalArgumentException {
        activeAmazonSubscriptions.clear();
        activeAmazonChildSubscriptionSkus.clear();
        amazonChildSubscriptionSkus.clear();
        hasAmazonConfig = (dict != null);
        if (!hasAmazonConfig) {
            return;
        }
        JSONArray subsList = dict.optJSONArray("subs_list");
        if (subsList != null && subsList.length() > 0) {
            for (int idx = 0; idx < subsList.length(); idx++) {
                JSONObject subObj = subsList.optJSONObject(idx);
                if (subObj != null) {
                    String sku = subObj.optString("sku");
                    JSONArray offers = subObj.optJSONArray("offers");
                    if (!TextUtils.isEmpty(sku) && offers != null) {
                        ArrayList<String> activeOffers = new ArrayList<>();
                        for (int offerIdx = 0; offerIdx < offers.length(); offerIdx++) {
                            String offer = offers.optString(offerIdx);
                            if (!TextUtils.isEmpty(offer)) {
                                amazonChildSubscriptionSkus.add(offer);
                                activeOffers.add(offer);
                            }
                        }
                        // Not-for-sale offers are still recorded as known SKUs but removed from
                        // the active list. For sku "P" with offers ["a", "b"] and
                        // offers_notforsale ["b", "c"], the known list gains a, b, b, c while P
                        // maps to ["a"].
                        JSONArray offers_notforsale = subObj.optJSONArray("offers_notforsale");
                        if (offers_notforsale != null) {
                            for (int offerIdx = 0; offerIdx < offers_notforsale.length(); offerIdx++) {
                                String offer = offers_notforsale.optString(offerIdx);
                                if (!TextUtils.isEmpty(offer)) {
                                    amazonChildSubscriptionSkus.add(offer);
                                    if (activeOffers.contains(offer)) {
                                        activeOffers.remove(offer);
                                    }
                                }
                            }
                        }
                        activeAmazonChildSubscriptionSkus.addAll(activeOffers);
                        activeAmazonSubscriptions.put(sku, activeOffers);
                    }
                }
            }
        }
        else {
            // Legacy layout: one parent SKU whose children come from subs, minus subs_notforsale.
            String parentSub = dict.optString("subs_parent");
            JSONArray subscriptions = dict.optJSONArray("subs");
            if (subscriptions != null) {
                for (int idx = 0; idx < subscriptions.length(); idx++) {
                    String sub = subscriptions.optString(idx);
                    if (!TextUtils.isEmpty(sub)) {
                        amazonChildSubscriptionSkus.add(sub);
                        activeAmazonChildSubscriptionSkus.add(sub);
                    }
                }
            }
            JSONArray subscriptions_notforsale = dict.optJSONArray("subs_notforsale");
            if (subscriptions_notforsale != null) {
                for (int idx = 0; idx < subscriptions_notforsale.length(); idx++) {
                    String sub = subscriptions_notforsale.optString(idx);
                    if (!TextUtils.isEmpty(sub)) {
                        amazonChildSubscriptionSkus.add(sub);
                        activeAmazonChildSubscriptionSkus.remove(sub);
                    }
                }
                // The missing-parent check runs only inside this block. Without subs_notforsale, a
                // missing subs_parent raises no error and the map simply stays empty.
                if (amazonChildSubscriptionSkus.size() > 0 && TextUtils.isEmpty(parentSub)) {
                    throw new IllegalArgumentException("Amazon store has subscriptions, but missing subs_parent");
                }
            }

            if (!TextUtils.isEmpty(parentSub) && activeAmazonChildSubscriptionSkus.size() > 0) {
                // The map value is the same list object as activeAmazonChildSubscriptionSkus, so a
                // later change to one shows in the other.
                activeAmazonSubscriptions.put(parentSub, activeAmazonChildSubscriptionSkus);
            }
        }
        // Levels in this section list SKUs under "subs" rather than Google-style base plans.
        amazonSubscriptionLevelGroup = loadSubscriptions(dict.optString("initial_subscription_level"), dict.optJSONArray("subscriptions"), false);

    }

    /**
     * The section counts as configured only when base_url resolves against configBaseUrl.
     * Otherwise the method returns with hasGoogleConfig false and no ids loaded.
     */
    private void loadGoogleStore(JSONObject dict) {
        googleSubscriptionIds.clear();
        hasGoogleConfig = false;
        googleStoreBaseUrl = null;
        if (dict == null) {
            return;
        }
        if (dict.has("base_url")) {
            googleStoreBaseUrl = URLUtils.URLWithString(dict.optString("base_url"), configBaseUrl);
        }
        if (googleStoreBaseUrl == null) {
            return;
        }
        hasGoogleConfig = true;
        googleSubscriptionLevelGroup = loadSubscriptions(dict.optString("initial_subscription_level"), dict.optJSONArray("subscriptions"), true);
        if (googleSubscriptionLevelGroup != null) {
            for (SubscriptionLevel level: googleSubscriptionLevelGroup.subscriptionLevels) {
                // Each base plan "id/plan" contributes its id. For ["premium/monthly",
                // "premium/yearly"] the level adds "premium" once, but another level using the
                // same id adds it again.
                List<String> subscriptionIds = level.subs.stream().map(subscription_lineItem ->
                        subscription_lineItem.split("/").length > 0 ? subscription_lineItem.split("/")[0] : null
                ).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                googleSubscriptionIds.addAll(subscriptionIds);
                activeGoogleSubscriptionBasePlans.addAll(level.subs);
            }
        }
        JSONArray notForSale = dict.optJSONArray("subs_notforsale");
        if (notForSale != null) {
            for (int idx = 0; idx < notForSale.length(); idx++) {
                String sub = notForSale.optString(idx);
                if (!TextUtils.isEmpty(sub)) {
                    googleSubscriptionIds.add(sub);
                    // Removes every active base plan whose id equals the not-for-sale entry.
                    // "premium" removes both "premium/monthly" and "premium/yearly", and the id
                    // itself is still added to googleSubscriptionIds.
                    activeGoogleSubscriptionBasePlans.removeAll(activeGoogleSubscriptionBasePlans.stream().filter(subscription_lineItem -> sub.equals(subscription_lineItem.split("/").length > 0 ? subscription_lineItem.split("/")[0] : null)).collect(Collectors.toList()));
                }
            }
        }
    }

    /**
     * Returns null when the list is missing or empty. Otherwise every entry must have its subs
     * array (or base_plans when lineItems is true). No SKU or plan may appear in two levels, and
     * base plans must contain "/".
     */
    private SubscriptionLevelGroup loadSubscriptions(String selectedName, JSONArray subscriptionsList, boolean lineItems) throws IllegalArgumentException {
        if (subscriptionsList != null && subscriptionsList.length() != 0) {
            ArrayList<SubscriptionLevel> subscriptionLevels = new ArrayList<>();
            ArrayList<String> allSubs = new ArrayList<>();
            for (int idx = 0; idx < subscriptionsList.length(); idx++) {
                JSONObject json = subscriptionsList.optJSONObject(idx);

                String name = json.optString("name");

                JSONArray grantedFeaturesJSON = json.optJSONArray("grantedFeatures");
                ArrayList<String> grantedFeatures = new ArrayList<>();

                if (grantedFeaturesJSON != null) {
                    for (int szzz = 0; szzz < grantedFeaturesJSON.length(); szzz++) {
                        grantedFeatures.add(grantedFeaturesJSON.optString(szzz));
                    }
                }
                String subKey = lineItems ? "base_plans" : "subs";
                JSONArray subsJSON = json.optJSONArray(subKey);
                if (subsJSON == null) {
                    throw new IllegalArgumentException(String.format("Missing '%s' from subscription levels", subKey));
                }

                ArrayList<String> subs = new ArrayList<>();
                for (int szzz = 0; szzz < subsJSON.length(); szzz++) {
                    String sub = subsJSON.optString(szzz);
                    // A Google base plan such as "premium" without a slash, or an empty one,
                    // throws here.
                    if (lineItems && (TextUtils.isEmpty(sub) || !sub.contains("/"))) {
                        throw new IllegalArgumentException(String.format("Malformed base plan '%s' for sub level '%s'", sub, name));
                    }
                    // allSubs spans all levels processed so far, so a duplicate in any later level
                    // is rejected.
                    if (allSubs.contains(sub)) {
                        throw new IllegalArgumentException(String.format("Subscription '%s' exists in multiple subscription levels.", sub));
                    }
                    subs.add(sub);
                    allSubs.add(sub);
                }

                SubscriptionLevel level = new SubscriptionLevel(name, grantedFeatures, subs);
                subscriptionLevels.add(level);
            }
            // A name match picks the initial level. For levels ["basic", "gold"] and selectedName
            // "silver", no level matches and "basic" is used.
            SubscriptionLevel initialLevel = subscriptionLevels.stream().filter(subscriptionLevel -> subscriptionLevel.name.equals(selectedName)).findFirst().orElse(subscriptionLevels.get(0));
            return new SubscriptionLevelGroup(initialLevel, subscriptionLevels);

        }
        return null;
    }

    /**
     * Non-object entries are skipped, entries without a name throw, and tabs with an unrecognised
     * type are dropped. At least one tab must survive, so a list containing only a {"type":
     * "webview"} tab with a name still fails.
     */
    private void loadTabs(JSONArray tabsJSON) throws IllegalArgumentException {
        tabs.clear();
        if (tabsJSON != null) {
            for (int ii = 0; ii < tabsJSON.length(); ii++) {
                JSONObject tab = tabsJSON.optJSONObject(ii);
                if (tab != null) {
                    String name = tab.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        BoltConfig.TabType type = BoltConfig.TabType.fromString(tab.optString("type"));
                        if (type != BoltConfig.TabType.unknown) {
                            tabs.add(new BoltConfig.CustomTab(name, type, tab.optBoolean("hidden"), tab.optBoolean("toolbar_hidden"), tab.optJSONObject("parameters"), tab.optJSONArray("trailing_toolbar_buttons")));
                        }
                    } else {
                        throw new IllegalArgumentException("Malformed tabs");
                    }
                }
            }
        }
        if (tabs.isEmpty()) {
            throw new IllegalArgumentException("Malformed tabs");
        }
    }

    /**
     * Optional and lenient: entries missing key or url are dropped rather than rejected.
     */
    private void loadSettings(JSONObject settingsJSON) {
        settings.clear();
        if (settingsJSON != null) {
            JSONArray screens = settingsJSON.optJSONArray("settings_pages");
            if (screens != null) {
                for (int ii = 0; ii < screens.length(); ii++) {
                    JSONObject screen = screens.optJSONObject(ii);
                    if (screen != null) {
                        String key = screen.optString("key");
                        String url = screen.optString("url");
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                            settings.add(new SettingsConfig(key, url));
                        }
                    }
                }
            }
        }
    }

    /**
     * Screens with a type outside help_screen and timeline_select are skipped. Nameless screens
     * are dropped, has_action defaults to false and has_skip to true.
     */
    private void loadHelpScreens(JSONArray screens) {
        helpScreens.clear();
        if (screens != null) {
            for (int ii = 0; ii < screens.length(); ii++) {
                JSONObject screen = screens.optJSONObject(ii);
                if (screen != null) {
                    String name = screen.optString("name");
                    HelpScreen.Type type;
                    try {
                        type = HelpScreen.Type.valueOf(screen.optString("type"));
                    } catch(IllegalArgumentException e) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        HashSet<Auth.VagueAuthState> conditions = new HashSet<>();
                        JSONArray conditionsArray = screen.optJSONArray("conditions");
                        if (conditionsArray != null) {
                            for (int condition = 0; condition < conditionsArray.length(); condition++) {
                                String conditionCode = conditionsArray.optString(condition);
                                if (conditionCode != null) {
                                    // Unknown condition codes are ignored, so an array holding
                                    // only unknown codes yields an empty condition set, unlike an
                                    // absent array, which yields every state.
                                    for (Auth.VagueAuthState state: Auth.VagueAuthState.values()) {
                                        if (conditionCode.equals(state.name())) {
                                            conditions.add(state);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            conditions.addAll(Arrays.asList(Auth.VagueAuthState.values()));
                        }
                        helpScreens.add(new HelpScreen(name, type, screen.optBoolean("has_action", false), screen.optBoolean("has_skip", true), conditions));
                    }
                }
            }
        }
    }

    /**
     * The array is required and must be strictly increasing, start above zero and include 1. [0.8,
     * 1, 1.25] passes, [1, 1] fails on the repeat, [0.9, 1.1] fails for lacking 1, and an empty
     * array fails the same way.
     */
    private void loadFontSizes(JSONArray sizes) throws IllegalArgumentException {
        fontSizes.clear();
        if  (sizes != null) {
            double lastSize = 0;
            boolean hasOne = false;
            for (int ii = 0; ii < sizes.length(); ii++) {
                // Non-numeric entries read as -1, which can never exceed lastSize, so they throw.
                double size = sizes.optDouble(ii, -1);
                if (size > lastSize) {
                    if (size == 1) {
                        hasOne = true;
                    }
                    fontSizes.add(size);
                    lastSize = size;
                } else {
                    throw new IllegalArgumentException("Malformed content font sizes");
                }
            }
            if (!hasOne) {
                throw new IllegalArgumentException("Malformed content font sizes - missing size 1x");
            }
        } else {
            throw new IllegalArgumentException("Missing content font sizes");
        }
    }

    /**
     * Each key is a host. Hosts without an injected_query_params array still get an empty map. A
     * repeated parameter name keeps its last value.
     */
    private void loadExternalDomains(JSONObject externalDomains) {
        externalDomainQueryParams.clear();
        if (externalDomains == null) {
            return;
        }
        Iterator<String> iterator = externalDomains.keys();
        while (iterator.hasNext()) {
            String domain = iterator.next();
            JSONObject domainDetails = externalDomains.optJSONObject(domain);
            JSONArray injectedQueryParams = null;
            if (domainDetails != null) {
                injectedQueryParams = domainDetails.optJSONArray("injected_query_params");
            }
            HashMap<String, String > queryParamsStore = new HashMap<>();
            if (injectedQueryParams != null) {
                for (int ii = 0; ii < injectedQueryParams.length(); ii++) {
                    JSONObject queryParam = injectedQueryParams.optJSONObject(ii);
                    String queryElement = queryParam.optString("name");
                    if (!TextUtils.isEmpty(queryElement)) {
                        String value = queryParam.optString("value");
                        queryParamsStore.put(queryElement, value);
                    }
                }
            }
            externalDomainQueryParams.put(domain, queryParamsStore);
        }
    }

    /**
     * Empty entries are skipped; names are stored as given, so later host checks are exact and
     * case-sensitive.
     */
    private void loadAliasDomains(JSONArray aliasDomains) {
        this.aliasDomains.clear();
        if (aliasDomains != null) {
            for (int ii = 0; ii < aliasDomains.length(); ii++) {
                String alias = JSONUtils.string(aliasDomains, ii);
                if (!TextUtils.isEmpty(alias)) {
                    this.aliasDomains.add(alias);
                }
            }
        }
    }

    /**
     * Must run after loadAliasDomains. A key that is not an alias domain throws, non-object values
     * are skipped, and only redirect_domain is read.
     */
    private void loadAliasDomainFeatures(JSONObject aliasDomainFeatures) {
        this.aliasDomainFeatures.clear();

        if (aliasDomainFeatures == null) {
            return;
        }

        Iterator<String> iterator = aliasDomainFeatures.keys();
        while (iterator.hasNext()) {
            String domain = iterator.next();

            if (!this.aliasDomains.contains(domain)) {
                throw new IllegalArgumentException(String.format("alias_domain_features has unknown alias domain %s", domain));
            }

            JSONObject domainFeatures = aliasDomainFeatures.optJSONObject(domain);

            if (domainFeatures == null) {
                continue;
            }

            if (domainFeatures.has("redirect_domain")) {
                String redirectDomain = domainFeatures.optString("redirect_domain");

                this.aliasDomainFeatures.put(domain, new AliasDomainFeatures(redirectDomain));
            }
        }
    }

    /**
     * Empty entries are skipped and the rest are stored as given.
     */
    private void loadSecureDomains(JSONArray secureDomains) {
        this.secureDomains.clear();
        if (secureDomains != null) {
            for (int ii = 0; ii < secureDomains.length(); ii++) {
                String secure = JSONUtils.string(secureDomains, ii);
                if (!TextUtils.isEmpty(secure)) {
                    this.secureDomains.add(secure);
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on the provider name, used by the constructor to validate
     * required_auth.
     */
    private boolean authProviderExists(String name) {
        for (AuthConfig config: authProviders) {
            if (name.equals(config.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens parameter objects into alternating name and type strings. [{"name": "email",
     * "type": "email"}] becomes ["email", "email"]. Non-object entries are skipped, while an
     * object lacking name or type throws.
     */
    private ArrayList<String> authParamsFromJsonArray(String authProviderName, JSONArray params) {
        ArrayList<String> array = new ArrayList<>();
        for (int idx = 0; idx < params.length(); idx++) {
            JSONObject param = params.optJSONObject(idx);
            if (param != null) {
                String name = param.optString("name");
                String type = param.optString("type");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(type)) {
                    array.add(name);
                    array.add(type);
                } else {
                    throw new IllegalArgumentException("Malformed auth provider " + authProviderName + " with bad parameters" );
                }
            }
        }
        return array;
    }

    private int hashedInternalPortFromAppId() {
        int defaultPort = 0;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(App.getAppId().getBytes(StandardCharsets.UTF_8));
            // Bytes are signed, so rawPort can be negative; the mask removes the sign. With bytes
            // -1 and 2, rawPort is -254, masking with 0x3fff gives 16130, and OR with 0xc000 gives
            // 65282. Every result falls in 49152 to 65535.
            int rawPort = hash[0] * 256 + hash[1];
            defaultPort = (rawPort & 0x3fff) | 0xc000;
        } catch (NoSuchAlgorithmException e) {} //won't ever happen
        return defaultPort;
    }

    private void loadAutoArchivePeriods(JSONObject json) throws IllegalArgumentException {
        if (json == null) {
            // With no section the only option, and the default, is Period.ZERO.
            this.autoArchive = new AutoArchiveConfig(Period.ZERO, new ArrayList<>(Collections.singleton(Period.ZERO)));
            return;
        }

        // An unparsable or missing default becomes DateComponents.ZERO instead of failing.
        TemporalAmount defaultOption = TimeUtils.temporalAmountFromString(json.optString("default"));
        if (defaultOption == null) {
            defaultOption = DateComponents.ZERO;
        }
        ArrayList<TemporalAmount> options = new ArrayList<>();
        JSONArray optionsFromJson = json.optJSONArray("options");

        // Every option must parse, and an absent options array gives DateComponents.ZERO as the
        // only option.
        if (optionsFromJson != null) {
            for (int i = 0; i < optionsFromJson.length(); i++) {
                String optionFromJson = optionsFromJson.optString(i);
                TemporalAmount option = TimeUtils.temporalAmountFromString(optionFromJson);
                if (option == null) {
                    throw new IllegalArgumentException(String.format("Malformed option '%s' in auto archive period config", optionFromJson));
                }
                options.add(option);
            }
        } else {
            options.add(DateComponents.ZERO);
        }

        // Membership uses equals. If options lists two periods and default is missing, the default
        // becomes DateComponents.ZERO and construction fails unless ZERO is one of the options.
        if (!options.contains(defaultOption)) {
            throw new IllegalArgumentException(String.format(
                    "Default period '%s' doesn't exist in auto archive period options [%s]",
                    defaultOption,
                    options.stream().map(TemporalAmount::toString).collect(Collectors.joining(", "))
            ));
        }

        this.autoArchive = new AutoArchiveConfig(defaultOption, options);

        return;
    }

    /**
     * Empty entries are skipped; order follows the JSON array.
     */
    private void loadSupportEmails(JSONArray supportEmails) {
        this.supportEmails.clear();
        if (supportEmails != null) {
            for (int i = 0; i < supportEmails.length(); i++) {
                String email = JSONUtils.string(supportEmails, i);
                if (!TextUtils.isEmpty(email)) {
                    this.supportEmails.add(email);
                }
            }
        }
    }

    /**
     * The paywall section is required; the Paywall constructor then checks type and parameters.
     */
    private void loadPaywall(JSONObject json) throws IllegalArgumentException {
        if (json == null) {
            throw new IllegalArgumentException("Missing paywall config object");
        }
        paywall = new Paywall(
                json.optString("type"),
                json.optJSONObject("parameters")
        );
    }

    /**
     * Optional as a whole, but once the section exists buckets must be an array. A malformed
     * bucket is reported by its index, for example index 2 for the third entry.
     */
    private void loadScrollDepthTracking(JSONObject json) throws IllegalArgumentException {
        if (json == null) {
            return;
        }

        JSONArray jsonArray = json.optJSONArray("buckets");

        if (jsonArray == null) {
            throw new IllegalArgumentException("invalid 'buckets' in 'scrollDepthTracking' config object");
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ScrollDepthBucket bucket = new BoltConfig.ScrollDepthBucket(jsonArray.getJSONObject(i));
                scrollDepthBuckets.add(bucket);
            } catch (JSONException e) {
                throw new IllegalArgumentException("bucket at index '" + i + "' in 'scrollDepthTracking.buckets' is invalid");
            }
        }
    }

    /**
     * filtered_events is optional, but if the key exists it must be an array of non-empty strings;
     * any bad entry aborts the load.
     */
    private void loadAnalyticsSettings(JSONObject json) throws IllegalArgumentException {
        filteredAnalyticsEvents.clear();
        if (json != null && json.has("filtered_events")) {
            JSONArray filteredEvents = json.optJSONArray("filtered_events");
            if (filteredEvents == null) {
                throw new IllegalArgumentException("Malformed analytics_settings/filtered_events - expected array");
            } else {
                for (int i = 0; i < filteredEvents.length(); i++) {
                    String filter = filteredEvents.optString(i, "");
                    if (TextUtils.isEmpty(filter)) {
                        throw new IllegalArgumentException("Malformed analytics_settings/filtered_events - bad filter");
                    }
                    filteredAnalyticsEvents.add(filter);
                }
            }
        }
    }

    /**
     * The regular and aggregate sections are parsed independently into separate holders, with the
     * same rules.
     */
    private void loadAnalytics(JSONObject json, JSONObject aggregate) throws IllegalArgumentException {
        thirdPartyConfig = loadAnalyticsConfig(json, false);
        thirdPartyAggregateConfig = loadAnalyticsConfig(aggregate, true);
    }

    /**
     * Returns an empty holder for a missing section. Keys that match no Key constant, or whose
     * value is not an object, are skipped silently, while a provider whose settings fail to parse
     * aborts the whole load.
     */
    private ThirdPartyIntegrationProvidersConfig loadAnalyticsConfig(JSONObject json, boolean aggregate) throws IllegalArgumentException {
        ThirdPartyIntegrationProvidersConfig config = new ThirdPartyIntegrationProvidersConfig();
        if (json == null) {
            return config;
        }

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String providerKey = iterator.next();
            JSONObject providerJson = json.optJSONObject(providerKey);
            ThirdPartyIntegrationProvidersConfig.Key key = null;

            try {
                // valueOf throws for unknown names; the empty catch leaves key null so the check
                // below skips the entry.
                key = ThirdPartyIntegrationProvidersConfig.Key.valueOf(providerKey);
            } catch (Exception e) { }

            if (providerJson == null || key == null) {
                continue;
            }

            try {
                switch (key) {
                    case AnalyticsAdobe: {
                        config.adobe = new BoltConfig.AdobeConfig(providerJson);
                        break;
                    }
                    case AnalyticsAppsFlyer: {
                        config.appsFlyer = new BoltConfig.AppsFlyerConfig(providerJson);
                        break;
                    }
                    case AnalyticsAtlas: {
                        config.atlas = new BoltConfig.AtlasConfig(providerJson);
                        break;
                    }
                    case AnalyticsBraze: {
                        config.braze = new BoltConfig.BrazeConfig(providerJson);
                        break;
                    }
                    case AnalyticsChartbeat: {
                        config.chartbeat = new BoltConfig.ChartbeatConfig(providerJson);
                        break;
                    }
                    case AnalyticsComScore: {
                        config.comScore = new BoltConfig.ComScoreConfig(providerJson);
                        break;
                    }
                    case AnalyticsDotmetrics: {
                        config.dotmetrics = new BoltConfig.DotmetricsConfig(providerJson);
                        break;
                    }
                    case AnalyticsFacebook: {
                        config.facebook = new BoltConfig.FacebookConfig(providerJson);
                        break;
                    }
                    case AnalyticsMixPanel: {
                        config.mixpanel = new BoltConfig.MixPanelConfig(providerJson);
                        break;
                    }
                    case AnalyticsNielsen: {
                        config.nielsen = new BoltConfig.NielsenConfig(providerJson);
                        break;
                    }
                    case AnalyticsOmniture: {
                        config.omniture = new BoltConfig.OmnitureConfig(providerJson);
                        break;
                    }
                    case AnalyticsOneSignal: {
                        config.oneSignal = new BoltConfig.OneSignalConfig(providerJson);
                        break;
                    }
                    case AnalyticsOneTrust: {
                        config.oneTrust = new BoltConfig.OneTrustConfig(providerJson);
                        break;
                    }
                    case AnalyticsPermutive: {
                        config.permutive = new BoltConfig.PermutiveConfig(providerJson);
                        break;
                    }
                    case AnalyticsPushly: {
                        config.pushly = new BoltConfig.PushlyConfig(providerJson);
                        break;
                    }
                    case AnalyticsSegment: {
                        config.segment = new BoltConfig.SegmentConfig(providerJson);
                        break;
                    }
                    case AnalyticsUrbanAirship: {
                        config.urbanAirship = new BoltConfig.UrbanAirshipConfig(providerJson);
                        break;
                    }
                    case AnalyticsZendesk: {
                        config.zendesk = new BoltConfig.ZendeskConfig(providerJson);
                        break;
                    }
                    case AnalyticsFirebase: {
                        config.firebase = new BoltConfig.FirebaseConfig(providerJson);
                        break;
                    }
                    case AnalyticsGoogleTagManager: {
                        config.googleTagManager = new BoltConfig.EmptyConfig();
                        break;
                    }

                    case GoogleUMP: {
                        config.googleUMP = new BoltConfig.EmptyConfig();
                        break;
                    }

                    default: {
                        throw new IllegalArgumentException("Unknown analytics key '" + providerKey + "'");
                    }
                }
            } catch (Exception e) {
                // Every provider failure, JSONException included, is rethrown as "<key>:
                // <message>", so the error names the offending section.
                throw new IllegalArgumentException(String.format("%s: %s", providerKey, e.getMessage()));
            }
        }

        return config;
    }



    //MARK: Runtime API
    public boolean hasProvider(String provider) {
        // Checks the module list from app resources, not which providers the JSON analytics
        // section configured.
        return this.analyticsModules.contains(provider);
    }

    /**
     * Returns the first tab whose name matches exactly, or null when none does.
     */
    public CustomTab tab(String name) {
        for (CustomTab tab: tabs) {
            if (tab.name.equals(name)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Returns the first help screen whose name matches exactly, or null when none does.
     */
    public HelpScreen helpScreen(String name) {
        for (HelpScreen screen: helpScreens) {
            if (screen.name.equals(name)) {
                return screen;
            }
        }
        return null;
    }

    public boolean hasSettingsItem(String name) {
        // Scans the menu array in the parameters of every settings-type tab for an entry whose
        // type equals name; the first match ends the search.
        for (CustomTab tab: tabs) {
            if (tab.type.equals(TabType.settings) && tab.parameters != null) {
                JSONArray menu = tab.parameters.optJSONArray("menu");
                if (menu != null) {
                    for (int ii = 0; ii < menu.length(); ii++) {
                        String item = null;
                        try {
                            // getJSONObject throws JSONException for a non-object entry, so such
                            // entries are skipped like entries lacking a type.
                            item = menu.getJSONObject(ii).getString("type");
                        } catch (JSONException e) {}
                        if (item != null && item.equals(name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean darkModeIsAvailable() {
        // Both the config must offer a "darkmode" settings entry and WebViewHelper must report
        // dark mode as feasible.
        return hasSettingsItem("darkmode") && WebViewHelper.darkModeIsFeasible();
    }

    /**
     * Only an exact host match in aliasDomainFeatures with a non-empty redirect domain changes the
     * URL. The whole authority is replaced, so any port or user info in the original is dropped,
     * while path, query and fragment are kept.
     */
    public String applyRedirects(String urlString) {
        Uri uri = Uri.parse(urlString);
        AliasDomainFeatures aliasDomainFeatures = this.aliasDomainFeatures.get(uri.getHost());
        if (aliasDomainFeatures != null) {
            if (!TextUtils.isEmpty(aliasDomainFeatures.redirectDomain)) {
                Uri.Builder builder = uri.buildUpon();
                builder.authority(aliasDomainFeatures.redirectDomain);
                return builder.build().toString();
            }
        }
        return urlString;
    }

    public AuthConfig getAuthConfigForKey(String key) {
        // A null key returns null at once instead of matching; otherwise the first provider with
        // an equal key wins.
        if (key == null) return null;
        for (AuthConfig config: authProviders) {
            if (key.equals(config.key)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Lookup is by exact host. When found, the stored map itself is returned, so changes by a
     * caller alter the config's copy. Otherwise a new empty map is returned.
     */
    public HashMap<String, String> getInjectedQueryParamsForUri(Uri uri) {
        if (uri == null) { return new HashMap<>(); };
        HashMap<String, String> injectedParams =  externalDomainQueryParams.get(uri.getHost());
        return injectedParams != null? injectedParams: new HashMap<>();
    }

    public boolean isForcedExternalUrl(String url) {
        // Matching is a case-insensitive suffix test on the whole URL string, so "DOC.PDF" matches
        // ".pdf" but "doc.pdf?x=1" does not.
        String lowercaseUrl = url.toLowerCase();
        for (String ext: forceExternalOpenExtensions) {
            if (lowercaseUrl.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first size at or above the given size. With [0.8, 1, 1.25], 0.5
     * gives 0, 0.9 and 1.0 give 1, and 2.0 gives the last index, 2.
     */
    public int fontSizeIndexForSize(double size) {
        for (int idx = 0; idx < fontSizes.size(); idx++) {
            if (size <= fontSizes.get(idx)) {
                return idx;
            }
        }
        return fontSizes.size() - 1;
    }

    /**
     * Only https URLs qualify, and their host must equal the app's live domain or be listed in
     * aliasDomains. Other schemes and hostless URLs open externally.
     */
    public boolean shouldOpenInternally(Uri uri) {
        if ("https".equals(uri.getScheme())) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                return App.getLiveDomain().equals(host) || this.aliasDomains.contains(host);
            }
        }
        return false;
    }
}
