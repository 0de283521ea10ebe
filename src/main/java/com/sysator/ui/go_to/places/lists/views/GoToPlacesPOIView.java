/*
 * Adds nothing to ListViewTextIconAndNavigationRow and offers only the constructor taking an
 * AttributeSet, the form that layout inflation uses.
 */
package com.sysator.ui.go_to.places.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewTextIconAndNavigationRow;

public class GoToPlacesPOIView extends ListViewTextIconAndNavigationRow {

	public GoToPlacesPOIView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

}
