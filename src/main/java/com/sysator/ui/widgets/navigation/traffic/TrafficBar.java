/*
 * Draws a vertical traffic bar made of a full-length background line, one coloured line per
 * traffic event placed by its distance ahead, and a short cap at the top. The constructors read
 * theme sizes and build four gradient paints once. setScale and setSegments supply the distance
 * range and the events, and showTraffic and showNoMonitoring choose the background paint. onDraw
 * maps distance linearly onto the space between the cell row and the icon: distance zero is at the
 * bottom and larger distances are drawn higher up.
 */
package com.sysator.ui.widgets.navigation.traffic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sysator.common.services.traffic.EventSeverity;
import com.sysator.common.services.traffic.TrafficEvent;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;

import java.util.List;

public class TrafficBar extends View {


	/**
	 * Largest distance the bar can span; onDraw uses whichever is smaller, this or scale.
	 */
	private int trafficLimit;
	private float scale = 0;
	private float iconRadius = 0;

	private Paint nonExistentPaint = null;
	private Paint highPaint = null;
	private Paint lowPaint = null;
	private List<TrafficEvent> segments = null;

	private Paint paintNoMonitoring;

	private boolean noMonitoring = false;
	private float cellSize = 0;
	private float barX = 0;

	private void initPaints() {


		// Outside the layout editor the range comes from the display settings; the editor preview
		// uses a fixed 50000.
		if (!isInEditMode()) {
			trafficLimit = AppSettings.displaySettings.getTrafficRange();
		} else {
			trafficLimit = 50000;
		}

		final TypedArray a = getContext().obtainStyledAttributes(new int[] { R.attr.cell_size, R.attr.cell_icon_size,
				R.attr.traffic_bar_width });

		// These defaults are raw pixels used only when the theme lacks the attribute. iconRadius
		// is half the icon size, so the bar stops half an icon above the bottom edge.
		cellSize = a.getDimension(0, 23);
		iconRadius = a.getDimension(1, 24) / 2;
		final float barWidth = a.getDimension(2, 5);

		a.recycle();

		// The stroke is centred on barX, so adding half the width puts the line's left edge on the
		// left padding.
		barX = getPaddingLeft() + barWidth / 2;

		// Each gradient runs from transparent at y 0 to full colour at cellSize. CLAMP keeps full
		// colour below that point, so only the top cap fades in. A shader set on a paint takes
		// precedence over the paint's plain colour.
		final Shader s1 = new LinearGradient(0, 0, 0, cellSize, getResources().getColor(R.color.TRANSPARENT), getResources().getColor(R.color.TRAFFICBAR_NONEXISTENTE), Shader.TileMode.CLAMP);
		final Shader s2 = new LinearGradient(0, 0, 0, cellSize, getResources().getColor(R.color.TRANSPARENT), getResources().getColor(R.color.TRAFFICBAR_HIGH_LEVEL), Shader.TileMode.CLAMP);
		final Shader s3 = new LinearGradient(0, 0, 0, cellSize, getResources().getColor(R.color.TRANSPARENT), getResources().getColor(R.color.TRAFFICBAR_LOW_LEVEL), Shader.TileMode.CLAMP);
		final Shader s4 = new LinearGradient(0, 0, 0, cellSize, getResources().getColor(R.color.TRANSPARENT), getResources().getColor(R.color.TRAFFICBAR_NOMONITORING), Shader.TileMode.CLAMP);

		nonExistentPaint = new Paint();
		nonExistentPaint.setColor(getResources().getColor(R.color.TRAFFICBAR_NONEXISTENTE));
		nonExistentPaint.setStrokeWidth(barWidth);
		nonExistentPaint.setShader(s1);

		lowPaint = new Paint();
		lowPaint.setColor(getResources().getColor(R.color.TRAFFICBAR_LOW_LEVEL));
		lowPaint.setStrokeWidth(barWidth);
		lowPaint.setShader(s3);

		highPaint = new Paint();
		highPaint.setColor(getResources().getColor(R.color.TRAFFICBAR_HIGH_LEVEL));
		highPaint.setStrokeWidth(barWidth);
		highPaint.setShader(s2);


		paintNoMonitoring = new Paint();
		paintNoMonitoring.setColor(getResources().getColor(R.color.TRAFFICBAR_NOMONITORING));
		paintNoMonitoring.setStrokeWidth(barWidth);
		paintNoMonitoring.setShader(s4);
	}

	public TrafficBar(Context context) {
		super(context);
		initPaints();
	}

	public TrafficBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TrafficBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
		final float maxAffected = trafficLimit;

		final float maxY = getMeasuredHeight() - iconRadius;

		Paint top;
		if (noMonitoring) {
			// paint only when NO MONITORING
			top = paintNoMonitoring;
			c.drawLine(barX, cellSize, barX, maxY, paintNoMonitoring);
		} else {
			// normal painting
			c.drawLine(barX, cellSize, barX, maxY, nonExistentPaint);
			top = nonExistentPaint;
		}

		// paint segments
		final List<TrafficEvent> segments = this.segments;

		if (segments != null) {
			final float coef;
			// Gives pixels per distance unit. For example, maxY 188, cellSize 23 and scale 1000
			// with a limit of 50000 give coef = 165 / 1000 = 0.165.
			coef = (maxY - cellSize) / Math.min(maxAffected, scale);

			// An event is skipped if it starts at or beyond scale, or ends at or before distance
			// 0. If several events reach the top, the last one in the list sets the cap paint.
			for (final TrafficEvent segment : segments) {
				//skip not visible part
				if (segment.getDistanceToEvent() >= scale || segment.getDistanceToEvent() + segment.getDistanceAffected() <= 0) {
					continue;
				}

				// With coef 0.165, an event at distance 200 affecting 100 gives endY 155 and
				// startY 138.5, so the affected stretch extends upward from the event point.
				final float endY = (maxY - segment.getDistanceToEvent() * coef);
				float startY = (endY - segment.getDistanceAffected() * coef);

				final Paint selected;
				// HIGH uses highPaint, MEDIUM uses lowPaint, and any other severity uses the
				// background colour.
				if (segment.getSeverity() == EventSeverity.HIGH) {
					selected = highPaint;
				} else if (segment.getSeverity() == EventSeverity.MEDIUM) {
					selected = lowPaint;
				} else {
					selected = nonExistentPaint;
				}

				//trim it if it goes of sceen
				c.drawLine(barX, Math.max(startY, cellSize), barX, Math.min(endY, maxY), selected);

				// If drawn on the top
				if (startY <= cellSize + 1) {
					// A segment whose top lies within one pixel of cellSize continues into the
					// cap, so the cap takes that segment's paint.
					top = selected;
				}

			}
		}
		//draw the little segment on the top if present.
		c.drawLine(barX, 0, barX, cellSize, top);
	}

	/**
	 * Only stores the range and does not invalidate, so the new scale appears on the next redraw,
	 * for example after setSegments.
	 */
	public final void setScale(float mScannedDistance) {
		scale = mScannedDistance;
	}

	public final void setSegments(List<TrafficEvent> segments) {
		// The list is kept as given and read again on every draw.
		this.segments = segments;
		invalidate();

	}

	public final void showTraffic() {
		noMonitoring = false;
		invalidate();

	}

	public final void showNoMonitoring() {
		noMonitoring = true;
		invalidate();
	}
}
