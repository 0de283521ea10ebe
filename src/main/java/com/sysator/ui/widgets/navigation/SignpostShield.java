/*
 * Describes one route shield on a signpost: its sort keys, shield id and numbers are fixed at
 * construction, while a name, size and bitmap are filled in afterwards through setters.
 * SignpostView adds an icon only for shields whose bitmap is set, and uses getWidth to decide
 * which icons fit.
 */
package com.sysator.ui.widgets.navigation;

import android.graphics.Bitmap;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class SignpostShield implements Serializable, Comparable {

    private final int priority;
    private final int row;
    private int width;
    private int height;
    private String name;
    /**
     * Transient, so serialisation drops it and it comes back null; width and height start at 0
     * until set.
     */
    private transient Bitmap bitmap;
    private final int shieldId;
    private final String routeNumber;
    private final String shieldNumber;
    final SignpostData owner;

    /**
     * Orders by priority ascending, then by row; the other object must be a SignpostShield or the
     * cast fails.
     */
    @Override
    public int compareTo(final Object another) {
        final SignpostShield rhs = (SignpostShield) another;
        final int ret = this.priority - rhs.priority;
        return ret == 0 ? this.row - rhs.row : ret;
    }

    public SignpostShield(final SignpostData owner, final int priority, final int row, final int shieldId,
                          final String routeNumber, final String shieldNumber) {
        this.owner = owner;
        this.bitmap = null;
        this.width = 0;
        this.height = 0;
        this.priority = priority;
        this.row = row;
        this.shieldId = shieldId;
        this.routeNumber = routeNumber;
        this.shieldNumber = shieldNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getShieldId() {
        return shieldId;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getShieldNumber() {
        return shieldNumber;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
