/*
 * Shows a progress popup while a GeocodeTask resolves the note text from a place's details, then
 * finishes with the outcome. onCreate reads the place and the show flag from its arguments.
 * onResume resets routeService and enqueues the task with this fragment as the callback. onPause
 * and the cancel path also reset routeService. A single location hands the place back or starts
 * navigation to it. Several or ambiguous matches replace this popup with a chooser, and no match
 * replaces it with a not-found popup.
 */
package com.sysator.ui.go_to.address;

import android.os.Bundle;

import com.sysator.common.results.SearchResult;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.GeocodeCallback;
import com.sysator.common.services.search.GeocodeTask;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.go_to.connectors.GoogleAddressFragment;
import com.sysator.ui.go_to.connectors.ServiceResultFragment;
import com.sysator.utils.geo.address.GeoAddress;

import java.util.List;

/**
 * Because the fragment passes itself to the GeocodeTask it enqueues, the four outcome methods
 * below run as that task's replies.
 */
public class AddressResolutionFragment extends PopupFragment implements GeocodeCallback {
    private MapPoi searchResult;

    private boolean showResult = false;

    /**
     * The keys "searchResult" and "show" must match those read in onCreate, and the color scheme
     * is always GO_TO.
     */
    public static Bundle createArguments(final MapPoi searchResult, boolean showResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchResult", searchResult);
        bundle.putBoolean("show", showResult);
        bundle.putString("COLOR_SCHEME", MenuEntry.GO_TO.name());
        return bundle;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.ADDRESS_RESOLUTION;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.address_resolution_progress_msg);
        showProgress = true;
        leftButtonText = getString(R.string.cancel_btn);

        Bundle args = getArguments();
        // The cast relies on createArguments having stored a MapPoi under this key.
        searchResult = (MapPoi) args.getSerializable("searchResult");
        showResult = getArguments().getBoolean("show");
    }

    @Override
    public void onPause() {
        super.onPause();
        // routeService is reset whenever the popup leaves the foreground, and onResume enqueues
        // the lookup again.
        routeService.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        ItemDetails details = searchResult.getDetails();

        // When the place has no details, nothing is enqueued and the popup stays in progress until
        // cancel is pressed.
        if (details != null) {
            routeService.reset();
            routeService.enqueue(new GeocodeTask(details.getNote(), this));
        }
    }

    @Override
    public final boolean canDismiss() {
        return false;
    }

    @Override
    public final void onFound(Coordinate location) {
        // The popup is dismissed first, then the same place object receives the found location.
        dismiss();
        searchResult.setLocation(location);
        if (searchResult instanceof SearchResult) {
            ((SearchResult) searchResult).setLocation(location);
        }
        // With showResult set, the located place goes back to the caller under the same keys
        // createArguments uses; otherwise NavigationController navigates to it straight away.
        if (showResult) {
            Bundle args = new Bundle();
            args.putBoolean("show", showResult);
            args.putSerializable("searchResult", searchResult);
            returnResult(args);
        } else {
            NavigationController.instance.navigateTo(searchResult);
        }
    }

    @Override
    public final void onNotFound() {
        showFragment(PopupFragment.class, //
                PopupFragment.buildArgs(getString(R.string.navigation_address_not_found_title), getString(R.string.navigation_address_not_found_msg), //
                        getString(R.string.ok_btn), MenuEntry.GO_TO), ShowMode.REPLACE);
    }

    @Override
    public final void onAmbiguous(String details) {
        // The ambiguity text, the place and the show flag are passed to ServiceResultFragment,
        // which replaces this popup.
        showFragment(ServiceResultFragment.class, ServiceResultFragment.newArguments(searchResult, details, showResult), ShowMode.REPLACE);
    }

    @Override
    public final void onResults(List<GeoAddress> results) {
        // The branch depends on the size of the list. More than one match opens
        // GoogleAddressFragment to choose from. Exactly one match follows the same path as
        // onFound, using that entry's location. A null or empty list shows the not-found popup.
        // For example, three results open the chooser, and one result completes directly.
        if (results != null && results.size() > 1) {
            showFragment(GoogleAddressFragment.class, GoogleAddressFragment.newArguments(searchResult, results, showResult), ShowMode.REPLACE);
        } else {
            if (results != null && results.size() == 1) {
                dismiss();
                GeoAddress r = results.get(0);
                searchResult.setLocation(r.getLocation());
                if (searchResult instanceof SearchResult) {
                    ((SearchResult) searchResult).setLocation(r.getLocation());
                }
                if (showResult) {
                    Bundle args = new Bundle();
                    args.putBoolean("show", showResult);
                    args.putSerializable("searchResult", searchResult);
                    returnResult(args);
                } else {
                    NavigationController.instance.navigateTo(searchResult);
                }
            } else {
                // Unlike onNotFound, this popup is also tagged with
                // TrackingScreen.ADDRESS_NOT_FOUND.
                showFragment(PopupFragment.class, //
                        PopupFragment.buildArgs(getString(R.string.navigation_address_not_found_title), getString(R.string.navigation_address_not_found_msg), //
                                getString(R.string.ok_btn), MenuEntry.GO_TO, TrackingScreen.ADDRESS_NOT_FOUND), ShowMode.REPLACE);
            }
        }
    }

    @Override
    protected final void onButtonClicked(int button) {
        // Button 1 logs "Cancel" and resets routeService before the base handling runs. Every
        // button still reaches super.onButtonClicked.
        if (button == 1) {
            eventTracker.logEvent("Cancel");
            routeService.reset();
        }
        super.onButtonClicked(button);
    }

}
