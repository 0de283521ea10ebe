/*
 * Receives the text a link span carries when that link is tapped.
 */
package com.sysator.ui.widgets;

public interface LinkClickListener {
    public void onLinkClicked(String url);
}
