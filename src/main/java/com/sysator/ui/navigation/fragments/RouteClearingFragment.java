/*
 * Popup that shows progress while the controller clears the itinerary, then opens the next screen
 * chosen by its arguments once the state returns to READY. The user cannot dismiss it. Transitions
 * requested while it is visible are held and replayed after dismissal. onResume registers it and
 * triggers the clear, and onPause unregisters it.
 */
package com.sysator.ui.navigation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.FragmentTransition;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ResumeNavigationPopup;
import com.sysator.ui.common.fragments.ShowMode;

import java.util.List;

public class RouteClearingFragment extends PopupFragment implements ItineraryListener {

    /**
     * Held until dismissal; saved and restored so a pending transition survives fragment
     * recreation.
     */
    private FragmentTransition.Transition delayedTransition;

    /**
     * The second flag is stored under "newNavigation", which onStateChanged reads to decide
     * whether to reopen route planning.
     */
    public static Bundle createArguments(boolean resume, boolean notifyClearing) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("resumeNavigation", resume);
        bundle.putBoolean("newNavigation", notifyClearing);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the inherited progress display; onPause turns it off again.
        showProgress = true;

        if (savedInstanceState != null) {
            delayedTransition = savedInstanceState.getParcelable("delayedTransition");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("delayedTransition", delayedTransition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.linear_layout_route_clearing_fragment, parent, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // addListener delivers the current state at once, so if it is already READY the popup
        // dismisses before the clear starts. clearItinerary starts no second task while a clear is
        // already running.
        ItineraryController.getInstance().addListener(this);
        ItineraryController.getInstance().clearItinerary();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A READY posted while paused is not seen; the next onResume calls clearItinerary again.
        ItineraryController.getInstance().removeListener(this);

        showProgress = false;
    }

    @Override
    public final boolean canDismiss() {
        return false;
    }

    @Override
    public final boolean canHandleTransition(FragmentTransition.Transition transition) {
        // Once dismissed, every transition is accepted. Before that, only the latest one is kept,
        // overwriting any earlier request, and refused.
        if (dismissed) {
            return true;
        } else {
            delayedTransition = transition;
            return false;
        }
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();

        // Replays the held transition only after the popup is gone.
        if (delayedTransition != null) {
            delayedTransition.execute();
        }
    }

    //---- ItineraryListener -------------------------------------------------------------------------------------------------------------

    @Override
    public final void onCalculationError(int title, int msg, TrackingScreen type) {

    }

    @Override
    public final void onStateChanged(ItineraryState state, ProgressInfo info, List<RoadbookSummary> routes) {
        // Only READY matters; intermediate states such as CLEARING are ignored.
        if (state == ItineraryState.READY) {
            dismiss();

            final Bundle args = getArguments();

            // Resume navigation takes priority over new navigation. With neither flag set, the
            // popup simply returns its result.
            if (args.getBoolean("resumeNavigation")) {
                showFragment(ResumeNavigationPopup.class, ResumeNavigationPopup.createResumeArgs(), ShowMode.ON_TOP);
            } else if (args.getBoolean("newNavigation")) {
                final FragmentNavigator fm = FragmentNavigator.getInstance();
                final RouteOptionsFragment fragment = FragmentNavigator.findFragment(RouteOptionsFragment.class);

                final ShowMode mode;
                // An open RouteOptionsFragment is dismissed and MyRouteFragment goes on top.
                // Otherwise everything except the bottom fragment is dismissed first.
                if (fragment != null) {
                    fm.dismissFragment(fragment);
                    mode = ShowMode.ON_TOP;
                } else {
                    mode = ShowMode.DISMISS_ALL_BUT_BOTTOM;
                }
                showFragment(MyRouteFragment.class, MyRouteFragment.createArguments(false), mode);
            } else {
                dismissWithResult();
            }
        }
    }
}
