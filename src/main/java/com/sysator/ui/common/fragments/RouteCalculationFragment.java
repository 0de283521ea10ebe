/*
 * Shows a progress popup while a route is calculated and reacts to itinerary state changes from
 * the shared ItineraryController. The fragment registers as a listener in onResume and unregisters
 * in onPause, so it gets updates only while resumed. onStateChanged updates the title, the bar and
 * the button label, and sets skipMode. The button and canDismiss both go through onSkipOrCancel,
 * which either finishes navigation (skip) or dismisses the popup (cancel). A calculation error
 * replaces this popup with a PopupFragment.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.fragments.ItineraryListener;
import com.sysator.ui.navigation.fragments.ItineraryState;
import com.sysator.ui.navigation.fragments.ProgressInfo;
import com.sysator.ui.navigation.fragments.RoadbookSummary;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.progress.ProgressBarWidget;
import com.sysator.ui.widgets.progress.ProgressData;
import com.sysator.ui.widgets.progress.ProgressPaints;
import com.sysator.ui.widgets.progress.ProgressTheme;

import java.util.List;

public class RouteCalculationFragment extends NavigableFragment implements OverlayFragment, ItineraryListener {

    private TextView titleView;
    private ProgressBarWidget progressBar;
    private Button cancelButton;

    /**
     * True only while alternatives are being calculated, and it picks the button's action. It
     * starts false, so a press before any busy update acts as cancel.
     */
    private boolean skipMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removal in onPause pairs with this call. onStateChanged uses views built in
        // onCreateView, which runs before onResume in the fragment lifecycle.
        ItineraryController.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ItineraryController.getInstance().removeListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final ViewGroup content = (ViewGroup) inflater.inflate(R.layout.popup_progress, container, false);

        titleView = (TextView) content.findViewById(R.id.text_view_title);
        // The title starts empty and is filled from progressInfo.messageResId on the first busy
        // state.
        titleView.setText("");

        progressBar = (ProgressBarWidget) content.findViewById(R.id.progress_bar_progress);
        // The background is transparent. The first paint uses the progress-bar background color
        // and the other three use the route-calculation color.
        progressBar.setTheme(new ProgressTheme(R.color.TRANSPARENT, new ProgressPaints(
                MenuButtonFactory.getColor(R.color.PROGRESSBAR_BACKGROUND),
                MenuButtonFactory.getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION),
                MenuButtonFactory.getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION),
                MenuButtonFactory.getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION)
        )));

        // Resets the bar to zero with no text, and notifyChanged publishes the reset to the
        // widget.
        final ProgressData progressData = (ProgressData) progressBar.getModel();
        progressData.setProgress(0);
        progressData.setText(null);
        progressData.notifyChanged();

        cancelButton = (Button) content.findViewById(R.id.button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipOrCancel();
            }
        });
        cancelButton.setStyle(MenuButtonFactory.createButton(MenuEntry.GO_TO));

        return content;
    }

    final void onSkipOrCancel() {
        // Skip ends the whole navigation flow through NavigationManager. Cancel closes only this
        // popup, first with dismiss() and then with dismissWithResult().
        if (skipMode) {
            eventTracker.logEvent("Skip");
            NavigationManager.instance.finish();
        } else {
            eventTracker.logEvent("Cancel");
            dismiss();
            dismissWithResult();
        }
    }

    @Override
    public final void onStateChanged(final ItineraryState state, final ProgressInfo progressInfo, final List<RoadbookSummary> summaries) {
        // The order of checks matters. A settled state dismisses. A busy state updates the
        // progress. READY triggers calculateRoute(false) only when it is neither settled nor busy,
        // and any other state is ignored.
        if (state.settled) {
            dismiss();
        } else if (state.busy) {
            // getActivity() is null while the fragment is detached. In that case only the title
            // update is skipped, and the progress is still set.
            if (getActivity() != null) {
                titleView.setText(getActivity().getString(progressInfo.messageResId));
            }
            final ProgressData progressData = (ProgressData) progressBar.getModel();
            // The int progress is narrowed to a short, so values in the short range, such as 75,
            // pass through unchanged.
            progressData.setProgress(Integer.valueOf(progressInfo.getProgress()).shortValue());
            progressData.notifyChanged();

            // Only the alternatives stage turns the button into Skip. Every other busy state
            // resets it to Cancel, so skipMode always matches the label shown.
            if (state == ItineraryState.CALCULATING_ALTERNATIVES) {
                cancelButton.setText(R.string.skip_btn);
                skipMode = true;
            } else {
                cancelButton.setText(R.string.cancel_btn);
                skipMode = false;
            }
        } else if (state == ItineraryState.READY) {
            final ItineraryController controller = ItineraryController.getInstance();
            controller.calculateRoute(false);
        }
    }

    @Override
    public final void onCalculationError(final int titleRes, final int messageRes, final TrackingScreen screen) {
        // REPLACE swaps this progress popup for an error popup with the given title, the message
        // and a single OK button.
        showFragment(PopupFragment.class, PopupFragment.buildArgs(getString(titleRes), getString(messageRes),
                        getString(R.string.ok_btn), MenuEntry.GO_TO, screen, Integer.valueOf(1)),
                ShowMode.REPLACE);
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.ROUTEPLANNER_CALCULATING_ROUTE;
    }

    @Override
    public final boolean canDismiss() {
        // A dismissal request runs the same skip or cancel path as the button, then reports false,
        // so any closing happens inside onSkipOrCancel.
        onSkipOrCancel();
        return false;
    }
}
