/*
 * Builds the row background drawable id and four text ColorStateLists that
 * GoToAddressListHolderView.applyColors reads. The selected title and content colors come from one
 * RowTextColors and the normal ones from the other, each parsed from an XML color resource.
 */
package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;

/**
 * Holds the background resource and the text color states of a GoToAddressListHolderView row
 */
public final class RowColorStates {
	public int backgroundRes = 0;
	public ColorStateList normalTitleColor = null;
	public ColorStateList normalContentColor = null;
	public ColorStateList selectedTitleColor = null;
	public ColorStateList selectedContentColor = null;
	public RowColorStates(Context context, final RowBackground backgroundResIds, final RowTextColors selectedTextColors, final RowTextColors deselectedTextColors) {
		// An exception at any step skips the remaining steps, so fields not yet assigned keep 0 or
		// null, and callers get no error.
		try {
			this.backgroundRes = backgroundResIds.drawableRes;
			XmlResourceParser xrp = context.getResources().getXml(selectedTextColors.firstLineColorRes);
	        this.selectedTitleColor = ColorStateList.createFromXml(context.getResources(), xrp);
			xrp = context.getResources().getXml(selectedTextColors.secondLineColorRes);
	        this.selectedContentColor = ColorStateList.createFromXml(context.getResources(), xrp);
			xrp = context.getResources().getXml(deselectedTextColors.firstLineColorRes);
	        this.normalTitleColor = ColorStateList.createFromXml(context.getResources(), xrp);
			xrp = context.getResources().getXml(deselectedTextColors.secondLineColorRes);
	        this.normalContentColor = ColorStateList.createFromXml(context.getResources(), xrp);
		} catch(Exception ex) {
		}
	}
}
