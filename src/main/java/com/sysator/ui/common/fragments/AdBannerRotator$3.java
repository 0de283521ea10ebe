package com.sysator.ui.common.fragments;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.ads.AdContent;
import com.sysator.common.services.ads.AdContext;
import com.sysator.common.services.ads.AdService;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

/**
 * Same as the map fetch, but for the navigation context.
 */
final class AdBannerRotator$3 extends ResultTask
{
    final AdBannerRotator rotator;

    AdBannerRotator$3(AdBannerRotator rotator)
    {
        super();
        this.rotator = rotator;
    }

    @Override
    protected final void onResult(Object result) {
        AdContent ad = (AdContent)result;
        AdBannerRotator.access$4400(rotator, ad);
    }

    @Override
    protected final Object compute() {
        return AdService.fetch(AdContext.NAVIGATION, MenuButtonFactory.getStyleDimension(R.attr.overlay_dialog_width), MenuButtonFactory.getStyleDimension(R.attr.two_rows_height));
    }
}
