package com.sysator.ui.widgets.buttons;

/**
 * A button's look: a background drawable and a colour-state list for its text.
 */
public final class ButtonStyle {
    private final int backgroundRes;
    private final int textColorRes;

    public ButtonStyle(final int backgroundRes, final int textColorRes) {
        this.backgroundRes = backgroundRes;
        this.textColorRes = textColorRes;
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * Must name an XML colour-state list.
     */
    public final int getTextColorRes() {
        return textColorRes;
    }
}
