/*
 * Lays out two required children, a handle/content view and an overlay, anchors both at the
 * top-left at the pane's size, and draws the overlay over the content. The constructor reads their
 * ids from the DrawerPane styled attributes, and onFinishInflate resolves them to views, so
 * measuring, layout and drawing all rely on inflation having finished. Layout also decides whether
 * the overlay shows. When a state is pending, layout clears it after the next global layout in
 * which the pane is visible. With debugDraw set, or in the editor, anchor crosses and the pane
 * border are drawn.
 */
package com.sysator.ui.widgets.pane;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysator.nlife.Styleable;

/**
 * A pane-based component that provides a bottom drawer like UI, with a handle/
 * stub and a content area.
 */
public class DrawerPane extends ViewGroup {
	/** if true, draw the anchor marks and the border of the pane. */
	public static boolean debugDraw = false;

	/** children */
	private ViewGroup contentView = null;
	private ViewGroup overlayView = null;

	/** -10003 means that no state is pending */
	int pendingState = -10003;
	boolean pendingAnimation = false;

	private boolean overlayOpen = false;
	/** true if the overlay is kept hidden */
	private boolean overlayLocked = false;

	/** xml attr ref to the handle layout section. */
	private final int handleId;
	/** xml attr ref for the overlay layout. */
	private final int overlayId;
	/** anchor positions, marked when debug drawing. */
	private final Point[] anchorPoints;

	/** when set, the overlay is kept hidden on layout */
	private boolean needsRelayout = false;
	/**
	 * needsRelayout is set only when onMeasure runs while this is true; needsRelayout then keeps
	 * the overlay invisible on layout.
	 */
	private boolean measuring = false;

	private final int modeClosed, modeHalf, modeOpen;

	/** pen to draw debug lines and/or colors */
	private final Paint debugPaint;

	public DrawerPane(final Context context, AttributeSet attrs) {
		super(context, attrs);

		modeClosed = 0;
		modeHalf = 1;
		modeOpen = 2;

		// Index 0 holds the handle id and index 1 the overlay id. A missing value reads as 0 and
		// stops construction with IllegalArgumentException.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.DrawerPane);
		handleId = a.getResourceId(0, 0);
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
		}
		overlayId = a.getResourceId(1, 0);
		if (overlayId == 0) {
			throw new IllegalArgumentException("The overlay content attribute is required and must refer to a valid child.");
		}
		a.recycle();

		// create managing objects for allocation in the draw() cycle.
		anchorPoints = new Point[2];

		debugPaint = new Paint(Color.RED);
	}

	@Override
	protected void onFinishInflate() {
		// Each child is looked up by id and cast to ViewGroup, so a child of any other view type
		// fails here with ClassCastException.
		contentView = (ViewGroup) findViewById(handleId);
		if (contentView == null) {
			throw new IllegalArgumentException("The content attribute is must refer to an existing child.");
		}
		overlayView = (ViewGroup) findViewById(overlayId);
		if (overlayView == null) {
			throw new IllegalArgumentException("The overlay content attribute was set, is must refer to an existing child.");
		}
		// Moves the content view to the end of the child list; drawing order is still fixed by
		// dispatchDraw.
		contentView.bringToFront();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int wMode = MeasureSpec.getMode(widthMeasureSpec), hMode = MeasureSpec.getMode(heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		// UNSPECIFIED leaves no size to pass down, so parents that measure this way, such as
		// scroll containers, are rejected.
		if (wMode == MeasureSpec.UNSPECIFIED || hMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("SplitPane cannot have UNSPECIFIED dimensions");
		}

		if (measuring) {
			needsRelayout = true;
		}
		// The content always fills the pane exactly. The overlay gets the full width but may be
		// shorter than the pane, and it is not measured while GONE.
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		if (overlayView.getVisibility() != GONE) {
			overlayView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}

		// The pane reports exactly the sizes it was offered.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

		// Anchor 0 is the top centre and anchor 1 lies one pixel below the bottom. Both x values
		// include the pane's left offset in its parent, and both anchors are used only for the
		// debug crosses.
		anchorPoints[0] = new Point(getLeft() + (getMeasuredWidth() >> 1), 0);
		contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());

		anchorPoints[1] = new Point(getLeft() + (getMeasuredWidth() >> 1), b - t + 1);

		if (overlayView.getVisibility() != GONE) {
			// Both children sit at the top-left corner with their measured sizes, so the overlay
			// covers the top part of the content.
			overlayView.layout(0, 0, overlayView.getMeasuredWidth(), overlayView.getMeasuredHeight());
		}

		if (overlayView.getVisibility() != GONE) {
			// The overlay is hidden as INVISIBLE rather than GONE, so it stays measured and laid
			// out; it is hidden while needsRelayout or overlayLocked is set.
			overlayView.setVisibility(needsRelayout ? View.INVISIBLE : overlayLocked ? View.INVISIBLE : View.VISIBLE);
		}

		if (pendingState != -10003) {
			// The listener stays registered until a global layout finds the pane visible. It then
			// clears any pending state and the animation flag and removes itself.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (getVisibility() == View.VISIBLE) {
						if (pendingState != -10003) {
							pendingState = -10003;
							pendingAnimation = false;
						}
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		final long drawingTime = getDrawingTime();
		// Only these two children are drawn: the content first, then the overlay on top when it is
		// visible.
		drawChild(canvas, contentView, drawingTime);
		if (overlayView.getVisibility() == VISIBLE) {
			drawChild(canvas, overlayView, drawingTime);
		}

		// borders
		if (debugDraw || isInEditMode()) {
			debugPaint.setColor(Color.GREEN);
			debugPaint.setStyle(Paint.Style.STROKE);
			debugPaint.setAntiAlias(false);

			final int l = 10;
			for (int a = 0; a < 2; a++) {
				if (anchorPoints[a] != null) {
					// Each anchor gets a 20-pixel cross drawn as two zero-thickness rectangles,
					// which the STROKE style renders as lines.
					canvas.drawRect(anchorPoints[a].x - l, anchorPoints[a].y, anchorPoints[a].x + l, anchorPoints[a].y, debugPaint);
					canvas.drawRect(anchorPoints[a].x, anchorPoints[a].y - l, anchorPoints[a].x, anchorPoints[a].y + l, debugPaint);
				}
			}
			// border of container
			canvas.drawRect(0, 0, getWidth(), getHeight(), debugPaint);
		}
	}

}
