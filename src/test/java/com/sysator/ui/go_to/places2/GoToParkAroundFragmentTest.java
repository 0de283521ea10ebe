package com.sysator.ui.go_to.places2;

import android.view.View;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.navigation.fragments.MapNavigationFragment;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, near the destination of a drive the parking button lists the car parks by the route. */
@RunWith(RobolectricTestRunner.class)
public class GoToParkAroundFragmentTest {

    @Test
    public void carParksByTheRoute() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7040, 40.4150);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        StartedApp.pastWizard();
        StartedApp.find(StartedApp.myRoute("Calle Mayor").getView(), ImageAndTextButton.class).performClick();
        StartedApp.waitForTop(ScrollPopupFragment.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        StartedApp.waitForTop(MapNavigationFragment.class);

        StartedApp.drive(-3.7095, 40.4155);
        final View parking = FragmentNavigator.getTopFragment().getView().findViewById(R.id.image_button_parking_button);
        StartedApp.waitFor(() -> parking.getVisibility() == View.VISIBLE);
        parking.performClick();
        StartedApp.waitForTop(GoToParkAroundFragment.class);
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Parking Plaza Mayor") >= 0);
    }
}
