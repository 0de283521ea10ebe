/*
 * Confirmation screen that, once its layout is ready, collects the regions covered by the product
 * list, or by the single offer when there is no list, and highlights and zooms the map to them. It
 * cannot be dismissed once the install controller reports it has started.
 */
package com.sysator.ui.account;

import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.ui.me.ProductConfirmationFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Zooms in over map with the countries of the offered products highlighted
 */
public class OfferListFragment extends ProductConfirmationFragment {
	@Override
	public final void setupActionBar() {
		hideActionBar();
	}

	@Override
	public final int getContentResId() {
		return RouteStatus.ROUTE_PARTIAL;
	}

	@Override
	public final boolean canDismiss() {
		return !InstallController.getInstance().isStarted();
	}

	@Override
	protected final void onLayoutReady() {
		super.onLayoutReady();
		if (products != null) {
			// The set merges regions shared by several products so each appears once; the
			// resulting list order is unspecified.
			final Set<Region> countries = new HashSet<Region>();
			for (final CacheEntry product : products) {
				if (product.sortKey != null && product.sortKey.getCountries() != null) {
					countries.addAll(product.sortKey.getCountries());
				}
			}
			populateOffers(new ArrayList<Region>(countries));
		} else if (productOffer != null) {
			// Used only when there is no product list; with neither a list nor an offer, the map
			// is left unchanged.
			populateOffers(productOffer.getCountries());
		}
	}

	private void populateOffers(final List<Region> covers) {
		mapService.applyCountryStates();
		mapService.resetMode();
		mapService.resetHighlight();
		mapService.highlightItems(covers);
		mapService.zoomToItems(covers);
	}
}
