/*
 * A horizontal row of a leading image, a stretching label and a trailing image, centred
 * vertically. The row is clickable as a whole. An optional background selector is read from XML
 * attributes in the constructor. Images come from attribute ids passed to
 * ImageButton.themeDrawable.
 */
package com.sysator.ui.widgets.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlife.Styleable;

/**
 * A button with a theme icon before its label and another after it.
 */
public class ImageAndTextAndImageButton extends LinearLayout {
    private final ImageView leading;
    private final TextView label;
    private final ImageView trailing;

    public ImageAndTextAndImageButton(final Context context) {
        // With null attrs no background selector is found, so the default background stays.
        this(context, null);
    }

    public ImageAndTextAndImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ImageAndTextAndImageButton);
        final int background = a.getResourceId(Styleable.ImageAndTextAndImageButton_backgroundSelector, 0);
        // The array is recycled right after reading the one value it is needed for.
        a.recycle();
        // 0 means the attribute was not set, so the view keeps its existing background.
        if (background != 0) {
            setBackgroundResource(background);
        }
        leading = new ImageView(context);
        label = new TextView(context);
        trailing = new ImageView(context);
        addView(leading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes the label take the space left between the two images.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(trailing, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Takes an attribute id, not a drawable id; it is resolved against this view's context.
     */
    public final void setLeadingImage(final int attr) {
        leading.setImageDrawable(ImageButton.themeDrawable(getContext(), attr));
    }

    public final void setTrailingImage(final int attr) {
        trailing.setImageDrawable(ImageButton.themeDrawable(getContext(), attr));
    }

    /**
     * Takes a string resource id.
     */
    public final void setLabelText(final int resId) {
        label.setText(resId);
    }

    /**
     * Takes a colour value.
     */
    public final void setLabelColor(final int color) {
        label.setTextColor(color);
    }
}
