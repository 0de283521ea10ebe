/*
 * Offers the choice between signing in, signing up and a third action that closes the pane with a
 * result. The title, third label and third button text come from int resource ids. The static
 * builders put these ids into the arguments, and onCreate copies them into fields that subclasses
 * may overwrite afterwards. The SHOW_CB flag decides whether a "don't show again" checkbox appears
 * and how the pane is sized and offset. When a result comes back and a guest session exists, the
 * pane dismisses itself with a result as well.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.input.BooleanCallback;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.pane.PaneType;

public class SignInUpFragment extends ActionBarFragment {
    /**
     * Zero means no resource; onCreateView only applies each of these three ids when it is greater
     * than zero.
     */
    protected int titleTextRes = 0;
    protected int thirdLabelRes = 0;
    protected int thirdButtonRes = 0;

    public static Bundle createDefaultArguments() {
        // Adds the later label on top of createArguments. Keys are plain strings that must match
        // the ones read in onCreate and the other overrides.
        Bundle args = createArguments(R.string.next_btn, true);
        args.putInt("THIRD_LABEL", R.string.later_msg);
        return args;
    }

    public static Bundle createArguments(int thirdButton, boolean showCheckboxForStartup) {
        Bundle args = new Bundle();
        args.putBoolean("SHOW_CB", showCheckboxForStartup);
        args.putInt("TITLE_TEXT", R.string.sign_in_up_msg);
        args.putInt("THIRD_BUTTON", thirdButton);
        return args;
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_PARTIAL;
    }

    @Override
    public final boolean canDismiss() {
        // The pane cannot be closed while InstallController reports that it has started.
        return !InstallController.getInstance().isStarted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Each key is copied only if present, so a missing key keeps the field's current value
            // rather than resetting it to zero.
            if (args.containsKey("TITLE_TEXT")) {
                titleTextRes = args.getInt("TITLE_TEXT");
            }
            if (args.containsKey("THIRD_LABEL")) {
                thirdLabelRes = args.getInt("THIRD_LABEL");
            }
            if (args.containsKey("THIRD_BUTTON")) {
                thirdButtonRes = args.getInt("THIRD_BUTTON");
            }
        }
    }

    @Override
    public final boolean measuresToContent() {
        // With the checkbox shown the pane does not shrink to its content; it uses the expanded
        // offset in getDefaultOffset instead.
        return !getArguments().getBoolean("SHOW_CB");
    }

    @Override
    protected final int getDefaultOffset() {
        return getArguments().getBoolean("SHOW_CB") ? PaneType.EXPANDED_OFFSET : super.getDefaultOffset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the content containing labels/buttons
        ViewGroup body = (ViewGroup) inflater.inflate(R.layout.ines_session_selection, getBodyContainer(), true);

        // Title
        TextLinkView textView = (TextLinkView) body.findViewById(R.id.text_view_message);
        if (titleTextRes > 0) {
            // The resource text is parsed as HTML with a trailing space appended. Any link inside
            // it opens the learn-more page at the session service URL instead of following its own
            // target.
            textView.setLinkedText(Html.fromHtml(getActivity().getResources().getString(titleTextRes) + " "),
                    new LinkClickListener() {
                        @Override
                        public void onLinkClicked(String link) {
                            showLearnMore(SessionManager.getSessionServiceUrl());
                        }
                    });
        }

        // "Question" labels
        TextView firstLabel = (TextView) body.findViewById(R.id.text_view_first_label);
        firstLabel.setText(R.string.account_qst_1);

        TextView secondLabel = (TextView) body.findViewById(R.id.text_view_second_label);
        secondLabel.setText(R.string.account_qst_2);

        TextView thirdLabel = (TextView) body.findViewById(R.id.text_view_third_label);
        // Without a resource the label keeps whatever text the layout gives it; the third button
        // below follows the same rule.
        if (thirdLabelRes > 0) {
            thirdLabel.setText(thirdLabelRes);
        }

        // "Action" buttons
        Button firstButton = (Button) body.findViewById(R.id.button_first_button);
        firstButton.setText(R.string.sign_in_btn);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(SignInFragment.class);
            }
        });

        Button secondButton = (Button) body.findViewById(R.id.button_second_button);
        secondButton.setText(R.string.sign_up_btn);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(SignUpFragment.class);
            }
        });

        Button thirdButton = (Button) body.findViewById(R.id.button_third_button);
        if (thirdButtonRes > 0) {
            thirdButton.setText(thirdButtonRes);
        }
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is delivered first, then the pane is closed, matching the order used
                // in onResultReceived.
                dismissWithResult();
                dismiss();
            }
        });

        // Checkbox
        View checkboxContainer = body.findViewById(R.id.checkbox_container);
        // A missing SHOW_CB flag hides the checkbox.
        checkboxContainer.setVisibility(getArguments().getBoolean("SHOW_CB", false) ? View.VISIBLE : View.GONE);

        final CheckBox checkBox = (CheckBox) checkboxContainer.findViewById(R.id.check_box_dont_show_again);
        // The checkbox starts from the saved dontShowSessionSelection setting.
        checkBox.setChecked(AppSettings.serviceSettings.dontShowSessionSelection.get());
        checkBox.setTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label toggles the box just as tapping the box does.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setCheckedListener(new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                // Each change is written straight to the setting, so it persists whether the pane
                // is dismissed or left open.
                AppSettings.serviceSettings.dontShowSessionSelection.set(result);
            }
        });

        return root;
    }

    public final void showLearnMore(String url) {
        // Online, the page opens in a WebLoginFragment tracked as the learn-more screen; offline,
        // the map activity's network error is shown instead.
        if (NetworkStateMonitor.instance.isConnected()) {
            showFragment(
                    WebLoginFragment.class,
                    WebLoginFragment.createArgumentsWithScreen(
                            getString(R.string.learn_more_header),
                            url, TrackingScreen.LEARN_MORE
                    )
            );
        } else {
            Application.getMapActivity();
            Cor3MapActivity.showNetworkError();
        }
    }

    @Override
    protected final void onResultReceived(Bundle results) {
        // A result only closes this pane once SessionManager reports a guest session; otherwise
        // the chooser stays open.
        if (SessionManager.hasGuestSession()) {
            dismissWithResult();
            dismiss();
        }
    }

}
