/*
 * Clickable text span that draws itself underlined in a fixed color. When tapped, it passes its
 * stored text to an optional LinkClickListener.
 */
package com.sysator.ui.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
    private LinkClickListener listener = null;
    private int color = 0;
    private String text = null;

    public LinkSpan(LinkClickListener listener, String text, int color) {
        this.listener = listener;
        this.text = text;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(color);
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes taps do nothing.
        if (listener != null) {
            listener.onLinkClicked(text);
        }
    }
}
