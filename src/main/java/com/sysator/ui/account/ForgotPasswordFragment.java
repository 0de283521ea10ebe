/*
 * Collects an email address and starts a password reset for it. The Submit button stays disabled
 * until the input listener sees text that InputBox.isValidEmail accepts. A tap then shows
 * progress, disables the button and calls SessionManager.syncPurchasesAsync with the address. A
 * true result replaces this screen with ForgotPasswordConfirmationFragment. A false result marks
 * the field invalid and re-enables Submit, and onFinished posts a network warning. The field is
 * seeded from the arguments and offers the device account names as suggestions.
 */
package com.sysator.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.favourites2.SessionCallback;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.SearchTextCallback;
import com.sysator.ui.widgets.input.ValidationState;
import com.sysator.utils.accounts.AccountUtils;

public class ForgotPasswordFragment extends ActionBarFragment {

    private static final String EMAIL_KEY = "email";

    /**
     * Updated from the arguments and then on every text change; it is the value sent on Submit and
     * passed on to the confirmation screen.
     */
    String email = null;

    InputBox emailInput;

    Button submitButton;

    public static Bundle createArguments(String email) {
        Bundle args = new Bundle();
        args.putString(EMAIL_KEY, email);
        return args;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.FORGOT_PASSWORD;
    }

    @Override
    public final void show() {
        // emailInput is created in onCreateView, so show must only be called after the view
        // exists.
        super.show();

        emailInput.showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the soft keyboard so it does not stay open over whatever screen comes next.
        emailInput.hideKeyboard();
    }

    @Override
    public final boolean measuresToContent() {
        return true;
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater) {
        // Inflate the title layout containing 2 buttons
        View title = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
        title.setBackgroundColor(Color.TRANSPARENT);

        // Cancel
        Button cancelButton = (Button) title.findViewById(R.id.left_button);
        cancelButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        cancelButton.setText(R.string.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                eventTracker.logEvent("Cancel");

                dismiss();
            }
        });

        // Submit
        submitButton = (Button) title.findViewById(R.id.right_button);
        submitButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        submitButton.setText(R.string.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                eventTracker.logEvent("Submit");

                showProgress();
                // Disabled while the request is pending so repeated taps cannot start a second
                // reset.
                submitButton.setEnabled(false);

                SessionManager.syncPurchasesAsync(email, new SessionCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // REPLACE swaps this form for the confirmation instead of stacking it,
                            // so the form is gone once the confirmation closes.
                            showFragment(
                                    ForgotPasswordConfirmationFragment.class,
                                    ForgotPasswordConfirmationFragment.createArguments(email),
                                    ShowMode.REPLACE);
                        } else {
                            hideProgress();
                            // A false result is shown as an invalid-email error on the field, and
                            // the button is re-enabled so the user can edit the address and retry.
                            emailInput.setValidationState(ValidationState.INVALID, R.string.invalid_email_warning);
                            submitButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Clears the progress, queues a global connection warning and re-enables
                        // Submit, so the user can try again.
                        hideProgress();
                        Application.getNotificationCenter().enqueue(
                                NotificationData.createWarning(R.string.network_connection_error,
                                        R.string.network_connection_error_short_description));
                        submitButton.setEnabled(true);
                    }
                });
            }
        });

        // Starts disabled; only the input listener enables it once the text is a valid email.
        submitButton.setEnabled(false);

        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the content containing labels and fields
        ViewGroup body = (ViewGroup) inflater.inflate(
                R.layout.linear_layout_wizard_password_recovery_view_controller, getBodyContainer(), true);

        // Header
        TextLinkView header = (TextLinkView) body.findViewById(R.id.text_link_view_header);
        header.setText(R.string.reset_password_header);

        // Message
        TextView message = (TextView) body.findViewById(R.id.text_view_text);
        message.setText(R.string.reset_password_msg);

        // Email
        emailInput = (InputBox) body.findViewById(R.id.input_box_email);
        emailInput.setHintRes(R.string.inputbox_email_hint);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailInput.setListener(new SearchTextCallback() {
            @Override
            public void onSearchText(String text) {
                // Each text change replaces the stored address and updates Submit. For example,
                // "a@b" enables it only if isValidEmail accepts it, and clearing the field
                // disables it again.
                email = text;

                submitButton.setEnabled(InputBox.isValidEmail(email));
            }
        });

        // Suggestions come from the account names that AccountUtils reads from the device.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.edit_text_input_box_auto_complete_text_item,
                AccountUtils.getAccountNames(getActivity()));
        emailInput.setAdapter(adapter);

        // The argument address, when present, takes the place of the null default before it is put
        // into the field.
        if (getArguments() != null) {
            email = getArguments().getString(EMAIL_KEY);
        }

        emailInput.setText(email);

        return root;
    }
}
