/*
 * Shows the startup network warning as a screen that can't be dismissed the usual way, with Cancel
 * and Retry buttons in its header. Each button's listener closes the fragment and returns
 * BUTTON_CLICKED as 1 or 2 through returnResult, so the screen that opened it learns the choice.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class NetworkWarningFragment extends ActionBarFragment {

   private Button cancelButton;
   private Button retryButton;

   /**
    * Builds the arguments for showing this fragment; the bundle carries no entries.
    */
   public static Bundle getHeaderChild() {
      final Bundle arguments = new Bundle();
      return arguments;
   }

   @Override
   protected final TrackingScreen getScreenType() {
      return TrackingScreen.STARTUP_NETWORK_ADVICE;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View v = super.onCreateView(inflater, container, savedInstanceState);

      // The warning text comes from this layout, which is inflated into the container returned by
      // getBodyContainer after the base view is built.
      inflater.inflate(R.layout.linear_layout_wizard_network_warning, getBodyContainer(), true);

      return v;
   }

   @Override
   protected final View createHeaderView(LayoutInflater inflater) {
      View toolBar = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
      toolBar.setBackgroundColor(getResources().getColor(R.color.LIST_NIGHT_MAP));

      // Both buttons share the same selector style; only their text and listener differ.
      cancelButton = (Button) toolBar.findViewById(R.id.left_button);
      cancelButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
      cancelButton.setText(R.string.cancel_btn);
      cancelButton.setOnClickListener(new NetworkCancelListener(this));

      retryButton = (Button) toolBar.findViewById(R.id.right_button);
      retryButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
      retryButton.setText(R.string.retry_btn);
      retryButton.setOnClickListener(new NetworkRetryListener(this));
      return toolBar;
   }

   @Override
   public final boolean hasScrollableContent() {
      return true;
   }

   @Override
   public final boolean measuresToContent() {
      return true;
   }

   @Override
   public final int getContentResId() {
      return RouteStatus.ROUTE_PARTIAL;
   }

   @Override
   public final boolean canDismiss() {
      // Returning false turns off the generic dismiss path, so the user leaves through the two
      // header buttons instead.
      return false;
   }
}
