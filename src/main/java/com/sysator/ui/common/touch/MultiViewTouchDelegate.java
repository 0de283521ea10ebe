/*
 * Extends TouchDelegate so that touches on a parent can be sent to up to two child views, each
 * with its own touch rectangle. Every registered area also keeps a second rectangle, grown on all
 * sides by that view's scaled touch slop. An ACTION_DOWN inside a touch area makes that slot
 * active. Later MOVE and UP events go to the active view, moved to its centre while the finger
 * stays inside the grown rectangle and well outside the view once it leaves. UP and CANCEL clear
 * the active slot.
 */
package com.sysator.ui.common.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class MultiViewTouchDelegate extends TouchDelegate {

    /**
     * We can handle a touch delegate for maximum 2 views
     */
    private static final int CAPACITY = 2;

    /**
     * count is the number of filled slots; activeIndex is the slot that took the current gesture's
     * DOWN, or -1 when there is none.
     */
    private int count = 0;
    private int activeIndex = -1;
    private boolean enabled = true;

    /**
     * Parallel arrays: index i of each holds the slop, the touch rectangle, the grown rectangle
     * and the view for slot i.
     */
    private final int[] slops = new int[CAPACITY];
    private final Rect[] touchAreas = new Rect[CAPACITY];
    private final Rect[] expandedAreas = new Rect[CAPACITY];
    private final View[] views = new View[CAPACITY];

    /**
     * The primary area fills slot 0; because onTouchEvent does not call super, routing comes only
     * from these arrays.
     */
    public MultiViewTouchDelegate(final Rect primaryArea, final View primaryView) {
        super(primaryArea, primaryView);
        addTouchArea(primaryArea, primaryView);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;

        // Stops at the first view whose dispatchTouchEvent returns true.
        for (int index = 0; index < count; index++) {
            if (!enabled) {
                continue;
            }

            boolean hit = true;
            boolean sendToTarget = false;
            // Index of the view the event goes to, taken before activeIndex is reset
            int targetIndex = -1;
            final int touchX = (int) event.getX();
            final int touchY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sendToTarget = true;
                    if (touchAreas[index].contains(touchX, touchY)) {
                        activeIndex = index;
                        targetIndex = index;
                    } else {
                        sendToTarget = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // MOVE and UP ignore the loop index and go to the view that took the DOWN.
                    targetIndex = activeIndex;
                    sendToTarget = true;
                    if (targetIndex != -1) {
                        if (!expandedAreas[targetIndex].contains(touchX, touchY)) {
                            hit = false;
                        }
                    } else {
                        sendToTarget = false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Cleared after targetIndex has been captured, so the UP still reaches the
                        // view that started the gesture.
                        activeIndex = -1;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    targetIndex = activeIndex;
                    sendToTarget = targetIndex != -1;
                    activeIndex = -1;
                    break;
            }

            if (sendToTarget) {
                final View target = views[targetIndex];
                if (hit) {
                    // Offset event coordinates to be inside the target view
                    event.setLocation(target.getWidth() / 2, target.getHeight() / 2);
                } else {
                    // Offset event coordinates to be outside the target view
                    final int slop = slops[targetIndex];
                    // With a slop of 16 the event lands at (-32, -32), beyond the slop margin a
                    // view allows around its bounds, so the view treats the finger as having left;
                    // on UP this keeps it from counting a click.
                    event.setLocation(-(slop * 2), -(slop * 2));
                }
                handled = target.dispatchTouchEvent(event);
            }

            if (handled) {
                break;
            }
        }

        return handled;
    }

    public final MultiViewTouchDelegate addTouchArea(final Rect touchArea, final View view) {
        // Once both slots are filled, further areas are ignored without error; the method returns
        // this so calls can be chained.
        if (count < views.length) {
            final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            slops[count] = slop;
            touchAreas[count] = touchArea;
            expandedAreas[count] = new Rect(touchArea);
            // A negative inset grows the copy: with slop 16, the area (100, 100, 200, 150) becomes
            // (84, 84, 216, 166), while the stored touchArea keeps its size.
            expandedAreas[count].inset(-slop, -slop);
            views[count] = view;
            count++;
        }
        return this;
    }
}
