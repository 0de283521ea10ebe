package com.sysator.ui.go_to.connectors;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.go_to.results.GoToPeopleFragment;
import com.sysator.ui.social.SocialLoginFragmentTest;
import com.sysator.ui.social.SocialSettingsFragment;

import java.time.Duration;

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
        FragmentNavigator.getInstance().show(QuickSearchFragment.selectFragmentClass(), null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(QuickSearchFragment.selectFragmentClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Prado");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> ConnectorsShareFragmentTest.venue(StartedApp.list(FragmentNavigator.getTopFragment().getView()), ProviderType.FACEBOOK, "Museo del Prado") >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        list.getAdapter().getView(ConnectorsShareFragmentTest.venue(list, ProviderType.FACEBOOK, "Museo del Prado"), null, list).findViewById(R.id.quick_action_container).performClick();
        StartedApp.waitForTop(SearchResultDetailsFragment.class);
        final View details = FragmentNavigator.getTopFragment().getView();
        AdapterView<?> tabs = (AdapterView<?>) details.findViewById(R.id.horizontal_menu_options);
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        StartedApp.waitFor(() -> details.findViewById(R.id.button_send) != null);
        ((EditText) details.findViewById(R.id.auto_complete_text_view_text)).setText("Great art");
        AdapterView<?> networks = (AdapterView<?>) details.findViewById(R.id.horizontal_menu_connectors);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        details.findViewById(R.id.button_send).performClick();
        StartedApp.waitForBanner(activity, R.string.share_success_msg);
    }
}
