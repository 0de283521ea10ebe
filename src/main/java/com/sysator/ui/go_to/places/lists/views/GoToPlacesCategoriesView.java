/*
 * Row view that CategoryRowAdapter fills for each category. Both constructors pass straight to
 * ListViewSingleTextAndIconsRow, which provides every method the adapter calls.
 */
package com.sysator.ui.go_to.places.lists.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

public class GoToPlacesCategoriesView extends ListViewSingleTextAndIconsRow {

	public GoToPlacesCategoriesView(final Context context) {
		super(context);

	}

	public GoToPlacesCategoriesView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

	}
}
