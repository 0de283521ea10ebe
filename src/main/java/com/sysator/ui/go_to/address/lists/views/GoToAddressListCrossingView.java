package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewTextIconAndNavigationRow;

/**
 * Row view for a crossing entry; it reuses ListViewTextIconAndNavigationRow unchanged and keeps
 * both the code and XML constructors.
 */
public class GoToAddressListCrossingView extends ListViewTextIconAndNavigationRow {

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListCrossingView(Context context) {
		super(context);
	}

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListCrossingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
