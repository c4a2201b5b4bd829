/*
 * Holds the app's process-wide services in one enum constant and wires them up once in init. init
 * runs while startupLock is held: it loads the active bundle, config and themes, then builds
 * analytics, consent, ads, paywall, downloader, edition library, catalog feed and local web
 * server, and releases the lock only at the end. Other code reads these through static getters,
 * which return null until init has set them, and can poll isReady or block in awaitReady. User
 * preferences live in the shared preferences held in UserDefaults.settings, which init assigns
 * before any preference is read. The rest covers deep links, purchases, cache and file paths,
 * locale, URL building and main-thread posting.
 */
package com.altero.pugpigbolt;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.altero.pugpig.net.auth.Authorisation;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.util.AudioPreferences;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.android.Device;
import com.altero.pugpigbolt.android.ReviewManager;
import com.altero.pugpigbolt.android.SandboxReset;
import com.altero.pugpigbolt.android.Share;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.CatalogFeed;
import com.altero.pugpigbolt.domain.EditionLibrary;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.Session;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.URLRewriter;
import com.altero.pugpigbolt.io.Log;
import com.altero.pugpigbolt.io.TextStore;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.net.Cache;
import com.altero.pugpigbolt.net.NewDownloader;
import com.altero.pugpigbolt.net.ads.AdProvider;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.altero.pugpigbolt.net.analytics.Push;
import com.altero.pugpigbolt.net.consent.ConsentProvider;
import com.altero.pugpigbolt.net.firebase.AppFirebase;
import com.altero.pugpigbolt.net.firebase.AppFirebaseMessagingService;
import com.altero.pugpigbolt.net.noxy.WebServer;
import com.altero.pugpigbolt.net.paywall.MeteredPaywallManager;
import com.altero.pugpigbolt.net.paywall.PaywallManager;
import com.altero.pugpigbolt.net.paywall.StandardPaywallManager;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.ClassUtils;
import com.altero.pugpigbolt.util.FileUtils;
import com.altero.pugpigbolt.util.MatcherExtKt;
import com.altero.pugpigbolt.util.PersistentKVStore;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.viewmodel.ScrollPosition;
import com.altero.pugpigbolt.work.BoltWorker;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/* singleton */
public enum App {
    /**
     * The only instance. The JVM creates it once, so every static getter reads its fields.
     */
    INSTANCE;

    /**
     * Appended to sourceBaseUrl in init to form the timeline URL, whose cached copy is also
     * scanned for a version string.
     */
    public static final String BOLT_TIMELINE_PATH = "/bolt_timeline.html";
    public static final String BOLT_STOREFRONT_PATH = "/bolt_storefront.html";
    /**
     * Shared pool of four threads, all named "com.altero.bolt.backgroundpool", so pool work
     * is easy to spot in thread dumps. It is used here for the scroll-position purge.
     */
    public final Executor backgroundExecutor = Executors.newFixedThreadPool(4, r -> new Thread(r, "com.altero.bolt.backgroundpool"));

    /**
     * Static and shared by both notification-state methods: set to "authorised" or "denied" by
     * updateNotificationStatus, or lazily loaded from preferences, defaulting to "unknown".
     */
    private static String activeNotificationState = null;
    /**
     * Besides giving access to resources, a non-null value makes any later init call return at
     * once.
     */
    private Context applicationContext;
    private Log log;
    private Device device;
    private Auth auth;
    private Session session;
    private Share share;
    private AudioPreferences audioPreferences;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver languageChangeReceiver;
    private BoltConfig config;
    private String boltTimelineHtmlUrl; // bolt_timeline.html url
    private String boltStorefrontHtmlUrl; // bolt_storefront.html url
    private String boltPropertiesUrl; // bolt_properties.json url
    private URLRewriter urlRewriter;
    public String sourceBaseUrl; // base url of source server
    public String localBaseUrl; // base url of local webserver
    /**
     * Set to the same local web server base URL as localBaseUrl.
     */
    private String noxyBaseUrl; // base url of the cache/proxy
    private NewDownloader downloader;
    private EditionLibrary editionLibrary;
    private BoltTheme theme;
    private BoltTheme darkTheme;
    private CatalogFeed catalogFeed;
    private PaywallManager paywallManager;
    private AdProvider adProvider;
    private AnalyticsDispatcher analytics;
    public ConsentProvider consentProvider;
    /**
     * Backed by webstore.json in internal storage. getFollowingUrl reads keys of the form
     * "/my/<tag>" from it.
     */
    public PersistentKVStore kvStore;
    /**
     * A fair lock, held by init from just before the context is stored until all services exist.
     * isReady and awaitReady depend on it.
     */
    private final ReentrantLock startupLock = new ReentrantLock(true);
    /**
     * Lets the auth listener registered in init act only when authorisation really flips, not on
     * every change callback.
     */
    private boolean lastKnownIsAuthorisedState = false;
    /**
     * Set only by sendInstalledVersionEvents when no installed version was ever stored.
     */
    public boolean isFirstOpen;

    /**
     * Written on every call to getBoltTimelineOrStorefrontVersion. Null until a version has been
     * found.
     */
    private static String memoizedBoltTimelineOrStorefrontVersion = null;

    /**
     * Weak references, so the singleton does not keep a destroyed activity alive. The getters
     * return null once the activity is collected.
     */
    private WeakReference<Activity> topmostActivity;
    private WeakReference<Activity> foregroundActivity;

