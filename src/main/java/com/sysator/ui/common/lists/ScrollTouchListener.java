package com.sysator.ui.common.lists;

/**
 * Listener for touch Events
 */
public interface ScrollTouchListener {
    /** ACTION DOWN event */
    void onTouchDown();
}
