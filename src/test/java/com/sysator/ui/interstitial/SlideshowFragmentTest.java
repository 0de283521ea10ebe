package com.sysator.ui.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up slideshow shows the ad server's interstitial slides one after another; a tap opens the ad's page, whose return ends the show, and the cross skips it. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowFragmentTest {

    /** Shows the slideshow over the map, as the end of the install wizard does, and waits for the slide with the text. */
    private static SlideshowFragment show(String text) throws Exception {
        FragmentNavigator.getInstance().show(SlideshowFragment.class, SlideshowFragment.createArguments(false), ShowMode.ON_TOP);
        StartedApp.waitForTop(SlideshowFragment.class);
        SlideshowFragment slideshow = (SlideshowFragment) FragmentNavigator.getTopFragment();
        waitForSlide(slideshow, text);
        return slideshow;
    }

    private static void waitForSlide(final SlideshowFragment slideshow, final String text) throws Exception {
        StartedApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            WebView slide = StartedApp.find(slideshow.slideFlipper.getCurrentView(), WebView.class);
            return slide != null && shadowOf(slide).getLastLoadedUrl().contains(text);
        });
    }

    @Test
    public void slidesShowOpenAndSkip() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(FreeroadFragment.class);

        SlideshowFragment slideshow = show("Maps%20of%20Spain");
        waitForSlide(slideshow, "Speed%20cameras");
        slideshow.slideFlipper.performClick();
        StartedApp.waitForTop(WebPageFragment.class);
        assertEquals("http://127.0.0.1:8080/search/default", shadowOf(StartedApp.find(FragmentNavigator.getTopFragment().getView(), WebView.class)).getLastLoadedUrl());
        FragmentNavigator.getTopFragment().dismiss();
        StartedApp.waitForTop(FreeroadFragment.class);

        // leaving and coming back while a slide shows: the next slide still gets its whole time
        slideshow = show("Maps%20of%20Spain");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.lifecycle.pause().stop();
        StartedApp.lifecycle.start().resume();
        waitForSlide(slideshow, "Speed%20cameras");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(slideshow, FragmentNavigator.getTopFragment());
        slideshow.getView().findViewById(R.id.advertising_cancel_button).performClick();
        StartedApp.waitForTop(FreeroadFragment.class);
    }
}