    /**
     * True whenever no thread holds startupLock, so it turns false once init takes the lock and
     * true again when init releases it.
     */
    public static boolean isReady() {
        return !INSTANCE.startupLock.isLocked();
    }

    /**
     * Blocks until the lock can be taken, then gives it back at once, so it only waits for init to
     * finish. The lock is reentrant, so a call made on the thread running init returns
     * immediately.
     */
    public static void awaitReady() {
        try {
            INSTANCE.startupLock.lock();
        } finally {
            INSTANCE.startupLock.unlock();
        }
    }

    public static String getAppId() {
        return getContext().getString(R.string.app_id);
    }

    /**
     * Builds the path inside the app's internal files directory. It needs applicationContext, so
     * it fails before init or initForTesting.
     */
    public TextStore getTextStore(String filename) {
        return new TextStore(getInternalFile(applicationContext, filename));
    }

    public static LocalBroadcastManager getBroadcastManager() {
        return INSTANCE.localBroadcastManager;
    }
    public static BoltConfig getConfig() {
        return INSTANCE.config;
    }
    public static URLRewriter getURLWriter() {
        return INSTANCE.urlRewriter;
    }
    public static String getBoltTimelineHtmlUrl() {
        return INSTANCE.boltTimelineHtmlUrl;
    }
    public static String getBoltStorefrontHtmlUrl() {
        return INSTANCE.boltStorefrontHtmlUrl;
    }
    public static String getBoltPropertiesUrl() {
        return INSTANCE.boltPropertiesUrl;
    }
    public static Context getContext() {
        return INSTANCE.applicationContext;
    }
    public static Auth getAuth() {
        return INSTANCE.auth;
    }
    public static Share getShare() {
        return INSTANCE.share;
    }
    public static CatalogFeed getCatalogFeed() {
        return INSTANCE.catalogFeed;
    }
    public static Device getDevice() {
        return INSTANCE.device;
    }
    public static AnalyticsDispatcher getAnalytics() {
        return INSTANCE.analytics;
    }
    public static Log getLog() {
        return INSTANCE.log;
    }
    public static PaywallManager getPaywallManager() {
        return INSTANCE.paywallManager;
    }
    public static NewDownloader getDownloader() {
        return INSTANCE.downloader;
    }
    public static EditionLibrary getEditionLibrary() {
        return INSTANCE.editionLibrary;
    }
    public static AdProvider getAdProvider() {
        return INSTANCE.adProvider;
    }
    public static String getNoxyBaseUrl() {
        return INSTANCE.noxyBaseUrl;
    }
    /**
     * The dark theme exists only when the config has a "darkmode" settings item, so without it
     * this returns the light theme even in dark mode.
     */
    public static BoltTheme getTheme() {
        // Returns theme based on darkmode setting

        final boolean useDarkTheme = INSTANCE.darkTheme != null && AppUtils.isAppInDarkmode();
        return useDarkTheme ? INSTANCE.darkTheme : INSTANCE.theme;
    }
    public static AudioPreferences getAudioPreferences() { return INSTANCE.audioPreferences; }

