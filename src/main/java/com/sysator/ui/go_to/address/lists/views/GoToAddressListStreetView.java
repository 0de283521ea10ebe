package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

/**
 * Row view for a street entry; all layout and behaviour come from ListViewDoubleTextAndIconsRow,
 * with both construction paths kept.
 */
public class GoToAddressListStreetView extends ListViewDoubleTextAndIconsRow{

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListStreetView(Context context) {
		super(context);		
	}

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListStreetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
