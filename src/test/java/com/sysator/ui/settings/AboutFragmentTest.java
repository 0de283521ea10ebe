/*
 * Opens About from settings and follows two paths. The version screen's hidden extra info appears
 * after five touches on the logo and names the local server. The legal list's privacy policy opens
 * in the web page screen. Back returns to settings between the two paths.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.WebLoginFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About's version row shows the app's version and device id, and five taps on the logo the server it talks to; the legal row lists the legal pages, each opening in the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void versionInfoAndLegalPages() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        AboutFragment about = StartedApp.settings(activity, SettingsSection.ABOUT, AboutFragment.class);

        ListView rows = StartedApp.list(about.getView());
        StartedApp.tap(StartedApp.row(rows, R.string.about_settings_version_btn));
        StartedApp.waitForTop(VersionInfoFragment.class);
        View version = FragmentNavigator.getTopFragment().getView();
        String texts = StartedApp.texts(version);
        // StartedApp.texts wraps each text in brackets, so the checks match the version label and
        // the device id as whole texts.
        assertTrue(texts, texts.contains("[" + Application.getVersionLabel() + "]") && texts.contains("[" + Application.getDeviceIdentifier() + "]"));
        assertEquals(View.GONE, version.findViewById(R.id.more_info_container).getVisibility());
        View logo = version.findViewById(R.id.image_view_icon);
        // Each touch is a bare ACTION_DOWN at (1, 1) with no matching up, and five of them switch
        // the extra info container from GONE to VISIBLE.
        for (int i = 0; i < 5; i++) {
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertEquals(View.VISIBLE, version.findViewById(R.id.more_info_container).getVisibility());
        assertTrue(StartedApp.texts(version.findViewById(R.id.more_info_container)).contains("127.0.0.1"));

        // Back leaves the version screen, and the settings screen must be on top again before the
        // legal row is tapped.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitForTop(SettingsFragment.class);
        // The list is looked up again from the About view rather than reusing the reference taken
        // before the version screen opened.
        rows = StartedApp.list(about.getView());
        StartedApp.tap(StartedApp.row(rows, R.string.about_settings_legal_terms_btn));
        StartedApp.waitForTop(AboutSettingsFragment.class);
        ListView legal = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.tap(StartedApp.row(legal, R.string.about_settings_privacy_policy_btn));
        StartedApp.waitForTop(WebLoginFragment.class);
        WebView page = StartedApp.find(FragmentNavigator.getTopFragment().getView(), WebView.class);
        // The URL is checked only once the WebView has recorded a load, which may come after the
        // fragment reaches the top.
        StartedApp.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/legal/privacy-policy"));
    }

}
