package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewAnimator;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.widgets.AdBannerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Over the map, after the ad server's interval, a banner shows the map ad's first slide, then its second; a tap opens its link in the browser. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerRotatorTest {

    /** After a second more, whether the top screen's ads container shows a banner whose slide holds the text. */
    public static boolean banner(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shown(text);
    }

    /** Whether the top screen's ads container shows a banner whose slide holds the text. */
    public static boolean shown(String text) {
        View ads = FragmentNavigator.getTopFragment().getView().findViewById(R.id.ads_container);
        AdBannerView banner = ads == null ? null : StartedApp.find(ads, AdBannerView.class);
        WebView slide = banner == null ? null : StartedApp.find(banner, WebView.class);
        return slide != null && banner.getVisibility() == View.VISIBLE && shadowOf(slide).getLastLoadedUrl().contains(text);
    }

    @Test
    public void mapBannerShowsItsSlidesAndOpensItsLink() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.waitFor(() -> banner("first%20hour%20free"));
        final View ads = FragmentNavigator.getTopFragment().getView().findViewById(R.id.ads_container);

        // the ad's second slide follows after the first one's 5 seconds
        final ViewAnimator slides = (ViewAnimator) StartedApp.find(ads, AdBannerView.class).findViewById(R.id.ads_container);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf((WebView) slides.getCurrentView()).getLastLoadedUrl(), shadowOf((WebView) slides.getCurrentView()).getLastLoadedUrl().contains("Calle%20Mayor"));

        slides.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/search/activity?whatWho=Parking", browser.getDataString());
    }
}
