/*
 * Extension functions that style a MaterialToolbar, or a ViewGroup used as its logo container, and
 * wire its buttons to navigation. setCustomTab shows or hides the toolbar and adds one themed menu
 * item per configured icon. Url-type items open a localised deep link and report the tap to
 * analytics. The item buttons are then widened through adjustButtonSpacing. The colour helpers
 * recolour the title, icons and background, and also the status bar when the toolbar's context is
 * an Activity. All setUpWithNavController overloads end in the four-parameter version, which shows
 * an up or close icon only when the NavController has a previous back stack entry.
 */
package com.altero.pugpigbolt.ui.views

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.iterator
import androidx.core.view.updateLayoutParams
import androidx.navigation.NavController

import com.google.android.material.appbar.MaterialToolbar
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.domain.BoltConfig.CustomTab
import com.altero.pugpigbolt.domain.BoltConfig.CustomTab.ToolbarIcon
import com.altero.pugpigbolt.domain.BoltTheme
import com.altero.pugpigbolt.ui.util.Display
import com.altero.pugpigbolt.ui.util.MenuUtils
import com.altero.pugpigbolt.util.StringUtils
import com.altero.pugpigbolt.util.ThemeUtils

/** Expands the toolbar buttons to ensure spacing when they're crammed in. */
fun MaterialToolbar.adjustButtonSpacing() {
    // Every ActionMenuItemView directly inside an ActionMenuView child gets this fixed width, so
    // only buttons that exist at the time of the call are widened; setMenuIcons calls this after
    // adding its items for that reason.
    val buttonWidth = resources.getDimensionPixelSize(R.dimen.toolbar_button_bolt_width)
    children.forEach {
        if (it is ActionMenuView) {
            it.children.forEach { child ->
                if (child is ActionMenuItemView) {
                    child.updateLayoutParams { width = buttonWidth }
                }
            }
            it.invalidate()
        }
    }
}

fun MaterialToolbar.setBackgroundColour(colour: Int) {
    setBackgroundColor(colour)

    (context as? Activity)?.let {
        ThemeUtils.themeStatusBar(it.window, colour)
    }
}

fun MaterialToolbar.setCenteredLogo(drawable: Drawable) {
    val imgView = ImageView(context, null).apply {
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(drawable)
        adjustViewBounds = true
    }

    // With CENTER scaling and MATCH_PARENT bounds, the drawable is drawn unscaled in the middle of
    // the toolbar; views added by earlier calls stay in place.
    addView(imgView, FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        Gravity.CENTER
    ))
}

fun MaterialToolbar.setCustomTab(customTab: CustomTab) {
    // GONE also removes the toolbar from layout, so no space is reserved for it.
    visibility = if (customTab.toolbarHidden) View.GONE else View.VISIBLE
    setMenuIcons(customTab.toolbarIcons)
}

/**
 * Sets the current toolbar logo
 * @param logo Drawable to show centred, or null to only clear the view
 */
fun ViewGroup.setLogoForToolbarCustomView(logo: Drawable?) {
    // Clearing first makes repeated calls replace the logo, and a null logo leaves the container
    // empty.
    removeAllViews()

    logo?.let {
        val svd = context.resources.configuration.smallestScreenWidthDp
        // For example, a smallestScreenWidthDp of 360 gives a 64dp margin on each side, while 320
        // or less gives 32dp, converted to pixels below.
        val leftPadding = if (svd > 320) 64 else 32
        val containerParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        containerParams.setMargins(
            Display.dpToPixels(leftPadding),
            0,
            Display.dpToPixels(leftPadding),
            0
        )

        ImageView(context, null).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(it)
            adjustViewBounds = true
            // Inside apply, this is the ImageView, and addView resolves to the outer ViewGroup
            // receiver, so the image is added to the container.
            addView(this, containerParams)
        }
    }
}

// region private methods

