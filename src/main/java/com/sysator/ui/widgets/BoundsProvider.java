/*
 * Supplies a bounds rectangle and can be attached, detached and reset.
 */
package com.sysator.ui.widgets;

import android.graphics.Rect;

public interface BoundsProvider {
    void attach();

    Rect getBounds();

    void detach();

    void reset();
}
