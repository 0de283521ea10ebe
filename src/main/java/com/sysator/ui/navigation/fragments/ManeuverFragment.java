/*
 * Steps through roadbook maneuvers in a ManeuverSwitchWidget, starting at an index passed in its
 * arguments, and flies the map to each entry the widget reports with its bounds. While started, it
 * registers with the active itinerary's roadbook, turns map following off and auto zoom on, and
 * onStop reverses all three. Roadbook updates are posted to the main looper and fed to the widget.
 * The progress indicator stays up until a complete list arrives.
 */
package com.sysator.ui.navigation.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.navigation.dialogs.roadbook.RoadbookListener;
import com.sysator.ui.widgets.navigation.ItemBoundsListener;
import com.sysator.ui.widgets.navigation.ManeuverSwitchWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the maneuvers of the roadbook starting at the selected
 * {@link com.sysator.common.services.cor3.navigation.routing.RoadbookEntry}
 * and moves the map to the shown entry.
 * <p/>
 */
public class ManeuverFragment extends ActionBarFragment implements RoadbookListener {

    ManeuverSwitchWidget switchWidget;
    /**
     * Scratch rectangle refilled on each bounds report. It holds the fragment's view area with the
     * widget's height taken off the top.
     */
    Rect visibleRect;
    /**
     * Index into the roadbook entry list where the widget starts.
     */
    private int entryIndex = 0;

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.MANEUVER;
    }

    public static Bundle createArguments(int entryIndex) {
        final Bundle args = new Bundle();
        args.putInt("ROADBOOK_ENTRY", entryIndex);
        return args;
    }

    /**
     * The default start is index 1 rather than 0.
     */
    public static Bundle createDefaultArguments() {
        return createArguments(1);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // getArguments must not be null here, so the fragment has to be created with
        // createArguments or createDefaultArguments.
        entryIndex = getArguments().getInt("ROADBOOK_ENTRY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        final View rootView = super.onCreateView(inflater, container, savedState);

        switchWidget = new ManeuverSwitchWidget(getActivity(), new ItemBoundsListener() {
            @Override
            public void notifyBounds(RoadbookEntry entry, Rect bounds) {
                // Bounds can arrive after the view is destroyed, and are then ignored.
                View root = getView();
                if (root == null) return;
                // Example: a root hit rect of 0,0,1080,1920 and widget bounds 400 high give
                // 0,400,1080,1920, which is the area handed to flyTo.
                root.getHitRect(visibleRect);
                visibleRect.top += bounds.height();
                if (NavigationManager.instance.isFollowing()) {
                    NavigationManager.instance.stopFollowing();
                }
                // A fresh Rect is passed because visibleRect is reused and overwritten by the next
                // report.
                NavigationManager.instance.flyTo(entry, new Rect(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom));
            }
        });
        // This must exist before any bounds report, since the listener writes into it through
        // getHitRect.
        visibleRect = new Rect();
        // The widget starts with an empty list and the stored index. The real entries come through
        // onEntriesChanged.
        switchWidget.setManeuvers(entryIndex, new ArrayList<RoadbookEntry>());
        getBodyContainer().addView(switchWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden only in onEntriesChanged, once the roadbook reports itself complete.
        showProgress();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Following and auto zoom set here are put back to the opposite state in onStop.
        NavigationManager.instance.stopFollowing();
        NavigationManager.instance.setAutoZoom(true);
        NavigationManager.instance.getActiveItinerary().getRoadbook().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the listener added in onStart, so a stopped fragment gets no roadbook
        // updates.
        NavigationManager.instance.getActiveItinerary().getRoadbook().removeListener(this);
        NavigationManager.instance.startFollowing();
        NavigationManager.instance.setAutoZoom(false);
    }

    @Override
    public void setupActionBar() {
        showActionBarTitleRes(R.string.navigation_roadbook_maneuver_header, 0);
    }

    @Override
    public boolean isSheetEnabled() {
        return false;
    }

    @Override
    public void onEntriesChanged(final List<RoadbookEntry> entries, final boolean isComplete) {
        // Updates are posted to the main looper so the widget is changed on the UI thread,
        // whatever thread calls this.
        Handler h = new Handler(Looper.getMainLooper());
        final ManeuverFragment fragment = this;
        h.post(new Runnable() {
            @Override
            public void run() {
                // A posted update can run after the view is destroyed, and is then dropped.
                if (getView() == null) return;
                // Replaces the widget's list on every update, not only the final one.
                switchWidget.setManeuvers(entries);
                if (isComplete) {
                    fragment.hideProgress();
                }
            }
        });
    }
}
