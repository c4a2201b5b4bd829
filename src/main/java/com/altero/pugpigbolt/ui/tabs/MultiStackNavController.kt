/*
 * Gives each bottom-navigation tab its own back stack by hosting every tab in a separate
 * TabFragment, tagged with the tab's name, and swapping these with detach and attach in the
 * activity's fragment manager. onCreate builds the menu from the configured tabs, wires the item
 * listeners and the back callback, then selects the default tab. selectTab is the central path: it
 * moves activeTab, records the tab being left in historyStack, commits the fragment transaction
 * and restyles every menu item. Back presses replay that history only while the active tab sits at
 * its start destination. onSaveInstanceState and onPostResume decide whether commits may lose
 * state.
 */
package com.altero.pugpigbolt.ui.tabs

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.navigation.FloatingWindow
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.domain.BoltConfig
import com.altero.pugpigbolt.domain.BoltConfig.TabType
import com.altero.pugpigbolt.navigation.canNavigate
import com.altero.pugpigbolt.ui.util.MenuUtils
import com.altero.pugpigbolt.util.StringUtils

/**
 * onCreate must run before the other methods. It needs at least one visible tab of a known type,
 * because menuTabs.first() throws on an empty list.
 */
class MultiStackNavController(
    internal val activity: TabContainerActivity,
    private val defaultTab: String?,
    private val tabs: List<BoltConfig.CustomTab>,
    private val fragmentContainer: FrameLayout,
    private val bottomNavigationView: BottomNavigationView,
) {
    /**
     * Holds the tabs left behind, with the most recent one last. selectTab removes a tab before
     * appending it, so each tab appears at most once.
     */
    private val historyStack: MutableList<BoltConfig.CustomTab> = mutableListOf()
    private var activeTab: BoltConfig.CustomTab? = null
    /**
     * This is false between onSaveInstanceState and onPostResume, when a plain commit() would
     * throw IllegalStateException. During that window selectTab uses commitAllowingStateLoss
     * instead.
     */
    private var canPerformLosslessCommit = false
    /**
     * Kept in the same order as the menu items. selectTab pairs menuTabs[i] with menu.getItem(i),
     * so the two must stay aligned.
     */
    private val menuTabs: ArrayList<BoltConfig.CustomTab> = arrayListOf()
    /**
     * Receives tabs flagged hidden and tabs that come after the menu is full. selectTab refuses
     * these because they are not in menuTabs.
     */
    private val hiddenTabs: ArrayList<BoltConfig.CustomTab> = arrayListOf()
    /**
     * Starts disabled and is switched on only by revalidateOnBackPressedDispatcher. Each press
     * takes the most recent tab from the history without recording the tab being left, so repeated
     * presses walk the history backwards.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val prevTab = historyStack.removeLastOrNull()
            if (prevTab == null) {
                val firstMenuTab = menuTabs.first()
                selectTab(firstMenuTab, rememberPrevTab = false)
            } else {
                selectTab(prevTab, rememberPrevTab = false)
            }
        }
    }

    private val currentNavController: NavController?
        get() = currentNavHostFragment?.findNavController()

    val currentDestination: NavDestination?
        get() = currentNavController?.currentDestination

    /**
     * This is also true when there is no active nav controller, because the safe call then yields
     * null.
     */
    private val isInStartDestination: Boolean
        get() {
            return currentNavController?.previousBackStackEntry == null
        }

    /**
     * Found by a tag equal to the active tab's name, so tab names must be unique. The result is
     * null before the first selection.
     */
    val currentNavHostFragment: TabFragment?
        get() {
            return activity.supportFragmentManager.findFragmentByTag(activeTab?.name) as? TabFragment
        }

    fun onCreate() {
        canPerformLosslessCommit = true
        onBackPressedCallback.isEnabled = false

        val theme = App.getTheme()

        bottomNavigationView.itemActiveIndicatorColor = null
        bottomNavigationView.setBackgroundColor(theme.timeline_tabbar_backgroundColour)
        val selectedTintColour = theme.timeline_tabbar_selectedTintColour
        val tintColour = theme.timeline_tabbar_tintColour
        // The checked state comes first and the empty state set matches everything else. The first
        // matching entry wins, so reversing the order would give every item the unselected colour.
        bottomNavigationView.itemTextColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                selectedTintColour,
                tintColour
            )
        )
        bottomNavigationView.itemIconTintList = null


        val menu: Menu = bottomNavigationView.menu
        menu.clear()

        // For example, with maxItemCount 5 and seven visible tabs of known type, the first five
        // become menu items and the last two go to hiddenTabs.
        val maxItemCount = bottomNavigationView.maxItemCount

        tabs.forEach { tab ->
            val currentItemCount = bottomNavigationView.menu.size()

            // The count is the menu size, not the loop index, so skipped tabs do not use up a
            // slot.
            if (tab.hidden || currentItemCount >= maxItemCount) {
                hiddenTabs.add(tab)
            } else {
                // A tab with a null or unknown type is dropped entirely and lands in neither
                // menuTabs nor hiddenTabs.
                when (tab.type ?: return@forEach) {
                    TabType.unknown,
                        -> return@forEach

                    TabType.timeline,
                    TabType.saved_timeline,
                    TabType.webview,
                    TabType.unmanaged_webview,
                    TabType.settings,
                    TabType.storefront,
                    TabType.following,
                        -> {
                        // [unselected, selected], reversed below to match the state order
                        val iconColors = intArrayOf(tintColour, selectedTintColour).apply {
                            // These per-tab overrides are keyed by tab name and replace the
                            // theme-wide colours for that one slot.
                            val iconColour = theme.menu_iconColours[tab.name]
                            if (iconColour != null) {
                                this[0] = iconColour
                            }
                            val selectedIconColour = theme.selected_menu_iconColours[tab.name]
                            if (selectedIconColour != null) {
                                this[1] = selectedIconColour
                            }
                        }

                        // The item id is tab.id, which is how the selection listeners map a menu
                        // item back to its tab.
                        MenuUtils.addMenuItem(
                            menu,
                            tab.id,
                            StringUtils.getNamedLocalisableString("menu_${tab.name}"),
                            theme.getIcon(theme.menu_iconImages[tab.name]),
                            ColorStateList(
                                arrayOf(
                                    intArrayOf(android.R.attr.state_checked),  // checked state
                                    intArrayOf()
                                ),
                                iconColors.reversedArray()
                            )
                        )

                        menuTabs.add(tab)
                    }
                }
            }
        }

        bottomNavigationView.setOnItemSelectedListener { item ->
            onNavigationItemSelected(item)
        }

        bottomNavigationView.setOnItemReselectedListener {
            onNavigationItemReselected(it)
        }

        // Registered with the activity as lifecycle owner, so it is removed when the activity is
        // destroyed.
        activity.onBackPressedDispatcher.addCallback(activity, onBackPressedCallback)

        // Falls back to the first menu tab when defaultTab is null, hidden or unknown.
        val firstTab = menuTabs.firstOrNull { it.name == defaultTab } ?: menuTabs.first()
        selectTab(firstTab)
        revalidateBottomNavVisibility()
    }

    fun navigate(
        navDirections: NavDirections,
        navOptions: NavOptions? = null,
    ) {
        // Does nothing when no tab is active yet or when canNavigate rejects the directions.
        val navController = currentNavController ?: return
        if (navController.canNavigate(navDirections)) {
            navController.navigate(navDirections, navOptions)
        }
    }

    fun isViewingContent(): Boolean {
        return currentDestination?.id == R.id.content_group_fragment
    }

    fun onSaveInstanceState() {
        canPerformLosslessCommit = false
    }

    fun onPostResume() {
        canPerformLosslessCommit = true
    }

    /**
     * The back callback is rechecked for any controller, but bar visibility is only rechecked for
     * the active tab, so destination changes in detached tabs do not move the bar.
     */
    fun onDestinationChanged(controller: NavController) {
        revalidateOnBackPressedDispatcher()
        if (controller == currentNavController) {
            revalidateBottomNavVisibility()
        }
    }

    /**
     * Returns the internal list itself. Reordering it would break the index pairing in selectTab.
     */
    fun getMenuTabs(): ArrayList<BoltConfig.CustomTab> {
        return menuTabs
    }

    /**
     * Returns true even when no tab matches, so the item still shows as selected.
     */
    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        val menuTabBar = menuTabs.firstOrNull { t -> t.id == item.itemId }
        menuTabBar?.let {
            App.getAnalytics().trackTabBarTapped(it.name)
            selectTab(it)
        }
        return true
    }

    /**
     * If the tab's primary child fragment is a BottomNavDelegate, the reselection is handed to it.
     * Otherwise the tab pops one level, but only when it is not already at its start destination.
     */
    private fun onNavigationItemReselected(item: MenuItem) {
        val activeTab = activeTab ?: return
        if (activeTab.id != item.itemId) return

        val currentTabFragment =
            activity.supportFragmentManager.findFragmentByTag(activeTab.name)

        when (val primaryNavigationFragment = currentTabFragment?.childFragmentManager?.primaryNavigationFragment) {
            is BottomNavDelegate -> {
                primaryNavigationFragment.onReselected()
            }

            else -> {
                if (!isInStartDestination) currentTabFragment?.let {
                    currentNavController?.popBackStack()
                }
            }
        }
    }

    /**
     * Returns early for a tab that is not in the menu, or for the already active tab when no args
     * are given. Passing args rebuilds the tab's fragment, which discards that tab's back stack.
     */
    fun selectTab(tab: BoltConfig.CustomTab, rememberPrevTab: Boolean = true, args: Bundle? = null) {
        val hasArgs = args != null
        if (!menuTabs.any { it.name == tab.name } ||
            (activeTab == tab && !hasArgs)
        ) {
            return
        }

        val prevTab = activeTab
        activeTab = tab

        val transaction = activity.supportFragmentManager.beginTransaction()
        val currentTabFragment = activity.supportFragmentManager.findFragmentByTag(prevTab?.name)
        currentTabFragment?.let {
            transaction.detach(it)
        }

        // Example: with A active and history [B], selecting B removes B, giving [], then appends
        // A, giving [A]. A back press then removes A and selects it without recording, which
        // leaves the history empty.
        if (rememberPrevTab) {
            historyStack.remove(activeTab)
            if (prevTab != null) {
                historyStack.remove(prevTab)
                historyStack.add(prevTab)
            }
        }

        if (hasArgs) {
            val tabContainerFragment = TabFragment()
            tabContainerFragment.arguments =
                TabFragmentArgs.Builder(
                    tab.name,
                ).setTabArgs(args)
                    .build().toBundle()
            // The old fragment under this tag is removed first so the replace installs a fresh
            // fragment that carries the new args.
            activity.supportFragmentManager.findFragmentByTag(tab.name)?.let {
                transaction.remove(it)
            }
            transaction.replace(fragmentContainer.id, tabContainerFragment, tab.name)
            transaction.setPrimaryNavigationFragment(tabContainerFragment)
        } else {
            // Reuse the tab's existing fragment or create it on first use
            var tabContainerFragment =
                activity.supportFragmentManager.findFragmentByTag(tab.name)

            if (tabContainerFragment == null) {
                tabContainerFragment = TabFragment()
                tabContainerFragment.arguments =
                    TabFragmentArgs.Builder(
                        tab.name,
                    ).build().toBundle()
                transaction.add(fragmentContainer.id, tabContainerFragment, tab.name)
            } else {
                // Attaching reuses the detached fragment, which keeps that tab's navigation state.
                transaction.attach(tabContainerFragment)
            }

            transaction.setPrimaryNavigationFragment(tabContainerFragment)
        }

        if (canPerformLosslessCommit) {
            transaction.commit()
        } else {
            transaction.commitAllowingStateLoss()
        }

        // This runs after activeTab changes because the callback's conditions depend on the newly
        // active tab.
        revalidateOnBackPressedDispatcher()

        val menu: Menu = bottomNavigationView.menu

        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            // Relies on menuTabs and the menu sharing the same order and size.
            val tabBar = menuTabs[i]
            val isActiveTab = item.itemId == activeTab?.id
            if (isActiveTab) {
                item.isChecked = true
            }

            val theme = App.getTheme()

            val color = if (isActiveTab) {
                theme.selected_menu_textColours[tabBar.name]
            } else {
                theme.menu_textColours[tabBar.name]
            }

            // The title is recoloured on each selection using the per-tab theme colour. The title
            // is left unchanged when the theme has no colour for that tab.
            if (item.title != null && color != null) {
                item.title = StringUtils.colouredString(item.title.toString(), color)
            }

            val selectedMenuIconImages = App.getTheme().selected_menu_iconImages
            // Icons are swapped only when the theme defines any selected images. The active tab
            // shows its selected icon, or its normal icon if it has no selected one.
            if (selectedMenuIconImages.isNotEmpty()) {
                val menuIconsImages = App.getTheme().menu_iconImages
                val selectedIcon = if (isActiveTab) {
                    App.getTheme().getIcon(selectedMenuIconImages[tabBar.name])
                } else {
                    null
                }
                item.icon =
                    selectedIcon ?: App.getTheme().getIcon(menuIconsImages[tabBar.name])
            }
        }
    }

    private fun revalidateOnBackPressedDispatcher() {
        // For example, on the first menu tab the callback stays disabled even when history is
        // non-empty, so the back press goes to the next handler.
        onBackPressedCallback.isEnabled =
            isInStartDestination && historyStack.isNotEmpty() && menuTabs.first() != activeTab
    }

    private fun revalidateBottomNavVisibility() {
        val currentNavController = currentNavController ?: return
        // Dialog-like destinations leave the bar exactly as it is.
        if (currentNavController.currentDestination is FloatingWindow) return
        val isBottomNavBarVisible = isInStartDestination || !App.getConfig().hidesBottomBarWhenPushed
        if (bottomNavigationView.visibility == View.VISIBLE && !isBottomNavBarVisible) {
            setNavBarVisibility(false)
        } else if (bottomNavigationView.visibility == View.GONE && isInStartDestination) {
            setNavBarVisibility(true)
        }
    }

    fun setNavBarVisibility(visible: Boolean) {
        // The change is posted to the view's queue, so reads of visibility before it runs still
        // see the old value.
        bottomNavigationView.post {
            bottomNavigationView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
