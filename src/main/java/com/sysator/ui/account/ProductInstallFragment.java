/*
 * Install confirmation pane that shows the download size and a legal-terms checkbox, and requests
 * a free trial purchase when the user confirms. The checkbox drives the OK button's enabled state
 * unless a purchase is running. performingPurchase and legalTermsAccepted are saved in the
 * instance state, so a recreated fragment restores the tick and, in show(), the progress state. A
 * successful purchase closes the pane and returns trialConfirmed with the entries to download;
 * cancel returns trialConfirmed false.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.billing.PurchaseResult;
import com.sysator.common.services.store.model.PriceType;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.common.services.store.model.SaleOptionType;
import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.BooleanCallback;
import com.sysator.ui.widgets.input.CheckBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Zooms in over map with offer location highlighted and displays the download
 * size with the legal terms to accept before installing
 */
public class ProductInstallFragment extends ProductOfferFragment implements InAppListener {

	private CheckBox legalCheckBox;
	/**
	 * Null until createHeaderView runs, which the checked listener guards against.
	 */
	Button rightButton;
	private Button leftButton;
	/**
	 * True from the purchase request until onPurchaseResult; kept across recreation so progress
	 * can be shown again.
	 */
	boolean performingPurchase = false;
	boolean legalTermsAccepted = false;

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.PRODUCT_INSTALL_CONFIRMATION;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment restores the flags; a fresh one starts with both false.
		if (savedInstanceState != null) {
			performingPurchase = savedInstanceState.getBoolean("performingPurchase");
			legalTermsAccepted = savedInstanceState.getBoolean("legalTermsAccepted");
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("performingPurchase", performingPurchase);
		outState.putBoolean("legalTermsAccepted", legalTermsAccepted);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		// Attached directly to the body container, so the returned group is that container and the
		// lookups below search it.
		final ViewGroup legalWarningView = (ViewGroup) inflater.inflate(R.layout.linear_layout_wizard_installation_warning,
				getBodyContainer(), true);
		final TextView title = (TextView) legalWarningView.findViewById(R.id.text_view_title);
		// The title text is set only for map packages; other kinds keep the layout's default.
		if (productOffer.getKind() == ProductKind.MAP_PACKAGE) {
			final String offerName = productOffer.getName();
			if (offerName != null) {
				title.setText(getString(R.string.download_map_msg, offerName));
			} else {
				title.setText(R.string.download_map_msg);
			}
		}
		final TextView message = (TextView) legalWarningView.findViewById(R.id.text_view_message);
		// Total size in whole mebibytes via integer division, floored at 1: 3,500,000 bytes gives
		// 3500000/1024 = 3417, then 3417/1024 = 3; 500,000 bytes gives 0 and is shown as 1.
		message.setText(getString(R.string.download_size_msg, Math.max(productOffer.getTotalSize() / 1024L / 1024L, 1L)));
		legalCheckBox = ((CheckBox) legalWarningView.findViewById(R.id.check_box_check_box));
		legalCheckBox.setTextWithHtml(getString(R.string.legal_msg), true);
		legalCheckBox.setLinkListener(new LinkClickListener() {
			@Override
			public final void onLinkClicked(String URL) {
				// The clicked URL is ignored; the terms page always comes from the session's
				// tertiary service URL and opens only when online.
				final String termsUrl = SessionManager.getTertiaryServiceUrl();
				if (NetworkStateMonitor.instance.isConnected()) {
					showFragment(
							WebLoginFragment.class,
							WebLoginFragment.createArguments(getString(R.string.terms_and_conditions_header),
									termsUrl));
				} else {
					Application.getMapActivity();
					Cor3MapActivity.showNetworkError();
				}
			}
		});
		legalCheckBox.setCheckedListener(new BooleanCallback() {
			@Override
			public final void onResult(boolean aBoolean) {
				legalTermsAccepted = aBoolean;
				// While a purchase runs, the OK button stays disabled whatever the checkbox does.
				if (!performingPurchase && rightButton != null) {
					rightButton.setEnabled(aBoolean);
				}
			}
		});
		// Restores the saved or default tick state once the listener is in place.
		legalCheckBox.setChecked(legalTermsAccepted);
		return root;
	}

	@Override
	public final void show() {
		super.show();
		// After recreation mid-purchase, progress and disabled controls are shown again until the
		// result arrives.
		if (performingPurchase) {
			showProgress();
			setControlsEnabled(false);
		}
	}

	@Override
	protected final View createHeaderView(LayoutInflater inflater) {
		final View headerView = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
		headerView.setBackgroundColor(getResources().getColor(R.color.LIST_NIGHT_MAP));
		leftButton = (Button) headerView.findViewById(R.id.left_button);
		leftButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		leftButton.setText(R.string.cancel_btn);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				dismiss();
				// Cancelling reports that no trial was confirmed.
				final Bundle result = new Bundle();
				result.putBoolean("trialConfirmed", false);
				returnResult(result);
			}
		});
		rightButton = (Button) headerView.findViewById(R.id.right_button);
		rightButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		rightButton.setText(R.string.ok_btn);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Offline taps show the network error and change no state.
				if (!NetworkStateMonitor.instance.isConnected()) {
					Application.getMapActivity();
					Cor3MapActivity.showNetworkError();
				} else {
					// Only a free trial sale option is purchased; if the offer has none, the tap
					// does nothing.
					final SaleOption saleOption = productOffer.findSaleOption(SaleOptionType.TRIAL, PriceType.FREE);
					if (saleOption != null) {
						showProgress();
						setControlsEnabled(false);
						// Set before calling Billing, so a result delivered during the call finds
						// the flag already set and clears it.
						performingPurchase = true;
						Billing.purchase(productOffer, saleOption, ProductInstallFragment.this);
					}
				}
			}
		});
		// Starts enabled only if the terms were already accepted.
		rightButton.setEnabled(legalTermsAccepted);
		return headerView;
	}

	/**
	 * Requires both header and body views to exist, or it throws NullPointerException.
	 */
	private void setControlsEnabled(boolean enable) {
		leftButton.setEnabled(enable);
		rightButton.setEnabled(enable);
		legalCheckBox.setEnabled(enable);
	}

	@Override
	public final void onPurchaseResult(final PurchaseResult result) {
		// Cleared first so the checkbox listener can again drive the OK button.
		performingPurchase = false;
		hideProgress();
		if (result.isSuccess()) {
			// The purchased product replaces the offer before its bundle is looked up.
			productOffer = result.productOffer;
			final CacheEntry cacheEntry = LicensingManager.getProductBundle(productOffer);
			// A raw list is cast to Serializable for the bundle; with no bundle found, an empty
			// list is sent, so the caller still gets a list.
			final List cacheEntries = cacheEntry != null ? LicensingManager.withProduct(cacheEntry)
					: new ArrayList<CacheEntry>();
			final Bundle result2 = new Bundle();
			result2.putBoolean("trialConfirmed", true);
			result2.putSerializable("productsToDownload", (Serializable) cacheEntries);
			dismiss();
			returnResult(result2);
		} else {
			// On failure the pane stays open with all controls enabled, so the user can retry or
			// cancel.
			setControlsEnabled(true);
		}
	}

	/**
	 * Overrides the base class, which reports scrollable content.
	 */
	@Override
	public final boolean hasScrollableContent() {
		return false;
	}
}
