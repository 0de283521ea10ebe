/*
 * Shows MapPoi entries in a tooltip list and delegates each row's view to one
 * GoToPickTooltipViewBuilder, built from the constructor's listener and type arguments.
 */
package com.sysator.ui.go_to.tooltip.list.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipViewBuilder;

public final class TooltipListAdapter extends ArrayListAdapter<MapPoi> {
	private final GoToPickTooltipViewBuilder tooltipView;

	public TooltipListAdapter(ItemRemoveListener<MapPoi> viewClick, int tooltipEngineType, int[] destinationType) {
		// The adapter starts with a null backing list passed to ArrayListAdapter.
		super(null);
		new TooltipListAdapterRef(this);
		// One builder serves every row, so its listener and type settings are fixed for the
		// adapter's lifetime.
		this.tooltipView = new GoToPickTooltipViewBuilder(viewClick, tooltipEngineType, destinationType);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return this.tooltipView.getView(getItemAt(position), parent.getContext(), convertView);
	}
}
