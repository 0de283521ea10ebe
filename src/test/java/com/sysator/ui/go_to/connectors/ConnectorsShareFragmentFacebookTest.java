package com.sysator.ui.go_to.connectors;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sysator.common.connectors.ProviderType;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.results.GoToPeopleFragment;
import com.sysator.ui.social.SocialLoginFragmentTest;
import com.sysator.ui.social.SocialSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in to Facebook, a place found by quick search is shared there from the place's share tab. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorsShareFragmentFacebookTest {

    @Test
    public void placeIsSharedToFacebook() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.showOverMap(GoToPeopleFragment.class);
        SocialLoginFragmentTest.grantSignIn(ProviderType.FACEBOOK, "http://127.0.0.1:8080/facebook/dialog/oauth?", "Ana");
        StartedApp.waitForTop(SocialSettingsFragment.class);

        // the museum as Facebook's place search finds it; its share tab checks in there with a message
        final View details = ConnectorsShareFragmentTest.pradoShareTab(ProviderType.FACEBOOK, "Museo del Prado");
        ((EditText) details.findViewById(R.id.auto_complete_text_view_text)).setText("Great art");
        AdapterView<?> networks = (AdapterView<?>) details.findViewById(R.id.horizontal_menu_connectors);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        details.findViewById(R.id.button_send).performClick();
        StartedApp.waitForBanner(activity, R.string.share_success_msg);
    }
}
