/*
 * Confirmation popup shown before a route is replaced, working in two modes chosen by the newRoute
 * argument. In new-route mode, built by createNewRouteArguments, OK applies the carried
 * NavigationOptions as avoid options, resets to FreeroadFragment and puts RouteClearingFragment on
 * top. In search mode, built by createSearchArguments, OK opens RouteClearingFragment.
 * onResultReceived saves the chosen MapPoi to search history, makes it the itinerary origin and
 * opens the route screens. Any button other than OK dismisses the popup.
 */
package com.sysator.ui.navigation.fragments;

import android.os.Bundle;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadBaseFragment;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.navigation.NavigationOptions;

public class NewRouteWarningFragment extends PopupFragment {

    /**
     * Read from the arguments and passed on to MyRouteFragment and RouteOptionsFragment; false
     * when absent.
     */
    private boolean fromMappy = false;

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.NEW_ROUTE_WARNING;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getActivity().getString(R.string.navigation_new_route_warning_title);
        message = getActivity().getString(R.string.navigation_new_route_warning_msg);
        // getArguments must be non-null, so one of the two factory methods has to be used.
        fromMappy = getArguments().getBoolean("fromMappy", false);
        leftButtonText = getActivity().getString(R.string.cancel_btn);
        rightButtonText = getActivity().getString(R.string.ok_btn);
        showProgress = false;
        colorScheme = MenuEntry.GO_TO;
    }

    @Override
    protected void onButtonClicked(int buttonClicked) {
        // 2 is the right (ok) button, 1 the left (cancel) button
        if (buttonClicked == 2) {
            eventTracker.logEvent("Ok");
        } else if (buttonClicked == 1) {
            eventTracker.logEvent("Cancel");
        }

        // newRoute reads as false when absent, so arguments without it take the search path.
        if(getArguments().getBoolean("newRoute")) {
            if(buttonClicked == 2) {
                final NavigationOptions newOptions = (NavigationOptions)getArguments().getSerializable("options");
                ItineraryController.getInstance().setAvoidOptions(newOptions);
                // The stack is first reset to FreeroadFragment, so that RouteClearingFragment,
                // shown next with ON_TOP and arguments false and true, sits above it.
                showFragment(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
                showFragment(RouteClearingFragment.class, RouteClearingFragment.createArguments(false, true), ShowMode.ON_TOP);
            } else {
                dismiss();
            }
        } else {
            if (buttonClicked == 2) {
                eventTracker.logEvent("Ok");
                // Uses the default show mode and passes false for both arguments, unlike the
                // new-route path.
                showFragment(RouteClearingFragment.class, RouteClearingFragment.createArguments(false, false));
            } else {
                dismiss();
            }
        }
    }

    public static Bundle createNewRouteArguments(NavigationOptions options) {
        final Bundle args = new Bundle();
        args.putSerializable("options", options);
        args.putBoolean("newRoute", true);
        return args;
    }

    public static Bundle createSearchArguments(MapPoi selectedResult, boolean fromMappy) {
        final Bundle args = new Bundle();
        args.putSerializable("searchResult", selectedResult);
        args.putBoolean("newRoute", false);
        args.putBoolean("fromMappy", fromMappy);
        return args;
    }

    @Override
    public void onResultReceived(Bundle data) {
        // Arguments from createSearchArguments carry this result; arguments from
        // createNewRouteArguments have no searchResult key.
        final MapPoi dest = (MapPoi)getArguments().getSerializable("searchResult");
        SearchHistory.saveResult(dest);

        // The saved result becomes the itinerary origin.
        ItineraryController.getInstance().setOrigin(dest);

        FragmentNavigator fn = FragmentNavigator.getInstance();
        // When the root is a freeroad screen, the stack is reset to FreeroadFragment and the next
        // screen opens on top. That screen is MyRouteFragment for a new route, and otherwise
        // RouteOptionsFragment with true and fromMappy.
        if(((FragmentNavigator)fn).getRootFragment() instanceof FreeroadBaseFragment) {
            showFragment(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
            if(getArguments().getBoolean("newRoute")) {
                showFragment(MyRouteFragment.class, MyRouteFragment.createArguments(fromMappy), ShowMode.ON_TOP);
            } else {
                showFragment(RouteOptionsFragment.class, RouteOptionsFragment.createArguments(true, fromMappy), ShowMode.ON_TOP);
            }
        } else {
            // replace any existing MyRouteFragment
            fn = FragmentNavigator.getInstance();
            // An existing MyRouteFragment is dismissed before a fresh one is shown with
            // DISMISS_ALL_BUT_BOTTOM.
            final MyRouteFragment route = fn.findFragment(MyRouteFragment.class);
            if(route != null) {
                FragmentNavigator.getInstance().dismissFragment(route);
            }
            showFragment(MyRouteFragment.class, MyRouteFragment.createArguments(fromMappy), ShowMode.DISMISS_ALL_BUT_BOTTOM);
        }
    }


}
