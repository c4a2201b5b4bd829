/*
 * Looks up resources by name against the context held by PugpigAudioPlayer, resolving names at run
 * time in that context's package. When the context is null, lookups return a fallback instead of
 * throwing: identifiers become 0, and getResources, getString and getDrawable return null.
 */
package com.altero.pugpigaudio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;

public class ResourceUtil {

	public static Drawable getDrawable(String name) {
		Drawable drawable = null;
		int id = getIdentifier(name, "drawable");
		if (id != 0) {
			Resources r = getResources();
			// A fresh, empty theme from the same Resources is passed, so theme attributes in the
			// drawable don't resolve against any activity theme.
			drawable = ResourcesCompat.getDrawable(r, id, r.newTheme());
		}
		return drawable;
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	private static int getIdentifier(String name, String type) {
		Context appContext = PugpigAudioPlayer.getContext();

		// getIdentifier returns 0 when the name isn't found, so callers can't tell a missing name
		// from a missing context.
		return appContext != null ? appContext.getResources().getIdentifier(name, type, appContext.getPackageName()) : 0;
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static Resources getResources() {
		return PugpigAudioPlayer.getContext() != null ? PugpigAudioPlayer.getContext().getResources() : null;
	}

	public static String getString(int id) {
		Context appContext = PugpigAudioPlayer.getContext();

		return appContext != null ? appContext.getResources().getString(id) : null;
	}

	public static int getStyle(String  name) {
		return getIdentifier(name, "style");
	}
}
