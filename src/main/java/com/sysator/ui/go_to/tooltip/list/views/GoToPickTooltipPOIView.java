/*
 * Extends ListViewDoubleTextAndIconsRow without adding behaviour. Both constructors forward their
 * arguments directly to the base class.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

public class GoToPickTooltipPOIView extends ListViewDoubleTextAndIconsRow {

	public GoToPickTooltipPOIView(final Context context) {
		super(context);
	}

	public GoToPickTooltipPOIView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

}
