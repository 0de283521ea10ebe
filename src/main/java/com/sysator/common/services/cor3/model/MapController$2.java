package com.sysator.common.services.cor3.model;

import android.text.TextUtils;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.widgets.TooltipView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Picks the map at a screen point and shows the hits in the tooltip, with countries removed and
 * roads deduplicated by name.
 */
final class MapController$2 extends ResultTask {
    final MapController controller;
    final int first;
    final int second;

    MapController$2(MapController controller, int first, int second) {
        this.controller = controller;
        this.first = first;
        this.second = second;
    }

    @Override
    protected final void onResult(final Object result) {
        final List<MapPoi> results = (List)result;
        FragmentNavigator.getInstance();
        final NavigableFragment topFragment = FragmentNavigator.getTopFragment();
        if (topFragment != null) {
            // The navigator state is checked again here because it may have changed while compute
            // ran.
            if (FragmentNavigator.getInstance().isIdle() && topFragment.acceptsMapPicks()) {
                topFragment.hideKeyboard(true);
                if (topFragment instanceof SearchResultDetailsFragment) {
                    ((SearchResultDetailsFragment)topFragment).isSheetExpanded();
                }

                TooltipView tooltipView = Application.getMapActivity().getTooltipView();
                if (tooltipView != null && results != null && results.size() > 0) {
                    tooltipView.showResults(results);
                }

            }
        }
    }

    @Override
    protected final Object compute() {
        MessageParser response = controller.request("Pick", Integer.valueOf(first), Integer.valueOf(second));
        if (this.isCancelled() || response == null) {
            return null;
        }

        if(!response.isNoError() || response.getArray() == null) {
            return null;
        }

        ParsedEntries parsedEntries = new ParsedEntries(first, second, response.getArray().getStrings());
        if(!parsedEntries.isValid()) {
            return null;
        }

        FragmentNavigator.getInstance();
        final NavigableFragment topFragment = FragmentNavigator.getTopFragment();
        // Nothing is shown unless the navigator is idle and the top screen accepts map picks; the
        // highlight is kept in that case.
        if(topFragment == null || !FragmentNavigator.getInstance().isIdle() || !topFragment.acceptsMapPicks()) {
            return null;
        }

        controller.resetHighlight();
        TooltipView tooltipView = Application.getMapActivity().getTooltipView();
        if(tooltipView != null) {
            final String[] results = parsedEntries.getStrings();
            if(results == null) {
                return null;
            }

            // The anchor is set before the slow result lookup so the tooltip points at the picked
            // spot.
            tooltipView.setAnchorPosition(parsedEntries);
            List<SearchResult> items = controller.session.getResults(results);
            if(this.isCancelled()) {
                return null;
            }

            List<MapPoi> filteredList = new ArrayList<>();
            // Each item is cast to MapPoi, so every result returned by the session must be one.
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                MapPoi result = (MapPoi)iterator.next();
                if(!(result instanceof CountryResult)) {
                    if(result instanceof RoadResult) {
                        // Traffic is filled before the dedupe, so a road dropped as a duplicate
                        // has still had its lookup done.
                        TrafficManager.fillRouteTraffic((RoadResult)result);
                    }

                    // Cancellation is checked after every possibly slow step so a newer pick can
                    // abandon this one early.
                    if(this.isCancelled()) {
                        return null;
                    }

                    if(result instanceof RoadResult) {
                        Iterator listedIterator = filteredList.iterator();

                        boolean itemExists = false;

                        // a road already listed under the same name is not added again
                        while(listedIterator.hasNext()) {
                            MapPoi fItem = (MapPoi)listedIterator.next();
                            if(result instanceof RoadResult) {
                                itemExists = TextUtils.equals(fItem.getName(), result.getName()) || itemExists;
                            }
                        }

                        if(!itemExists) {
                            // The first road with a given name wins; later ones with an equal name
                            // (null matching null) are skipped.
                            filteredList.add(result);
                        }
                    } else {
                        filteredList.add(result);
                    }

                    if(this.isCancelled()) {
                        return null;
                    }
                }
            }

            // Sorted after filtering, so the dedupe keeps the first road in session order, not in
            // sorted order.
            Collections.sort(filteredList, ResultComparators.byTypeThenCoordinate());
            if(!this.isCancelled()) {
                return filteredList;
            }
        }

        return null;
    }
}
