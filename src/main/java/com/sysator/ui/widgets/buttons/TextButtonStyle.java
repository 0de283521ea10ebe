/*
 * An immutable holder of a drawable resource id, which ImageAndTextButton.applyStyle sets as the
 * button's background.
 */
package com.sysator.ui.widgets.buttons;

/**
 * The background selector of an ImageAndTextButton.
 */
public final class TextButtonStyle {
    private final int backgroundSelector;

    public TextButtonStyle(final int backgroundSelector) {
        this.backgroundSelector = backgroundSelector;
    }

    public final int getBackgroundSelector() {
        return backgroundSelector;
    }
}
