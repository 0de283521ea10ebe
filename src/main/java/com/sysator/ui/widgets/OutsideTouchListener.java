/*
 * Fired when a gesture that began outside every child of the frame ends.
 */
package com.sysator.ui.widgets;

public interface OutsideTouchListener {
    public void onOutsideTouch();
}
