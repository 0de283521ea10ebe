/*
 * Base pane that reads an offer and an installing flag from its arguments and collects the offer's
 * regions in onCreate. On the first layout pass while visible, it highlights and zooms the map to
 * those regions, also setting them as country items when marked as installing. pendingLoad makes
 * that map update happen once.
 */
package com.sysator.ui.account;

import android.os.Bundle;

import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.Region;
import com.sysator.ui.common.fragments.ActionBarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for zooming in over map with offer location highlighted
 */
public abstract class ProductOfferFragment extends ActionBarFragment {

	protected Product productOffer;
	protected boolean pendingLoad = true;
	protected boolean markAsInstalling = false;
	protected List<Region> offerItems = new ArrayList<Region>();

	/**
	 * Keys here must match those read in onCreate.
	 */
	public static Bundle createArguments(final Product productOffer, final boolean markAsInstalling) {
		final Bundle arguments = new Bundle();
		arguments.putSerializable("productOffer", productOffer);
		arguments.putBoolean("shouldMarkAsInstalling", markAsInstalling);
		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markAsInstalling = getArguments().getBoolean("shouldMarkAsInstalling");
		productOffer = (Product) getArguments().getSerializable("productOffer");
		if (productOffer != null) {
			offerItems.addAll(productOffer.getCountries());
		}
		// No regions means nothing to show, so the layout hook skips the map entirely.
		pendingLoad = !offerItems.isEmpty();
	}

	@Override
	public void onLayoutReady() {
		// If the pane is not yet visible, pendingLoad stays set and a later layout pass retries.
		if (isVisible() && pendingLoad) {
			mapService.resetHighlight();
			mapService.applyCountryStates();
			if (markAsInstalling) {
				mapService.setCountryItems(offerItems);
			}
			mapService.highlightItems(offerItems);
			mapService.zoomToItems(offerItems);
			pendingLoad = false;
		}
	}

	@Override
	public boolean measuresToContent() {
		return true;
	}

	@Override
	public boolean hasScrollableContent() {
		return true;
	}

	/**
	 * Follows measuresToContent, so subclasses that override it change this too.
	 */
	@Override
	public final boolean isTopAtAnchor() {
		return measuresToContent();
	}

	@Override
	public boolean canDismiss() {
		return false;
	}

	@Override
	public final int getContentResId() {
		return RouteStatus.ROUTE_PARTIAL;
	}
}
