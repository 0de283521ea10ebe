package com.sysator.ui.common.fragments;

import android.os.Handler;
import android.os.Message;

import com.sysator.mi9.settings.AppSettings;

/**
 * Message codes: 2 loads map ads, 3 loads navigation ads or takes the alternate path, and 4
 * rotates to the next banner.
 */
final class AdBannerRotator$1 extends Handler
{
    final AdBannerRotator rotator;

    AdBannerRotator$1(AdBannerRotator rotator)
    {
        super();
        this.rotator = rotator;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            // A fetch starts only when ads are enabled and the map list is empty, so cached map
            // ads are not fetched again.
            if ((AppSettings.accountSettings.shouldShowAds())  && (rotator.mapAds.isEmpty())) {
                AdBannerRotator.access$4600(rotator);
            }
            break;
        case 3:
            // If any condition fails, including when the rotator is not attached, the alternate
            // path runs instead.
            if ((AppSettings.accountSettings.shouldShowAds()) && (rotator.attached) && (rotator.navigationAds.isEmpty()) ) {
            	AdBannerRotator.access$4900(rotator);
            } else {
            	AdBannerRotator.access$5000(rotator);
            }
            
            break;
        case 4:
            // Code 4 advances the rotation while there is a current type, and otherwise removes
            // the banner.
            if (rotator.currentType != null) {
                rotator.showCurrentItem();
                rotator.showNextItem();
            } else {
                rotator.dismissCurrent(true);
            }
            break;
        }
    }
}