    // Preferences
    public static void setUserDarkmodeSetting(int darkmode) {
        // Written asynchronously with apply. init applies the stored mode only when the config
        // reports dark mode as available.
        UserDefaults.settings.edit().putInt("com.altero.pugpigbolt.darkmode", darkmode).apply();
    }
    public static int userDarkmodeSetting() {
        // Follows the system when the user never chose a mode.
        return UserDefaults.settings.getInt("com.altero.pugpigbolt.darkmode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static void setUserAllowSpreadsSetting(boolean allowSpreads) {
        UserDefaults.settings.edit().putBoolean("com.altero.pugpigbolt.settings.allowspreads", allowSpreads).apply();
    }
    public static boolean userAllowSpreadsSetting() {
        return UserDefaults.settings.getBoolean("com.altero.pugpigbolt.settings.allowspreads", true);
    }
    /**
     * Stored as a float with a default of 1.0, and widened to double for callers.
     */
    public static double activeFontSize() {
        return UserDefaults.settings.getFloat("com.altero.pugpigbolt.fontsize", 1.0f);
    }
    public static void setActiveFontSize(double fontSize) {
        // Narrowed to float before storing. The TextSizeChanged broadcast lets registered
        // receivers react to the new size without polling preferences.
        UserDefaults.settings.edit().putFloat("com.altero.pugpigbolt.fontsize", (float)fontSize).apply();
        AppBroadcastReceiver.sendBroadcast(getBroadcastManager(), AppBroadcastReceiver.Action.TextSizeChanged, null);
    }
    public static void setConfigurationModeActive(boolean active) {
        UserDefaults.settings.edit().putBoolean("com.altero.pugpigbolt.configurationmode", active).apply();
    }
    public static boolean isConfigurationModeActive() {
        return UserDefaults.settings.getBoolean("com.altero.pugpigbolt.configurationmode", false);
    }
    /**
     * An empty string means no admin mode. init reads the code only once, when it builds the
     * downloader headers, so a new code takes effect on the next start.
     */
    public static String getAdminModeCode() {
        return UserDefaults.settings.getString("com.altero.pugpigbolt.adminmodecode", "");
    }
    public static void setAdminModeCode(String code) {
        UserDefaults.settings.edit().putString("com.altero.pugpigbolt.adminmodecode", code).apply();
    }

    public static int activeConfigurationVersion() {
        // 0 stands for the stock bundle shipped with the app. init compares any other value
        // against the app's version code.
        return UserDefaults.settings.getInt("com.altero.pugpigbolt.activeConfigurationVersion", 0);
    }
    public static void setActiveConfigurationVersion(int version) {
        UserDefaults.settings.edit().putInt("com.altero.pugpigbolt.activeConfigurationVersion", version).apply();
    }

    public static String getConfigurationUrlForVersion(int version) {
        return "https://" + INSTANCE.applicationContext.getString(R.string.config_domain) + "/bolt/config/" + version + "/"
                + getContext().getString(R.string.platform) + "/bundle.zip";
    }

    public static void setForegroundActivity(Activity activity) {
        // Passing null clears the reference, so foregroundActivity() returns null afterwards.
        if (activity == null) {
            INSTANCE.foregroundActivity = null;
        } else {
            INSTANCE.foregroundActivity = new WeakReference<>(activity);
        }
    }
    public static Activity foregroundActivity() {
        WeakReference<Activity> activityRef = INSTANCE.foregroundActivity;
        return activityRef != null ? activityRef.get() : null;
    }

    public static void setTopmostActivity(Activity activity) {
        // Passing null clears the reference, so topmostActivity() returns null afterwards.
        if (activity == null) {
            INSTANCE.topmostActivity = null;
        } else {
            INSTANCE.topmostActivity = new WeakReference<>(activity);
        }
    }
    public static Activity topmostActivity() {
        WeakReference<Activity> activityRef = INSTANCE.topmostActivity;
        return activityRef != null ? activityRef.get() : null;
    }

    public static SharedPreferences getSharedPreferences() {
        return UserDefaults.settings;
    }

    public static int getVersionCode() {
        // Comes from an integer resource. init compares it with the active configuration version
        // to decide whether to fall back to the stock bundle.
        return INSTANCE.applicationContext.getResources().getInteger(R.integer.app_version_code);
    }

    public static String getBoltTimelineOrStorefrontVersion() {
        // Scans the cached timeline and storefront pages and keeps whichever version
        // StringUtils.versionCompare ranks higher. It falls to null when neither cached file holds
        // a version line. Needs the downloader built in init, because the cache file paths come
        // from it.
        memoizedBoltTimelineOrStorefrontVersion = Stream.of(
                extractBoltTimelineVersionFrom(getBoltTimelineHtmlUrl()),
                extractBoltTimelineVersionFrom(getBoltStorefrontHtmlUrl())
            ).flatMap(Optional::stream)
                .max((a, b) -> StringUtils.versionCompare(a, b))
                .orElse(null);

        // Returns through the memo getter, so a null result reaches callers as "???".
        return getMemoizedBoltTimelineOrStorefrontVersion();
    }



    public static String getMemoizedBoltTimelineOrStorefrontVersion() {
        String version = memoizedBoltTimelineOrStorefrontVersion;
        // "???" is returned while no version has been found.
        return version != null ? version : "???";
    }

    public static String getLiveDomain() {
        return INSTANCE.config.liveDomain;
    }


    public static boolean handleDeepLink(Context context, Uri uri) {
        // These overloads default to no explicit source and no new task. The three-argument form
        // then substitutes a DeepLinkSource named "DeepLink".
        return handleDeepLink(context, uri, null);
    }

    public static boolean handleDeepLink(Context context, Uri uri, DeepLinkSource source) {
        return handleDeepLink(context, uri, source, false);
    }

    public static boolean handleDeepLink(Context context, Uri uri, DeepLinkSource source, boolean newTask) {
        // The only false result. Any non-null URI is dispatched and reported as handled.
        if (uri==null) {
            return false;
        }
        Intent i = new Intent(context, TabContainerActivity.class);
        i.setData(uri);

        // DeepLinkSource is Parcelable, which is what lets it travel as an intent extra.
        i.putExtra("com.altero.pugpigbolt.navigation.EXTRA_DEEP_LINK_SOURCE",
                source != null?source:new DeepLinkSource("DeepLink"));

        if (newTask) {
            // Starts the intent as a fresh task stack, so any existing foreground activity is
            // bypassed.
            TaskStackBuilder.create(context).addNextIntent(i).startActivities();
        } else {
            Activity activity = foregroundActivity();
            // A running TabContainerActivity takes the intent directly instead of a new activity
            // being started. Any other foreground state starts one from the given context.
            if (activity instanceof TabContainerActivity) {// existing app
                TabContainerActivity containerActivity = (TabContainerActivity)activity;
                containerActivity.handleDeepLink(i);
            } else {
                context.startActivity(i);
            }
        }

        return true;
    }

    public static void buyFeedId(String feedId, boolean retryIfNoActivity) {
        // An empty product id means the feed cannot be bought, so nothing happens.
        String productId = getAuth().storeProductId(feedId);
        if (!TextUtils.isEmpty(productId)) {
            // The feed lookup answers through a callback, and a null FeedReference ends the
            // attempt silently.
            getCatalogFeed().getFeedByFeedId(feedId, (FeedReference feedReference) -> {
                if (feedReference != null) {
                    Activity activity = foregroundActivity();
                    if (activity == null) {
                        // The retry passes false, so there is at most one retry, 500 ms later. If
                        // no activity exists then either, the purchase is dropped.
                        if (retryIfNoActivity) {
                            // No activity to start the purchase from yet; try once more shortly
                            new Handler(Looper.getMainLooper()).postDelayed(() -> buyFeedId(feedId, false), 500L);
                        }
                    } else {
                        // The selection is tracked before the store purchase starts, so analytics
                        // records it even if the purchase later fails.
                        getAnalytics().trackSinglePurchaseSelected(productId, null);
                        getAuth().storePurchase(activity, feedReference);
                    }
                }
            });
        }
    }

    public static void trackNonFatalException(Exception e) {
        // When Firebase is not available, the exception is simply dropped.
        if (AppFirebase.isFirebaseAvailable()) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void init(Context context, String shareURL) {
        // Only the first call does any work. A second call returns at once and never touches the
        // lock.
        if (applicationContext != null) {
            return;
        }


        // Taken before any field is set, so isReady() is false for the whole startup and
        // awaitReady() callers wait until the final unlock.
        startupLock.lock();
        applicationContext = context;

        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);

        // When the language changes, revalidate locales and reload the localized strings
        languageChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BoltBundle.activeBundle.revalidateLocales();
                StringUtils.localizedOverrides = BoltBundle.activeBundle.loadLocalizedStringBundle();
            }
        };
        // Registered on the application context and never unregistered here, so it listens for the
        // rest of the process.
        applicationContext.registerReceiver(languageChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        // Must come before every preference read below, including activeConfigurationVersion and
        // getAdminModeCode, all of which go through UserDefaults.settings.
        UserDefaults.settings = context.getSharedPreferences("BoltUserDefaults", Context.MODE_PRIVATE);
        log = new Log(context, "PugpigBolt", AppUtils.isDebugMode() ? 524288 : 4194304, AppUtils.isDebugMode());
        device = new Device(context);
        session = new Session(applicationContext, localBroadcastManager);
        // The shareURL argument from the caller is used only here.
        share = new Share(applicationContext, shareURL);

        // Debug specific setup
        if (AppUtils.isDebugMode()) {
            log.i("debug mode");

            WebView.setWebContentsDebuggingEnabled(true);
        }
        AppFirebase.initialise();

        // Runs after applicationContext is set, because the audio player reads the context through
        // App::getContext.
        initAudio();

        // Act on sandbox reset requests
        SandboxReset.sharedInstance().onApplicationCreate(context);


        // If the active config version is older than the application version code
        // we return to the stock configuration

        try {
            int configVersion = activeConfigurationVersion();

            // For example, with version code 120 and stored config 118 the dynamic bundle is
            // older, so the stored version is reset to 0 and the stock bundle is loaded. A stored
            // 125 is kept.
            if (getVersionCode() > configVersion) {
                log.d("WARNING: Reverting to stock bundle " + getVersionCode() +
                        " because active dynamic bundle " + configVersion + " is older.");
                setActiveConfigurationVersion(0);
                configVersion = 0;
            }
            // When config updates are not allowed, the stock bundle is loaded but the stored
            // version stays unchanged.
            setActiveBundle(AppUtils.allowConfigUpdates() ? configVersion : 0);
        } catch (Exception ex) {
            // Something went wrong. Lets revert to stock
            if (activeConfigurationVersion() == 0) {     // we were already in stock assets. Fail with an error
                throw(ex);
            } else {
                log.d("ERROR: failed to load dynamic bundle " + activeConfigurationVersion() + " at startup. Reverting to stock bundle.\n" + ex);
                setActiveConfigurationVersion(0);
                setActiveBundle(activeConfigurationVersion());
            }
        }


        ReviewManager.trackLaunch();
        // Built after setActiveBundle, because the steps that follow read the config it loaded.
        auth = new Auth();

        // Also fills consentProvider, so this must run before the consent check just below.
        addAnalyticsProviders();


        // Only enable ads if we have consent or if we don't require it
        if (consentProvider != null) {
            ConsentProvider.Status consentStatus = consentProvider.getConsentStatus();
            // Any other status leaves adProvider null. loadAdProviderIfNeeded is public, so it can
            // be called later once consent arrives.
            if (consentStatus == ConsentProvider.Status.obtained || consentStatus == ConsentProvider.Status.not_required) {
                loadAdProviderIfNeeded();
            }
        } else {
            // No consent provider - just start up
            loadAdProviderIfNeeded();
        }

        // pushDispatcher is set during addAnalyticsProviders only when a provider named as the
        // push provider implements Push.
        if (analytics.pushDispatcher != null) {
            // Request the FCM token at startup
            AppFirebaseMessagingService.getFCMToken();
        }


        BoltConfig.Paywall paywallConfig = getConfig().paywall;
        // Only the standard and metered types assign paywallManager.
        switch (paywallConfig.type) {
            case standard:
                paywallManager = new StandardPaywallManager(paywallConfig);
                break;

            case metered:
                paywallManager = new MeteredPaywallManager(paywallConfig);
                break;
        }

        // Only apply the user's dark mode preference if dark mode is available in config
        if (getConfig().darkModeIsAvailable()) {
            // The stored choice, or following the system when none was stored, is applied only
            // when the config offers dark mode. Otherwise the app is forced to light mode.
            AppCompatDelegate.setDefaultNightMode(userDarkmodeSetting());
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        log.d("Starting downloader service...");
        // Uses getCacheFile, which prefers external cache storage and falls back to the internal
        // cache directory.
        Cache cache = new Cache(getCacheFile("/bolt_cache/"));

        // These headers are fixed for the life of the downloader, so they must be complete before
        // it is built.
        Headers.Builder headersBuilder = new Headers.Builder()
                .set("User-Agent", WebViewHelper.getUserAgent())
                .set("X-Pugpig-Bolt-Reader", "true");

        String adminModeCode = getAdminModeCode();
        if(!TextUtils.isEmpty(adminModeCode)) {
            log.d("Running in admin mode; setting x-pugpig-admin-code");
            headersBuilder.set("x-pugpig-admin-code", adminModeCode);
        }

        downloader = new NewDownloader(cache, headersBuilder.build());
        editionLibrary = new EditionLibrary(getInternalFilesDir("library.json"), getInternalFilesDir("editionUserState.json"), downloader);
        // The timelines URL is the only entry in the force-keep list. HttpUrl.get throws on a
        // malformed URL, so a bad timeLinesURL ends init here.
        editionLibrary.setForceKeepList(List.of(Objects.requireNonNull(HttpUrl.get(config.timeLinesURL))));
        catalogFeed = new CatalogFeed(config.timeLinesURL, downloader);

        kvStore = new PersistentKVStore(getInternalFilesDir("webstore.json"));

        // Needs analytics from addAnalyticsProviders, because a changed permission state is
        // tracked through it.
        updateNotificationStatus();

        auth.addProviders();

        // Seeds the value the auth listener below compares against, and must be read after
        // auth.addProviders.
        lastKnownIsAuthorisedState = auth.isAuthorised();

        Bundle info = new Bundle();
        info.putSerializable("type", Authorisation.ChangeType.userinfo);
        // Tells receivers that user info may have changed now that the auth providers exist.
        AppBroadcastReceiver.sendBroadcast(getBroadcastManager(), AppBroadcastReceiver.Action.AuthorisationUpdated, info);

        sourceBaseUrl = "https://" + config.liveDomain;

        // Use the stored internal server port, or the configured default
        int defaultInternalServerPort = UserDefaults.settings.getInt("com.altero.pugpigbolt.webserver.port",
                config.internalServerPort);

        // Start up a local web server
        WebServer web = new WebServer(defaultInternalServerPort, sourceBaseUrl).startServer();
        // Cache the internal server port for later use
        if (web.port != defaultInternalServerPort) {
            UserDefaults.settings.edit().putInt("com.altero.pugpigbolt.webserver.port", web.port).apply();
        }

        localBaseUrl = web.getLocalBaseURL();
        noxyBaseUrl = web.getLocalBaseURL();
        boltTimelineHtmlUrl = sourceBaseUrl + BOLT_TIMELINE_PATH;
        boltStorefrontHtmlUrl = sourceBaseUrl + BOLT_STOREFRONT_PATH;
        boltPropertiesUrl = "https://" + context.getString(R.string.config_domain) + "/bolt_properties.json";

        urlRewriter = new URLRewriter(sourceBaseUrl, localBaseUrl, "/");
        // Keyed by this.hashCode(). It only updates the cached flag, and only when authorisation
        // really changed.
        auth.addOnAuthChanged(this.hashCode(), state -> {
            if (lastKnownIsAuthorisedState == auth.isAuthorised()) {
                return;
            }
            lastKnownIsAuthorisedState = auth.isAuthorised();
        });


        // Needs analytics built, because it may track first-open or app-updated events.
        sendInstalledVersionEvents();

        // Clean up old edition library entries
        editionLibrary.runGarbageCollection();
        clearExpiredScrollPositions();

        // Start background updates
        BoltWorker.startBackgroundUpdate();

        log.d("App initialised");
        log.i("User-agent: %s", WebViewHelper.getDefaultUserAgent());

        // Released before the AppIsReady broadcast, so receivers of that broadcast find isReady()
        // true and all services set.
        startupLock.unlock();
        log.d("App ready");

        AppBroadcastReceiver.sendBroadcast(localBroadcastManager, AppBroadcastReceiver.Action.AppIsReady, null);
    }

    private void initAudio() {
        // setUp makes the audio preferences and opens the audio cache and downloads; the player
        // reads the context through App from then on.
        PugpigAudioPlayer.setUp(App::getContext, getContext().getPackageName(), PugpigAudioPlayer.getServiceNotificationDelegate());
        // Read after setUp, which creates the audio preferences.
        audioPreferences = PugpigAudioPlayer.getPreferences();
    }

    /**
     * For use by test cases where a full app launch is not required
     */
    public void initForTesting(Context context) {
        // Sets only the context, preferences and log. It takes no lock, and all other getters stay
        // null.
        applicationContext = context;
        UserDefaults.settings = context.getSharedPreferences("BoltUserDefaults", Context.MODE_PRIVATE);
        log = new Log(context, "PugpigBolt", 524288, false);
    }

    private void addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key provider, BoltConfig.ThirdPartyAnalyticsConfig providerConfig, String associatedPushProvider, boolean inAggregateConfig) {
        // The enum constant's name is used both to check the config and as the class name looked
        // up in the modules package.
        String name = provider.name();
        if (config.hasProvider(name)) {
            AnalyticsProvider instance = ClassUtils.instanceFromName(name, "com.altero.pugpigbolt.modules",
                    AnalyticsProvider.class, providerConfig, inAggregateConfig);
            // A null instance, when no class could be built, is skipped without logging.
            if (instance != null) {
                analytics.addProvider(instance);

                // Only the first provider that matches the configured push provider and implements
                // Push becomes the dispatcher. Later matches are still added as plain providers.
                if (analytics.pushDispatcher == null && name.equals(associatedPushProvider)
                        && instance instanceof Push) {
                    analytics.pushDispatcher = (Push)instance;
                }
            }
        } else {
            log.d("Couldn't initialise analytics provider %s: not available", name);
        }
    }

