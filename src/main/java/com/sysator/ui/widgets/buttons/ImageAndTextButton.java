/*
 * A horizontal, centred, clickable row that holds an icon view and then a text view, each sized to
 * its content. The icon comes from a theme attribute through ImageButton.themeDrawable, the text
 * from a string resource, and the background from a TextButtonStyle. Enabling or disabling the row
 * passes the same flag on to both children.
 */
package com.sysator.ui.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button with a theme icon before its text.
 */
public class ImageAndTextButton extends LinearLayout {
    private final ImageView icon;
    private final TextView text;

    public ImageAndTextButton(final Context context) {
        this(context, null);
    }

    public ImageAndTextButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        icon = new ImageView(context);
        text = new TextView(context);
        // Duplicating the parent's state lets the text take the row's pressed and focused states,
        // so a colour selector on the text follows taps anywhere on the button.
        text.setDuplicateParentStateEnabled(true);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final void applyStyle(final TextButtonStyle style) {
        setBackgroundResource(style.getBackgroundSelector());
    }

    /**
     * attr is a theme attribute, not a drawable id; 0, or an attribute the theme does not define,
     * leaves the icon with a null drawable.
     */
    public final void setIconResource(final int attr) {
        icon.setImageDrawable(ImageButton.themeDrawable(getContext(), attr));
    }

    public final void setTextResource(final int resId) {
        text.setText(resId);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // The children keep their own enabled flags, so they are set here to stay in step with the
        // row; the icon does not duplicate the parent's state.
        super.setEnabled(enabled);
        icon.setEnabled(enabled);
        text.setEnabled(enabled);
    }
}
