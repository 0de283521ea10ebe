/*
 * Base fragment for screens the navigator manages. Results move between screens: showFragment
 * stores in the new fragment's arguments the path of the fragment that should receive its result.
 * returnResult follows that path or the parent chain, and deliverResult hands the bundle over at
 * once or keeps it until onResume, saving it with the instance state. It also hides the keyboard
 * on pause, locks the drawer for overlays on resume after a successful boot, and tracks screen
 * opens only at the navigator's current level.
 */
package com.sysator.ui.common.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.mi9.Environment2;
import com.sysator.ui.common.fragments.FragmentTransition.Transition;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NavigableFragment extends Fragment {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Generates a sequential id value, rolling over after 0x00FFFFFF.
     *
     * @return a generated ID value
     */
    public static int nextFragmentId() {
        // Compare-and-set loop: it reads the counter, computes the next value and retries if
        // another thread changed it in between, so concurrent callers get different values. Values
        // run from 1 to 0x00FFFFFF; when the counter holds 0x00FFFFFF that value is returned and
        // the counter wraps to 1.
        while (true) {
            final int result = idCounter.get();

            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    protected boolean dismissed = false;
    /**
     * Holds one result waiting for onResume; a second delivery before then overwrites the first.
     */
    private Bundle pendingResult;

    /**
     * Read from the shared environment when each fragment instance is constructed.
     */
    public final TrackingService eventTracker = Environment2.instance.getTrackingService();
    public final RequestFactory routeService = Environment2.instance.getRequestFactory();
    public final MapController mapService = Environment2.instance.getMapController();

    protected final String getDebugName() {
        return "(" + FragmentNavigator.getInstance().pathOf(this) + ") " + this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        new StringBuilder() //
                .append(getDebugName()).append(".onCreateView(") //
                .append("container is ") //
                .append(container == null ? "null" : "not null");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        new StringBuilder().append(getDebugName()).append(".onStop()");

        super.onStop();
    }

    @Override
    public void onPause() {
        new StringBuilder().append(getDebugName()).append(".onPause()");

        super.onPause();
        // The collapse flag is shouldRetainOnPop(), true by default, so the action-bar search
        // closes too if the keyboard was open.
        hideKeyboard(shouldRetainOnPop());
    }

    @Override
    public void onResume() {
        new StringBuilder().append(getDebugName()).append(".onResume()");
        //Check if the fragment is a Overlay fragment or not
        if (OverlayFragment.class.isAssignableFrom(getClass())) {
            if (!AppBoot.isBootFailed()) {
                NavigationDrawer.instance.setDrawerLocked(true);
            }
        }

        super.onResume();
        // A result stored by deliverResult while not resumed is handed over once and then cleared.
        if (pendingResult != null) {
            onResultReceived(pendingResult);
            pendingResult = null;
        }

        // ActionBarFragment subclasses are not tracked from here.
        if (!(this instanceof ActionBarFragment)) {
            trackScreen();
        }
    }

    /**
     * Register a screen activity for tracking.
     */
    protected void trackScreen() {

        // Only the fragment at the navigator's target level reports a screen, so fragments
        // resuming underneath do not.
        if (FragmentNavigator.getInstance().isCurrentLevel(this)) {
            final TrackingScreen type = getScreenType();
            if (type != null) {
                eventTracker.screenOpened(type);
            }
        }
    }

    /**
     * @return The type track as a screen.
     */
    protected TrackingScreen getScreenType() {
        return TrackingScreen.UNKNOWN;
    }

    @Override
    public void onAttach(final Activity activity) {
        new StringBuilder() //
                .append(getDebugName()).append(".onAttach(") //
                .append("activity=").append(activity) //
                .append(")");

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        new StringBuilder().append(getDebugName()).append(".onDettach()");
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        new StringBuilder() //
                .append(getDebugName()).append(".onCreate(") //
                .append("bundle=").append(savedInstanceState) //
                .append(") arguments: ").append(getArguments());

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores a result that arrived before the fragment's state was saved.
            pendingResult = savedInstanceState.getBundle("NFragmentPendingResult");
        }
    }

    @Override
    public void onDestroyView() {
        new StringBuilder().append(getDebugName()).append(".onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append(getDebugName()).append(".onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        new StringBuilder() //
                .append(getDebugName()).append(".onActivityCreated(") //
                .append("bundle=").append(savedInstanceState) //
                .append(") arguments: ").append(getArguments());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        new StringBuilder().append(getDebugName()).append(".onSaveInstanceState()");

        super.onSaveInstanceState(outState);
        if (pendingResult != null) {
            outState.putBundle("NFragmentPendingResult", pendingResult);
        }
    }

    @Override
    public void onStart() {
        new StringBuilder().append(getDebugName()).append(".onStart()");

        super.onStart();
    }

    protected final boolean isRootFragment() {
        return getParentFragment() == null;
    }

    /**
     * Results reach onResultReceived only while resumed; otherwise the bundle waits in
     * pendingResult.
     */
    public final void deliverResult(final Bundle resultBundle) {
        if (isResumed()) {
            onResultReceived(resultBundle);
        } else {
            pendingResult = resultBundle;
        }
    }

    protected void onResultReceived(final Bundle resultBundle) {
    }

    public final void showFragment(final Class<? extends NavigableFragment> clazz) {
        showFragment(clazz, null);
    }

    public final void showFragment(final Class<? extends NavigableFragment> clazz, final Bundle args) {
        showFragment(clazz, args, ShowMode.ON_TOP);
    }

    public final void showFragment(final Class<? extends NavigableFragment> clazz, final Bundle args,
            final ShowMode mode) {
        final Bundle bundle;
        if (args == null) {
            bundle = new Bundle();
        } else {
            bundle = args;
        }

        // Records where the new fragment's result should go: ON_TOP names this fragment's path,
        // REPLACE passes on this fragment's own target because this fragment leaves the stack, and
        // DISMISS_ALL_BUT_BOTTOM names root "T1". DISMISS_EVERY_FRAGMENT records nothing. A bundle
        // passed in by the caller is changed in place.
        if (ShowMode.ON_TOP == mode) {
            bundle.putString("NFragment-Result", FragmentNavigator.getInstance().pathOf(this));
        } else if (ShowMode.REPLACE == mode) {
            if (getArguments() != null && getArguments().containsKey("NFragment-Result")) {
                bundle.putString("NFragment-Result", getArguments().getString("NFragment-Result"));
            }
        } else if (ShowMode.DISMISS_ALL_BUT_BOTTOM == mode) {
            bundle.putString("NFragment-Result", FragmentNavigator.tagForLevel(1));
        }

        FragmentNavigator.getInstance().show(clazz, bundle, mode);
    }

    public final void dismissWithResult() {
        returnResult(null);
    }

    public final void returnResult(final Bundle resultBundle) {
        NavigableFragment fragment = this;
        // Walks up from this fragment: the first one carrying a result path sends the result to
        // the fragment at that path. A missing parent, or one that is not a NavigableFragment,
        // leaves no receiver, and nothing is delivered.
        while (true) {
            if (fragment.getArguments() != null && fragment.getArguments().getString("NFragment-Result") != null) {
                final String path = fragment.getArguments().getString("NFragment-Result");
                fragment = FragmentNavigator.findFragmentByPath(path);
                break;
            } else if (fragment.getParentFragment() != null
                    && fragment.getParentFragment() instanceof NavigableFragment) {
                fragment = (NavigableFragment) fragment.getParentFragment();
            } else {
                fragment = null;
                break;
            }
        }

        passResult(resultBundle, fragment);
    }

    public final void passResult(final Bundle resultBundle, final NavigableFragment resultFragment) {
        // The sender's class name is always added, so even dismissWithResult delivers a non-empty
        // bundle.
        final Bundle bundle = resultBundle == null ? new Bundle() : resultBundle;
        bundle.putString("ResultFragmentName", getClass().getName());

        if (resultFragment != null) {
            resultFragment.deliverResult(bundle);
        }
    }

    /**
     * Override this method in child class.
     */
    public boolean canDismiss() {
        return true;
    }

    public void dismiss() {
        // The flag stays true until onDismissed runs, which dismissByTag calls once the pop has
        // started. If the dismiss is queued or refused it stays set, and onBackStackChanged checks
        // it before re-showing a fragment uncovered by an overlay.
        dismissed = true;
        FragmentNavigator.getInstance().dismissByTag(getTag());
    }

    /**
     * This method should have option to be overridden in child classes.
     */
    public void onDismissed() {
        new StringBuilder().append(getDebugName()).append(".onDismiss()");

        dismissed = false;
    }

    protected boolean shouldRetainOnPop() {
        return true;
    }

    public final void hideKeyboard(final boolean collapseActionBarSearch) {
        final Activity activity = getActivity();
        if (activity != null) {

            // With no focused view there is no window token, so focus moves to this fragment's
            // root view; if nothing takes focus, the keyboard is left alone.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus == null) {
                final View rootView = getView();
                if (rootView == null) {
                    return;
                }
                rootView.requestFocus();
                currentFocus = activity.getCurrentFocus();
                if (currentFocus == null) {
                    return;
                }
            }

            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            final boolean wasOpen = imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // The action-bar search closes only when asked and when the hide call reports it went
            // through.
            if (collapseActionBarSearch && wasOpen) {
                if (this instanceof ActionBarFragment) {
                    ((ActionBarFragment) this).onSearchClosed();
                }
            }
        }
    }

    /**
     * Override to declare this fragment as modal.
     *
     * @return <b>false</b> by default.
     */
    public boolean isModal() {
        return false;
    }

    /**
     * Override to change back navigation support.
     *
     * @return <b>true</b> by default.
     */
    public boolean allowsBackNavigation() {
        return true;
    }

    /**
     * Whether a tap on the map may show its picks while this screen is on top; a modal screen
     * keeps the map to itself.
     */
    public boolean acceptsMapPicks() {
        return !isModal();
    }

    /**
     * Determine whether a transition can be performed on the fragment. Returning <b>false</b> cancels the
     * transition.
     *
     * @param transition
     *            The transition that will be run.
     * @return Whether it will be run or not.
     */
    public boolean canHandleTransition(final Transition transition) {
        return true;
    }

    protected boolean isLandscape() {
        // Needs the fragment attached, since getActivity() is used without a null check.
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void refreshOnResume() {
        // FragmentNavigator.register calls this on map touches for the resumed top fragment; this
        // default leaves navigation follow mode.
        if (NavigationManager.INSTANCE.isFollowing()) {
            NavigationManager.INSTANCE.stopFollowing();
        }
    }
}
