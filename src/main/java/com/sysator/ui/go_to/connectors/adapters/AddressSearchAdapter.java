/*
 * Binds a list of GeoAddress items to row views, with the thoroughfare as each row's title and the
 * full address line as its subtitle. The constructor builds one click listener that all rows
 * share. It reads the item back from the clicked view's tag and passes it to the supplied
 * ItemRemoveListener, so getView must tag every row it binds. The right-hand icon depends on
 * showMoreInfo, which is fixed at construction: either a more-info icon or the icon of the
 * navigation controller's current target.
 */
package com.sysator.ui.go_to.connectors.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.NavigationController;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.connectors.views.GoToConnectorsGeocodeAddressesListRowView;
import com.sysator.utils.geo.address.GeoAddress;

import java.util.List;

public final class AddressSearchAdapter extends ArrayListAdapter<GeoAddress> {
    public AddressSearchAdapter(final ItemRemoveListener<GeoAddress> listener, final List<GeoAddress> addresses, final boolean showMoreInfo) {
        super(addresses);
        // A single listener instance serves every row and holds no row state. It relies only on
        // the tag, so a recycled row reports whatever item it was last bound to. A null tag or a
        // null listener makes the click do nothing.
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final GeoAddress tag = (GeoAddress) view.getTag();
                if (tag != null && listener != null && listener instanceof ItemRemoveListener) {
                    listener.onItemRemoved(tag);
                }
                return;
            }
        };
        this.showMoreInfo = showMoreInfo;
        return;
    }

    @Override
    public final View getView(final int position, final View exView, final ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        final GeoAddress geoAddress = super.getItemAt(position);
        final View.OnClickListener clickListener = this.clickListener;
        GoToConnectorsGeocodeAddressesListRowView goToConnectorsGeocodeAddressesListRowView;
        // A convertView is reused only if it is already this row type. Null or any other view type
        // gets a freshly built row.
        if (exView != null && exView instanceof GoToConnectorsGeocodeAddressesListRowView) {
            goToConnectorsGeocodeAddressesListRowView = (GoToConnectorsGeocodeAddressesListRowView) exView;
        } else {
            goToConnectorsGeocodeAddressesListRowView = new GoToConnectorsGeocodeAddressesListRowView(context);
        }
        if (goToConnectorsGeocodeAddressesListRowView != null) {
            // Zero clears the left icon, so address rows never show one, even on a recycled row
            // that had one before.
            goToConnectorsGeocodeAddressesListRowView.setLeftIcon(0);
            if (showMoreInfo) {
                goToConnectorsGeocodeAddressesListRowView.setRightIcon(R.attr.more_info_icon, 0);
            } else {
                // The current target is read at bind time. Rows bound after the target changes get
                // the new icon; rows already on screen keep the old one until they are rebound.
                goToConnectorsGeocodeAddressesListRowView.setRightIcon(NavigationController.instance.getCurrentTarget().iconRes, 0);
            }
            goToConnectorsGeocodeAddressesListRowView.setTitle(geoAddress.getThoroughfare());
            goToConnectorsGeocodeAddressesListRowView.setSubtitle(geoAddress.getAddressLine());
            goToConnectorsGeocodeAddressesListRowView.setRowClickListener(clickListener);
            // The tag is set on every bind so the shared click listener sees this position's
            // address and not a stale one.
            goToConnectorsGeocodeAddressesListRowView.setTag(geoAddress);
        }
        return goToConnectorsGeocodeAddressesListRowView;
    }

    private final View.OnClickListener clickListener;
    private final boolean showMoreInfo;
}
