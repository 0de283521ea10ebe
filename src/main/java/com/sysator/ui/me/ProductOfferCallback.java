package com.sysator.ui.me;

import com.sysator.common.services.store.model.Product;

/**
* Callback that receives a selected product offer.
* 
*/
public interface ProductOfferCallback{
	/**
	 * @param offer the selected product offer
	 */
	void onOfferSelected(Product offer);
	
}
