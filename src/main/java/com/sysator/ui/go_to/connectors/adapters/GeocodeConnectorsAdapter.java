/*
 * Binds geocoder SearchResult items to row views. The title is the result's label, the subtitle is
 * its region, and the left icon is chosen by the result's type. As in the address adapter, one
 * click listener is shared by all rows. It recovers the clicked result from the view tag and hands
 * it to the ItemRemoveListener, so every bind must set the tag. The right-hand icon is either a
 * more-info icon or the current navigation target's icon, depending on showMoreInfo given at
 * construction.
 */
package com.sysator.ui.go_to.connectors.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.connectors.views.GoToConnectorsGeocodeAddressesListRowView;

import java.util.List;

public final class GeocodeConnectorsAdapter extends ArrayListAdapter<SearchResult> {
    public GeocodeConnectorsAdapter(final ItemRemoveListener<SearchResult> listener, final List<SearchResult> addresses, final boolean showMoreInfo) {
        super(addresses);
        // The listener is stateless and depends only on the view tag. A null tag or a null
        // listener turns the click into a no-op.
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final SearchResult tag = (SearchResult) view.getTag();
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
        final SearchResult searchResult = super.getItemAt(position);
        final View.OnClickListener clickListener = this.clickListener;
        GoToConnectorsGeocodeAddressesListRowView goToConnectorsGeocodeAddressesListRowView;
        // A recycled view is used only when it is already this row type; otherwise a new row is
        // created for the list's context.
        if (exView != null && exView instanceof GoToConnectorsGeocodeAddressesListRowView) {
            goToConnectorsGeocodeAddressesListRowView = (GoToConnectorsGeocodeAddressesListRowView) exView;
        } else {
            goToConnectorsGeocodeAddressesListRowView = new GoToConnectorsGeocodeAddressesListRowView(context);
        }
        if (goToConnectorsGeocodeAddressesListRowView != null) {
            // Maps the result type to a left icon: COUNTRY gets the flag, AREA and SETTLEMENT
            // share the city icon, ROAD gets the street icon and STATE the state icon. Every other
            // type, such as ZIP_CODE or HOUSE_NUMBER, falls through to the generic address icon.
            // Because every branch sets an icon, a recycled row never keeps the previous row's
            // icon.
            switch (searchResult.getType2()) {
                case COUNTRY:
                    goToConnectorsGeocodeAddressesListRowView.setLeftIcon(R.attr.map_flag_icon);
                    break;
                case AREA:
                case SETTLEMENT:
                    goToConnectorsGeocodeAddressesListRowView.setLeftIcon(R.attr.city_icon);
                    break;
                case ROAD:
                    goToConnectorsGeocodeAddressesListRowView.setLeftIcon(R.attr.street_icon);
                    break;
                case STATE:
                    goToConnectorsGeocodeAddressesListRowView.setLeftIcon(R.attr.state_icon);
                    break;
                default:
                    goToConnectorsGeocodeAddressesListRowView.setLeftIcon(R.attr.address_icon);
            }
            if (showMoreInfo) {
                goToConnectorsGeocodeAddressesListRowView.setRightIcon(R.attr.more_info_icon, 0);
            } else {
                // The current target is looked up on each bind, so only rows bound after a target
                // change show the new target's icon.
                goToConnectorsGeocodeAddressesListRowView.setRightIcon(NavigationController.instance.getCurrentTarget().iconRes, 0);
            }
            goToConnectorsGeocodeAddressesListRowView.setTitle(searchResult.getLabel());
            goToConnectorsGeocodeAddressesListRowView.setSubtitle(searchResult.getRegion());
            goToConnectorsGeocodeAddressesListRowView.setRowClickListener(clickListener);
            // Tagging the row here lets the shared click listener return this position's result.
            goToConnectorsGeocodeAddressesListRowView.setTag(searchResult);
        }
        return goToConnectorsGeocodeAddressesListRowView;
    }

    private final View.OnClickListener clickListener;
    private final boolean showMoreInfo;
}
