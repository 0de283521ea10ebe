package com.sysator.ui.common.fragments;

import android.content.Intent;
import android.net.Uri;

import com.sysator.common.services.ads.AdContent;
import com.sysator.mi9.Application;
import com.sysator.ui.interstitial.WebPageFragment;
import com.sysator.ui.widgets.AdBannerListener;

/**
 * Reacts to the banner's close, hide and show callbacks for the rotator.
 */
final class AdBannerRotator$4
    implements AdBannerListener
{
    final AdBannerRotator rotator;

    AdBannerRotator$4(AdBannerRotator rotator)
    {
        this.rotator = rotator;
    }

    @Override
    public final void onBannerClosed()
    {
        // Closing goes through message 4 so that the next item shows on the handler's thread.
        rotator.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onBannerHidden()
    {
        this.rotator.dismissCurrent(true);
    }

    @Override
    public final void onBannerShown()
    {
        AdContent ad = null;
        // The ad is taken from the head of the list for the current type, and the method returns
        // when that list is empty. Any other type leaves ad null, so the next line would fail.
        switch (rotator.currentListType)
        {
        default:
            break;
        case 2:
            if (!rotator.mapAds.isEmpty()) {
                ad = (AdContent)rotator.mapAds.get(0);
            } else {
                return;
            }
        	break;
        case 3:
            if (!rotator.navigationAds.isEmpty()) {
                ad = (AdContent)rotator.navigationAds.get(0);
            } else {
                return;
            }
        	break;
        }
        switch (ad.getClickAction().getType())
        {
        case BROWSER:
            this.rotator.dismissCurrent(false);
            String url = ad.getClickAction().getUrl();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // 1073741824 is Intent.FLAG_ACTIVITY_NO_HISTORY (0x40000000), so the browser activity
            // is not kept in the history stack.
            intent.setFlags(1073741824);
            Application.getMapActivity().startActivity(intent);
            break;
        case OPEN_WEBVIEW:
            this.rotator.dismissCurrent(false);
            FragmentNavigator.getInstance().show(WebPageFragment.class, WebLoginFragment.createArguments(ad.getTitle(), ad.getClickAction().getUrl()));
        }
    }
}
