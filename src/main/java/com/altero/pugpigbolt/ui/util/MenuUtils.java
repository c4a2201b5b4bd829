package com.altero.pugpigbolt.ui.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

/**
 * Menu items for the toolbars and the bottom bar, which are built in code from config and theme
 * rather than from menu resources.
 */
public final class MenuUtils {

    /**
     * Alpha of a disabled item's icon: toolbar action views do not dim a disabled icon by
     * themselves, so without it a disabled item looks tappable.
     */
    private static final int DISABLED_ICON_ALPHA = 97;

    private MenuUtils() {
    }

    /**
     * Adds the item in menu order and shows it as an icon in the toolbar whenever there is room.
     */
    public static MenuItem addMenuItem(Menu menu, int id, String title, Drawable icon) {
        // Menu.NONE as the order keeps items in the order they are added.
        final MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, title);
        item.setIcon(icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }

    /**
     * The tint list gives the icon its colours per state, e.g. checked and unchecked in the bottom
     * bar.
     */
    public static MenuItem addMenuItem(Menu menu, int id, String title, Drawable icon, ColorStateList iconTint) {
        final MenuItem item = addMenuItem(menu, id, title, icon);
        // MenuItemCompat, since MenuItem.setIconTintList exists only from API 26.
        MenuItemCompat.setIconTintList(item, iconTint);
        return item;
    }

    public static void setEnabled(MenuItem item, boolean enabled) {
        // Disabling also dims the icon, and enabling sets it back to full opacity (255), so the
        // two calls undo each other.
        item.setEnabled(enabled);
        final Drawable icon = item.getIcon();
        if (icon != null) {
            // Mutated so the alpha does not reach other users of the same drawable.
            icon.mutate().setAlpha(enabled ? 255 : DISABLED_ICON_ALPHA);
        }
    }
}
