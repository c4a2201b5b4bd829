package com.altero.pugpigbolt.ui.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavDirections;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.databinding.ActivityTabcontainerBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.navigation.NavigationKt;
import com.altero.pugpigbolt.ui.fragment.FeedTimelineFragment;
import com.altero.pugpigbolt.ui.fragment.SavedTimelineFragment;
import com.altero.pugpigbolt.ui.fragment.StorefrontGroupFragment;
import com.altero.pugpigbolt.ui.fragment.TimelineGroupFragment;
import com.altero.pugpigbolt.ui.fragment.WebViewFragment;
import com.altero.pugpigbolt.ui.util.GooglePlayServicesUpdateBaseActivity;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * The main screen: the bottom bar of the config's custom tabs, each tab a NavHost with its own back
 * stack (MultiStackNavController, TabFragment), and the place where links are opened in the app.
 */
public class TabContainerActivity extends GooglePlayServicesUpdateBaseActivity {

    public static final String STATE_SELECTED_TAB_NAME = "TCSA_SELECTED_TAB_NAME";

    /** The App.DeepLinkSource of a link (App.handleDeepLink), for analytics. */
    private static final String EXTRA_DEEP_LINK_SOURCE = "com.altero.pugpigbolt.navigation.EXTRA_DEEP_LINK_SOURCE";
    /** Set on an edition link from the storefront, whose carousel keeps its place. */
    private static final String EXTRA_DEEP_LINK_EDITION_RETAIN_CAROUSEL = "com.altero.pugpigbolt.navigation.EXTRA_DEEP_LINK_EDITION_RETAIN_CAROUSEL";

    private ActivityTabcontainerBinding binding;

    private MultiStackNavController navController;

    private AppBroadcastReceiver localBroadcastReceiver;

