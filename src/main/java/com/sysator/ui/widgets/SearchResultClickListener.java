/*
 * Opens the details screen for the point passed to onItemRemoved. TooltipView gives this listener
 * to its list adapter.
 */
package com.sysator.ui.widgets;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;

final class SearchResultClickListener implements ItemRemoveListener<MapPoi> {
    final TooltipView tooltip;

    SearchResultClickListener(final TooltipView tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public final void onItemRemoved(final MapPoi mapPoi) {
        ShowMode showMode;
        // The show mode depends only on whether the navigation controller's current target is
        // DESTINATION; every other target uses REPLACE.
        if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
            showMode = ShowMode.DISMISS_ALL_BUT_BOTTOM;
        } else {
            showMode = ShowMode.REPLACE;
        }
        FragmentNavigator.getInstance().show(SearchResultDetailsFragment.class, SearchResultDetailsFragment.createArguments(mapPoi), showMode);
    }
}
