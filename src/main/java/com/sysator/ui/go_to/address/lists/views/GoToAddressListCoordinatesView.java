package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewTextIconAndNavigationRow;

/**
 * Row view for a coordinates entry; it reuses ListViewTextIconAndNavigationRow unchanged and keeps
 * both the code and XML constructors.
 */
public class GoToAddressListCoordinatesView extends ListViewTextIconAndNavigationRow {

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListCoordinatesView(Context context) {
		super(context);
	}

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListCoordinatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
