package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewTextIconAndNavigationRow;

/**
 * Row view for a house number entry; it reuses ListViewTextIconAndNavigationRow unchanged and
 * keeps both the code and XML constructors.
 */
public class GoToAddressListHouseNumberView extends ListViewTextIconAndNavigationRow {

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListHouseNumberView(Context context) {
		super(context);
	}

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListHouseNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
