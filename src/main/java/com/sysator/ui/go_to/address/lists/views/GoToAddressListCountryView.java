package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

/**
 * Row view for a country entry; all layout and behaviour come from ListViewSingleTextAndIconsRow,
 * with both construction paths kept.
 */
public class GoToAddressListCountryView extends ListViewSingleTextAndIconsRow{

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListCountryView(Context context) {
		super(context);		
	}

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListCountryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
