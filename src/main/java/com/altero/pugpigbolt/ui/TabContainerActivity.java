package com.altero.pugpigbolt.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.databinding.ActivityTabcontainerBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.fragment.SavedTimelineFragment;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;
import com.altero.pugpigbolt.ui.fragment.StorefrontGroupFragment;
import com.altero.pugpigbolt.ui.fragment.TimelineGroupFragment;
import com.altero.pugpigbolt.ui.fragment.WebViewFragment;
import com.altero.pugpigbolt.ui.util.ActionBarHelper;
import com.altero.pugpigbolt.ui.util.GooglePlayServicesUpdateBaseActivity;
import com.altero.pugpigbolt.ui.util.MenuUtils;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

public class TabContainerActivity extends GooglePlayServicesUpdateBaseActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener,
        ActionBarHelper.AppearanceUpdater {

    public static final String STATE_SELECTED_TAB_NAME = "TCSA_SELECTED_TAB_NAME";
    public static final String STATE_SELECTED_FEED_ID = "TCSA_SELECTED_FEED_ID";
    public static final String STATE_SELECTED_STORY_ID = "TCSA_SELECTED_STORY_ID";
    public static final String STATE_DYNAMIC_TIMELINE = "TIMELINE_DYNAMIC";
    public static final String DYNAMIC_TIMELINE_ID = "TIMELINE_DYNAMIC_ID";
    public static final String WEB_ENCODED_QUERY = "WEB_ENCODED_QUERY";

    private ActivityTabcontainerBinding binding;
    private List<BoltConfig.CustomTab> menuTabs = new ArrayList<>();

    private boolean isHomeButtonVisible = false;
    private Menu menu;

    private ArrayList<BoltConfig.CustomTab.ToolbarIcon> toolbarIcons;

    private int toolbarTintColour;

    private String logoUpdateId;

    private AppBroadcastReceiver localBroadcastReceiver;

    private boolean canPerformLosslessCommit;

    /*Register the permissions callback, which handles the user's response to the
    system permissions dialog.*/
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                App.getLog().d("Push Notification request %s by user.", isGranted ? "granted" : "denied");
            });

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // onPostResume runs once the fragment state can be changed again, so lossless commits are
        // allowed from here until the next onSaveInstanceState.
        canPerformLosslessCommit = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Make sure state is saved to prefs
        savePersistentStateState();

        // Disallow future calls to FragmentTransaction.commit
        canPerformLosslessCommit = false;
    }

    /**
     * Set up the navigationbar bar.
     */
    private void configureNavigationBar() {
        final BottomNavigationView navigationbar = binding.navigationbar;
        if (navigationbar != null) {
            final BoltTheme theme = App.getTheme();

            // Theme
            navigationbar.setBackgroundColor(theme.getTimeline_tabbar_backgroundColour());
            final int selectedColour = theme.getTimeline_tabbar_selectedTintColour();
            final int colour = theme.getTimeline_tabbar_tintColour();

            // The checked state must come first: ColorStateList uses the first matching entry, and
            // the empty set matches every state.
            final int[][] states = new int[][] {
                    new int[] { android.R.attr.state_checked }, // checked
                    new int[0] // default
            };
            final int[] colours = new int[] {
                    selectedColour,
                    colour
            };
            final ColorStateList stateList = new ColorStateList(states, colours);

            // Text.
            navigationbar.setItemTextColor(stateList);

            // Icon colours are set per menu item instead.
            navigationbar.setItemIconTintList(null);

            // Pull the menu so we can update it.
            final Menu menu = navigationbar.getMenu();
            menu.clear();

            // The custom tabs are the menu.
            menuTabs = App.getConfig()
                        .tabs.stream()
                        .filter(tab -> !tab.hidden)
                        .collect(Collectors.toList());

            // Create each of the menu items
            final int maxItemCount = Math.min(navigationbar.getMaxItemCount(), menuTabs.size());

            for (int i = 0; i < maxItemCount; i++) {
                final BoltConfig.CustomTab tab = menuTabs.get(i);

                switch (tab.type) {
                    case timeline:
                    case webview:
                    case settings:
                    case saved_timeline:
                    case storefront: {
                        // Per-tab colours fall back to the bar-wide tint and selected tint when
                        // the theme has no entry for the tab name.
                        Integer menuColour = theme.menu_iconColours.get(tab.name);
                        if (menuColour == null) {
                            menuColour = colour;
                        }

                        Integer selectedMenuColour = theme.selected_menu_iconColours.get(tab.name);
                        if (selectedMenuColour == null) {
                            selectedMenuColour = selectedColour;
                        }

                        MenuUtils.addMenuItem(
                                menu,
                                R.id.menu_base + i,
                                StringUtils.getNamedLocalisableString("menu_" + tab.name),
                                theme.getIcon(theme.menu_iconImages.get(tab.name)),
                                new ColorStateList(states, new int[]{selectedMenuColour, menuColour})

                        );
                        break;
                    }
                }
            }
        }
    }

    /**
     * Find a menu item by the tab name.
     * @param tabName Identifier of tab to find.
     * @return MenuItem or null if not found.
     */
    private MenuItem findTabByName(final String tabName) {
        final Menu menu = binding.navigationbar.getMenu();

        // Try to find the item that matches
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);

            if (item != null) {
                // Item ids are R.id.menu_base plus the index into menuTabs, so subtracting
                // menu_base gives the tab index; an id outside that range makes menuTabs.get throw
                // instead of returning null.
                final int index = item.getItemId() - R.id.menu_base;
                final BoltConfig.CustomTab tab = menuTabs.get(index);
                if (tab != null && tab.name.equals(tabName)) {
                    return item;
                }
            }
        }

        return null;
    }

    private void refreshToolbarItems() {
        final ActionBar actionBar = getSupportActionBar();
        // The up arrow is only tinted once a dynamic timeline has turned the home button on; it
        // uses whatever toolbarTintColour holds at the time.
        if (actionBar != null && isHomeButtonVisible) {
            final Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_ab_back_material, null);
            if (upArrow != null) {
                upArrow.setColorFilter(toolbarTintColour, PorterDuff.Mode.SRC_ATOP);
                actionBar.setHomeAsUpIndicator(upArrow);
            }
        }

        if (menu != null) {
            // Clearing first means each refresh rebuilds the toolbar items from toolbarIcons
            // without duplicates; before onCreateOptionsMenu the menu is null and nothing is drawn
            // until it runs.
            menu.clear();
            if (toolbarIcons != null) {
                final BoltTheme theme = App.getTheme();
                for (BoltConfig.CustomTab.ToolbarIcon icon : toolbarIcons) {
                    // The item id is the icon name's hashCode, so two icons with the same name
                    // share an id.
                    final MenuItem menuItem = MenuUtils.addMenuItem(
                            this.menu,
                            icon.name.hashCode(),
                            StringUtils.getNamedLocalisableString(String.format("toolbar_button_%s_title", icon.name)),
                            theme.getTintedDrawable(theme.getIcon(theme.toolbar_buttonIcons.get(icon.name)), toolbarTintColour));
                    switch (icon.type) {
                        case url:
                            final String linkUrl = StringUtils.getNamedLocalisableString(String.format("toolbar_button_%s_action_url", icon.name));
                            // An empty or missing action URL gives no click listener, so the item
                            // is shown but does nothing on tap.
                            final Uri linkUri = !TextUtils.isEmpty(linkUrl) ? Uri.parse(linkUrl) : null;
                            if (linkUri != null) {
                                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        App.handleDeepLink(TabContainerActivity.this, linkUri, false);
                                        App.getAnalytics().trackToolbarIconTapped(linkUri.toString());
                                        return true;
                                    }
                                });
                            }
                            break;
                    }
                }
            }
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
     * Falls back to the first item when the saved name is missing or no longer matches a visible
     * tab; with an empty bar nothing is selected.
     */
    private void restorePersistentState() {
        MenuItem selectedMenuItem = findTabByName(App.getSharedPreferences()
                .getString(STATE_SELECTED_TAB_NAME, null));

        if (selectedMenuItem == null && binding.navigationbar.getMenu().size() > 0) {
            selectedMenuItem = binding.navigationbar.getMenu().getItem(0);
        }

        if (selectedMenuItem != null) {
            // setSelectedItemId runs before the listeners are attached in setupWhenAppIsReady, so
            // the fragment is created here by the direct call and not twice.
            binding.navigationbar.setSelectedItemId(selectedMenuItem.getItemId());
            selectNavigationItem(selectedMenuItem);
        }
    }

    private void savePersistentStateState() {
        final int menuItemId = binding.navigationbar.getSelectedItemId();
        // The index is "offset" by R.id.menu_base in our implementation
        final String selectedTabName = menuItemId != 0 ?
                menuTabs.get(menuItemId - R.id.menu_base).name :
                "";
        setSelectedTabName(selectedTabName);
    }

    public static void setSelectedTabName(final String tabName) {
        App.getSharedPreferences().edit().putString(STATE_SELECTED_TAB_NAME, tabName).apply();
    }

    /**
     * Select a bottom navigation item by creating and showing its fragment.
     * @param menuItem The menu item to select.
     * @return true if successful.
     */
    private boolean selectNavigationItem(final MenuItem menuItem) {
        Fragment fragment = null;
        final String dynamicTimelineTitle;
        final String dynamicTimelineId;
        // The extras are read again on every selection, so while the intent carries a dynamic
        // timeline title or id, each selection rebuilds that timeline.
        if (getIntent() != null && getIntent().getExtras() != null) {
            dynamicTimelineTitle = getIntent().getExtras().getString(STATE_DYNAMIC_TIMELINE);
            dynamicTimelineId = getIntent().getExtras().getString(DYNAMIC_TIMELINE_ID);
        } else {
            dynamicTimelineTitle = null;
            dynamicTimelineId = null;
        }
        // Dynamic timeline extras take priority over the tapped tab: the tapped item is ignored
        // and the bar is hidden, because this screen shows one timeline with an up button.
        if (dynamicTimelineTitle != null) {
            fragment = TimelineGroupFragment.createDynamic(dynamicTimelineTitle,() -> {
                isHomeButtonVisible = true;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            });

            // Hide the menu bar while we do this.
            findViewById(R.id.navigationbar).setVisibility(View.GONE);
        } else if (dynamicTimelineId != null){
            fragment = TimelineGroupFragment.createForFeedId(dynamicTimelineId,() -> {
                isHomeButtonVisible = true;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            });
            findViewById(R.id.navigationbar).setVisibility(View.GONE);
        } else {
            // The index is "offset" by menu_base in our implementation
            final int tabIndex = menuItem.getItemId() - R.id.menu_base;

            final BoltConfig.CustomTab tab = menuTabs.get(tabIndex);

            switch (tab.type) {
                case timeline: {
                    final Bundle extras = getIntent().getExtras();
                    final String selectedStoryId = (extras != null ? extras.getString(STATE_SELECTED_STORY_ID) : null);
                    final String selectedFeedId = (extras != null ? extras.getString(STATE_SELECTED_FEED_ID) : null);
                    fragment = TimelineGroupFragment.create(tab.name, selectedFeedId, selectedStoryId, () -> {
                        setToolbarHidden(tab.toolbarHidden);
                        setMenuItems(tab.toolbarIcons);
                    });
                    break;
                }
                case webview: {
                    final String baseUrl = BoltBundle.activeBundle.getNamedLocalisableUrl("custom_tab_" + tab.name + "_url");
                    String encodedQuery = null;
                    // The query is only looked up when a base URL exists, so a missing base URL
                    // never reaches Uri.parse through this path.
                    if (baseUrl != null && getIntent().getExtras() != null) {
                        encodedQuery = getIntent().getExtras().getString(WEB_ENCODED_QUERY);
                    }
                    // The query from the intent replaces the base URL's encoded query as a whole;
                    // with no query, or an empty one, the base URL is used unchanged.
                    final String urlString = TextUtils.isEmpty(encodedQuery) ? baseUrl : Uri.parse(baseUrl).buildUpon().encodedQuery(encodedQuery).toString();
                    fragment = WebViewFragment.create(tab.name, urlString, tab.parameters.optBoolean("disable_scrolling", true), () -> {
                        setToolbarHidden(tab.toolbarHidden);
                        updateToolbarAppearance(
                                null, App.getTheme().getCustom_web_toolbar_titleFont(),
                                App.getTheme().getCustom_web_toolbar_tintColour(),
                                App.getTheme().getCustom_web_toolbar_backgroundColour());
                        setMenuItems(tab.toolbarIcons);
                    });
                    break;
                }
                case settings: {
                    fragment = SettingsFragment.create(tab.name, () -> {
                        setToolbarHidden(tab.toolbarHidden);
                        updateToolbarAppearance(
                                StringUtils.getLocalisableString(R.string.screen_title_settings),
                                App.getTheme().getSettings_toolbar_titleFont(),
                                App.getTheme().getSettings_toolbar_tintColour(),
                                App.getTheme().getSettings_toolbar_backgroundColour());
                        setMenuItems(tab.toolbarIcons);
                    });
                    break;
                }
                case saved_timeline: {
                    fragment = SavedTimelineFragment.create(tab.name, () -> {
                        setToolbarHidden(tab.toolbarHidden);
                        updateToolbarAppearance(
                                StringUtils.getLocalisableString(R.string.screen_title_saved),
                                App.getTheme().getSaved_toolbar_titleFont(),
                                App.getTheme().getSaved_toolbar_tintColour(),
                                App.getTheme().getSaved_toolbar_backgroundColour());
                        setMenuItems(tab.toolbarIcons);
                    });
                    break;
                }
                case storefront: {
                    fragment = StorefrontGroupFragment.create(tab.name, tab.parameters, () -> {
                        setToolbarHidden(tab.toolbarHidden);
                        setMenuItems(tab.toolbarIcons);
                    });
                    break;
                }
            }
        }

        if (fragment != null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.contentview, fragment);
            // After onSaveInstanceState a plain commit throws, so the flag chooses
            // commitAllowingStateLoss until onPostResume makes lossless commits possible again.
            if (canPerformLosslessCommit) {
                transaction.commit();
            } else {
                transaction.commitAllowingStateLoss();
            }
        }

        final Menu menu = binding.navigationbar.getMenu();

        // Theming. If we have custom colours for the menu text.
        final BoltTheme theme = App.getTheme();

        // If we have theme colours for the menus, apply them
        for (int i = 0; i < menu.size(); i++) {
            // Relies on menu item i matching menuTabs entry i, which holds because
            // configureNavigationBar adds items in menuTabs order starting at index 0.
            final BoltConfig.CustomTab tab = menuTabs.get(i);
            final MenuItem item = menu.getItem(i);

            // Only the item whose id equals the newly selected item gets the selected text colours
            // and icon; all other items go back to the normal theme values.
            final Map<String, Integer> textColours = (item.getItemId() == menuItem.getItemId() ? theme.selected_menu_textColours : theme.menu_textColours);
            final Integer themedTextColour = textColours.get(tab.name);
            final CharSequence title = item.getTitle();
            if (themedTextColour != null && title != null) {
                // Create a string colour styled version.
                item.setTitle(StringUtils.colouredString(title.toString(), themedTextColour));
            }

            // Support for different icon when selected
            HashMap<String, String> selectedIconImages = App.getTheme().selected_menu_iconImages;
            // Icons are only swapped when a selected icon map is configured; if a tab has no
            // selected icon, the normal icon is used as the fallback.
            if(!selectedIconImages.isEmpty()) {
                final HashMap<String, String> iconImages = App.getTheme().menu_iconImages;

                Drawable newIcon = null;
                if (item.getItemId() == menuItem.getItemId()) {
                    newIcon = App.getTheme().getIcon(selectedIconImages.get(tab.name));
                }
                if(newIcon == null) {
                    newIcon = App.getTheme().getIcon(iconImages.get(tab.name));
                }

                item.setIcon(newIcon);
            }
        }

        return fragment != null;
    }

    /**
     * Keeps the icons so onCreateOptionsMenu can rebuild them if it runs after the fragment
     * callback.
     */
    private void setMenuItems(final ArrayList<BoltConfig.CustomTab.ToolbarIcon> toolbarIcons) {
        this.toolbarIcons = toolbarIcons;
        refreshToolbarItems();
    }

    private void setToolbarHidden(boolean toolbarHidden) {
        if (toolbarHidden) {
            binding.toolbarFrame.setVisibility(View.GONE);
            getSupportActionBar().hide();
        } else {
            binding.toolbarFrame.setVisibility(View.VISIBLE);
            getSupportActionBar().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // actionbar menu to use
        this.menu = menu;
        refreshToolbarItems();

        return super.onCreateOptionsMenu(menu);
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
        super.onCreate(savedInstanceState);

        final int layoutId = R.layout.activity_tabcontainer;

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A tab name passed in the intent overwrites the saved one before
            // restorePersistentState reads it.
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
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        setActionBarLogo(App.getTheme().getTimeline_toolbarImage());

        // Wipe fragments because we will be managing the visible fragment
        clearFragments();

        // Allow FragmentTransaction.commit.
        canPerformLosslessCommit = true;

        final Map<AppBroadcastReceiver.Action, IRunnableWith<Bundle>> actions = new HashMap<>();

        // Configure the menu when the app is ready.
        if (App.isReady()) {
            setupWhenAppIsReady();
        } else {
            actions.put(AppBroadcastReceiver.Action.AppIsReady, new IRunnableWith<Bundle>() {
                @Override
                public void run(Bundle object) {
                    setupWhenAppIsReady();
                }
            });
        }

        // A receiver is only registered when some action is waiting; onDestroy unregisters it if
        // one exists.
        if (actions.size() > 0) {
            localBroadcastReceiver = AppBroadcastReceiver.register(this, actions);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause as well as on state save keeps the selected tab when the process is
        // ended without a state save.
        savePersistentStateState();
    }

    private void setupWhenAppIsReady() {
        configureNavigationBar();
        restorePersistentState();

        binding.navigationbar.setOnNavigationItemSelectedListener(this);
        binding.navigationbar.setOnNavigationItemReselectedListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up button behaves like back, which leaves a dynamic timeline screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        final int tabIndex = item.getItemId() - R.id.menu_base;
        final BoltConfig.CustomTab tab = menuTabs.get(tabIndex);
        App.getAnalytics().trackTabBarTapped(tab.name);

        return selectNavigationItem(item);
    }

    @Override
    public void onNavigationItemReselected(@NonNull final MenuItem item) {
        final int tabIndex = item.getItemId() - R.id.menu_base;
        final BoltConfig.CustomTab tab = menuTabs.get(tabIndex);

        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentview);
        // Reselecting scrolls to the top first, and only a reselect while already at the top goes
        // to page 0; settings and saved tabs do nothing here.
        switch (tab.type) {
            case timeline: {
                if (fragment instanceof TimelineGroupFragment) {
                    TimelineGroupFragment timelineFragment = (TimelineGroupFragment)fragment;
                    if (timelineFragment.isScrolledToTop()) {
                        timelineFragment.goToPage(0);
                    } else {
                        timelineFragment.scrollToTop();
                    }

                }
                break;
            }
            case webview: {
                if (fragment instanceof WebViewFragment) {
                    WebViewFragment webViewFragment = (WebViewFragment)fragment;
                    webViewFragment.scrollToTop();
                }
                break;
            }
            case storefront: {
                if (fragment instanceof StorefrontGroupFragment) {
                    final StorefrontGroupFragment storefrontFragment = (StorefrontGroupFragment) fragment;
                    if (storefrontFragment.isScrolledToTop()) {
                        storefrontFragment.goToPage(0);
                    } else {
                        storefrontFragment.scrollToTop();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void applyDynamicActionBar(String title, String baseUrl) {
        logoUpdateId = baseUrl;

        // Wipe it if there is no logo URL.
        if (baseUrl != null) {
            // Loading is asynchronous; recording the URL first lets an older callback that
            // finishes later be ignored.
            BoltBundle.activeBundle.getBitmapDrawable(baseUrl, new IRunnableWith() {
                @Override
                public void run(Object object) {
                    // Ignore results for a logo that has since been replaced.
                    if (baseUrl.equals(logoUpdateId)) {
                        setActionBarLogo((BitmapDrawable) object);
                    }
                }
            });
        } else {
            // With no logo URL the theme's toolbar image is used, and the plain title is shown
            // only if the theme has no image either.
            if (App.getTheme().getTimeline_toolbarImage() != null) {
                setActionBarLogo(App.getTheme().getTimeline_toolbarImage());
            } else {
                // Blank out the logo and show the title.
                setActionBarLogo(null);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void updateToolbarAppearance(final String title, final Typeface typeface, final int tintColour, final int backgroundColour) {
        ThemeUtils.themeStatusBar(getWindow(), backgroundColour);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A null title means the custom logo view is shown in place of the text title.
            final boolean showTitle = title != null;
            actionBar.setTitle(BoltTheme.styledStringWithFont(title, typeface != null ? typeface : Typeface.DEFAULT));
            actionBar.setDisplayShowTitleEnabled(showTitle);
            binding.toolbarCustomView.setVisibility(showTitle ? View.GONE : View.VISIBLE);
        }

        toolbarTintColour = tintColour;
        if (menu != null) {
            for (int i = 0; i < menu.size(); ++i) {
                final MenuItem menuItem = menu.getItem(i);
                // The tint is applied to icons already in the menu; refreshToolbarItems uses the
                // stored toolbarTintColour for items it adds later.
                menuItem.setIcon(App.getTheme().getTintedDrawable(menuItem.getIcon(), toolbarTintColour));
            }
        }
        binding.toolbar.setTitleTextColor(tintColour);
        binding.toolbar.setBackgroundColor(backgroundColour);
    }

    private void setActionBarLogo(Drawable drawable) {
        ActionBarHelper.setLogoForActionBarView(this, binding.toolbarCustomView, drawable);
    }
}
