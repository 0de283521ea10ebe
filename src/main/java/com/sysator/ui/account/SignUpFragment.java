/*
 * Hosts the sign-up form: e-mail, password, an optional mobile number and a legal check box, with
 * Cancel and Sign up buttons in the header. The entered values live in package-private fields. The
 * field listeners write them, and SignUpClickListener and SignUpTask read them, so all of them
 * share this fragment's state directly. Values survive recreation through onCreate and
 * onSaveInstanceState, and show() pushes them back into the widgets. A sign-up runs as a
 * background task, which onPause cancels.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.favourites.kind.ItemKind;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.BackKeyHandler;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.ValidationState;
import com.sysator.utils.accounts.AccountUtils;

public class SignUpFragment extends ActionBarFragment {

   /**
    * Holds the last text reported by each input listener; it stays null until a listener or saved
    * state supplies a value.
    */
   String email = null;
   String password = null;
   String mobile = null;
   /**
    * Outcome of the latest SignUpTask; it is reset to null when a new sign-up starts.
    */
   ItemKind signUpResult = null;
   /**
    * Check box state remembered across show() calls and restored from the cbLegal key.
    */
   boolean legalAccepted = false;
   private ProgressBar progressBar3;
   InputBox emailBox;
   InputBox passwordBox;
   InputBox phoneBox;
   CheckBox legalCheckBox;
   Button signUpButton;
   private Button cancelButton;
   private BackKeyHandler imeListener;
   /**
    * Task started by SignUpClickListener; onPause cancels it and sets this field back to null.
    */
   BackgroundTask<?, ?, ?> signUpTask = null;

   @Override
   public final int getContentResId() {
      return RouteStatus.ROUTE_PARTIAL;
   }

   @Override
   public final boolean measuresToContent() {
      return true;
   }

   @Override
   protected final View createHeaderView(LayoutInflater inflater) {
      View toolBar = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
      toolBar.setBackgroundColor(0x00000000);

      cancelButton = (Button) toolBar.findViewById(R.id.left_button);
      cancelButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
      cancelButton.setText(R.string.cancel_btn);
      cancelButton.setOnClickListener(new SignUpCancelClickListener(this));

      signUpButton = (Button) toolBar.findViewById(R.id.right_button);
      signUpButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
      signUpButton.setText(R.string.sign_up_btn);
      signUpButton.setOnClickListener(new SignUpClickListener(this));
      // The button starts disabled. Only the field and legal-box listeners enable it, once the
      // required fields are filled.
      signUpButton.setEnabled(false);
      return toolBar;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // One back handler instance is shared by every input box set up in onCreateView, so it must
      // exist before the view is built.
      imeListener = new SignUpBackHandler(this);
      if (savedInstanceState != null) {
         // when we are restoring state, restore the previous fields' values
         email = savedInstanceState.getString("inputEmail");
         password = savedInstanceState.getString("inputPassword");
         // A missing cbLegal key reads as false and a missing string reads as null, which match
         // the fields' defaults.
         legalAccepted = savedInstanceState.getBoolean("cbLegal");
         mobile = savedInstanceState.getString("inputMobile");
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      final String email = this.email;
      final String password = this.password;
      final String mobile = this.mobile;
      // This needs legalCheckBox from onCreateView. The value is autoboxed from a primitive, so
      // the null check below always passes and cbLegal is always written; the three strings are
      // skipped when null.
      final Boolean legalValue = legalCheckBox.isChecked();
      if (email != null) {
         outState.putString("inputEmail", email);
      }
      if (password != null) {
         outState.putString("inputPassword", password);
      }
      if (mobile != null) {
         outState.putString("inputMobile", mobile);
      }
      if (legalValue != null) {
         outState.putBoolean("cbLegal", legalValue.booleanValue());
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View v = super.onCreateView(inflater, container, savedInstanceState);
      final ViewGroup signUpView = (ViewGroup) inflater.inflate(R.layout.linear_layout_sign_up_view_controller, getBodyContainer(), true);

      this.emailBox = (InputBox) signUpView.findViewById(R.id.input_box_email);
      this.emailBox.setHintRes(R.string.inputbox_email_hint);
      // E-mail keyboard type with a Next action. Suggestions come from the account names that
      // AccountUtils reads for this activity.
      this.emailBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      this.emailBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      this.emailBox.setListener(new EmailTextListener(this));
      this.emailBox.setOnClickListener(new SignUpEmailClickListener(this));
      this.emailBox.setKeyListener(imeListener);
      ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(getActivity(), R.layout.edit_text_input_box_auto_complete_text_item, AccountUtils.getAccountNames(getActivity()));
      emailBox.setAdapter(emailAdapter);

      this.passwordBox = (InputBox) signUpView.findViewById(R.id.input_box_password);
      this.passwordBox.setHint(getActivity().getResources().getString(R.string.inputbox_password_hint));
      this.passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      // The password box ends the form with a Done action, unless a phone box follows it, in which
      // case it offers Next.
      if (AppSettings.navigationSettings.phoneSignUp.isEnabled()) {
         passwordBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      } else {
         passwordBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
      }
      this.passwordBox.setListener(new PasswordTextListener(this));
      this.passwordBox.setOnClickListener(new SignUpPasswordClickListener(this));
      this.passwordBox.setKeyListener(imeListener);

      this.phoneBox = (InputBox) signUpView.findViewById(R.id.input_box_phone_number);
      // With phone sign-up off, the phone box gets no listener, so mobile keeps its restored
      // value, which is null in a fresh fragment.
      if (AppSettings.navigationSettings.phoneSignUp.isEnabled()) {
         this.phoneBox.setKeyListener(imeListener);
         this.phoneBox.setInputType(InputType.TYPE_CLASS_PHONE);
         this.phoneBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
         this.phoneBox.setVisibility(View.VISIBLE);
         this.phoneBox.setListener(new PhoneTextListener(this));
      }

      this.legalCheckBox = (CheckBox) signUpView.findViewById(R.id.check_box_legal);
      this.legalCheckBox.setText(R.string.legal_msg_online_services, true);
      this.legalCheckBox.setVisibility(View.VISIBLE);
      this.legalCheckBox.setCheckedListener(new LegalCheckListener(this));
      this.legalCheckBox.setLinkListener(new TermsLinkListener(this));

      // This is null if the layout lacks the view; showProgress and hideProgress then fall back to
      // the base class indicator.
      this.progressBar3 = (ProgressBar) signUpView.findViewById(R.id.image_view_cursor);

      return v;
   }

   @Override
   public void onPause() {
      super.onPause();
      emailBox.hideKeyboard();
      passwordBox.hideKeyboard();
      // A pending sign-up is cancelled and the reference dropped, so a later tap on the sign-up
      // button starts a fresh task.
      if (signUpTask != null) {
         signUpTask.cancelTask(false);
         signUpTask = null;
      }
   }

   @Override
   public final void showProgress() {
      if (progressBar3 != null) {
         progressBar3.setVisibility(View.VISIBLE);
      } else {
         super.showProgress();
      }
   }

   @Override
   public final void hideProgress() {
      if (progressBar3 != null) {
         progressBar3.setVisibility(View.GONE);
      } else {
         super.hideProgress();
      }
   }

   @Override
   public final void show() {
      super.show();
      // The widgets are refilled from the fields after super.show(), which restores values kept
      // across recreation or earlier shows; email may be null here in a fresh fragment.
      emailBox.showKeyboard();
      legalCheckBox.setChecked(legalAccepted);
      emailBox.setText(email);
      passwordBox.setText(password);
      phoneBox.setText(mobile);
   }

   /**
    * Resets every input box that still shows a warning back to VALID with no message. It is called
    * when the e-mail or password box is tapped and before a sign-up starts.
    */
   final void getHeaderChild() {
      // reset error warnings
      if (emailBox.getValidationState() != ValidationState.VALID) {
         this.emailBox.setValidationState(ValidationState.VALID, 0);
      }
      if (passwordBox.getValidationState() != ValidationState.VALID) {
         this.passwordBox.setValidationState(ValidationState.VALID, 0);
      }
      if (phoneBox.getValidationState() != ValidationState.VALID) {
         this.phoneBox.setValidationState(ValidationState.VALID, 0);
      }
   }
}
