/*
 * Dialog-style screen shown when free storage is too small for an install, worded for a trial or a
 * product install and giving the needed size in whole megabytes. Cancel dismisses with a result.
 * Retry returns a result only when an install has already started or enough space is now free, and
 * it hands back the caller's "successBundle". newArguments builds the arguments bundle.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.boot.InstallController;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class NoSpaceAvailableFragment extends ActionBarFragment {

    /**
     * Bytes needed; checked against free space when retry is pressed.
     */
    long requiredSpace = 0;

    private boolean isTrial = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the bundle from newArguments; a missing bundle throws NullPointerException.
        requiredSpace = getArguments().getLong("requiredSpace");
        isTrial = getArguments().getBoolean("isTrial", false);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.linear_layout_no_space_available, getBodyContainer(),
                true);

        TextView titleView = (TextView) layout.findViewById(R.id.text_view_title);
        TextView messageView = (TextView) layout.findViewById(R.id.text_view_message);

        if (isTrial) {
            titleView.setText(getString(R.string.trial_installation_no_space_title));
            // Bytes become whole mebibytes by integer division, rounded down, with a floor of 1:
            // 3,500,000 bytes gives 3, and 500,000 gives 1 rather than 0.
            messageView.setText(getString(R.string.trial_installation_no_space_msg, Math.max(requiredSpace / 1024L / 1024L, 1L)));
        } else {
            titleView.setText(getString(R.string.my_products_installation_no_space_title));
            messageView.setText(
                    getString(R.string.my_products_installation_no_space_msg, Math.max(requiredSpace / 1024L / 1024L, 1L)));
        }

        return contentView;
    }

    @Override
    public final boolean canDismiss() {
        // The dialog can be dismissed only while no install is running.
        return !InstallController.getInstance().isStarted();
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater) {
        // Both buttons live in the header view, which gets a fully transparent background.
        View layout = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
        layout.setBackgroundColor(0);

        Button cancelButton = (Button) layout.findViewById(R.id.left_button);
        cancelButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        cancelButton.setText(R.string.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult();
                dismiss();
            }
        });

        Button retryButton = (Button) layout.findViewById(R.id.right_button);
        retryButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        retryButton.setText(R.string.retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();

                // A running install takes priority: retry then asks for confirmation instead of
                // checking space.
                if (InstallController.getInstance().isStarted()) {
                    arguments.putBoolean("retryConfirmation", true);
                    arguments.putBundle("successBundle", getArguments().getBundle("successBundle"));

                    returnResult(arguments);
                    dismiss();
                } else if (Application.hasFreeSpace(requiredSpace)) {
                    arguments.putBoolean("spaceAvailable", true);
                    arguments.putBundle("successBundle", getArguments().getBundle("successBundle"));

                    returnResult(arguments);
                    dismiss();
                }
            }
        });

        return layout;
    }

    @Override
    public final boolean measuresToContent() {
        return true;
    }

    /**
     * defaultArguments is handed back as "successBundle" in the result of a successful retry.
     */
    public static Bundle newArguments(final long requiredSpace, final boolean trialInstall,
            final Bundle defaultArguments) {
        Bundle arguments = new Bundle();

        arguments.putLong("requiredSpace", requiredSpace);
        arguments.putBoolean("isTrial", trialInstall);
        arguments.putBundle("successBundle", defaultArguments);

        return arguments;
    }

    @Override
    public final boolean hasScrollableContent() {
        return true;
    }
}
