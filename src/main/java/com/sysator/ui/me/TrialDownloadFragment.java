/*
 * Reuses the confirmation dialog for a free trial of a single product offer: confirming starts a
 * purchase of the offer's free trial sale option instead of returning a product list. The buttons
 * and checkbox are disabled while the purchase runs, and onPurchaseResult either returns the
 * purchased offer's id or enables them again.
 */
package com.sysator.ui.me;

import android.os.Bundle;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.billing.PurchaseResult;
import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.common.services.store.model.PriceType;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.common.services.store.model.SaleOptionType;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.nlifeiberiatb.R;

public class TrialDownloadFragment extends ProductConfirmationFragment implements InAppListener {

	/**
	 * Neither productsToInstall nor fromUpdate is set, so the base dialog takes its offer branch
	 * and its install wording.
	 */
	public static Bundle createArguments(final Product productOffer) {
		final Bundle bundle = new Bundle();

		bundle.putSerializable("productOffer", productOffer);
		bundle.putInt("title", R.string.download_map_msg);
		bundle.putBoolean("singleProduct", true);

		return bundle;
	}

	@Override
	protected final void onConfirmClicked() {

		if (!NetworkStateMonitor.instance.isConnected()) {
			Application.getMapActivity();
			Cor3MapActivity.showNetworkError();
		} else {
			SaleOption saleOption = productOffer.findSaleOption(SaleOptionType.TRIAL, PriceType.FREE);

			// If the offer has no free trial option, the click does nothing.
			if (saleOption != null) {
				showProgress();
				setButtonsEnabled(false);
				Billing.purchase(productOffer, saleOption, this);
			}
		}
	}

	private void setButtonsEnabled(final boolean enabled) {
		leftButton.setEnabled(enabled);
		rightButton.setEnabled(enabled);
		legalCheckBox.setEnabled(enabled);
	}

	@Override
	public final void onPurchaseResult(final PurchaseResult result) {
		hideProgress();

		if (result.isSuccess()) {
			// On success, the offer from the result replaces productOffer, and its id is returned.
			productOffer = result.productOffer;
			final long productOfferId = productOffer.getId();

			final Bundle bundle = new Bundle();

			bundle.putBoolean("TrialSucceded", true);
			bundle.putSerializable("ProductOfferId", productOfferId);

			returnResult(bundle);
			dismiss();
		} else {
			setButtonsEnabled(true);
		}
	}

	@Override
	protected final void setupActionBar() {
		hideActionBar();
	}
}
