/*
 * Roadbook screen for the active itinerary. A stats widget above the list shows the route label,
 * ETA and distance, and the list shows the roadbook entries through a RoadbookEntryAdapter. The
 * fragment registers with the roadbook when its view is created and unregisters when the view is
 * destroyed. Each update is posted to the main looper, stored in the adapter and refreshed, and
 * progress is hidden once the roadbook is complete. Tapping a row opens ManeuverFragment at that
 * row's index.
 */
package com.sysator.ui.navigation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.navigation.adapter.RoadbookEntryAdapter;
import com.sysator.ui.navigation.adapter.RoadbookEntryListener;
import com.sysator.ui.navigation.dialogs.roadbook.RoadbookListener;
import com.sysator.ui.widgets.navigation.RoadbookStatsWidget;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.string.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main roadbook fragment. Contains a summary of the route and 
 * shows a flat RoadbookEntry list in the main body view.
 * Selecting an item leads to the {@link ManeuverFragment} with
 * the selected item.
 * <p/>
 */
public class RoadbookFragment extends AdapterListFragment implements RoadbookListener {

    private RoadbookStatsWidget statsWidget;
    /**
     * Created in getHeaderChild and used by both the click handler and onEntriesChanged, so
     * updates rely on getHeaderChild having already run.
     */
    RoadbookEntryAdapter adapter2;

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.ROADBOOK;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        final View view = super.onCreateView(inflater, container, savedState);

        // The progress indicator stays visible until onEntriesChanged reports a complete
        // roadbook.
        showProgress();

        // Registered once per view; matched by removeListener in onDestroyView.
        NavigationManager.instance.getActiveItinerary().getRoadbook().addListener(this);
        return view;
    }

    @Override
    protected View getAboveListView() {

        final float speedMS = NavigationManager.instance.getActiveTotalTime();
        // The distance shown is the active route's total distance, and the ETA is built from its total time.
        final float distanceM = NavigationManager.instance.getActiveTotalDistance();

        // Falls back to an empty string when the itinerary has no name, which selects the fallback
        // label below.
        String label = "";
        if (NavigationManager.instance.getActiveItinerary().getName2() != null)
            label = NavigationManager.instance.getActiveItinerary().getName2();

        // Two text sizes, medium then extra small, given to both formatters.
        final int[] sizes = new int[]{
                MenuButtonFactory.getStyleDimension(R.attr.medium_text_size),
                MenuButtonFactory.getStyleDimension(R.attr.extra_small_text_size)
        };

        // Time comes first, then distance, joined by a slash.
        final String distanceAndTime = String.format("%s / %s", DistanceFormatter.formatEtaSpan(speedMS, sizes), DistanceFormatter.formatDistance(distanceM, sizes));
        statsWidget = new RoadbookStatsWidget(getActivity());
        // An empty label falls back to the navigation_routeplanner_route_label string, formatted
        // with getName2().
        statsWidget.setTexts(label.equalsIgnoreCase("") ? getString(R.string.navigation_routeplanner_route_label, NavigationManager.instance.getActiveItinerary().getName2()) : label, distanceAndTime);

        return statsWidget;
    }

    @Override
    public void setupActionBar() {
        showActionBarTitleRes(R.string.navigation_roadbook_header, R.attr.roadbook_icon);
    }

    @Override
    protected BaseAdapter getHeaderChild() {
        adapter2 = new RoadbookEntryAdapter(new RoadbookEntryListener() {
            @Override
            public void onEntryClick(RoadbookEntry item) {
                final ArrayList<RoadbookEntry> entries = adapter2.getEntries();
                int idx = 0;
                // Entries are matched by identity, not equals. A null list or item, or an item not
                // found in the list, leaves idx at 0. Example: tapping the third row gives idx 2
                // and opens ManeuverFragment at index 2.
                if (entries != null && item != null) {
                    for (int i = 0; i < entries.size(); i++) {
                        final RoadbookEntry entry = entries.get(i);
                        if (item == entry) {
                            idx = i;
                            break;
                        }
                    }
                }
                showFragment(ManeuverFragment.class, ManeuverFragment.createArguments(idx));
            }

        });
        return adapter2;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Turns on the traffic manager's alternative colors, then reapplies the map mode.
        TrafficManager.instance.setAltColors(true);
        mapService.reapplyMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener call in onCreateView.
        NavigationManager.instance.getActiveItinerary().getRoadbook().removeListener(this);
    }

    @Override
    public int getDefaultOffset() {
        return PaneType.ROADBOOK;
    }

    @Override
    public void onEntriesChanged(final List<RoadbookEntry> entries, final boolean isComplete) {
        // Posting to the main looper keeps adapter changes on the UI thread, whatever thread
        // reports the update.
        Handler h = new Handler(Looper.getMainLooper());
        final RoadbookFragment fragment = this;
        h.post(new Runnable() {
            @Override
            public void run() {
                adapter2.setEntries(entries);
                // The adapter is refreshed after every update, while progress is hidden only once
                // isComplete is true.
                fragment.refreshAdapter();
                if(isComplete)
                    fragment.hideProgress();
            }
        });
    }

}
