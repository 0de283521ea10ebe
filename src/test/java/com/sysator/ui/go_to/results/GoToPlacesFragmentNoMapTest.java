/*
 * Gives the GPS a valid fix, grants a licence and passes the wizard without writing any map file.
 * It then adds the restaurants category to the places grid, taps its tile, and expects the no-map
 * error banner.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, with no map installed, a category tile of the places grid tells that there is no map. */
@RunWith(RobolectricTestRunner.class)
public class GoToPlacesFragmentNoMapTest {

    @Test
    public void categoryWithoutAMapTellsSo() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        // Waits for a valid GPS fix before the licence and wizard steps run.
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        StartedApp.pastWizard();
        StartedApp.showOverMap(GoToPlacesFragment.class);
        String restaurants = activity.getString(R.string.main_cat_restaurants);
        // The category is looked up by the localized restaurants label, the same title tapTile
        // then searches the grid for.
        GoToPlacesFragmentTest.addCategory(restaurants);
        GoToPlacesFragmentTest.tapTile(restaurants);
        StartedApp.waitForBanner(activity, R.string.go_to_places_no_map_error_title);
    }
}
