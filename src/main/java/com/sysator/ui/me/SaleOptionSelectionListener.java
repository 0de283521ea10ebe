/*
 * Turns a tap on a sale option into a purchase for the fragment. While InstallController runs, a
 * trial option with an empty in-app id opens the trial download instead. Otherwise, when online,
 * it disables the options, shows a waiting popup and starts Billing.purchase with the fragment as
 * listener; the fragment's onPurchaseResult later re-enables the options and closes the popup.
 */
package com.sysator.ui.me;

import android.text.TextUtils;

import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.common.services.store.model.SaleOptionType;
import com.sysator.mi9.Application;
import com.sysator.ui.sale_options.SaleOptionListener;

final class SaleOptionSelectionListener implements SaleOptionListener {
    /**
     * Writes the fragment's package-visible fields directly.
     */
    final ProductOfferDetailsFragment fragment;

    SaleOptionSelectionListener(ProductOfferDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOptionSelected(final Product product, final SaleOption productOffer) {
        // A null option, null in-app id or null product ignores the tap; an empty id still passes
        // this check.
        if (productOffer != null && productOffer.getInappProductId() != null && product != null) {
            if (InstallController.getInstance().isStarted()
                    && TextUtils.isEmpty(productOffer.getInappProductId())
                    && productOffer.getType() == SaleOptionType.TRIAL) {
                fragment.showFragment(TrialDownloadFragment.class, TrialDownloadFragment.createArguments(product));
            } else {
                if (!NetworkStateMonitor.instance.isConnected()) {
                    Application.getMapActivity().showNetworkError();
                } else {
                    fragment.productOffersAdapter.setEnabled(false);
                    fragment.showFragment(PopupFragment.class, PopupFragment.buildArgs("", true));
                    // The flag lets the fragment dismiss this popup when the purchase result
                    // arrives.
                    fragment.waitingDialogShown = true;
                    Billing.purchase(product, productOffer, fragment);
                }
            }
        }
    }
}
