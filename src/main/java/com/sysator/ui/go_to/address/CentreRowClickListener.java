/*
 * Handles a tap on the centre row's navigate control by turning the fragment's current search
 * location into a "centre" result and passing it to the fragment's onItemChosen. Zip-code and
 * settlement locations are copied and their labels extended. Any other type is passed on as the
 * same object.
 */
package com.sysator.ui.go_to.address;

import android.view.View;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.nlifeiberiatb.R;

final class CentreRowClickListener implements android.view.View.OnClickListener {

	/**
	 * Read on every click, so each tap sees whichever searchLocation the fragment holds at that
	 * moment.
	 */
	final GoToAddressFragment fragment;
	
	CentreRowClickListener(final GoToAddressFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		final SearchResult searchLocation;
		
		// Works on a copy of the search location, labelled as its centre
		if (fragment.searchLocation instanceof ZipCodeResult) {
			final ZipCodeResult zipCodeResult = new ZipCodeResult((ZipCodeResult) fragment.searchLocation);
			// The contains test stops a label that already holds the centre text from being
			// prefixed a second time.
			if (!zipCodeResult.getLabel().contains(fragment.getResources().getString(R.string.details_postcode_centre_lbl))) {
				// Example: with centre text C, label Soho and zip code W1, the new label is "C
				// Soho (W1)".
				zipCodeResult.setLabel(String.format("%s %s (%s)", fragment.getResources().getString(R.string.details_postcode_centre_lbl), zipCodeResult.getLabel(), zipCodeResult.getZipCode()));
			}
			// This runs whether or not the label was changed, so the copy's note always holds the
			// zip code.
			zipCodeResult.setNote(zipCodeResult.getZipCode());
			
			searchLocation = zipCodeResult;
		} else if (fragment.searchLocation instanceof SettlementResult) {
			final SettlementResult settlementResult = new SettlementResult((SettlementResult) fragment.searchLocation);
			if (!settlementResult.getLabel().contains(fragment.getResources().getString(R.string.address_city_center_hint))) {
				// Example: with hint text H, a settlement labelled Leeds becomes "Leeds, H".
				settlementResult.setLabel(String.format("%s, %s", settlementResult.getLabel(), fragment.getResources().getString(R.string.address_city_center_hint)));
			}
			
			searchLocation = settlementResult;
		} else {
			// No copy is made here, so the fragment's own object is what gets handed over.
			searchLocation = fragment.searchLocation; 
		}
		
		// Only the copy changes; the fragment's searchLocation keeps its original label for later
		// taps.
		fragment.onItemChosen(searchLocation);
	}

}
