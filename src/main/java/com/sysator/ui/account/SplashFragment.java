/*
 * Shows the startup splash while InstallController runs, and forwards results from fragments
 * opened on top of it back to that controller. onCreateView builds either a custom image splash or
 * the default title, welcome and loading texts, and starts the progress indicator; onStart starts
 * the controller.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;

public class SplashFragment extends ActionBarFragment {

   private ViewGroup splashContainer;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View v = super.onCreateView(inflater, container, savedInstanceState);

      // While the controller is showing a result, no splash content or progress is built, and
      // splashContainer stays null.
      if (!InstallController.getInstance().isShowingResult()) {
         // navigationSettings is checked for null before use, so when it is null the default
         // splash is chosen.
         if ((AppSettings.navigationSettings != null) && (AppSettings.navigationSettings.customSplash.isEnabled())) {
            this.splashContainer = (ViewGroup) inflater.inflate(R.layout.splash_custom, getBodyContainer(), true);
            ImageView splashImage = (ImageView) splashContainer.findViewById(R.id.splash_custom_image);
            // The drawable is looked up by name at runtime. getIdentifier returns 0 when no such
            // resource exists, and the layout's own image is then left unchanged.
            int identifier = getResources().getIdentifier("splash_mappy", "drawable", getActivity().getPackageName());
            if ((splashImage != null) && (identifier != 0)) {
               splashImage.setImageResource(identifier);
            }
         } else {
            this.splashContainer =
                  (ViewGroup) inflater.inflate(R.layout.relative_layout_wizard_splash_view_controller, getBodyContainer(), true);
            TextView tv = (TextView) this.splashContainer.findViewById(R.id.text_view_title);
            tv.setText(R.string.user_accounts_signin_title);
            tv = (TextView) this.splashContainer.findViewById(R.id.text_view_msg);
            tv.setText(R.string.sign_up_welcome_msg_title);
            tv = (TextView) this.splashContainer.findViewById(R.id.text_view_status);
            tv.setText(R.string.loading_msg);
         }
         this.showProgress();
      }
      return v;
   }

   @Override
   public void onStart() {
      super.onStart();
      // This is checked before start(), so the welcome screen is tracked only while the controller
      // reports that it has not started; start() itself runs on every onStart.
      if ((!InstallController.getInstance().isStarted())) {
         eventTracker.screenOpened(TrackingScreen.STARTUP_WELCOME);
      }
      InstallController.getInstance().start();
   }

   @Override
   public final int getContentResId() {
      return RouteStatus.ROUTE_PARTIAL;
   }

   @Override
   protected final boolean isDrawerEnabled() {
      return false;
   }

   @Override
   protected final boolean isSheetEnabled() {
      return false;
   }

   @Override
   protected final ViewGroup getProgressParent() {
      // Relies on splashContainer from onCreateView, which is set only when the controller wasn't
      // showing a result.
      return (FrameLayout) this.splashContainer.findViewById(R.id.frame_layout_waiting_cursor);
   }

   @Override
   protected final void onResultReceived(Bundle result) {
      // Null results are ignored; any other bundle is handed to the controller unchanged.
      if (result != null) {
         InstallController.getInstance().onFragmentResult(result);
      }
   }

   @Override
   protected final TrackingScreen getScreenType() {
      return null;
   }
}
