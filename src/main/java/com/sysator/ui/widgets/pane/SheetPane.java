package com.sysator.ui.widgets.pane;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import com.sysator.nlife.Styleable;

/**
 * A layout that arranges a content view, an optional sticky view below it and
 * a handle view below those vertically. The handle view can be dragged or
 * flung between a top, an anchor and a bottom offset, and the content view is
 * resized to fill the space above it.
 */
public class SheetPane extends ViewGroup {

	/**
	 * States of the sheet pane.
	 */
	private static final class SheetState {
		static final int UNDEFINED = -10000;
		static final int EXPANDED = -10001;
		static final int ANCHORED_TO_BOTTOM = -10002;
		static final int COLLAPSED = -10003;
	}

	public static boolean debugEnabled = false;

	final Handler animationHandler;
	private View handleView = null;
	private final Rect handleHitRect = new Rect();

	private ViewGroup contentView = null;
	private ViewGroup stickyView = null;
	private int stickyMargin = 0;
	private int hiddenHandleSpace = 0;

	private int footerPadding = 0;

	private boolean touching = false;
	private boolean hasMoved = false;
	private int touchOffsetY = 0;
	private VelocityTracker velocityTracker;

	private final boolean disabled;

	private final int velocityUnit;
	private final int openSpeed;
	final int flingThreshold;
	private final int gravity;

	int pendingState = SheetState.UNDEFINED;
	boolean pendingSlide = false;
	boolean pendingCollapse = false;

	boolean animating = false;
	boolean settlingOpen = true;
	int animTarget = SheetState.EXPANDED;

	// animation values
	float velocity;
	float offset;
	long lastFrameTime;
	long nextFrameTime;
	float acceleration;

	/**
	 * The state of this sheet pane, one of {@link SheetState#UNDEFINED},
	 * {@link SheetState#COLLAPSED}, {@link SheetState#ANCHORED_TO_BOTTOM} or
	 * {@link SheetState#EXPANDED}.
	 */
	private int state = SheetState.UNDEFINED;

	/**
	 * The state the sheet pane is moved to on its first layout.
	 */
	private int initialState = PaneType.ANCHORED;

	boolean firstLayout = true;

	Integer bottomOffset = null;
	Integer anchorOffset = null;
	Integer topOffset = null;

	private SheetPaneCallbacks callbacks = null;

	private int bottomInset = 0;

	/**
	 * A flag indicating whether the anchor offset of this pane is at the bottom
	 * of the pane.
	 */
	private boolean anchorAtBottom = false;

	/**
	 * A flag indicating whether the top offset is equal to the anchor offset -
	 * i.e. if the pane can only be anchored or collapsed.
	 */
	private boolean snapToAnchor = false;

	private int contentMeasuredHeight = 0;

	/**
	 * If we want to force the offsets to be recalculated on the next layout
	 * pass, we set this flag.
	 */
	private boolean relayoutFlag = false;

	private final int handleResId;
	private final int contentResId;
	private final int stickyResId;

	/**
	 * A sheet pane with the following attributes must be defined:
	 * <ul>
	 * <li>{@code handle}, the ID of a child which will be the handle</li>
	 * <li>{@code content}, the id of a child which will be the content</li>
	 * <li>{@code sticky}, the id of a child which will be sticky content</li>
	 * </ul>
	 * If any of those attributes is missing, an error is thrown; if one doesn't
	 * refer to an inflated child of the sheet pane, an error will be thrown when
	 * the view is inflated.
	 */
	public SheetPane(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SheetPane);
		// required, non-nullable
		handleResId = a.getResourceId(1, 0);
		if (handleResId == 0)
			throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");

		contentResId = a.getResourceId(0, 0);
		if (contentResId == 0)
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");

		stickyResId = a.getResourceId(3, 0);
		if (stickyResId == 0)
			throw new IllegalArgumentException("The stick content attribute is required and must refer to a valid child.");

		disabled = false;

		// collect dimens
		stickyMargin = a.getDimensionPixelSize(5, 0);
		footerPadding = a.getDimensionPixelSize(6, 0);
		hiddenHandleSpace = a.getDimensionPixelSize(7, 0);

