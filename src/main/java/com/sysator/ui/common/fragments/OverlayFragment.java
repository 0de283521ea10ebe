package com.sysator.ui.common.fragments;

/**
 * Marks a {@link NavigableFragment} as overlaid over another fragment. (dialog-like)
 */
public interface OverlayFragment {

}
