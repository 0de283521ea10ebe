/*
 * Extends ListViewSingleTextAndIconsRow without adding behaviour. Both constructors forward their
 * arguments straight to the base class.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

public class GoToPickTooltipStateView extends ListViewSingleTextAndIconsRow {

	public GoToPickTooltipStateView(final Context context) {
		super(context);
	}

	public GoToPickTooltipStateView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

}
