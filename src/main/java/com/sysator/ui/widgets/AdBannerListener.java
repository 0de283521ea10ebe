/*
 * Callbacks from the ad banner: ad tapped, close pressed, video ended or failed.
 */
package com.sysator.ui.widgets;

public interface AdBannerListener {
    void onBannerShown();

    void onBannerHidden();

    void onBannerClosed();
}
