/*
 * The abstract base of every horizontal menu button: a LinearLayout that wraps one inner container
 * view which takes the background, padding and enabled state. Subclasses provide findContainer,
 * and each shown subclass sets container right after inflating its layout in code. applyStyle, the
 * padding methods and setEnabled all dereference container, so it must be set before any of them
 * runs.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class MenuButton extends LinearLayout {

    protected ViewGroup container;

    public MenuButton(Context context) {
        super(context);
        container = null;
    }

    /**
     * Covers buttons inflated from XML, where the container is only known after the child views
     * exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findContainer();
    }

    /**
     * Default styling paints the whole container; the subclasses shown override it to paint only
     * the icon or text part.
     */
    public void applyStyle(MenuItemStyle style) {
        if (style != null) {
            container.setBackgroundResource(style.getBackgroundRes());
        }
    }

    public abstract ViewGroup findContainer();

    /**
     * MenuAdapter reads the current values with the getters below and passes them back, changing
     * only the left side.
     */
    public final void applyPadding(final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom) {
        container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public final int getContainerPaddingLeft() {
        return container.getPaddingLeft();
    }

    public final int getContainerPaddingTop() {
        return container.getPaddingTop();
    }

    public final int getContainerPaddingRight() {
        return container.getPaddingRight();
    }

    public final int getContainerPaddingBottom() {
        return container.getPaddingBottom();
    }

    /**
     * Enables the container as well, because the container is the view that carries the styled,
     * state-dependent background.
     */
    @Override
    public void setEnabled(final boolean state) {
        super.setEnabled(state);
        container.setEnabled(state);
    }
}
