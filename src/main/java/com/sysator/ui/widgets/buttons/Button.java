package com.sysator.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text button that takes its background and text colours from a ButtonStyle.
 */
public class Button extends android.widget.Button {

    public Button(final Context context) {
        super(context);
    }

    public Button(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setStyle(final ButtonStyle style) {
        if (style != null) {
            setBackgroundResource(style.getBackgroundRes());
            setTextColor(getResources().getColorStateList(style.getTextColorRes(), getContext().getTheme()));
        }
    }
}
