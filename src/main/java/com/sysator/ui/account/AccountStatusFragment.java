/*
 * Shows a confirmation dialog after signing in or signing up. createArguments packs a mode flag
 * and an email into a Bundle, onCreate copies them into fields, and onCreateView picks the header
 * and message texts from those fields. The header holds one OK button that dismisses the fragment,
 * and dismissal ends with dismissWithResult.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class AccountStatusFragment extends ActionBarFragment {
	
	private boolean signIn; // signIn or signUp case
	private String email;
	
	private Button okButton;
	
	/**
	 * The keys written here must match those read in onCreate; true selects the sign-in texts and
	 * false the sign-up texts.
	 */
	public static Bundle createArguments(boolean signInOrUp, String email) {
		Bundle arguments = new Bundle();
		
		arguments.putBoolean("SIGN_IN_OR_UP", signInOrUp);
		arguments.putString("USER_EMAIL", email);
		
		return arguments;
	}
	
	public AccountStatusFragment() {
		
	}
	
	@Override
	public final boolean measuresToContent() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle arguments = this.getArguments();
		// Without arguments the fields keep their defaults, so signIn stays false and the sign-up
		// texts are built with a null email.
		if (arguments != null) {
			signIn = arguments.getBoolean("SIGN_IN_OR_UP");
			email = arguments.getString("USER_EMAIL");
		}
	}

	@Override
	protected final View createHeaderView(final LayoutInflater inflater) {
		// The button row is the header; its background color 0 makes it transparent, and its
		// single OK button closes the dialog.
		final View view = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);
		view.setBackgroundColor(0);
		
		okButton = (Button) view.findViewById(R.id.firstButton);
		okButton.setStyle(new ButtonStyle(R.drawable.selector_me_button,R.drawable.selector_me_button_text));
		okButton.setText(R.string.ok_btn);
		okButton.setOnClickListener(new OkClickListener(this));
		
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// The status layout is inflated straight into the base class's body container, while the
		// returned view comes from super.onCreateView.
		final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.linear_layout_sign_in_or_sign_up_status_view_controller, this.getBodyContainer(), true);
		
		final TextLinkView headerText = (TextLinkView) contentView.findViewById(R.id.text_view_header);
		final TextView messageText = (TextView) contentView.findViewById(R.id.text_view_message);
			
		// set different text depending on signUp/signIn flag
		if (signIn) {
			// Titles are resource strings parsed as HTML before being handed to the link-aware
			// header view.
			headerText.setLinkedText(Html.fromHtml(getActivity().getResources().getString(R.string.sign_in_welcome_msg_title)));
			
			final String messageString = getActivity().getString(R.string.sign_in_welcome_msg, email);
			messageText.setText(messageString);
		} else { // signup
			headerText.setLinkedText(Html.fromHtml(getActivity().getResources().getString(R.string.sign_up_welcome_msg_title)));
			
			// Sign-up shows the welcome line with the email, then a thanks line on a new row, in
			// one TextView.
			final String messageString = getActivity().getResources().getString(R.string.sign_up_welcome_msg, email);
			final String messageString2 = getActivity().getResources().getString(R.string.sign_up_thanks_msg);
			messageText.setText(messageString + "\n" + messageString2);
		}
				
		return view;
	}
	
	@Override
	public final void onDismissed() {
		super.onDismissed();
		
		dismissWithResult();
	}
	
}
