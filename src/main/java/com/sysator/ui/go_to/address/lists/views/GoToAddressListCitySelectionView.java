package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

/**
 * Row view for the city selection list; it adds no behaviour and only exposes the XML inflation
 * constructor of ListViewDoubleTextAndIconsRow.
 */
public class GoToAddressListCitySelectionView extends ListViewDoubleTextAndIconsRow {

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListCitySelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
