package com.sysator.ui.go_to.address.lists.views;

import com.sysator.nlifeiberiatb.R;

/**
 * This helper class wraps the resource ids for GoToAddressListHolderView's text colors
 */
public final class RowTextColors {	
	public final int firstLineColorRes;
	public final int secondLineColorRes;
	/**
	 * The first line always uses the shared selector; only the second line color varies per
	 * instance.
	 */
	public RowTextColors(int secondLineColorRes){
    	this.firstLineColorRes = R.color.selector_go_to_list_holder_view_first_line_text;
    	this.secondLineColorRes = secondLineColorRes;
	}
}
