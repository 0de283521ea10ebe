/*
 * Mutable size holder defaulting to 100 by 100, with bounds unset until assigned.
 */
package com.sysator.common.services.cor3.model;

import android.graphics.Rect;

public final class ViewSize {
    public int width = 100;
    public int height = 100;
    public Rect bounds = null;
}
