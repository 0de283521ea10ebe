package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.widget.TextView;

/**
 * A labelled separator between groups of list rows.
 */
public class SeparatorRow extends TextView {

    public SeparatorRow(final Context context) {
        super(context);
    }

    public final void setLabelText(final int labelRes) {
        setText(labelRes);
    }
}
