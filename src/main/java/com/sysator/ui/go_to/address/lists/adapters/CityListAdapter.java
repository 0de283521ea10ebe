/*
 * Binds SettlementResult items to city list rows and to pick-tooltip rows. Each row stores its
 * settlement as the view tag. One shared CityClickListener reads that tag and reports the tap to
 * the ItemRemoveListener.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListCityView;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipCityView;

import java.util.List;

public class CityListAdapter extends ArrayListAdapter<SettlementResult> {

	/**
	 * Created once in the constructor and shared by every row this adapter binds.
	 */
	private final View.OnClickListener clickListener;
	
	public CityListAdapter(final ItemRemoveListener<SettlementResult> listener, final List<SettlementResult> managedItems) {
		super(managedItems);

		clickListener = createClickListener(listener);
	}

	@Override
	public View getView(final int position, final View oldView, final ViewGroup container) {
		final Context context = container.getContext();
		final SettlementResult settlement = getItemAt(position);
		final OnClickListener clickListener = this.clickListener; 
		
		final GoToAddressListCityView cityView;
		// A recycled city view is reused. Any other view type, including null, gets a new one.
		if (oldView instanceof GoToAddressListCityView) {
			cityView = (GoToAddressListCityView) oldView;
		} else {
			cityView = new GoToAddressListCityView(context);
			// The right icon is set only on new views; recycled views keep the icon they already
			// have.
			cityView.setRightIcon(R.attr.more_info_icon, 0);
		}
		
		if (settlement != null) {
			cityView.setTitle(settlement.getLabel());
			cityView.setSubtitle(settlement.getRegion());
		} else {
			// Null clears the text, so a recycled view does not show the previous settlement.
			cityView.setTitle(null);
			cityView.setSubtitle(null);
		}
		
		cityView.setRowClickListener(clickListener);
		// The tag must be reset on every bind, because the click listener reads it to know which
		// settlement was tapped.
		cityView.setTag(settlement);
		
		return cityView;
	}

	/**
	 * resourceId must hold at least two values: the tooltip's width, then its height. They are
	 * applied only to new views.
	 */
	public final static View getTooltipView(final Context context, final View oldView, final SettlementResult settlement, final OnClickListener clickListener, final int... resourceId) {
		final GoToPickTooltipCityView cityView;
		
		// The null check is redundant with instanceof but harmless. When no tooltip view is
		// reused, a new one is built with the icons and size.
		if (oldView != null && oldView instanceof GoToPickTooltipCityView) {
			cityView = (GoToPickTooltipCityView) oldView;
		} else {
			cityView = new GoToPickTooltipCityView(context);
			cityView.setLeftIcon(R.attr.city_icon);
	        cityView.setRightIcon(R.attr.more_info_icon, 0);
	        // With fewer than two entries, building a new view throws
	        // ArrayIndexOutOfBoundsException; reuse does not read the array.
	        cityView.setMinimumWidth(resourceId[0]);
	        cityView.setMinimumHeight(resourceId[1]);
		}
		
		if (settlement != null) {
			cityView.setTitle(settlement.getLabel());
			cityView.setSubtitle(settlement.getRegion());
		} else {
			cityView.setTitle(null);
			cityView.setSubtitle(null);
		}
		
		cityView.setRowClickListener(clickListener); 
		cityView.setTag(settlement);
		
		return cityView;
	}
	
	/**
	 * Static so that tooltip callers can build the same tag-reading listener without an adapter.
	 */
	public final static OnClickListener createClickListener(final ItemRemoveListener<? super SettlementResult> listener) {
		return new CityClickListener(listener);
	}
	
}
