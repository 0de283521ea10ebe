/*
 * Feeds each touch event to a scale detector and, while only one finger is down, to a gesture
 * detector, and turns their callbacks and its own two-finger tracking into MapGestureListener
 * calls. A second finger ends any drag, cancels the single-finger detector and records the
 * starting angle and midpoint. Later moves either rotate, once the twist passes the threshold, or
 * fire one tilt swipe; pinching zooms unless a swipe already happened. A two-finger touch with
 * none of these is a tap, and the last finger up ends the gesture.
 */
package com.sysator.touch.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into map gestures: one finger drags, flings and taps; two fingers pinch to
 * zoom, twist to rotate, move up or down together to tilt, and tap to zoom out.
 */
public final class GestureDispatcher {
    /** Two-finger vertical travel, in dp, that counts as a tilt swipe. */
    private static final float SWIPE_DISTANCE_DP = 60;
    /** Twist, in degrees, before two fingers rotate the map rather than only zoom it. */
    private static final float ROTATE_THRESHOLD = 10;

    private final MapGestureListener listener;
    /**
     * The swipe distance in pixels: at density 2 it is 120.
     */
    private final float swipeDistance;
    private final GestureDetector detector;
    private final ScaleGestureDetector scaleDetector;

    /**
     * Set by the first scroll of a touch and cleared by endDrag, so that each drag opens with
     * onDragStart and ends with one onGestureEnd.
     */
    private boolean dragging;
    /**
     * Stays set from the second finger down until the last finger up, so a finger left after a
     * pinch neither drags nor taps.
     */
    private boolean multiTouch;
    /**
     * Set once the two fingers zoom, rotate or swipe; it decides whether lifting a finger counts
     * as a two-finger tap.
     */
    private boolean multiMoved;
    /**
     * Once set, it stays set for the rest of the gesture and rules out a tilt swipe.
     */
    private boolean rotating;
    /**
     * The angle at the last rotate report, so that each onRotate gets only the change since then.
     */
    private float lastAngle;
    private float startAngle;
    private float startMidY;
    /**
     * Allows one swipe per gesture and blocks zooming after it.
     */
    private boolean swiped;

    public GestureDispatcher(final MapGestureListener listener, final float density, final Context context) {
        this.listener = listener;
        this.swipeDistance = SWIPE_DISTANCE_DP * density;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (multiTouch) {
                    return false;
                }
                // The first scroll of a touch starts the drag and later scrolls move it.
                if (!dragging) {
                    dragging = true;
                    listener.onDragStart(e2.getX(), e2.getY());
                } else {
                    listener.onDrag(e2.getX(), e2.getY());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return !multiTouch && listener.onFling(velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector confirms a single tap only once a double tap is ruled out, so a
                // double tap gives onDoubleTap and no single taps.
                return listener.onSingleTap(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener.onDoubleTap(e.getX(), e.getY());
            }
        });
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scale) {
                // After a tilt swipe, pinch changes are swallowed so that the tilt does not also
                // zoom.
                if (swiped) {
                    return true;
                }
                multiMoved = true;
                // Passes the relative change: a factor of 1.1 gives 0.1, and 0.9 gives -0.1.
                listener.onZoom(scale.getScaleFactor() - 1f, scale.getFocusX(), scale.getFocusY());
                return true;
            }
        });
    }

    public boolean onTouchEvent(final MotionEvent event) {
        // Gets every event, single-finger ones included, since it tracks the pointers itself.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step from one finger to two starts the gesture; a third finger resets
                // nothing.
                if (event.getPointerCount() == 2) {
                    endDrag();
                    multiTouch = true;
                    multiMoved = false;
                    rotating = false;
                    swiped = false;
                    startAngle = lastAngle = angle(event);
                    startMidY = (event.getY(0) + event.getY(1)) / 2;
                    // A cancel copy makes the gesture detector drop any pending tap, long press or
                    // scroll; the copy is then recycled.
                    final MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    detector.onTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch && event.getPointerCount() >= 2) {
                    twoFingerMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count on this action still includes the lifting finger, so 2 means
                // one finger is left.
                if (multiTouch && event.getPointerCount() == 2 && !multiMoved) {
                    // a two-finger tap zooms out around the fingers' midpoint
                    listener.animateZoom(-0.3f, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2, 0.5f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At most one of the two ends fires onGestureEnd, since a second finger already
                // ended any drag.
                endDrag();
                if (multiTouch) {
                    multiTouch = false;
                    listener.onGestureEnd();
                }
                break;
            default:
                break;
        }
        // Skipped while multiTouch is set, which includes the event that set it.
        if (!multiTouch) {
            detector.onTouchEvent(event);
        }
        return true;
    }

    private void twoFingerMove(final MotionEvent event) {
        final float midX = (event.getX(0) + event.getX(1)) / 2;
        final float midY = (event.getY(0) + event.getY(1)) / 2;
        final float angle = angle(event);
        // The threshold applies to the total twist since the start, and lastAngle is reset so the
        // twist before it is not applied: from 30 to 42 degrees starts rotating, with a first
        // onRotate of 0.
        if (!rotating && Math.abs(delta(angle, startAngle)) > ROTATE_THRESHOLD) {
            rotating = true;
            lastAngle = angle;
        }
        if (rotating) {
            multiMoved = true;
            listener.onRotate(delta(angle, lastAngle), midX, midY);
            lastAngle = angle;
        } else if (!swiped && bothMoveVertically(event) && Math.abs(midY - startMidY) > swipeDistance) {
            swiped = true;
            multiMoved = true;
            if (midY > startMidY) {
                listener.onSwipeDown();
            } else {
                listener.onSwipeUp();
            }
        }
    }

    private static boolean bothMoveVertically(final MotionEvent event) {
        // Compares each finger's current y with the oldest sample batched into this event; the
        // product is positive only when both moved the same way, neither by zero.
        if (event.getHistorySize() == 0) {
            return false;
        }
        final float dy0 = event.getY(0) - event.getHistoricalY(0, 0);
        final float dy1 = event.getY(1) - event.getHistoricalY(1, 0);
        return dy0 * dy1 > 0;
    }

    private void endDrag() {
        if (dragging) {
            dragging = false;
            listener.onGestureEnd();
        }
    }

    private static float angle(final MotionEvent event) {
        // The direction from pointer 0 to pointer 1, between -180 and 180 degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Wraps the difference into -180 to 180, so that crossing the boundary stays small: from -170
     * to 170 gives 340, then -20.
     */
    private static float delta(final float to, final float from) {
        float d = to - from;
        while (d > 180) {
            d -= 360;
        }
        while (d < -180) {
            d += 360;
        }
        return d;
    }
}