    /*Register the permissions callback, which handles the user's response to the
    system permissions dialog.*/
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                App.getLog().d("Push Notification request %s by user.", isGranted ? "granted" : "denied");
            });

    /**
     * Tells the bar about the destination changes of every tab, so it can hide on pushed screens
     * and route back; a tab's NavController exists once its TabFragment is created.
     */
    private final FragmentManager.FragmentLifecycleCallbacks tabDestinationObserver = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).getNavController().addOnDestinationChangedListener((controller, destination, arguments) -> {
                    // Tabs restored with the activity report before the bar exists; it checks
                    // them itself when it is built.
                    if (navController != null) {
                        navController.onDestinationChanged(controller);
                    }
                });
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // onPostResume runs once the fragment state can be changed again, so lossless commits are
        // allowed from here until the next onSaveInstanceState.
        if (navController != null) {
            navController.onPostResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Make sure state is saved to prefs
        savePersistentStateState();

        // Disallow future calls to FragmentTransaction.commit
        if (navController != null) {
            navController.onSaveInstanceState();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Ask for push notification permissions.
        askNotificationPermission();
    }

    /**
     * Requests the push notification permission when push is enabled, the permission is not
     * granted yet and no rationale needs to be shown.
     */
    private void askNotificationPermission() {
        // No push dispatcher means push is off, so no permission is requested.
        if (App.getAnalytics().pushDispatcher == null) {
            return;
        }

        // Only from Android 13 is the notification permission requested at runtime; it is skipped
        // when already granted or when a rationale would be expected first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
            // The registered ActivityResultCallback gets the result of this request.
            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Keeps the selected tab's name (its TabFragment's tag), which the next start selects again;
     * MultiStackNavController falls back to the first tab when the name is missing or the tab is
     * no longer in the bar.
     */
    private void savePersistentStateState() {
        final TabFragment selectedTab = navController != null ? navController.getCurrentNavHostFragment() : null;
        if (selectedTab != null) {
            setSelectedTabName(selectedTab.getTag());
        }
    }

    public static void setSelectedTabName(final String tabName) {
        App.getSharedPreferences().edit().putString(STATE_SELECTED_TAB_NAME, tabName).apply();
    }

    /**
     * Exits the app unless the hash of the first signing certificate matches the expected value.
     *
     * @param context the activity context
     */
    @SneakyThrows
    public static void verifySignature(@NonNull final Context context) {
        // Only the first signing certificate is checked.
        final Signature signature = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
        // The certificate is reduced to the decimal string of String.hashCode() of its char form;
        // a value other than the expected one ends the process with exit status 0.
        final String hash = Integer.toString(signature.toCharsString().hashCode());
        if (!hash.equals("-565831522")) {
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.unregister();
            localBroadcastReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Registered before super.onCreate, which restores the tabs of a recreated activity.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(tabDestinationObserver, false);

        super.onCreate(savedInstanceState);

        final int layoutId = R.layout.activity_tabcontainer;

        final Bundle extras = getIntent().getExtras();
        // Only on a fresh start: a recreated activity gets back the tabs it had, and the bar must
        // select the one that is still shown.
        if (extras != null && savedInstanceState == null) {
            // A tab name passed in the intent overwrites the saved one before
            // setupWhenAppIsReady reads it.
            final String selectedTabName = extras.getString(STATE_SELECTED_TAB_NAME);
            if (selectedTabName != null) {
                setSelectedTabName(selectedTabName);
            }
        }

        // Called before any content is set, so a failed check ends the process before the layout
        // is inflated.
        verifySignature(this);

        binding = DataBindingUtil.setContentView(this, layoutId);
        binding.setTheme(App.getTheme());
        if (savedInstanceState == null) {
            PugpigAudioPlayer.populateViewWithMiniPlayer(binding.miniAudioPlayer, getSupportFragmentManager());
        }

        final Map<AppBroadcastReceiver.Action, IRunnableWith<Bundle>> actions = new HashMap<>();

        // Configure the menu when the app is ready.
        if (App.isReady()) {
            setupWhenAppIsReady(savedInstanceState);
        } else {
            actions.put(AppBroadcastReceiver.Action.AppIsReady, new IRunnableWith<Bundle>() {
                @Override
                public void run(Bundle object) {
                    setupWhenAppIsReady(savedInstanceState);
                }
            });
        }

        // A receiver is only registered when some action is waiting; onDestroy unregisters it if
        // one exists.
        if (actions.size() > 0) {
            localBroadcastReceiver = AppBroadcastReceiver.register(this, actions);
        }
    }

    /**
     * The container is single-task, so a link opened while it exists (App.handleDeepLink from
     * another activity, a notification) arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleDeepLink(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause as well as on state save keeps the selected tab when the process is
        // ended without a state save.
        savePersistentStateState();
    }

    /**
     * Builds the bar on the tab last selected, then opens the link the activity was started with;
     * a recreated activity keeps its tabs' stacks and has opened its link already.
     */
    private void setupWhenAppIsReady(@Nullable final Bundle savedInstanceState) {
        navController = new MultiStackNavController(this,
                App.getSharedPreferences().getString(STATE_SELECTED_TAB_NAME, null),
                App.getConfig().tabs,
                binding.tabFragmentContainer,
                binding.navigationbar);
        navController.onCreate();

        if (savedInstanceState == null) {
            handleDeepLink(getIntent());
        }
    }

    /**
     * Navigates in the selected tab's stack. Ignored before the tabs exist, and when the current
     * screen cannot take the action (canNavigate).
     */
    public void navigate(@NonNull final NavDirections directions) {
        if (navController != null) {
            navController.navigate(directions, null);
        }
    }

    /**
     * Opens the intent's link: a provider's own scheme goes to the provider, other sites (and files
     * that must open outside, such as PDFs) to the browser, commands (/c/) run, and pages of the
     * live and alias domains open as a tab (/t/, /following/), an edition (/d/) or a story.
     * Ignored before the tabs exist: setupWhenAppIsReady opens the activity's link then.
     */
    public void handleDeepLink(@NonNull final Intent intent) {
        final Uri uri = intent.getData();
        if (uri == null || navController == null) {
            return;
        }

        final App.DeepLinkSource source = intent.getParcelableExtra(EXTRA_DEEP_LINK_SOURCE);

        if (App.getAnalytics().openUri(this, uri)) {
            return;
        }

        final BoltConfig config = App.getConfig();
        if (!config.shouldOpenInternally(uri) || config.isForcedExternalUrl(uri.toString())) {
            openExternally(uri, source);
            return;
        }

        final List<String> path = uri.getPathSegments();
        switch (path.isEmpty() ? "" : path.get(0)) {
            case "":
                // The site's home page is the app itself, which is open now.
                break;
            case "c":
                runCommand(uri);
                break;
            case "t":
            case "following":
                openTab(uri, source);
                break;
            case "d":
                if (path.size() > 1) {
                    navigate(FeedTimelineFragment.createBundleForFeedId(editionId(path.get(1)),
                            source != null ? source.tabGroup : null,
                            source != null ? source.filterGroup : null,
                            intent.getBooleanExtra(EXTRA_DEEP_LINK_EDITION_RETAIN_CAROUSEL, false)));
                }
                break;
            default:
                // Any other page is a story; the content screen looks it up by its URL.
                navigate(NavGraphDirections.actionGlobalContentGroup().setUrl(uri.toString()));
                break;
        }
    }

    /**
     * "/d/id-<guid>" names an edition by its feed id.
     */
    static String editionId(@NonNull final String pathSegment) {
        return pathSegment.startsWith("id-") ? pathSegment.substring("id-".length()) : pathSegment;
    }

    /**
     * Commands of the sign-in flows. A command that does not apply (sign-in for a reader who is
     * signed in already) gives no directions and does nothing.
     */
    private void runCommand(@NonNull final Uri uri) {
        final NavDirections directions;
        if (NavigationKt.isCommandDeepLink(uri, "signin")) {
            directions = App.getAuth().getLoginNavDirections();
        } else if (NavigationKt.isCommandDeepLink(uri, "register")) {
            directions = App.getAuth().getAuthRegisterNavDirections(this);
        } else if (NavigationKt.isCommandDeepLink(uri, "voucher")) {
            directions = App.getAuth().getVoucherCodeNavDirections(uri.getQueryParameter("code"));
        } else {
            App.getLog().w("Unknown command link: %s", uri);
            return;
        }

        if (directions != null) {
            navigate(directions);
        }
    }

    /**
     * "/t/<tab>[/<feed or filter>][?<web query>]" and "/following/<tab>[/<topic>]". A tab in the bar
     * is selected, and rebuilt at the linked screen when the link names one; a tab that is not in
     * the bar (hidden, or beyond its room) opens its screen on the selected tab's stack.
     */
    private void openTab(@NonNull final Uri uri, @Nullable final App.DeepLinkSource source) {
        final List<String> path = uri.getPathSegments();
        final String tabName = path.size() > 1 ? path.get(1) : null;

        // The bar's own tab when it has one by that name, since it selects tabs by identity.
        BoltConfig.CustomTab barTab = null;
        for (BoltConfig.CustomTab menuTab : navController.getMenuTabs()) {
            if (menuTab.name.equals(tabName)) {
                barTab = menuTab;
            }
        }
        final boolean isInBar = barTab != null;
        final BoltConfig.CustomTab tab = isInBar ? barTab : App.getConfig().tab(tabName);
        if (tab == null) {
            App.getLog().w("Link to an unknown tab: %s", uri);
            return;
        }

        if (isInBar && path.size() < 3 && TextUtils.isEmpty(uri.getEncodedQuery())) {
            navController.selectTab(tab, true, null);
            return;
        }

        final NavDirections directions = tabDirections(tab, uri, source, isInBar);
        if (directions == null) {
            return;
        }
        if (isInBar) {
            navController.selectTab(tab, true, directions.getArguments());
        } else {
            navigate(directions);
        }
    }

    /**
     * The screen a tab link names, as the root of its tab (isRoot) or pushed on another tab's
     * stack. A following link names a topic, whose feed in the tab is "my.<topic>".
     */
    @Nullable
    static NavDirections tabDirections(@NonNull final BoltConfig.CustomTab tab, @NonNull final Uri uri,
                                       @Nullable final App.DeepLinkSource source, final boolean isRoot) {
        final List<String> path = uri.getPathSegments();
        final String item = path.size() > 2 ? path.get(2) : null;
        switch (tab.type) {
            case timeline:
            case following: {
                final String feedId = item != null && "following".equals(path.get(0)) ? "my." + item : item;
                return TimelineGroupFragment.direction(tab, feedId, null,
                        source != null ? source.tabGroup : null,
                        source != null ? source.filterGroup : null,
                        isRoot);
            }
            case webview:
            case unmanaged_webview:
                return WebViewFragment.direction(tab, uri.getEncodedQuery(), isRoot);
            case storefront:
                return StorefrontGroupFragment.direction(tab, item, isRoot);
            case saved_timeline:
                return SavedTimelineFragment.direction(tab, isRoot);
            case settings:
                return NavGraphDirections.actionGlobalSettingsFragment(tab.name).setIsRoot(isRoot);
            default:
                return null;
        }
    }

    /**
     * Links that leave the app: web pages in a browser tab, other schemes (mail, phone) in the app
     * that handles them, but never back in this app, which would loop.
     */
    private void openExternally(@NonNull final Uri uri, @Nullable final App.DeepLinkSource source) {
        App.getAnalytics().trackExternalLinkOpened(uri.toString(), App.getAnalytics().screenCategory(),
                source != null ? source.story : null, null,
                source != null ? source.tabGroup : null,
                source != null ? source.filterGroup : null);

        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            UriUtils.launchCustomTabActivityUri(this, uri);
        } else {
            final Intent intent = UriUtils.getLaunchUriIntent(uri, false, false);
            if (intent != null) {
                startActivity(intent);
            } else {
                App.getLog().w("No app opens %s", uri);
            }
        }
    }
}