		a.recycle();

		this.animationHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 1:
					if (animating) {
						final long now = SystemClock.uptimeMillis();
						final float t = (now - lastFrameTime) / 1000.0f;
						final float oldOffset = offset;
						final float oldVelocity = velocity;

						final float accel = acceleration;
						// Constant-acceleration step over the real elapsed time, so a late frame
						// still advances the motion by the right amount. Example: offset 500,
						// velocity -150, accel -1000, t 0.016 gives 500 - 2.4 - 0.128 = 497.472.
						offset = oldOffset + (oldVelocity * t) + (0.5f * accel * t * t);
						velocity = oldVelocity + (accel * t);
						lastFrameTime = now;

						boolean continueAnimation;
						// EXPANDED is a sentinel target set by fling: the animation runs freely
						// until it hits either the top or the bottom offset and settles there.
						if (animTarget == SheetState.EXPANDED) {
							if ((offset >= bottomOffset)) {
								animating = false;
								settlingOpen = true;
								moveTo(SheetState.COLLAPSED);

								continueAnimation = false;
							}
							else if ((offset <= topOffset)) {
								animating = false;
								settlingOpen = false;
								moveTo(SheetState.EXPANDED);

								continueAnimation = false;
							}
							else
								continueAnimation = true;
						}
						else if ((animTarget == bottomOffset) && (offset >= bottomOffset)) {
							animating = false;
							settlingOpen = true;
							moveTo(SheetState.COLLAPSED);

							continueAnimation = false;
						}
						else if ((animTarget == topOffset) && (offset <= topOffset)) {
							animating = false;
							settlingOpen = false;
							moveTo(SheetState.EXPANDED);

							continueAnimation = false;
						}
						else if (animTarget == anchorOffset) {
							// if we're animating to the anchor offset, stop
							// animating if we've reached it in any direction
							if ((accel < 0) && (offset <= anchorOffset)) {
								moveTo(SheetState.ANCHORED_TO_BOTTOM);
								continueAnimation = false;
							}
							else if ((accel > 0) && (offset >= anchorOffset)) {
								moveTo(SheetState.ANCHORED_TO_BOTTOM);
								continueAnimation = false;
							}
							else { // moving in the right direction
								continueAnimation = true;

								if ((offset >= bottomOffset)) {
									animating = false;
									settlingOpen = true;
									moveTo(SheetState.COLLAPSED);

									continueAnimation = false;
								}
								else if ((offset <= topOffset)) {
									animating = false;
									settlingOpen = false;
									moveTo(SheetState.EXPANDED);

									continueAnimation = false;
								}
							}
						}
						else
							continueAnimation = true;

						// Frames are scheduled from the previous planned time, not from now, so
						// the frame rate does not drift. The position itself is derived from the
						// real elapsed time.
						if (continueAnimation) {
							// moveTo treats values that are not sentinels as pixel offsets and
							// clamps them to the top and bottom offsets.
							moveTo((int) offset);

							nextFrameTime += 16;
							animationHandler.sendMessageAtTime(animationHandler.obtainMessage(1), nextFrameTime);
						}
					}
					break;
				case 2:
					// Message 2 drops any pending frame before jumping, so no queued step can move
					// the handle after the expand.
					animationHandler.removeMessages(1);
					expand();
					break;
				}
			}
		};

		final float density = getResources().getDisplayMetrics().density;
		// Density-scaled pixel rates. For example, at density 2 the velocity unit is 2000, the
		// open speed 300, the fling threshold 400 and gravity 2000 px/s².
		velocityUnit = (int) ((1000 * density) + 0.5f);
		openSpeed = (int) ((150 * density) + 0.5f);
		flingThreshold = (int) ((200 * density) + 0.5f);
		gravity = (int) ((1000 * density) + 0.5f);
	}

	@Override
	protected void onFinishInflate() {
		handleView = findViewById(handleResId);
		if (handleView == null)
			throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");

		contentView = (ViewGroup) findViewById(contentResId);
		if (contentView == null)
			throw new IllegalArgumentException("The content attribute is must refer to an existing child.");

		stickyView = (ViewGroup) findViewById(stickyResId);
		if (stickyView == null)
			throw new IllegalArgumentException("The sticky content attribute is must refer to an existing child.");

		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Offsets are derived from the exact height, so an unbounded parent cannot be supported.
		if ((specWidthMode == MeasureSpec.UNSPECIFIED) || (specHeightMode == MeasureSpec.UNSPECIFIED))
			throw new RuntimeException("SheetPane cannot have UNSPECIFIED dimensions");

		int heightOffset = specHeight;

		// 1) measure the handle; its height is not available to the content
		if (handleView.getVisibility() != GONE) {
			measureChild(handleView, widthMeasureSpec, heightMeasureSpec);
			heightOffset -= handleView.getMeasuredHeight();
		}

		// 2) measure the sticky view; its height is not available to the content
		// either
		if (stickyView.getVisibility() != GONE) {
			measureChild(stickyView, widthMeasureSpec, heightMeasureSpec);
			heightOffset -= stickyView.getMeasuredHeight();
		}

		// 3) measure the body. We only calculate the measured height of the body
		// if we're asked to measure to the body's content.
		if ((callbacks != null) && callbacks.measuresToContent()) {
			// This is a provisional measure only; the content is remeasured exactly further down
			// so that it always fills the space.
			contentView.measure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightOffset, MeasureSpec.AT_MOST));

			// use the height of the child of the first scroll view found (if any)
			if (callbacks.hasScrollableContent()) {
				final int realHeight = measureScrollHeight(contentView, 0);
				// A result of 0 means no scroll view or no scroll child was found, and the first
				// measure is kept.
				if (realHeight > 0)
					contentView.measure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
			}

			contentMeasuredHeight = contentView.getMeasuredHeight();

			// add the height of the sticky view, if present
			if (stickyView.getVisibility() != GONE)
				contentMeasuredHeight += stickyView.getMeasuredHeight();
		}
		else
			contentMeasuredHeight = 0;

		// measure the content exactly to the available height
		contentView.measure(MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightOffset, MeasureSpec.EXACTLY));

		setMeasuredDimension(specWidth, specHeight);
	}

	@Override
	protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
		// check if we have requested a relayout!
		if (((callbacks != null) && callbacks.isRelayoutRequested()) || relayoutFlag) {
			relayoutFlag = false;
			changed = true;
		}

		// set the top and anchor offset if not specified
		if (changed) {
			if (callbacks != null) {
				anchorOffset = callbacks.getAnchorOffset(t);
				// When measuring to content, any offset the callbacks supply is replaced by the
				// measured content height; null still falls back to 60%.
				if ((anchorOffset != null) && callbacks.measuresToContent())
					anchorOffset = contentMeasuredHeight;

				if (callbacks.isTopAtAnchor()) {
					// The top equals the anchor. The anchor may still be null here, so this relies
					// on the callbacks returning a value.
					topOffset = new Integer(anchorOffset);
					snapToAnchor = true;
				}
				else {
					topOffset = callbacks.getTopOffset(t);
					snapToAnchor = false;
				}
			}
			if ((callbacks == null) || (topOffset == null))
				topOffset = handleView.getMeasuredHeight();
			if ((callbacks == null) || (anchorOffset == null))
				anchorOffset = (60 * ((b - t) + 1)) / 100;
		}

		if (changed) {
			if (callbacks != null)
				bottomOffset = callbacks.getBottomOffset(t);
			if ((callbacks == null) || (bottomOffset == null)) {
				if (bottomInset != 0)
					bottomOffset = (getMeasuredHeight() - (handleView.getMeasuredHeight() + stickyMargin));
				else
					bottomOffset = (getMeasuredHeight() - (handleView.getMeasuredHeight()));
			}
			// if the anchor offset is not above the bottom offset, the anchor is
			// moved to the bottom offset (and the top too, if it snaps to the
			// anchor)
			if (anchorOffset >= bottomOffset) {
				anchorAtBottom = true;
				anchorOffset = bottomOffset;
				if (snapToAnchor)
					topOffset = anchorOffset;
			}
			else
				anchorAtBottom = false;
		}

		// adjust the top, anchor and bottom offset if not fitting
		if (changed) {
			// the top cannot be outside of the bounds
			if (topOffset < 0)
				topOffset = 0;

			// if the anchor is not set correctly, set it to the top offset
			if ((anchorOffset < 0) || (anchorOffset < topOffset))
				anchorOffset = topOffset;
			// if the bottom offset is not set correctly, set it to the anchor
			// offset
			if ((bottomOffset < 0) || (bottomOffset < anchorOffset))
				bottomOffset = anchorOffset;

			// calculate the last possible offset of the handle view
			int maxOffset = getMeasuredHeight();
			if (bottomInset != 0)
				maxOffset -= bottomInset + stickyMargin;
			else {
				maxOffset -= footerPadding;
			}

			// the bottom offset must take the height of the handle view into account
			if (handleView.getVisibility() != GONE)
				maxOffset -= handleView.getMeasuredHeight();
			else
				maxOffset -= hiddenHandleSpace;

			// if any of the offsets is further down than the calculated max
			// offset, limit them to that
			if (topOffset > maxOffset)
				topOffset = maxOffset;
			if (anchorOffset > maxOffset)
				anchorOffset = maxOffset;
			if (bottomOffset > maxOffset)
				bottomOffset = maxOffset;
		}

		// lay out the content first; on subsequent layouts, simply resizing is
		// fine
		if (changed)
			contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		else if (!touching)
			resizeContent();

		// position the sticky view and the handle below the content
		if (changed) {
			if (stickyView.getVisibility() != GONE) {
				// layout sticky content first, so we can base the location of the handle on it
				stickyView.layout(0, contentView.getBottom(), stickyView.getMeasuredWidth(), contentView.getBottom() + stickyView.getMeasuredHeight());
				// layout the handle
				handleView.layout(0, stickyView.getBottom(), handleView.getMeasuredWidth(), stickyView.getBottom() + handleView.getMeasuredHeight());
			}
			else
				handleView.layout(0, contentView.getBottom(), handleView.getMeasuredWidth(), contentView.getBottom() + handleView.getMeasuredHeight());
		}

		// apply the pending or initial state on the next global layout
		if (changed || firstLayout || (pendingState != SheetState.UNDEFINED))
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (getVisibility() == VISIBLE)
						if (pendingState != SheetState.UNDEFINED) {
							animationHandler.removeMessages(1);
							if (pendingCollapse) {
								if (pendingSlide)
									fling(bottomOffset, flingThreshold + 1);
								else {
									moveTo(SheetState.COLLAPSED);
								}
							}
							else {
								if (pendingSlide)
									fling(topOffset, -(flingThreshold + 1));
								else {
									moveTo(SheetState.EXPANDED);
								}
							}

							pendingState = SheetState.UNDEFINED;
							pendingSlide = false;

							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						else if (initialState != 0) {
							if (initialState == PaneType.EXPANDED)
								moveTo(SheetState.EXPANDED);
							else if (initialState == PaneType.ANCHORED)
								moveTo(SheetState.ANCHORED_TO_BOTTOM);
							else if (initialState == PaneType.COLLAPSED)
								moveTo(SheetState.COLLAPSED);

							resizeContent();
							firstLayout = false;
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
				}
			});
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		handleView.getHitRect(handleHitRect);

		if (touching || handleHitRect.contains(x, y)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touching = true;
				hasMoved = false;
				// This keeps the grab point under the finger, so the handle does not jump to the
				// touch position while dragging.
				touchOffsetY = (int) (event.getY() - handleView.getTop());
				handleView.setPressed(true);
				touching = true;
				velocityTracker = VelocityTracker.obtain();
				// Touching stops any running animation, so the finger takes over from the current
				// position.
				if (animating) {
					animating = false;
					animationHandler.removeMessages(1);
				}
			}
			velocityTracker = VelocityTracker.obtain();
			if (velocityTracker != null)
				velocityTracker.addMovement(event);
			return true;
		}

		return false;
	}

	/**
	 * Lets the sheet pane process and interpret touch events.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!touching)
			return super.onTouchEvent(event);
		else {
			if (velocityTracker != null)
				velocityTracker.addMovement(event);

			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				touchOffsetY = 0;
				handleView.setPressed(false);

				// if we were moving the sheet pane we have to do some final
				// work here
				if (hasMoved) {
					hasMoved = false;

					// fling the sheet pane with the measured velocity
					if (velocityTracker != null) {
						velocityTracker.computeCurrentVelocity(velocityUnit);
						final float velocity = velocityTracker.getYVelocity();
						fling(handleView.getTop(), velocity);
						velocityTracker.recycle();
						velocityTracker = null;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				hasMoved = true;
				moveTo((int) (event.getY() - touchOffsetY));
				break;
			}

			// The event is consumed while dragging or animating.
			return (touching || animating || super.onTouchEvent(event));
		}
	}

	/**
	 * Draw all (non-gone) children from the background to the foreground.
	 */
	@Override
	protected void dispatchDraw(final Canvas canvas) {
		// This order draws the handle and the sticky view over the content, and the sticky view
		// over the handle.
		final long drawingTime = getDrawingTime();
		if (contentView.getVisibility() != GONE)
			drawChild(canvas, contentView, drawingTime);
		if (handleView.getVisibility() != GONE)
			drawChild(canvas, handleView, drawingTime);
		if (stickyView.getVisibility() != GONE)
			drawChild(canvas, stickyView, drawingTime);
	}

	/**
	 * Gives inner views a chance to influence on how this sheet pane should be
	 * laid out. Pass in <code>null</code> to clear any callbacks currently set.
	 *
	 * @param callbacks
	 *          the callbacks to use
	 */
	public final void setCallbacks(final SheetPaneCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Return the height of the pane up to the bottom of the handle when it is
	 * at the anchor offset.
	 *
	 * @return the anchor offset plus the handle height if the handle is
	 *         visible, or 0 if the anchor offset is not known yet
	 */
	public final int getPeekHeight() {
		if (handleView.getVisibility() == VISIBLE)
			return anchorOffset != null ? anchorOffset + handleView.getMeasuredHeight() : 0;
		else
			return anchorOffset != null ? anchorOffset : 0;
	}

	/**
	 * Get the very bottom-right corner of the handle view, or of the content
	 * view if the handle is not visible.
	 */
	public final Point getHandleCorner() {
		// get the corner
		final Rect r = new Rect();
		if (handleView.getVisibility() == VISIBLE)
			handleView.getHitRect(r);
		else
			contentView.getHitRect(r);
		// create a point
		final Point point = new Point(r.right, r.bottom);

		return point;
	}

	/**
	 * Replace the contents of the sticky content container.
	 */
	public final void setStickyContent(final View v) {
		stickyView.removeAllViews();
		if (v != null) {
			stickyView.addView(v);
			stickyView.setVisibility(VISIBLE);
		}
		else
			stickyView.setVisibility(GONE);

		// The flag forces onLayout to recompute the offsets, because the sticky height changes the
		// space available.
		relayoutFlag = true;
		requestLayout();
	}

	/**
	 * Sets the bottom inset of this sheet pane, which moves the bottom offset
	 * up by that amount.
	 */
	public final void setBottomInset(final int bottomInset) {
		// remember the inset we used
		this.bottomInset = bottomInset;

		if (bottomOffset != null && anchorOffset != null) {
			// This formula always subtracts stickyMargin, unlike onLayout, which uses it only when
			// the inset is non-zero.
			bottomOffset = (getMeasuredHeight() - handleView.getMeasuredHeight() - stickyMargin) - bottomInset;
			// Once set, anchorAtBottom stays true here, so the anchor keeps following the bottom
			// offset.
			if (anchorOffset > bottomOffset) {
				anchorAtBottom = true;
			}

			if (anchorAtBottom)
				anchorOffset = bottomOffset;

			// reapply the current position
			if (state == SheetState.COLLAPSED)
				moveTo(SheetState.COLLAPSED);
			else if (state == SheetState.ANCHORED_TO_BOTTOM)
				moveTo(SheetState.ANCHORED_TO_BOTTOM);
		}

		invalidate();
	}

	/**
	 * Expands this sheet pane to the fullest.
	 */
	public final boolean expand() {
		animationHandler.removeMessages(2);
		animationHandler.removeMessages(1);

		// Before the first offset calculation, the expand is queued and applied by the global
		// layout listener.
		if ((topOffset != null) && (anchorOffset != null))
			moveTo(SheetState.EXPANDED);
		else {
			pendingState = SheetState.EXPANDED;
			pendingSlide = false;
			pendingCollapse = false;
		}
		return true;
	}

	/**
	 * Animates into the expanded state.
	 */
	public final boolean animateExpand() {
		if (state != SheetState.EXPANDED) {
			if (state == SheetState.ANCHORED_TO_BOTTOM)
				offset = anchorOffset;
			else
				offset = bottomOffset;

			velocity = -openSpeed;
			acceleration = -gravity;
			if (velocity > 0)
				velocity = 0;
			// With a pixel target equal to topOffset, the frame loop stops once the offset is at
			// or above the top.
			animTarget = topOffset;
			lastFrameTime = SystemClock.uptimeMillis();
			nextFrameTime = lastFrameTime + 16;
			animating = true;
			animationHandler.removeMessages(2);
			animationHandler.removeMessages(1);
			animationHandler.sendMessageAtTime(animationHandler.obtainMessage(1), nextFrameTime);
		}

		return true;
	}

	/**
	 * Move the handle to a state, or to a pixel offset clamped to the top and
	 * bottom offsets.
	 */
	final void moveTo(final int state) {
		int delta;
		if (state == SheetState.EXPANDED) {
			this.state = SheetState.EXPANDED;
			delta = topOffset - handleView.getTop();
		}
		else if (state == SheetState.COLLAPSED) {
			this.state = SheetState.COLLAPSED;
			delta = bottomOffset - handleView.getTop();
		}
		else if (state == SheetState.ANCHORED_TO_BOTTOM) {
			this.state = SheetState.ANCHORED_TO_BOTTOM;
			delta = anchorOffset - handleView.getTop();
		}
		else {
			// Pixel offsets outside the top and bottom range are clamped, and the state follows
			// the edge that was hit. Inside the range the state is left unchanged.
			int calcState = state;
			if (state < topOffset) {
				calcState = topOffset;
				this.state = SheetState.EXPANDED;
			}
			else if (state > bottomOffset) {
				calcState = bottomOffset;
				this.state = SheetState.COLLAPSED;
			}
			delta = calcState - handleView.getTop();
			if (calcState < topOffset) {
				delta = topOffset - handleView.getTop();
				this.state = SheetState.EXPANDED;
			}
			else if (delta > bottomOffset) {
				delta = bottomOffset - handleView.getTop();
				this.state = SheetState.COLLAPSED;
			}
		}

		// The sticky view and the handle move by the same delta, so they stay stacked.
		if (stickyView.getVisibility() != GONE)
			stickyView.layout(stickyView.getLeft(), stickyView.getTop() + delta, stickyView.getRight(), stickyView.getBottom() + delta);
		handleView.layout(handleView.getLeft(), handleView.getTop() + delta, handleView.getRight(), handleView.getBottom() + delta);

		// During the first layout the content is not resized here; the global layout listener
		// resizes it after moving to the initial state.
		if (!firstLayout)
			resizeContent();

		// the content ends where the sticky view or the handle begins
		if (stickyView.getVisibility() != GONE)
			contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), stickyView.getTop());
		else
			contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), handleView.getTop());

		invalidate();
	}

	private final void fling(int effectiveStartY, final float initialVelocity) {
		this.offset = effectiveStartY;
		this.velocity = initialVelocity;

		if (settlingOpen) {
			// calculate the animation target and the appropriate acceleration based
			// on the current position and the fling speed
			final int bottomDistance = Math.abs(effectiveStartY - this.bottomOffset);
			final int anchorDistance = Math.abs(effectiveStartY - this.anchorOffset);

			// A fast downward fling, or any fling that is not fast upward while below the anchor,
			// heads for the nearer of the anchor and the bottom.
			if ((initialVelocity > flingThreshold) || ((effectiveStartY > anchorOffset) && (initialVelocity > -flingThreshold))) {
				if (anchorDistance < bottomDistance) {
					this.acceleration = -gravity;
					// The starting velocity is zeroed when it points against the chosen
					// acceleration, so the handle never first travels away from its target.
					if (initialVelocity > 0)
						this.velocity = 0;
					animTarget = anchorOffset;
				}
				else {
					this.acceleration = gravity;
					if (initialVelocity < 0)
						this.velocity = 0;
					animTarget = bottomOffset;
				}
			}
			else {
				this.acceleration = -gravity;
				if (initialVelocity > 0)
					this.velocity = 0;
				animTarget = SheetState.EXPANDED;
			}
		}
		else {
			final int anchorDistance = Math.abs(effectiveStartY - anchorOffset);
			final int topDistance = Math.abs(effectiveStartY - topOffset);

			// This is the same test as the open case. Here the downward choice runs freely under
			// gravity and stops at the top or the bottom.
			if ((initialVelocity > flingThreshold) || ((effectiveStartY > anchorOffset) && (initialVelocity > -flingThreshold))) {
				this.acceleration = gravity;
				if (initialVelocity < 0)
					this.velocity = 0;
				animTarget = SheetState.EXPANDED;
			}
			else {
				// On a tie the top wins over the anchor.
				if (topDistance <= anchorDistance) {
					this.acceleration = -gravity;
					if (initialVelocity > 0)
						this.velocity = 0;
					animTarget = topOffset;
				}
				else {
					this.acceleration = gravity;
					if (initialVelocity < 0)
						this.velocity = 0;
					animTarget = anchorOffset;
				}
			}
		}

		this.lastFrameTime = SystemClock.uptimeMillis();
		this.nextFrameTime = this.lastFrameTime + 16;
		this.animating = true;
		// Only one frame chain may exist, so any queued frame is dropped before the new one is
		// scheduled.
		animationHandler.removeMessages(1);
		animationHandler.sendMessageAtTime(animationHandler.obtainMessage(1), nextFrameTime);
	}

	/**
	 * Adjusts the height of the content view to bridge the gap between the
	 * current position of the handle view and the position of the content view
	 * itself.
	 */
	final void resizeContent() {
		final int maxHeight;
		if (stickyView.getVisibility() != GONE)
			maxHeight = Math.max(handleView.getTop() - contentView.getTop() - stickyView.getMeasuredHeight(), 0);
		else
			maxHeight = handleView.getTop() - contentView.getTop();

		// The child is remeasured only when the height changes, which avoids a measure pass on
		// every drag frame.
		if (contentView.getMeasuredHeight() != maxHeight) {
			measureChild(contentView, MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
			contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getMeasuredWidth(), contentView.getTop() + contentView.getMeasuredHeight());
		}
	}

	/**
	 * Returns the measured height of the child of the first scroll view found
	 * in the given group, or 0 if there is none.
	 */
	private final int measureScrollHeight(final ViewGroup parent, int scrollHeight) {
		// Depth-first search that stops at the first scroll view found, even if that scroll view
		// has no child.
		for (int i = 0, c = parent.getChildCount(); (i < c) && (scrollHeight == 0); i++) {
			final View child = parent.getChildAt(i);
			if (child instanceof ScrollView) {
				final ScrollView scrollView = (ScrollView) child;
				final View scrollViewChild = scrollView.getChildAt(0);
				measureChild(scrollView, MeasureSpec.makeMeasureSpec(scrollView.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				if (scrollViewChild != null)
					scrollHeight = scrollViewChild.getMeasuredHeight();
				break;
			}
			if (child instanceof ViewGroup)
				scrollHeight = measureScrollHeight((ViewGroup) child, 0);
		}
		return scrollHeight;
	}

	/**
	 * Controls whether the handle view of this sheet pane should be visible.
	 */
	public final void setHandleVisible(final boolean visible) {
		handleView.setVisibility(visible ? VISIBLE : GONE);
	}

	public final void setInitialState(final int initialState) {
		this.initialState = initialState;
	}
}