    private void addConsentProvider(BoltConfig.ThirdPartyAnalyticsConfig consentProviderConfig) {
        // A second consent block is reported as a non-fatal error and ignored, keeping the first
        // provider.
        if (consentProvider != null) {
            trackNonFatalException(new IllegalArgumentException("Malformed configuration - multiple consent providers."));
            return;
        }

        // The class name comes from the config's consentProvider field, not from the block passed
        // in. That block only supplies the instance's configuration.
        String name = App.getConfig().consentProvider;
        if (!TextUtils.isEmpty(name)) {
            consentProvider = ClassUtils.instanceFromName(name, "com.altero.pugpigbolt.modules",
                    ConsentProvider.class, consentProviderConfig);

            if (consentProvider == null) {
                log.d("Couldn't initialise consent provider %s: not available", name);
            }
        }
    }

    private void addAnalyticsProviders() {
        // A fresh dispatcher each time. Regular providers go in first, then aggregate ones, so a
        // provider listed in both configs is added twice, the second time flagged as aggregate.
        analytics = new AnalyticsDispatcher();

        addAnalyticsProviders(getConfig().thirdPartyConfig, false);
        addAnalyticsProviders(getConfig().thirdPartyAggregateConfig, true);
    }

    private void addAnalyticsProviders(BoltConfig.ThirdPartyIntegrationProvidersConfig config, boolean aggregateConfig) {
        // The order of these checks is the order providers are added to the dispatcher. googleUMP
        // and oneTrust go to the consent slot instead.
        if (config.adobe != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsAdobe,
                    config.adobe, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.appsFlyer != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsAppsFlyer,
                    config.appsFlyer, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.atlas != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsAtlas,
                    config.atlas, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.braze != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsBraze,
                    config.braze, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.chartbeat != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsChartbeat,
                    config.chartbeat, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.comScore != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsComScore,
                    config.comScore, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.dotmetrics != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsDotmetrics,
                    config.dotmetrics, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.facebook != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsFacebook,
                    config.facebook, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.firebase != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsFirebase,
                    config.firebase, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.googleTagManager != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsGoogleTagManager,
                    config.googleTagManager, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.googleUMP != null) {
            addConsentProvider(config.googleUMP);
        }

        if (config.mixpanel != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsMixPanel,
                    config.mixpanel, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.nielsen != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsNielsen,
                    config.nielsen, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.omniture != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsOmniture,
                    config.omniture, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.oneSignal != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsOneSignal,
                    config.oneSignal, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.oneTrust != null) {
            addConsentProvider(config.oneTrust);
        }

        if (config.permutive != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsPermutive,
                    config.permutive, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.pushly != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsPushly,
                    config.pushly, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.segment != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsSegment,
                    config.segment, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.urbanAirship != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsUrbanAirship,
                    config.urbanAirship, App.getConfig().pushProvider, aggregateConfig);
        }

