/*
 * Mutable holder of a SpannableString, an integer level and an arbitrary tag object.
 */
package com.sysator.ui.widgets.navigation;

import android.text.SpannableString;

public final class SignpostText {

    /**
     * Package-private, so classes in this package read level and text directly.
     */
    int level = 0;
    SpannableString text = null;
    private Object tag = null;

    public SignpostText(final SpannableString text, final int level) {
        this.level = level;
        this.text = text;
    }

    public final void setText(final SpannableString text) {
        this.text = text;
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    public final void setLevel(final int level) {
        this.level = level;
    }
}
