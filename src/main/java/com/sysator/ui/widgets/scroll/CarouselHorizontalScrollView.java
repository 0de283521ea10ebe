/*
 * Scrolls horizontally through a loop of pages of width pageWidth, keeping the scroll position
 * between one page and pageLoopCount+1 pages, and jumping by one whole loop whenever it leaves
 * that range. A fling is replaced by a custom animation: flingRunnable reposts itself on
 * flingHandler every frameDelay ms, steps by computeFlingDelta and snaps to a page when it ends.
 * Lifting the finger posts snapRunnable, which snaps only if no fling is running. setPageWidth and
 * setPageLoopCount must be called before any scroll or touch, since snapToPage takes scrollX
 * modulo pageWidth and a zero width throws ArithmeticException.
 */
package com.sysator.ui.widgets.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CarouselHorizontalScrollView extends HorizontalScrollView {

	private boolean laidOut = false;

	private int pageLoopCount = 0;
	private int pageWidth = 0;

	private int offset = 0;

	/**
	 * Multiplies the fling velocity to give flingDistance, the distance spread over
	 * decelerationDuration.
	 */
	private float flingFactor = 0.301587F;
	private float flingDistance;
	int frameDelay = 50;
	private int decelerationDuration = 3000;
	private long decelerationStart;

	private Handler touchHandler = new Handler();
	/**
	 * Runs 100 ms after a finger lift; during a fling it does nothing, because the fling snaps
	 * when it ends.
	 */
	private Runnable snapRunnable = new Runnable() {

		final CarouselHorizontalScrollView carousel = CarouselHorizontalScrollView.this;

		public final void run() {
			if (!carousel.flinging) {
				carousel.snapToPage();
			}
		}

	};

	long animationStart;
	long animationEnd;
	Handler flingHandler = new Handler();
	/**
	 * Each frame scrolls by the distance owed since animationStart, then moves animationStart to
	 * now so the next frame counts only its own interval.
	 */
	private Runnable flingRunnable = new Runnable() {

		final CarouselHorizontalScrollView carousel = CarouselHorizontalScrollView.this;

		public final void run() {
			long current = SystemClock.elapsedRealtime();
			int newDelta = carousel.computeFlingDelta(current);
			if (carousel.touchInterrupted || current >= carousel.animationEnd || newDelta == 0) {
				carousel.flingHandler.removeCallbacks(this);
				carousel.flinging = false;
				carousel.snapToPage();
			} else {
				carousel.self.scrollBy(newDelta, 0);
				carousel.flingHandler.postDelayed(this, carousel.frameDelay);
				carousel.animationStart = current;
			}
		}
	};
	boolean flinging = false;
	boolean touchInterrupted = false;

	CarouselHorizontalScrollView self = this;

	public CarouselHorizontalScrollView(Context context) {
		super(context);
	}

	public CarouselHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarouselHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Scroll step for the current frame, scaled down as the deceleration
	 * progresses and capped at one full loop of pages.
	 */
	public final int computeFlingDelta(long time) {
		// With flingDistance 3000 and a 3000 ms duration, a 50 ms frame gives 50 px; 200 ms into
		// the fling the 2.2 factor makes it 110 px; Math.min limits only rightward steps.
		int scrollDelta = (int) ((time - animationStart) * flingDistance / decelerationDuration);
		long timeElapsed = time - decelerationStart;
		double adjust = 0.0;

		// Each band is a tenth of the duration, so the factor falls from 2.2 to 0.1 as the fling
		// slows.
		if (timeElapsed < decelerationDuration * 0.1) {
			adjust = 2.2;
		} else if (timeElapsed < decelerationDuration * 0.2) {
			adjust = 2.1;
		} else if (timeElapsed < decelerationDuration * 0.3) {
			adjust = 1.9;
		} else if (timeElapsed < decelerationDuration * 0.4) {
			adjust = 1.7;
		} else if (timeElapsed < decelerationDuration * 0.5) {
			adjust = 1.4;
		} else if (timeElapsed < decelerationDuration * 0.6) {
			adjust = 1;
		} else if (timeElapsed < decelerationDuration * 0.7) {
			adjust = 0.6;
		} else if (timeElapsed < decelerationDuration * 0.8)
			adjust = 0.3;
		else if (timeElapsed < decelerationDuration * 0.9)
			adjust = 0.2;
		else {
			adjust = 0.1;
		}

		return Math.min((int) (scrollDelta * adjust), pageWidth * pageLoopCount);
	}

	public final void snapToPage() {
		int tmp = this.getScrollX();
		// With pageWidth 400 and scrollX 1000, the remainder 200 is not above half a page, so it
		// scrolls back 200 to 800.
		if(tmp%pageWidth != 0){
			if(tmp%pageWidth > (pageWidth/2) ) {
				this.smoothScrollBy(pageWidth - tmp%pageWidth, 0);	
			} else {
				this.smoothScrollBy(-(tmp%pageWidth), 0);
			}
		}
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With pageWidth 400 and 3 pages, 1600 or more jumps back 1200 and below 400 jumps forward
		// 1200; the nested scrollBy re-enters this method with an in-range value.
		if (l >= (pageWidth * (pageLoopCount + 1))) {
			// Scrolled past the last page: jump back by one loop
			scrollBy(-pageWidth * pageLoopCount, 0);
		} else if (l < pageWidth) {
			// Scrolled before the first page: jump forward by one loop
			scrollBy(pageWidth * pageLoopCount, 0);
		}
	}

	public void scrollBy(int scrollDelta, int t) {
		super.scrollBy(scrollDelta, t);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!laidOut) {
			// On the first layout only, moves to pageWidth, the lowest position that does not
			// trigger the wrap.
			scrollBy(pageWidth, 0);
			laidOut = true;
		}
	}

	/**
	 * Does not call the platform fling; it starts this class's handler-driven animation instead.
	 */
	public void fling(int velocityX) {
		// initial velocity was measured in px/s
		flingDistance = velocityX * flingFactor;

		animationStart = SystemClock.elapsedRealtime();
		decelerationStart = animationStart;
		animationEnd = animationStart + decelerationDuration;
		flinging = true;
		touchInterrupted = false;
		flingHandler.postDelayed(flingRunnable, frameDelay);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// a touch during a fling interrupts it
		if ((ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) && flinging) {
			// flingRunnable sees this flag on its next frame and stops.
			touchInterrupted = true;
		}
		// Handle touch up events
		else if (ev.getAction() == MotionEvent.ACTION_UP) {
			touchHandler.postDelayed(snapRunnable, 100);
		}

		return super.onTouchEvent(ev);
	}

	public final void scrollToNext() {
		// At the last position it first jumps back a loop, so the smooth scroll moves forward from
		// an equal page.
		if (this.getScrollX() == (pageWidth * (pageLoopCount + 1))) {
			this.scrollBy(-pageWidth * pageLoopCount, 0);
		}
		this.smoothScrollBy(pageWidth, 0);
	}

	public final void scrollToPrevious() {
		// At the first position it jumps forward a loop before scrolling back.
		if (this.getScrollX() == pageWidth) {		
			this.scrollBy(pageWidth * pageLoopCount, 0);
		}
		this.smoothScrollBy(-pageWidth, 0);
	}
	
	public final void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public final void setPageLoopCount(int loopCount) {
		this.pageLoopCount = loopCount;
	}

	public final void resetOffset() {
		this.offset = 0;
	}
}
