/*
 * Subclass of ListViewDoubleTextAndIconsRow that adds no behaviour. Its one-argument constructor
 * passes a null AttributeSet to the base class.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

public class GoToPickTooltipCityView extends ListViewDoubleTextAndIconsRow {

	public GoToPickTooltipCityView(Context context) {
		super(context, null);
	}

	public GoToPickTooltipCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
