/*
 * Declares callbacks for drags, flings, taps, vertical swipes, rotation and zoom. The fling and
 * tap methods return a boolean to the caller, and the others return nothing.
 */
package com.sysator.touch.gesture;

/**
 * Receives the map gestures that GestureDispatcher recognises, in view pixels.
 */
public interface MapGestureListener {
    void onDragStart(float x, float y);

    void onDrag(float x, float y);

    void onGestureEnd();

    boolean onFling(float dx, float dy);

    boolean onSingleTap(float x, float y);

    boolean onDoubleTap(float x, float y);

    void onSwipeDown();

    void onSwipeUp();

    void onRotate(float degrees, float px, float py);

    void onZoom(float ds, float px, float py);

    /**
     * Takes the same zoom change and pivot as onZoom, plus a duration.
     */
    void animateZoom(float dz, float px, float py, float duration);
}
