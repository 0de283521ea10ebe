/*
 * Subclass of ListViewDoubleTextAndIconsRow with no behaviour of its own. Each constructor passes
 * its arguments unchanged to the base class.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

public class GoToPickTooltipPostalCodeView extends ListViewDoubleTextAndIconsRow {

	public GoToPickTooltipPostalCodeView(final Context context) {
		super(context);
	}

	public GoToPickTooltipPostalCodeView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
