/*
 * Subclass of ListViewDoubleTextAndIconsRow that adds no behaviour. Each constructor hands its
 * arguments unchanged to the base class.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

public class GoToPickTooltipStreetView extends ListViewDoubleTextAndIconsRow {

	public GoToPickTooltipStreetView(final Context context) {
		super(context);
	}

	public GoToPickTooltipStreetView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
