/*
 * An ImageButton whose icons are looked up from theme attributes at the moment they are set,
 * through the package-level themeDrawable helper that ImageAndTextButton also uses. The layout
 * constructor reads an optional backgroundSelector attribute and applies it only when one is
 * given. setEnabledIcons and setSelectedIcons each build a StateListDrawable with a state-specific
 * entry first and a catch-all entry last, skipping any attribute the theme does not resolve.
 */
package com.sysator.ui.widgets.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.sysator.nlife.Styleable;

/**
 * An icon button whose icons are theme attributes, so they follow the current theme; the
 * background selector may be given in the layout.
 */
public class ImageButton extends android.widget.ImageButton {

    public ImageButton(final Context context) {
        super(context);
    }

    public ImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ImageButton);
        // 0 means the attribute is absent, so the background set up by the superclass stays in
        // place.
        final int background = a.getResourceId(Styleable.ImageButton_backgroundSelector, 0);
        a.recycle();
        if (background != 0) {
            setBackgroundResource(background);
        }
    }

    /**
     * The drawable a theme attribute names, or null when the theme has none.
     */
    static Drawable themeDrawable(final Context context, final int attr) {
        // 0 is never a valid attribute id, and callers pass it to mean "no icon".
        if (attr == 0) {
            return null;
        }
        // A typed array for a one-attribute set resolves that attribute against the context's
        // theme, which is why it is read at index 0.
        final TypedArray a = context.obtainStyledAttributes(new int[] {attr});
        final int resId = a.getResourceId(0, 0);
        a.recycle();
        // A resId of 0 means the theme defines nothing for the attribute; the drawable is loaded
        // with the theme, so theme references inside it resolve as well.
        return resId != 0 ? context.getResources().getDrawable(resId, context.getTheme()) : null;
    }

    public final void setIconResource(final int attr) {
        setImageDrawable(themeDrawable(getContext(), attr));
    }

    public final void setEnabledIcons(final int enabledAttr, final int disabledAttr) {
        final StateListDrawable icons = new StateListDrawable();
        final Drawable disabled = themeDrawable(getContext(), disabledAttr);
        if (disabled != null) {
            // A StateListDrawable uses the first entry whose state set matches, so this specific
            // entry must come before the empty catch-all. For example, a disabled view lacks
            // state_enabled, matches -state_enabled here and shows the disabled icon.
            icons.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        }
        final Drawable enabled = themeDrawable(getContext(), enabledAttr);
        if (enabled != null) {
            // An empty state set matches every state, so it covers all enabled cases; if neither
            // attribute resolves, the drawable is empty and no icon shows.
            icons.addState(new int[0], enabled);
        }
        setImageDrawable(icons);
    }

    public final void setSelectedIcons(final int unselectedAttr, final int selectedAttr) {
        final StateListDrawable icons = new StateListDrawable();
        final Drawable selected = themeDrawable(getContext(), selectedAttr);
        if (selected != null) {
            // The same ordering rule applies: the selected entry must precede the catch-all
            // unselected entry, or it would never be chosen.
            icons.addState(new int[] {android.R.attr.state_selected}, selected);
        }
        final Drawable unselected = themeDrawable(getContext(), unselectedAttr);
        if (unselected != null) {
            icons.addState(new int[0], unselected);
        }
        setImageDrawable(icons);
    }
}
