/*
 * Runs a full share flow under Robolectric: sign in to Foursquare from the People tab, reach a
 * venue's share tab through quick search, attach a camera photo and a message, send, and then find
 * the check-in in Foursquare's people list. The helper venue finds a search row by provider and
 * exact title. pradoShareTab chains the search, the row's quick action and the tab choice, and
 * returns the details view. The test goes on reading that same view object after the photo screen
 * closes. Every step waits for the expected top fragment or view state before touching the next
 * screen.
 */
package com.sysator.ui.go_to.connectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.results.SearchResult;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.sharephoto.SharePhotoFragment;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.go_to.results.GoToPeopleFragment;
import com.sysator.ui.go_to.results.GoToPeopleFragmentTest;
import com.sysator.ui.social.SocialLoginFragmentTest;
import com.sysator.ui.social.SocialSettingsFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in to Foursquare, a venue found by quick search is checked in from its share tab with a camera photo and a message, the success banner shows, and the check-in joins Foursquare's people list. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorsShareFragmentTest {

    /** The row of a place of that title as the provider's search found it. */
    static int venue(ListView list, ProviderType source, String title) {
        // Scans every adapter position, not just the child views on screen, so rows that have not
        // been laid out still count. The instanceof check skips adapter items that are not
        // SearchResult.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SearchResult && ((SearchResult) item).source == source && title.equals(((SearchResult) item).getTitle())) {
                return i;
            }
        }
        // Returns -1 when no row matches; callers poll for a result of 0 or more inside waitFor,
        // so -1 means not loaded yet.
        return -1;
    }

    /** Quick-searches "Prado" and opens the share tab of the museum as the provider's search found it (under that title); returns the details screen. */
    static View pradoShareTab(ProviderType source, String title) throws Exception {
        // Dismisses every shown fragment first, so the helper works whatever screen the caller
        // left on top.
        FragmentNavigator.getInstance().show(QuickSearchFragment.selectFragmentClass(), null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(QuickSearchFragment.selectFragmentClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Prado");
        // Advances the main looper one second so that delayed work scheduled by the text change
        // can run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both the provider and the title must match, so a row with the same title from another
        // provider is not taken.
        StartedApp.waitFor(() -> venue(StartedApp.list(FragmentNavigator.getTopFragment().getView()), source, title) >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // Builds the row view straight from the adapter and clicks its quick_action_container,
        // which leads to the details fragment rather than selecting the row.
        list.getAdapter().getView(venue(list, source, title), null, list).findViewById(R.id.quick_action_container).performClick();
        StartedApp.waitForTop(SearchResultDetailsFragment.class);
        final View details = FragmentNavigator.getTopFragment().getView();
        AdapterView<?> tabs = (AdapterView<?>) details.findViewById(R.id.horizontal_menu_options);
        // Clicks position 1 with id 1 of the horizontal option menu; send appearing below confirms
        // the share tab has loaded.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        StartedApp.waitFor(() -> details.findViewById(R.id.button_send) != null);
        return details;
    }

    @Test
    public void checkInIsShared() throws Exception {
        // The activity is kept because the camera intent is read from its shadow and the camera
        // result is delivered through it.
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.showOverMap(GoToPeopleFragment.class);
        // Completes the Foursquare sign-in through the social login test's helper, given the
        // expected authorization URL prefix and the name the settings screen should then show.
        SocialLoginFragmentTest.grantSignIn(ProviderType.FOURSQUARE, "http://127.0.0.1:8080/foursquare/oauth2/authenticate?", "Lucía Ferrer");
        StartedApp.waitForTop(SocialSettingsFragment.class);
        assertTrue(StartedApp.texts(FragmentNavigator.getTopFragment().getView()).contains("[Lucía Ferrer]"));

        // Passing FOURSQUARE means only Foursquare's result for the museum is opened.
        final View details = pradoShareTab(ProviderType.FOURSQUARE, "Museo del Prado");

        // a photo from the camera
        details.findViewById(R.id.image_view_preview).performClick();
        StartedApp.waitForTop(SharePhotoFragment.class);
        View photo = FragmentNavigator.getTopFragment().getView();
        // The camera row starts an activity for result instead of a fragment, so the next step
        // takes the started intent from the activity's shadow.
        StartedApp.tap(photo.findViewById(R.id.list_view_single_text_and_icons_row_camera));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes four bytes to the path the app put in EXTRA_OUTPUT, so the file it asked the
        // camera to fill exists before the result arrives.
        Files.write(new File(output.getPath()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Delivers RESULT_OK with null data, so the app can find the photo only through the output
        // Uri it chose itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Polls until the done button carries a tag, which the test treats as the photo being
        // loaded; it clicks done only after that.
        StartedApp.waitFor(() -> photo.findViewById(R.id.button_done).getTag() != null);
        photo.findViewById(R.id.button_done).performClick();
        StartedApp.waitForTop(SearchResultDetailsFragment.class);

        // and a message to Foursquare, which ticks the check-in box
        ((EditText) details.findViewById(R.id.auto_complete_text_view_text)).setText("Great art");
        AdapterView<?> networks = (AdapterView<?>) details.findViewById(R.id.horizontal_menu_connectors);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) details.findViewById(R.id.check_box_checkin)).isChecked());
        // Send must already be enabled once a message, a photo and a network are set.
        assertTrue(details.findViewById(R.id.button_send).isEnabled());
        details.findViewById(R.id.button_send).performClick();
        // Waits until send is enabled again after the click, which the test takes as the share
        // request having returned.
        StartedApp.waitFor(() -> details.findViewById(R.id.button_send).isEnabled());
        // the banners queued before it (the sign-in's) are tapped away until the share's shows
        StartedApp.waitForBanner(activity, R.string.share_success_msg);

        // Foursquare's people list shows the check-in
        FragmentNavigator.getInstance().show(GoToPeopleFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        // Shown after dismissing every fragment, so the people list is built anew after the
        // check-in.
        StartedApp.waitForTop(GoToPeopleFragment.class);
        ListView people = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> GoToPeopleFragmentTest.row(people, ProviderType.FOURSQUARE) >= 0);
        // Rows are found by the people test's helper, which matches the adapter item id against
        // the provider's ordinal.
        StartedApp.tap(people.getAdapter().getView(GoToPeopleFragmentTest.row(people, ProviderType.FOURSQUARE), null, people));
        StartedApp.waitForTop(GoToConnectorFragment.class);
        // The check-in is listed under the signed-in user's name.
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Lucía Ferrer") >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        SearchResult checkin = (SearchResult) list.getAdapter().getItem(StartedApp.position(list, "Lucía Ferrer"));
        // The check-in's latitude must lie within 0.001 of 40.4138, so anything from 40.4128 to
        // 40.4148 passes.
        assertEquals(40.4138, checkin.getLocation().getLat(), 1e-3);
    }
}