        if (config.zendesk != null) {
            addAnalyticsProvider(BoltConfig.ThirdPartyIntegrationProvidersConfig.Key.AnalyticsZendesk,
                    config.zendesk, App.getConfig().pushProvider, aggregateConfig);
        }
    }

    public void loadAdProviderIfNeeded() {
        // Calling this repeatedly is harmless, because an existing provider is kept. An empty
        // ad_provider resource means no ads.
        if (adProvider == null) {
            String name = getContext().getResources().getString(R.string.ad_provider);
            if (!TextUtils.isEmpty(name)) {
                adProvider = ClassUtils.instanceFromName(name, "com.altero.pugpigbolt.modules", AdProvider.class);
            }
        }
    }

    private void sendInstalledVersionEvents() {
        String currentAppVersion = getContext().getString(R.string.app_version_name);
        // Null means no version was ever recorded, which is treated as the first open.
        String lastKnownVersion = UserDefaults.settings.getString("com.altero.bolt.lastknowninstalledversion", null);

        if (lastKnownVersion != null) {
            // For example, stored "5.1" and current "5.2" tracks an update and stores "5.2". Equal
            // values do nothing.
            if (!lastKnownVersion.equals(currentAppVersion)) {
                // App has been updated

                analytics.trackAppUpdated();
                UserDefaults.settings.edit().putString("com.altero.bolt.lastknowninstalledversion", currentAppVersion).apply();
            }
        } else {
            // This is the first time we're tracking app version - send the first open event
            isFirstOpen = true;
            analytics.trackAppFirstOpen();
            UserDefaults.settings.edit().putString("com.altero.bolt.lastknowninstalledversion", currentAppVersion).apply();
        }
    }

    private void setActiveBundle(int bundleVersion) {
        // Order matters: the localized strings and config both read the new bundle, and the themes
        // need the config.
        BoltBundle.activeBundle = new BoltBundle(bundleVersion);
        StringUtils.localizedOverrides = BoltBundle.activeBundle.loadLocalizedStringBundle();

        config = new BoltConfig(BoltBundle.activeBundle);
        theme = new BoltTheme(BoltBundle.activeBundle, config, "theme.json");
        // darkTheme is built only when the config lists a darkmode settings item, and getTheme
        // falls back to the light theme otherwise.
        if (config.hasSettingsItem("darkmode")){
            darkTheme = new BoltTheme(BoltBundle.activeBundle, config, "darkTheme.json");
        }
    }

    public static boolean isPortraitLocked() {
        // Locks portrait only when the config says phone-only and the is_phone resource is true.
        return getConfig().portraitLocking == BoltConfig.LockingLevel.phoneOnly
                && getContext().getResources().getBoolean(R.bool.is_phone);
    }

    public static String getFollowingUrl(String tag) {
        App me = INSTANCE;
        // A stored filter for the tag comes from kvStore.
        String filter = me.kvStore.get("/my/" + tag);

        if (filter == null) filter = "e30K"; // base64 {}

        // The tag is fully percent-encoded, while the filter keeps the listed characters
        // unescaped. For example, tag "world news" with no filter gives sourceBaseUrl +
        // "/search/my/world%20news/e30K/-ALL_POSTS_THAT_MATCH.json".
        String encodedTag = Uri.encode(tag);
        String encodedFilter = Uri.encode(filter, "$&+,;'=/");
        return me.sourceBaseUrl +  "/search/my/"  + encodedTag + "/" +  encodedFilter + "/-ALL_POSTS_THAT_MATCH.json";
    }

    public static String getSearchUrl(String userState, String tag) {
        // Neither argument is encoded, so callers must pass values that are already safe in a URL
        // path.
        return INSTANCE.sourceBaseUrl + "/search/item/"  + userState+ "/" + tag + ".json";
    }



    private void updateNotificationStatus() {
        // Send analytics when the notification permission state has changed
        App.activeNotificationState = NotificationManagerCompat.from(getContext()).areNotificationsEnabled() ? "authorised" : "denied";
        String knownNotificationState = UserDefaults.settings.getString("com.altero.bolt.notificationAllowedStatus", "unknown");
        // Tracks only on change. For example, stored "unknown" and notifications enabled records
        // "authorised" and tracks it, and later launches in the same state do nothing.
        if (!App.activeNotificationState.equals(knownNotificationState)) {
            UserDefaults.settings.edit().putString("com.altero.bolt.notificationAllowedStatus", App.activeNotificationState).commit();
            analytics.trackNotificationStatusChange(App.activeNotificationState);
        }
    }

    public static String getActiveNotificationState() {
        // Before updateNotificationStatus has run, this falls back to the stored state, which
        // needs UserDefaults.settings to be set.
        if (App.activeNotificationState == null) {
            App.activeNotificationState = UserDefaults.settings.getString("com.altero.bolt.notificationAllowedStatus", "unknown");
        }
        return App.activeNotificationState;
    }

    /**
     * Purges scroll positions that have expired. Does not remove any that are not expired
     */
    private void clearExpiredScrollPositions() {

        // Make a copy prior to entire run as want a snapshot
        Set<String> allScrollKeys = new HashSet<>(UserDefaults.settings.getAll().keySet());

        // The key snapshot was taken on the calling thread. The pool reads each scroll entry,
        // removes only the expired ones and saves every removal with a single apply.
        backgroundExecutor.execute(() -> {
            SharedPreferences.Editor ed = UserDefaults.settings.edit();
            for(String key : allScrollKeys) {
                if (key.startsWith(ScrollPosition.getUserDefaultsKeyPrefix())) {
                    // "{}" is used if a key vanished after the snapshot was taken.
                    String scrollData = UserDefaults.settings.getString(key, "{}");
                    ScrollPosition scrollPosition = new ScrollPosition(scrollData);

                    if (scrollPosition.getHasExpired()) {
                        // Purge expired scroll data
                        ed.remove(key);
                    }
                }
            }
            ed.apply();
        });
    }

    private File getInternalFile(Context context, String name) {
            // Only builds the path. No file or directory is created.
            File dir = context.getFilesDir();
            String path = dir.getAbsolutePath();
            String filePath = FileUtils.appendPath(path, name);
            return new File(filePath);
    }

    public static File getInternalFilesDir(String name) {
        App me = INSTANCE;

        // Despite its name, this returns a file inside the internal files directory, not the
        // directory itself.
        return me.getInternalFile(me.applicationContext, name);
    }

    public static File getCacheFile(String filename) {
        File result = null;
        App me = INSTANCE;

        // External cache is tried first. The subdirectory is created and kept only if it exists
        // afterwards.
        File externalCacheDir = me.applicationContext.getExternalCacheDir();

        if (externalCacheDir != null) {
            externalCacheDir = new File(FileUtils.appendPath(externalCacheDir.getAbsolutePath(), filename));
            externalCacheDir.mkdirs();
            if (externalCacheDir.exists() == false){
                externalCacheDir = null;
            }
        }
        if (externalCacheDir == null) {
            // If we can't access the external cache folder
            // we fall back to an application private cache folder.
            App.getLog().w("External Cache directory unavailable");
            // Falls back to the private cache with the same subdirectory. The result is null only
            // when neither location could be created, and both warnings are logged through the App
            // log.
            result = me.applicationContext.getCacheDir();

            if (result != null) {
                result = new File(FileUtils.appendPath(result.getAbsolutePath(), filename));
                result.mkdirs();
                if (result.exists() == false) {
                    result = null;
                }
            }
        }
        else {
            result = externalCacheDir;
        }
        if (result == null) {
            App.getLog().w("Cache directory unavailable");
        }
        return result;
    }

    public static void setLocale(Context context, Locale preferredLanguage) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        // Layout direction follows the locale, so right-to-left languages also flip the layout.
        conf.setLocale(preferredLanguage);
        conf.setLayoutDirection(preferredLanguage);

        // Changes this context's resources in place, which is why setLocaleForActivity calls it
        // for two contexts.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static void setLocaleForActivity(Activity activity) {
        // Nothing changes when the bundle has no preferred locale. Otherwise both the activity and
        // the application context get it, so resources loaded from either match.
        if (BoltBundle.activeBundle.preferredLocale != null) {
            setLocale(activity, BoltBundle.activeBundle.preferredLocale);
            setLocale(INSTANCE.applicationContext, BoltBundle.activeBundle.preferredLocale);
        }
    }

    public static HashSet<String> getTimelineSets() {
        // The union of the selected timelines across all sets. A timeline selected in several sets
        // appears once.
        HashSet<String> timelines = new HashSet<>();
        for (BoltConfig.TimelineSet ts : App.getConfig().timelineSets.values()) {
            timelines.addAll(ts.getSelected());
        }
        return timelines;
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs immediately when already on the main thread, otherwise posts to the main looper

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runDelayedOnMainThread(Runnable runnable, int milliSeconds) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, milliSeconds);
    }

    public static boolean isInternalNonContent(final Uri url) {
        String urlPath = url.getPath();

        // Matches path prefixes only. For example, "/t/news" is true and "/tx/news" is false.
        return urlPath.startsWith("/c/") || urlPath.startsWith("/d/") || urlPath.startsWith("/following/") || urlPath.startsWith("/t/");
    }

    /**
     * Extract the Bolt Timeline version from the cached copy of a given bolt_timeline.html file
     */
    private static Optional<String> extractBoltTimelineVersionFrom(String timelineOrStorefrontUrl) {
        // The URL is mapped to its file in the downloader cache, and lines are read lazily until
        // the first regex match. A missing or unreadable file yields empty.
        HttpUrl httpUrl = HttpUrl.parse(timelineOrStorefrontUrl);
        File boltTimelineCachedFile = INSTANCE.downloader.getCache().cacheFileFor(httpUrl);

        try(Stream<String> lines = Files.lines(boltTimelineCachedFile.toPath())) {
            return lines.flatMap(line -> {
                Matcher matcher = boltTimelineVersionRegex.matcher(line);

                if (MatcherExtKt.findSafely(matcher)) {
                    // Only the numeric group is kept. For example, "Bolt Timeline Version:
                    // 3.4.1_beta" yields "3.4.1".
                    return Optional.of(MatcherExtKt.groupSafely(matcher, 1)).stream();
                } else {
                    return Stream.empty();
                }
            }).findFirst();
        } catch (IOException | UncheckedIOException e) {
            return Optional.empty();
        }
    }

    /**
     * Group 1 is three dot-separated digit runs, each of which may be empty. It is followed by an
     * optional underscore and a letters-only group 2.
     */
    private static final Pattern boltTimelineVersionRegex = Pattern.compile("Bolt Timeline Version: (\\d*\\.\\d*\\.\\d*)_?([a-zA-Z]*)");

    /**
     * Records where a deep link came from: a name, an optional story and optional tab and filter
     * groups. It is Parcelable so it can ride on an intent.
     */
    public static class DeepLinkSource implements Parcelable {
        /**
         * The static CREATOR field is what Android uses to rebuild instances from a Parcel.
         */
        public static final Creator<DeepLinkSource> CREATOR = new Creator<DeepLinkSource>() {
            @Override
            public DeepLinkSource createFromParcel(Parcel in) {
                return new DeepLinkSource(in);
            }

            @Override
            public DeepLinkSource[] newArray(int size) {
                return new DeepLinkSource[size];
            }
        };

        public final Story story;
        public final String name;
        public final String tabGroup;
        public final String filterGroup;

        protected DeepLinkSource(Parcel in) {
            // Reads in the same order writeToParcel writes: name, story, tabGroup, filterGroup. A
            // null name becomes "".
            String readName = in.readString();
            name = readName == null ? "" : readName;
            String storyString = in.readString();
            // An empty story string marks an absent story and becomes null.
            story = TextUtils.isEmpty(storyString) ? null : new Story(storyString);
            tabGroup = in.readString();
            filterGroup = in.readString();
        }

        public DeepLinkSource(String name) {
            this(name, null);
        }

        public DeepLinkSource(String name, Story story) {
            this(name, story, null, null);
        }

        public DeepLinkSource(String name, Story story, String tabGroup, String filterGroup) {
            this.name = name;
            this.story = story;
            this.tabGroup = tabGroup;
            this.filterGroup = filterGroup;
        }

        @Override
        public int describeContents() {
            // 0, because the class carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            // A null story is written as "", which the Parcel constructor turns back into null.
            // Any other story round-trips through toString and the Story(String) constructor.
            dest.writeString(story != null ? story.toString() : "");
            dest.writeString(tabGroup);
            dest.writeString(filterGroup);
        }
    }
}
