/*
 * Confirms that a password-reset request was sent, naming the address it went to. The address
 * arrives through the Bundle built by createArguments and is read in onCreate. onCreateView then
 * formats it into the body title. The header holds a single OK button that logs the tap and closes
 * the screen.
 */
package com.sysator.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class ForgotPasswordConfirmationFragment extends ActionBarFragment {

    /**
     * Shared by createArguments and onCreate, so the writer and reader always use the same key.
     */
    private static final String EMAIL_KEY = "EMAIL_ADDRESS";

    private String email;

    private Button okButton;

    public static Bundle createArguments(String email) {
        final Bundle args = new Bundle();
        args.putString(EMAIL_KEY, email);
        return args;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.FORGOT_PASSWORD_CONFIRMATION;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments email stays null and is passed to the title format as is.
        if (getArguments() != null) {
            email = getArguments().getString(EMAIL_KEY);
        }
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater) {
        // Inflate the title including one button
        View title = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);
        // Transparent so the pane background shows through the button row.
        title.setBackgroundColor(Color.TRANSPARENT);

        okButton = (Button) title.findViewById(R.id.firstButton);
        okButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        okButton.setText(R.string.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logged before dismiss so the event is recorded while the fragment is still
                // shown.
                eventTracker.logEvent("Ok");

                dismiss();
            }
        });

        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the frame first, because getBodyContainer must exist before the body
        // is inflated into it.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the content including one label
        ViewGroup body = (ViewGroup) inflater.inflate(
                R.layout.linear_layout_wizard_password_recovery_status_view_controller, getBodyContainer(), true);

        TextView title = (TextView) body.findViewById(R.id.text_view_title);
        // The stored address fills the format argument of the sent-email message.
        title.setText(getActivity().getResources()
                .getString(R.string.reset_password_sent_email_msg, email));

        TextView message = (TextView) body.findViewById(R.id.text_view_message);
        message.setText(R.string.reset_password_check_email_msg);

        return root;
    }
}
