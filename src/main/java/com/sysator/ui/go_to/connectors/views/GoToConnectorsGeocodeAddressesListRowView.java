/*
 * A row view for the go-to connector lists that adds nothing to its double-text-and-icons base
 * class. The adapters test for this class with instanceof to decide whether a convertView can be
 * reused.
 */
package com.sysator.ui.go_to.connectors.views;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;

public class GoToConnectorsGeocodeAddressesListRowView extends ListViewDoubleTextAndIconsRow {
    public GoToConnectorsGeocodeAddressesListRowView(final Context context) {
        super(context);
        return;
    }

    public GoToConnectorsGeocodeAddressesListRowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        return;
    }
}
