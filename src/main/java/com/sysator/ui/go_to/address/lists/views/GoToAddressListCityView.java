package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

/**
 * Row view for a city entry; all layout and behaviour come from ListViewDoubleTextAndIconsRow, and
 * both the code and XML constructors are kept.
 */
public class GoToAddressListCityView extends ListViewDoubleTextAndIconsRow {

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListCityView(Context context) {
		super(context);
    }

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
