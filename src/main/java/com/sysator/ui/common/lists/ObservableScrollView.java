/*
 * A ScrollView that notifies a registered ScrollTouchListener when a touch gesture starts, before
 * the view handles the event itself.
 */
package com.sysator.ui.common.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *
 * Observable Scrollview
 *
 */
public class ObservableScrollView extends ScrollView
{
    /** TouchListener for EventHandling */
    private ScrollTouchListener touchListener = null;

    /** Constructor */
    public ObservableScrollView(final Context context)
    {
        super(context);
    }

    /** Constructor */
    public ObservableScrollView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Constructor */
    public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * register touchListener
     * @param listener touchListener
     */
    public final void setTouchListener(final ScrollTouchListener listener)
    {
        // Only one listener is kept. A new call replaces it, and null turns notifications off.
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        // Checking in dispatchTouchEvent makes the listener fire on every ACTION_DOWN, even when a
        // child consumes the touch. super always runs, so scrolling is unaffected.
        if (touchListener != null && ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchListener.onTouchDown();
        }

        return super.dispatchTouchEvent(ev);
    }
}
