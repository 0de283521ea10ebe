package com.sysator.ui.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sysator.mi9.Application;

/**
 * Metrics are read once, when the class loads; later display changes are not reflected.
 */
public final class ScreenDensity {

	/**
	 * The global static instance.
	 */
	private static final ScreenDensity instance;

	static {
		instance = new ScreenDensity();
	}

	/**
	 * The average of the horizontal and vertical dots per inch.
	 */
	private int averageDpi = 0;

	private float density = 0.0f;

	private int densityDpi = 0;

	/**
	 * Constructor.
	 */
	private ScreenDensity() {
		final DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		// Rounds to the nearest integer: xdpi 320.4 and ydpi 321.0 average 320.7 and give 321.
		averageDpi = (int) ((metrics.xdpi + metrics.ydpi) / 2.0f + 0.5);
		density = metrics.density;
		densityDpi = metrics.densityDpi;
	}

	/**
	 * Get the average of the horizontal and vertical dots per inch.
	 *
	 * @return The average dpi.
	 */
	public static final int getAverageDpi() {
		return instance.averageDpi;
	}

	public static final int getDensityDpi() {
		return instance.densityDpi;
	}

	public static float toDp(final float pixels) {
		// Converts pixels to density-independent units; at density 2.0, 96 pixels become 48.
		return (pixels / instance.density);
	}

}
