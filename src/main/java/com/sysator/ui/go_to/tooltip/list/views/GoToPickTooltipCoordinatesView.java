/*
 * Adds no behaviour to ListViewDoubleTextAndIconsRow. The context-only constructor forwards a null
 * AttributeSet, and the other forwards its arguments unchanged.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

public class GoToPickTooltipCoordinatesView extends ListViewDoubleTextAndIconsRow {

	public GoToPickTooltipCoordinatesView(Context context) {
		super(context, null);
	}

	public GoToPickTooltipCoordinatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
