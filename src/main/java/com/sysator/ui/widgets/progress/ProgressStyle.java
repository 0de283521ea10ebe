/*
 * Holds the drawable and colour resource ids that DownloadProgressBar applies in setStyle.
 * fillColor is a colour resource id that the bar reads directly for completed labels.
 */
package com.sysator.ui.widgets.progress;

public final class ProgressStyle {

	private int drawableRes = 0;
	private int colorRes = 0;
	int fillColor = 0;

	public ProgressStyle(int drawableRes, int colorRes, int fillColor) {
		this.drawableRes = drawableRes;
		this.colorRes = colorRes;
		this.fillColor = fillColor;
	}

	public final int getDrawableRes() {
		return drawableRes;
	}

	public final int getColorRes() {
		return colorRes;
	}
}
