package com.sysator.ui.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.widgets.input.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An offer's free trial, as the install wizard offers it, is taken once the terms are accepted; a second order for it is refused. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    /** Shows the offer's trial screen over the map, as the install wizard would, and returns its OK button. */
    private static View confirm(Product offer) throws Exception {
        FragmentNavigator.getInstance().show(ProductInstallFragment.class, ProductOfferFragment.createArguments(offer, true), ShowMode.ON_TOP);
        StartedApp.waitForTop(ProductInstallFragment.class);
        return FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button);
    }

    @Test
    public void trialTakenOnce() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(FreeroadFragment.class);
        Product spain = Billing.fetchProductOffer(101);

        // the trial: OK waits for the terms, then the trial is granted and the screen closes
        View ok = confirm(spain);
        assertFalse(ok.isEnabled());
        ((CheckBox) FragmentNavigator.getTopFragment().getView().findViewById(R.id.check_box_check_box)).setChecked(true);
        assertTrue(StartedApp.tap(ok));
        StartedApp.waitForTop(FreeroadFragment.class);

        // a second time it is refused: the screen stays, ready to try again
        final View again = confirm(spain);
        ((CheckBox) FragmentNavigator.getTopFragment().getView().findViewById(R.id.check_box_check_box)).setChecked(true);
        assertTrue(StartedApp.tap(again));
        assertFalse(again.isEnabled());
        StartedApp.waitFor(() -> again.isEnabled());
        assertTrue(FragmentNavigator.getTopFragment() instanceof ProductInstallFragment);
    }
}
