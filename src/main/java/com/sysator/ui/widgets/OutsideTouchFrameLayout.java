/*
 * Full-screen frame layout that detects presses landing outside all of its children.
 * onInterceptTouchEvent tests each child's hit rectangle, and an ACTION_DOWN outside them all sets
 * the shared dismissPending flag and steals the gesture. onTouchEvent then consumes the rest of
 * that gesture and calls the OutsideTouchListener when it ends with ACTION_UP or ACTION_CANCEL,
 * clearing the flag. Each remove override clears the affected children's animations before
 * delegating to the superclass.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class OutsideTouchFrameLayout extends FrameLayout {
    /**
     * True from an outside ACTION_DOWN until that gesture ends; while it is true, events are
     * intercepted and consumed.
     */
    private boolean dismissPending = false;
    private final Rect hitRect;
    private final OutsideTouchListener touchListener;

    public OutsideTouchFrameLayout(Context context, OutsideTouchListener touchListener) {
        super(context);
        // Fills the parent so touches anywhere over it reach this layout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hitRect = new Rect();
        this.touchListener = touchListener;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissPending) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onOutsideTouch();
                    dismissPending = false;
                    break;
            }

            // Moves between down and up are consumed because the flag is still set; the final up
            // or cancel returns the superclass result instead.
            if ( dismissPending || super.onTouchEvent(event)) {
                return true;
            }
        } else {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int childCount = getChildCount();
        
        if (childCount > 0) {
            View child;
            try {
                boolean insideChild = false;
                for (int i=0; i < childCount; ++i) {
                    child = getChildAt(i);
                    child.getHitRect(hitRect);

                    // Coordinates are truncated to int; Rect.contains includes the left and top
                    // edges and excludes the right and bottom.
                    if (hitRect.contains((int)ev.getX(), (int)ev.getY())) {
                        insideChild = true;
                    }
                }

                // A press outside every child is caught here
                if (!insideChild) {
                    if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                        dismissPending = true;
                    }
                }
                // While no outside press is pending this returns false, so children receive the
                // event normally.
                return dismissPending;
            } catch (Exception e) {
                // do nothing, will return super
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void removeAllViews() {
        int count = getChildCount();

        if (count > 0) {
            for (int i=0 ; i < count ; ++i) {
                View child = getChildAt(i);
                child.setAnimation(null);
            }
        }

        super.removeAllViews();
    }

    @Override
    public void removeViewAt(int index) {
        View child = getChildAt(index);
        child.setAnimation(null);

        super.removeViewAt(index);
    }

    @Override
    public void removeView(View view) {
        view.setAnimation(null);

        super.removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        View child;
        // The range start to start+count-1 must hold valid child indexes, since a null child would
        // throw here.
        for (int i=start ; i < start + count ; ++i) {
            child = getChildAt(i);
            child.setAnimation(null);
        }

        super.removeViews(start, count);
    }

    @Override
    public void removeViewInLayout(View view) {
        view.setAnimation(null);

        super.removeViewInLayout(view);
    }

    @Override
    public void removeAllViewsInLayout() {
        int count = getChildCount();

        View child;
        for (int i=0 ; i < count ; ++i) {
            child = getChildAt(i);
            child.setAnimation(null);
        }

        super.removeAllViewsInLayout();
    }

}
