package com.sysator.ui.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.ThemeEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.string.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ThemeManager is a single class, which holds the logic
 * for detecting and applying appropriate activity style
 * based on display resolution
 *
 */
public final class ThemeManager {

	private static final ThemeManager instance = new ThemeManager();
	private final MapController cor3Service = Environment2.ServiceLocator.getMapController();

	private List<ThemeEntry> portraitThemes = new ArrayList<ThemeEntry>();
	private List<ThemeEntry> landscapeThemes = new ArrayList<ThemeEntry>();

	private ThemeManager() {}

	public static ThemeManager getInstance() {
		return instance;
	}

	private ThemeEntry selectTheme(final Context context) {
		// first select theme
		if (portraitThemes.isEmpty()) {
			// Themes are found by style names of the form theme_<width>_<height>, for example
			// theme_480_800 as portrait 480x800; theme_icon_* names are skipped. The lists are
			// filled once and reused.
			for (final Field f : com.sysator.nlife.R.style.class.getFields()) {
				try {
					if (f.getName().startsWith("theme_")) {
						final String[] parts = f.getName().split("_");
						if ("icon".equals(parts[1])) {
							continue;
						}
						// A name part that is not a number throws NumberFormatException, which is
						// not caught here.
						final int width = Integer.valueOf(parts[1]);
						final int height = Integer.valueOf(parts[2]);
						final boolean landscape = width > height;
						final int resourceId = f.getInt(null);
						if (landscape) {
							landscapeThemes.add(new ThemeEntry(resourceId, width, height, f.getName()));
						} else {
							portraitThemes.add(new ThemeEntry(resourceId, width, height, f.getName()));
						}
					}
				} catch (final IllegalArgumentException e) {
					Log.e("ERROR", "Error loading theme: " + f.getName(), e);
				} catch (final IllegalAccessException e) {
					Log.e("ERROR", "Error loading theme: " + f.getName(), e);
				}
			}
		}

		if (portraitThemes.isEmpty()) {
			// Fails only when no portrait theme was found; an empty landscape list falls back
			// below.
			throw new RuntimeException("Couldn't load any theme");
		}

		final WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		final int screenWidth = wm.getDefaultDisplay().getWidth();
		final int screenHeight = wm.getDefaultDisplay().getHeight();
		final boolean landscape = screenWidth > screenHeight;
		final List<ThemeEntry> list = landscape ? landscapeThemes : portraitThemes;

		int lastDiff = Integer.MAX_VALUE;
		ThemeEntry selected = null;

		// select theme with resolution closest to indicated
		for (final ThemeEntry themeEntry : list) {
			// Distance is the sum of the width and height differences; for a 480x854 screen, a
			// 480x800 theme scores 54. Ties keep the first entry, and an exact match stops the
			// search.
			final int diff = Math.abs(screenWidth - themeEntry.width) + Math.abs(screenHeight - themeEntry.height);
			if (diff < lastDiff) {
				lastDiff = diff;
				selected = themeEntry;
				if (lastDiff == 0) {
					break;
				}
			}
		}

		if (selected != null) {
			new StringBuilder("selected theme for ").append(screenWidth).append("x").append(screenHeight).append(" was:").append(selected.name);
		} else {
			if (landscape) {
				// The fallback's recorded size (900x600) does not match its style name, and that
				// size is the one used for texture lookup.
				selected = new ThemeEntry(R.style.theme_960_600, 900, 600, "900_600");
			} else {
				selected = new ThemeEntry(R.style.theme_480_800, 480, 800, "480_800");
			}
		}

		return selected;
	}

	/**
	 * Select theme and apply it to {@link Cor3MapActivity} context.
	 * @param activity
	 */
	public final void applyTheme(final Cor3MapActivity activity) {
		final ThemeEntry theme = selectTheme(activity);
		activity.setTheme(theme.styleId);
		if (AppBoot.isCor3Setup()) {
			sendTextureResources(false, activity, theme);
		}
	}

	/**
	 * Select theme for the given context and query its texture resources on the native side.
	 * @param context
	 * @return the result of the native call
	 */
	@SuppressWarnings("UnusedReturnValue")
	public final boolean applyTextures(final Context context) {
		final ThemeEntry theme = selectTheme(context);
		return sendTextureResources(true, context, theme);
	}

	/**
	 * Select texture resource and send it to native side
	 * @param queryOnly if true, the result of the native call is returned
	 * @param context context used for looking texture resource ID
	 * @param theme theme used for choosing appropriate texture resource set
	 * @return the result of the native call if queryOnly, else true
	 */
	private boolean sendTextureResources(final boolean queryOnly, final Context context, final ThemeEntry theme) {
		final String resName = StringUtils.formatUsLocale("texture_resources_%d_%d", theme.width, theme.height);
		// getIdentifier returns 0 when no resource by that name exists, which selects the 480x800
		// textures.
		final int textureResourceId = context.getResources().getIdentifier(resName, "string", context.getPackageName());

		final String resources;
		if (textureResourceId != 0) {
			resources = (String) context.getResources().getText(textureResourceId);
		} else {
			resources = (String) context.getResources().getText(R.string.texture_resources_480_800);
		}
		if (queryOnly) {
			// The query result is returned; in apply mode the call is made and true is always
			// returned.
			return cor3Service.isEnabled("SetTextureResources", new MessageString(resources));
		} else {
			cor3Service.log("SetTextureResources", new MessageString(resources));
		}
		return true;
	}

}