private fun MaterialToolbar.setMenuIcons(toolbarIcons: List<ToolbarIcon>) {
    (toolbarIcons).forEach { toolbarIcon ->
        val id = toolbarIcon.name.hashCode()
        // The item id is the name's hashCode, so icons with the same name share an id; a name of
        // "search" reads the key toolbar_button_search_title.
        val title =
            StringUtils.getNamedLocalisableString("toolbar_button_${toolbarIcon.name}_title")

        // The icon comes from the theme's per-name map and is tinted with the toolbar's navigation
        // tint only when a tint is set.
        val themePropIcon = App.getTheme().toolbar_buttonIcons[toolbarIcon.name]
        var drawable = App.getTheme().getIcon(themePropIcon)
        navigationIconTint?.let { drawable = BoltTheme.getTintedDrawable(drawable, it) }

        val menuItem = MenuUtils.addMenuItem(menu, id, title, drawable)
        // Only url-type icons get a click listener here, and only when the localised action url is
        // non-empty.
        if (toolbarIcon.type == ToolbarIcon.Type.url) {
            val actionUrl =
                StringUtils.getNamedLocalisableString("toolbar_button_${toolbarIcon.name}_action_url")
                    .takeIf { it.isNotEmpty() }

            actionUrl?.let { uri ->
                menuItem.setOnMenuItemClickListener {
                    App.handleDeepLink(context, Uri.parse(uri))
                    App.getAnalytics().trackToolbarIconTapped(uri)
                    // Returning true marks the click as handled.
                    true
                }
            }
        }
    }

    // Adjust button spacing
    adjustButtonSpacing()
}
// endregion

/**
 * Sets the main text, nav icon and menu icon tint color of the toolbar
 * @param colour to be used for the elements
 */
fun MaterialToolbar.setTint(@ColorInt colour: Int) {
    setTitleTextColor(colour)
    setNavigationIconTint(colour)

    // Only items already in the menu are tinted; items added later keep their own tint.
    menu.iterator().forEachRemaining {
        it.iconTintList = ColorStateList.valueOf(colour)
    }
}

fun MaterialToolbar.setTitle(title: String?, typeface: Typeface?) {
    // A null typeface falls back to Typeface.DEFAULT before the title is styled.
    setTitle(
        BoltTheme.styledStringWithFont(
            title,
            typeface ?: Typeface.DEFAULT
        )
    )
}

fun MaterialToolbar.setUpWithNavController(navController: NavController) {
    setUpWithNavController(navController, null)
}

fun MaterialToolbar.setUpWithNavController(
    navController: NavController,
    onClickLister: View.OnClickListener?
) {
    setUpWithNavController(navController, true, onClickLister = onClickLister)
}

fun MaterialToolbar.setUpWithNavController(
    navController: NavController,
    isAllowedNavigation: Boolean
) {
    setUpWithNavController(navController, isAllowedNavigation, onClickLister = null)
}

/**
 * Sets up the navigation icon of the [MaterialToolbar] with the provided [NavController].
 * When navigation is allowed and there is a previous back stack entry, an up button
 * (a close button for dialogs) is shown that runs [onClickLister], or pops the back
 * stack if none is given. Otherwise the navigation icon is removed.
 */
fun MaterialToolbar.setUpWithNavController(
    navController: NavController,
    isAllowedNavigation: Boolean = true,
    isDialog: Boolean = false,
    onClickLister: View.OnClickListener? = null
) {
    // Without a previous entry there is nothing to go back to, so the icon is cleared even when
    // navigation is allowed.
    if (isAllowedNavigation && navController.previousBackStackEntry != null) {
        val iconRes = if (isDialog) {
            R.drawable.abc_ic_clear_material
        } else {
            R.drawable.abc_ic_ab_back_material
        }

        // getDrawable returns a nullable Drawable, hence the safe call; the current navigation
        // tint is applied as an SRC_ATOP colour filter.
        navigationIcon = ResourcesCompat.getDrawable(resources, iconRes, null).apply {
            val iconTint = navigationIconTint
            iconTint?.let { this?.colorFilter = PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP) }
        }

        navigationContentDescription = resources.getString(R.string.abc_action_bar_up_description)

        // With no listener given, a tap pops the NavController back stack.
        setNavigationOnClickListener(onClickLister ?: View.OnClickListener { navController.popBackStack() })
    } else {
        navigationIcon = null
        navigationContentDescription = null
        setOnClickListener(null)
    }
}
