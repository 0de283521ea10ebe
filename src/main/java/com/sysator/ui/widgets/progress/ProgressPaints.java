/*
 * Bundles a background colour with three filled, anti-aliased paints for the normal, paused and
 * complete states. It also holds a mutable current paint, which ProgressBar switches and widgets
 * read back for label colours.
 */
package com.sysator.ui.widgets.progress;

import android.graphics.Paint;

public final class ProgressPaints {

	final int backgroundColor;
	final Paint basePaint;
	final Paint completePaint;
	final Paint pausedPaint;
	Paint currentPaint = null;

	public ProgressPaints(int backgroundColor, int baseColor, int pausedColor, int completeColor) {
		this.backgroundColor = backgroundColor;

		this.basePaint = new Paint();
		this.basePaint.setColor(baseColor);
		this.basePaint.setStyle(Paint.Style.FILL);
		this.basePaint.setAntiAlias(true);

		this.pausedPaint = new Paint();
		this.pausedPaint.setColor(pausedColor);
		this.pausedPaint.setStyle(Paint.Style.FILL);
		this.pausedPaint.setAntiAlias(true);

		this.completePaint = new Paint();
		this.completePaint.setColor(completeColor);
		this.completePaint.setStyle(Paint.Style.FILL);
		this.completePaint.setAntiAlias(true);

		// Starts on the base paint, so getCurrentColor works before any bar has made its choice.
		this.currentPaint = this.basePaint;
	}
	
	public final int getCurrentColor() {
		return this.currentPaint.getColor();
	}
}
