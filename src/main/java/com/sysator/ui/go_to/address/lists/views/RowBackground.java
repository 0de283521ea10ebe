package com.sysator.ui.go_to.address.lists.views;

import com.sysator.nlifeiberiatb.R;

/**
 * This helper class wraps the resource id for GoToAddressListHolderView's background
 */
public final class RowBackground {	
	public final int drawableRes;
	public RowBackground(){
    	// Every row background is the same single selector drawable.
    	this.drawableRes = R.drawable.selector_day_map_list_view_row;
	}
}
