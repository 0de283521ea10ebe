/*
 * Screen with a single Restore button in its header. With a network connection the button opens
 * GooglePurchaseFragment, which restores purchases; without one it queues a network warning
 * instead. The body is a scrollable layout inflated into the base container.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class RestoreFragment extends ActionBarFragment {

    private Button restoreButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup frontLayout = getBodyContainer();
        // Inflated with attach set to true, so the layout is added to the body container and the
        // method returns the base view.
        inflater.inflate(R.layout.scroll_view_scrollable_view_controller, frontLayout, true);
        return view;
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_PARTIAL;
    }

    @Override
    protected final View createHeaderView(final LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);        
        headerView.setBackgroundColor(0);
        // The button is looked up in the single-button header layout each time the header is
        // built, and the field is replaced.
        restoreButton = (Button) headerView.findViewById(R.id.firstButton);
        restoreButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        restoreButton.setText(R.string.restore_btn);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                eventTracker.logEvent("Restore");
                // Connectivity is checked on each tap, at the moment the user asks.
                if (NetworkStateMonitor.instance.isConnected()) {
                    showFragment(GooglePurchaseFragment.class, GooglePurchaseFragment.buildArgs(getString(R.string.purchase_contact_google), true));
                } else {
                    // When offline nothing is opened, though the event has already been logged
                    // above.
                    Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.network_connection_error, R.string.network_connection_error_short_description));
                }
            }
        });
        return headerView;
    }
    
    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.ME_MY_PRODUCTS_RESTORE;
    }

}
