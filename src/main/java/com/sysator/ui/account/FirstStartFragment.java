/*
 * Builds the first-start wizard screen with three label-and-button rows: sign in or sign up, add
 * search-provider accounts, and continue once product installation ends. Each button hands its tap
 * to a small listener class that calls back into this fragment's showFragment or dismiss. The
 * fragment is registered with ProductInstaller while its view exists, and onStateChanged swaps the
 * install text for the completion message. Until installation finishes, both Next and canDismiss
 * keep the user on this screen.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.callbacks.MapListener;
import com.sysator.common.services.callbacks.ProductInstaller;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.TextLinkView;

public class FirstStartFragment extends ActionBarFragment implements MapListener {

   private TextView installStatusLabel;
   private Button addAccountButton;
   private Button nextButton;
   private ViewGroup contentContainer;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View v = super.onCreateView(inflater, container, savedInstanceState);

      // Rows are inflated straight into the body container from the base class. contentContainer
      // is kept so that onStateChanged can find the message view later.
      contentContainer =
            (ViewGroup) inflater.inflate(R.layout.linear_layout_wizard_three_labels_and_buttons, getBodyContainer(), true);

      TextLinkView message = (TextLinkView) contentContainer.findViewById(R.id.text_view_message);
      message.setLinkedText(Html.fromHtml(getString(R.string.create_account_msg)));
      message.setOnLinkClickListener(new CreateAccountLinkListener(this));

      TextView label = (TextView) contentContainer.findViewById(R.id.text_view_first_label);
      label.setText(R.string.account_qst_3);

      Button button = (Button) contentContainer.findViewById(R.id.button_first_button);
      button.setText(R.string.sign_in_up_btn);
      button.setOnClickListener(new CreateAccountClickListener(this));
      // With a guest session, the sign-in row is disabled and its label is replaced, so the
      // create-account flow can't be opened from here.
      if (SessionManager.hasGuestSession()) {
         button.setEnabled(false);
         label.setText(R.string.signed_in_account);
      }

      label = (TextView) contentContainer.findViewById(R.id.text_view_second_label);
      final int accountCount = SearchProviderRegistry.countAuthorizedProviders();
      // There are three wordings by authorized provider count: 0 gives the no-accounts text, 1
      // gives the singular text, and, for example, 3 gives the formatted text with 3 inserted.
      if (accountCount == 0) {
         label.setText(getString(R.string.social_networks_no_accounts_added));
      } else if (accountCount == 1) {
         label.setText(R.string.social_networks_1_account_added);
      } else {
         label.setText(getString(R.string.social_networks_accounts_added, accountCount));
      }

      addAccountButton = (Button) contentContainer.findViewById(R.id.button_second_button);
      addAccountButton.setText(R.string.social_networks_add_more_btn);
      addAccountButton.setOnClickListener(new AddAccountClickListener(this));
      // Adding is possible only while some provider is still unauthorized; with none left, the
      // button is disabled.
      addAccountButton.setEnabled(SearchProviderRegistry.countUnauthorizedProviders() > 0);

      installStatusLabel = (TextView) contentContainer.findViewById(R.id.text_view_third_label);
      installStatusLabel.setText(R.string.first_start_up_install_in_progress);

      nextButton = (Button) contentContainer.findViewById(R.id.button_third_button);
      nextButton.setText(R.string.next_btn);
      nextButton.setOnClickListener(new NextClickListener(this));
      nextButton.setEnabled(!ProductInstaller.getInstance().isInstalling());

      // When installation isn't running at view creation, the completed state is applied here
      // directly, and the message's link handler is removed together with the linked text.
      if (!ProductInstaller.getInstance().isInstalling()) {
         message.setText(getResources().getString(R.string.first_start_up_completed));
         message.clearOnLinkClickListener();
         nextButton.setEnabled(true);
         installStatusLabel.setText(null);
      }

      // This is paired with removeListener in onDestroyView, so the fragment is registered only
      // while contentContainer and the buttons exist.
      ProductInstaller.getInstance().addListener(this);

      return v;
   }

   @Override
   public void onDestroyView() {
      ProductInstaller.getInstance().removeListener(this);
      super.onDestroyView();
   }

   @Override
   public final void show() {
      // The add-account wording is refreshed on every show, for example after returning from the
      // add-account screen. This code only ever disables the button; it never re-enables it here.
      super.show();
      if (SearchProviderRegistry.countAuthorizedProviders() == 0) {
         this.addAccountButton.setText(getString(R.string.social_networks_add_btn));
      } else {
         this.addAccountButton.setText(R.string.social_networks_add_more_btn);
      }
      if (SearchProviderRegistry.countUnauthorizedProviders() == 0) {
         this.addAccountButton.setEnabled(false);
      }
   }

   @Override
   public final void onDismissed() {
      super.onDismissed();
      dismissWithResult();
   }

   @Override
   public final boolean measuresToContent() {
      return true;
   }

   @Override
   public final boolean hasScrollableContent() {
      return true;
   }

   @Override
   public final boolean canDismiss() {
      // Dismissal is blocked while ProductInstaller reports an installation in progress.
      return !ProductInstaller.getInstance().isInstalling();
   }

   @Override
   public final void onMapChanged(CacheEntry entry) {}

   @Override
   public final void onViewportChanged(int centerX, int centerY) {}

   /**
    * The flag is ignored. Any state change is treated as installation complete: the message
    * switches, Next is enabled and the status label is cleared.
    */
   @Override
   public final void onStateChanged(boolean initDbStarted) {
      final TextLinkView message = (TextLinkView) contentContainer.findViewById(R.id.text_view_message);
      message.setText(getResources().getString(R.string.first_start_up_completed));
      this.nextButton.setEnabled(true);
      this.installStatusLabel.setText(null);
   }
}
