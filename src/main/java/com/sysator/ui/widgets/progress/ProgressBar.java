/*
 * Custom-drawn bar that fills a rectangle from the left edge to a fraction of its width, painting
 * it with one of the shared ProgressPaints chosen by the paused and percent state. Layout fixes
 * the bounds, the setters recompute the fill end and repaint, and onDraw draws only once paints
 * have been supplied.
 */
package com.sysator.ui.widgets.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {

	private ProgressPaints paints = null;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	private int width = 0;
	private int percent = 0;
	private boolean paused = false;

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Coordinates are local to the view, so the fill always starts at 0,0.
			this.left = 0;
			this.top = 0;
			this.bottom = this.top + (b - t);
			// Width is taken from r - l, so it is the view's own width.
			this.width = r - l;
			// Example: width 200 and percent 40 give right 80. It is recomputed here because
			// setPercent may have run before the first layout, while width was still 0.
			this.right = this.width * this.percent / 100;
			this.updatePaint();
		}
	}

	public final void setPaints(ProgressPaints paints) {
		this.paints = paints;
		this.updatePaint();
		this.invalidate();
	}

	public final void setPercent(int percent) {
		this.percent = Math.min(percent, 100);
		// Example: width 200 and percent 50 give right 100.
		this.right = this.width * percent / 100;
		this.updatePaint();
		this.invalidate();
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
		this.updatePaint();
		this.invalidate();
	}

	private final void updatePaint() {
		if (paints != null) {
			// Paused takes precedence over complete. The choice is written into the shared
			// ProgressPaints, so anything calling getCurrentColor sees the bar's current fill
			// colour.
			if (paused) {
				this.paints.currentPaint = this.paints.pausedPaint;
			} else {
				if (this.percent >= 100) {
					this.paints.currentPaint = this.paints.completePaint;
				} else {
					this.paints.currentPaint = this.paints.basePaint;
				}
			}
			this.setBackgroundColor(this.paints.backgroundColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((this.paints != null) && (this.paints.currentPaint != null)) {
			canvas.drawRect(this.left, this.top, this.right, this.bottom, this.paints.currentPaint);
		}
	}
}
