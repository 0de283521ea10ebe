/*
 * Handles a tap on the body of the centre row. It builds the centre result exactly as the
 * navigate-control listener does, but passes the result to the fragment's openDetails instead of
 * onItemChosen. Zip-code and settlement locations are copied and relabelled, and other types pass
 * through unchanged.
 */
package com.sysator.ui.go_to.address;

import android.view.View;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.nlifeiberiatb.R;

final class CentreRowSelectListener implements android.view.View.OnClickListener {

	/**
	 * Read on each click rather than captured, so a change of searchLocation is picked up.
	 */
	final GoToAddressFragment fragment;
	
	CentreRowSelectListener(final GoToAddressFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		final SearchResult searchLocation;
		
		// Works on a copy of the search location, labelled as its centre
		if (fragment.searchLocation instanceof ZipCodeResult) {
			final ZipCodeResult zipCodeResult = new ZipCodeResult((ZipCodeResult) fragment.searchLocation);
			// The label is only extended when it does not already contain the centre text, which
			// avoids a doubled prefix.
			if (!zipCodeResult.getLabel().contains(fragment.getResources().getString(R.string.details_postcode_centre_lbl))) {
				// Example: centre text C, label Soho and zip code W1 give "C Soho (W1)".
				zipCodeResult.setLabel(String.format("%s %s (%s)", fragment.getResources().getString(R.string.details_postcode_centre_lbl), zipCodeResult.getLabel(), zipCodeResult.getZipCode()));
			}
			// The note is set outside the if, so even an already-labelled copy gets the zip code
			// as its note.
			zipCodeResult.setNote(zipCodeResult.getZipCode());
			
			searchLocation = zipCodeResult;
		} else if (fragment.searchLocation instanceof SettlementResult) {
			final SettlementResult settlementResult = new SettlementResult((SettlementResult) fragment.searchLocation);
			if (!settlementResult.getLabel().contains(fragment.getResources().getString(R.string.address_city_center_hint))) {
				// Example: hint text H turns a settlement labelled Leeds into "Leeds, H".
				settlementResult.setLabel(String.format("%s, %s", settlementResult.getLabel(), fragment.getResources().getString(R.string.address_city_center_hint)));
			}
			
			searchLocation = settlementResult;
		} else {
			// Other result types are handed over as the fragment's own object, not as a copy.
			searchLocation = fragment.searchLocation; 
		}
		
		// openDetails receives the labelled copy, so the original location is not changed.
		fragment.openDetails(searchLocation);
	}

}
