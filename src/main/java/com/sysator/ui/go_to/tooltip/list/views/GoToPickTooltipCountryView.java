/*
 * Subclass of ListViewSingleTextAndIconsRow with no behaviour of its own. Both constructors hand
 * their arguments straight to the base class.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

public class GoToPickTooltipCountryView extends ListViewSingleTextAndIconsRow {

		public GoToPickTooltipCountryView(final Context context) {
			super(context);
		}

		public GoToPickTooltipCountryView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
		}

	}
