/*
 * Shows a confirmation dialog before one or more products are installed or updated, with a title,
 * the download size in whole megabytes and a terms checkbox that gates the confirm button.
 * onCreateView reads either a list of cache entries or a single product offer from the arguments,
 * and derives the size, the initial accepted state and the title from it. The checkbox listener
 * and the right header button share the accepted flag. The chosen action goes back through
 * returnResult with a confirmed flag, and then the dialog dismisses itself.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.BooleanCallback;
import com.sysator.ui.widgets.input.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class ProductConfirmationFragment extends ActionBarFragment {
	//optionals
	protected ArrayList<CacheEntry> products;

	private long totalSize = 0;

	protected Button rightButton = null;
	protected Button leftButton = null;

	protected CheckBox legalCheckBox = null;
	/**
	 * Whether the terms are accepted; it sets whether rightButton is enabled, and its checkbox
	 * value is saved across recreation.
	 */
	boolean accepted = false;

	protected Product productOffer = null;

	/**
	 * The list is copied into an ArrayList so it can be stored as a Serializable; title is a
	 * string resource id, and 0 means an empty title.
	 */
	public static Bundle createArguments(final List<CacheEntry> products, final int title, final boolean singleProduct, final boolean fromUpdate) {
		final Bundle bundle = new Bundle();

		bundle.putSerializable("productsToInstall", new ArrayList<CacheEntry>(products));
		bundle.putInt("title", title);
		bundle.putBoolean("singleProduct", singleProduct);
		bundle.putBoolean("fromUpdate", fromUpdate);

		return bundle;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		products = (ArrayList<CacheEntry>) getArguments().getSerializable("productsToInstall");
		productOffer = (Product) getArguments().getSerializable("productOffer");

		String title = null;
		totalSize = 0;

		// Terms start accepted only when every product already has the owned status
		if (products != null) {
			accepted = true;

			for (CacheEntry entry : products) {
				// Sizes are summed over all entries; an empty list leaves accepted true and
				// totalSize 0.
				totalSize += entry.totalSize;

				accepted = accepted && ProductStatus.OWNED == entry.sortKey.getStatus();
			}
		} else if (productOffer != null) {
			totalSize += productOffer.getTotalSize();

			if (ProductStatus.OWNED == productOffer.getStatus()) {
				accepted = true;
			}
		}

		int titleId = getArguments().getInt("title");

		final boolean singleProduct = getArguments().getBoolean("singleProduct");

		// titleId 0 gives an empty title, and a multi-product dialog uses the resource text as it
		// is. A single-product dialog formats titleId with a name, looked up by kind in the order
		// map package, voice, add-on, resource, or taken from the offer. For example, entries of
		// kinds VOICE and ADD_ON give the name of the first named VOICE entry. If no name is
		// found, a generic update or install message replaces titleId.
		if (titleId != 0) {
			if (singleProduct) {
				String product = null;

				if (products != null) {
					product = findProductName(products, ProductKind.MAP_PACKAGE);
					if (product == null) {
						product = findProductName(products, ProductKind.VOICE);
					}
					if (product == null) {
						product = findProductName(products, ProductKind.ADD_ON);
					}
					if (product == null) {
						product = findProductName(products, ProductKind.RESOURCE);
					}
				} else if (productOffer != null) {
					product = productOffer.getName();
				}

				if (product == null) {
					if (getArguments().getBoolean("fromUpdate")) {
						product = getActivity().getString(R.string.my_products_update_selected_msg);
					} else {
						product = getActivity().getString(R.string.my_products_install_selected_msg);
					}
				} else {
					product = getActivity().getString(titleId, product);
				}

				title = product;
			} else {
				title = getActivity().getString(titleId);
			}
		} else {
			title = "";
		}

		final View view = super.onCreateView(inflater, container, savedInstanceState);

		final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.linear_layout_wizard_installation_warning,
				getBodyContainer(), true);

		TextView titleTextView = (TextView) contentView.findViewById(R.id.text_view_title);
		titleTextView.setText(title);

		TextView messageTextView = (TextView) contentView.findViewById(R.id.text_view_message);
		// The size is truncated to whole megabytes and never shown below 1: a total of 3,670,016
		// shows 3, and anything under 1,048,576 shows 1.
		messageTextView.setText(getActivity().getString(R.string.download_size_msg,
				Long.valueOf(Math.max(totalSize / 1024 / 1024, 1))));

		legalCheckBox = (CheckBox) contentView.findViewById(R.id.check_box_check_box);
		legalCheckBox.setTextWithHtml(getActivity().getString(R.string.legal_msg), true);

		// A saved value overrides the one derived from the products, so the user's own tick
		// survives recreation.
		if (savedInstanceState != null) {
			accepted = savedInstanceState.getBoolean("accepted", false);
		}
		legalCheckBox.setChecked(accepted);
		legalCheckBox.setLinkListener(new LinkClickListener() {

			@Override
			public final void onLinkClicked(final String url) {

				// The terms open in a web fragment only when online; offline, the network error is
				// shown and no event is tracked.
				if (NetworkStateMonitor.instance.isConnected()) {
					Tracker2.dispatch(EventType.TERMS_AND_CONDITIONS, null);

					showFragment(WebLoginFragment.class, WebLoginFragment.createArguments(getString(R.string.terms_and_conditions_header), SessionManager.getTertiaryServiceUrl()));
				} else {
					Application.getMapActivity();
					Cor3MapActivity.showNetworkError();
				}
			}
		});

		legalCheckBox.setCheckedListener(new BooleanCallback() {
			@Override
			public final void onResult(final boolean isOn) {
				// Keeps the flag and the confirm button matched to the checkbox; rightButton has
				// to exist by then, and createHeaderView sets it.
				accepted = isOn;
				rightButton.setEnabled(accepted);
			}
		});

		return view;
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.PRODUCT_INSTALL_CONFIRMATION;
	}

	/**
	 * Confirms only when online. The result carries confirmed true, the fromUpdate flag and the
	 * original productsToInstall argument, not the products field.
	 */
	protected void onConfirmClicked() {

		if (!NetworkStateMonitor.instance.isConnected()) {
			Application.getMapActivity();
			Cor3MapActivity.showNetworkError();
		} else {
			eventTracker.logEvent("Ok");

			final Bundle result = new Bundle();

			result.putBoolean("confirmed", true);
			result.putBoolean("fromUpdate", getArguments().getBoolean("fromUpdate"));
			result.putSerializable("productsToInstall", getArguments().getSerializable("productsToInstall"));

			returnResult(result);
			dismiss();
		}
	}

	@Override
	protected final View createHeaderView(final LayoutInflater inflater) {

		final View headerView = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);

		final int backgroundColor = 0;
		headerView.setBackgroundColor(backgroundColor);
		leftButton = (Button) headerView.findViewById(R.id.left_button);
		leftButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		leftButton.setText(R.string.cancel_btn);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(final View paramView) {
				onCancelClicked();
			}
		});

		rightButton = (Button) headerView.findViewById(R.id.right_button);
		rightButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		// A missing fromUpdate argument counts as false, so the button reads OK.
		rightButton.setText(getArguments().getBoolean("fromUpdate") ? R.string.my_products_update_btn : R.string.ok_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(final View paramView) {
				onConfirmClicked();
			}
		});

		// The button starts disabled unless accepted is already true when the header is built.
		rightButton.setEnabled(accepted);

		return headerView;
	}

	protected final void onCancelClicked() {
		eventTracker.logEvent("Cancel");

		final Bundle result = new Bundle();

		result.putBoolean("confirmed", false);

		returnResult(result);
		dismiss();
	}

	@Override
	public final boolean measuresToContent() {
		return true;
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Stores the checkbox state under the key that onCreateView reads back.
		savedInstanceState.putBoolean("accepted", legalCheckBox.isChecked());
	}

	/**
	 * Returns the name of the first entry of the given kind that has a non-null name; returns null
	 * when no entry qualifies or the list is empty.
	 */
	private static String findProductName(final List<CacheEntry> entries, final ProductKind kind) {
		String title = null;

		for (final CacheEntry entry : entries) {
			if (entry.sortKey.getKind() == kind) {
				if (entry.sortKey.getName() != null) {
					title = entry.sortKey.getName();
					break;
				}
			}
		}

		return title;
	}
}
