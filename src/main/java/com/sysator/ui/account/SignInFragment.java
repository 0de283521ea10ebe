/*
 * Presents the sign-in form: an email box with account-name autocomplete, a password box, a
 * forgot-password link, and a Cancel/Sign-in header. Listener classes in the package read and
 * write its package-private fields directly: the text callbacks store email and password and
 * toggle the Sign-in button, the click listener starts a SignInTask, and that task reads the
 * fields and updates the boxes with its result. Typed values survive recreation through
 * onSaveInstanceState and onCreate.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.favourites.kind.ItemKind;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.BackKeyHandler;
import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.ValidationState;
import com.sysator.utils.accounts.AccountUtils;

public class SignInFragment extends ActionBarFragment {
	
	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.SIGN_IN;
	}

	/**
	 * These are package-private so the listeners and SignInTask can change validation state and
	 * button enablement.
	 */
	InputBox emailBox;
	InputBox passwordBox;
	
	private Button leftButton;
	Button signInButton;
	private ProgressBar progressBar;
	
	/**
	 * Set by SignInClickListener when a sign-in starts; onPause cancels and clears it.
	 */
	BackgroundTask<Void, Void, ItemKind> signInTask;
		
	/**
	 * Latest typed values, written by the text callbacks and read by the sign-in task and by the
	 * save and restore path.
	 */
	String email = null;
	String password = null;
	
	/**
	 * Created in onCreate, which runs before onCreateView installs it on both boxes.
	 */
	private BackKeyHandler backKeyHandler = null;
	
	public SignInFragment() {
		
	}
	
	@Override
	public final void show() {
		super.show();
		
		// After the base show, the keyboard opens on the email box and both boxes are refilled
		// from the stored fields, for example after restoration.
		emailBox.showKeyboard();
		
		emailBox.setText(email);
		passwordBox.setText(this.password);
	}

	@Override
	public void onPause() {
		// Cancelling before super.onPause stops a pending request once the fragment leaves the
		// foreground; clearing the field lets a later pause skip this step.
		if (this.signInTask != null) {
			this.signInTask.cancelTask(false);
			this.signInTask = null;
		}
		
		super.onPause();
		
		emailBox.hideKeyboard();
		passwordBox.hideKeyboard();
	}

	@Override
	public final int getContentResId() {
		return RouteStatus.ROUTE_PARTIAL;
	}
	
	@Override
	public final boolean measuresToContent() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// retain back button handler
		backKeyHandler = new SignInBackKeyHandler(this);
		
		// get email and password states if they exist
		if (savedInstanceState != null) {
			this.email = savedInstanceState.getString("inputEmail");
			this.password = savedInstanceState.getString("inputPassword");
		}
	}

	@Override
	protected final View createHeaderView(final LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
		view.setBackgroundColor(0);
		
		leftButton = (Button) view.findViewById(R.id.left_button);
		leftButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		leftButton.setText(R.string.cancel_btn);
		leftButton.setOnClickListener(new CancelClickListener(this));
		
		signInButton = (Button) view.findViewById(R.id.right_button);
		signInButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		signInButton.setText(R.string.sign_in_btn);
		signInButton.setOnClickListener(new SignInClickListener(this));
		// The button starts disabled; only the text callbacks enable it, once both fields pass
		// their checks.
		signInButton.setEnabled(false);
		
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.linear_layout_sign_in_view_controller, this.getBodyContainer(), true);
		
		// build the link
		final TextView linkHint = (TextView) contentView.findViewById(R.id.text_view_link_hint);
		final SpannableString linkString = new SpannableString(getActivity().getResources().getString(R.string.forgot_password));
		// Underlines the whole text, from 0 to its length, so it reads as a link; tapping it opens
		// the forgot-password screen with the current email.
		linkString.setSpan(new UnderlineSpan(), 0, linkString.length(), 0);
		linkHint.setText(linkString);
		linkHint.setClickable(true);
		linkHint.setOnClickListener(new ForgotPasswordClickListener(this));
		
		// setup email box
		this.emailBox = (InputBox) contentView.findViewById(R.id.input_box_email);
		this.emailBox.setHintRes(R.string.inputbox_email_hint);
		this.emailBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		this.emailBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		this.emailBox.setListener(new EmailTextCallback(this));
		this.emailBox.setOnClickListener(new EmailClickListener(this));
		// Both boxes share one back handler, so Back from either box cancels the form.
		this.emailBox.setKeyListener(backKeyHandler);
		
		// setup autocomplete
		ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(getActivity(), R.layout.edit_text_input_box_auto_complete_text_item, AccountUtils.getAccountNames(getActivity()));
		this.emailBox.setAdapter(autoCompleteAdapter);
		
		// setup password box
		this.passwordBox = (InputBox) contentView.findViewById(R.id.input_box_password);
		this.passwordBox.setHint(getActivity().getResources().getString(R.string.inputbox_password_hint));
		this.passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The email box moves focus on with Next, while the password box finishes with Done.
		this.passwordBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.passwordBox.setListener(new PasswordTextCallback(this));
		this.passwordBox.setOnClickListener(new PasswordClickListener(this));
		this.passwordBox.setKeyListener(backKeyHandler);
		
		// setup progress bar
		progressBar = (ProgressBar) contentView.findViewById(R.id.image_view_cursor);
		
		return view;
	}

	@Override
	public final void showProgress() {
		// When no progress bar was found, the base class's progress display is used; otherwise
		// only the inline bar is toggled.
		if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
		else super.showProgress();
	};
	
	@Override
	public final void hideProgress() {
		if (progressBar != null) progressBar.setVisibility(View.GONE);
		else super.hideProgress();
	};

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// save email and password so the input boxes can be restored
		final String email = this.email;
		final String password = this.password;
		// Null values are left out of the bundle rather than stored.
		if (email != null) outState.putString("inputEmail", email);
		if (password != null) outState.putString("inputPassword", password);
	}
	
	/**
	 * Sets each box that is not already VALID to VALID with no message (0), clearing error marks
	 * set by SignInClickListener or SignInTask; boxes already VALID are left alone.
	 */
	final void validateInputs() {
		if (this.emailBox.getValidationState() != ValidationState.VALID) this.emailBox.setValidationState(ValidationState.VALID, 0);
		if (this.passwordBox.getValidationState() != ValidationState.VALID) this.passwordBox.setValidationState(ValidationState.VALID, 0);
	}
	
}
