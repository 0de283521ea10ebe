/*
 * Shows a popup with an optional title, message, progress indicator and up to two styled buttons,
 * all configured through argument bundles. The buildArgs overloads chain into each other so that
 * every bundle uses the same keys, and onCreate reads those keys back into fields. onCreateView
 * then builds the views from the fields. A button press reports 1 for left or 2 for right, plus
 * any caller-supplied return key, through returnResult after the popup is dismissed. Subclasses
 * can override onButtonClicked to act on the press themselves.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class PopupFragment extends NavigableFragment implements OverlayFragment {
    protected String title = null;
    protected String message = null;
    protected String leftButtonText = null;
    protected String rightButtonText = null;
    protected MenuEntry colorScheme;
    protected boolean showProgress;
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;

    /**
     * Every other overload starts from this one, so PROGRESS_BAR is always written, as false
     * unless this overload is called directly with true.
     */
    public static Bundle buildArgs(String title, boolean showProgress) {
        final Bundle argumentBundle = new Bundle();
        argumentBundle.putString("TITLE", title);
        argumentBundle.putBoolean("PROGRESS_BAR", showProgress);
        return argumentBundle;
    }

    public static Bundle buildArgs(String title, String message, String leftButtonText, MenuEntry menuEntry, TrackingScreen screenName) {
        return buildArgs(title, message, leftButtonText, menuEntry, screenName, null);
    }

    /**
     * Base for the message overloads. For example, the five-argument overload with a right button
     * goes through the four-argument one, then the five-argument one with a null screen, then here
     * with a null key.
     */
    public static Bundle buildArgs(String title, String message, String leftButtonText, MenuEntry menuEntry, TrackingScreen screenName, Integer key) {
        final Bundle argumentBundle = buildArgs(title, false);
        argumentBundle.putString("MESSAGE", message);
        argumentBundle.putString("LEFT_BUTTON_TEXT", leftButtonText);
        // The colour scheme is stored as the enum's name, so menuEntry must not be null; onCreate
        // turns it back with valueOf.
        argumentBundle.putString("COLOR_SCHEME", menuEntry.name());
        argumentBundle.putSerializable("SCREEN", screenName);

        // A null key leaves RETURN_KEY out, so onButtonClicked adds no RESULT_KEY.
        if (key != null) {
            argumentBundle.putInt("RETURN_KEY", key);
        }

        return argumentBundle;
    }

    public static Bundle buildArgs(String title, String message, String leftButtonText, MenuEntry menuEntry) {
        return buildArgs(title, message, leftButtonText, menuEntry, null);
    }

    public static Bundle buildArgs(String title, String message, String leftButtonText, String rightButtonText, MenuEntry menuEntry) {
        final Bundle argumentBundle = buildArgs(title, message, leftButtonText, menuEntry);
        argumentBundle.putString("RIGHT_BUTTON_TEXT", rightButtonText);
        return argumentBundle;
    }

    public static Bundle buildArgs(String title, String message, String leftButtonText, String rightButtonText, MenuEntry menuEntry, TrackingScreen screenName) {
        final Bundle argumentBundle = buildArgs(title, message, leftButtonText, menuEntry, screenName);
        argumentBundle.putString("RIGHT_BUTTON_TEXT", rightButtonText);
        return argumentBundle;
    }

    /**
     * RETURN_KEY is always written here, because an int cannot be null.
     */
    public static Bundle buildArgs(String title, String message, String leftButtonText, String rightButtonText, MenuEntry menuEntry, int key) {
        final Bundle argumentBundle = buildArgs(title, message, leftButtonText, rightButtonText, menuEntry);
        argumentBundle.putInt("RETURN_KEY", key);
        return argumentBundle;
    }

    /**
     * Same as the four-argument buildArgs, with PROGRESS_BAR written as false.
     */
    public static Bundle buildArgsNoProgress(String title, String message, String leftButtonText, MenuEntry menuEntry) {
        final Bundle argumentBundle = buildArgs(title, message, leftButtonText, menuEntry);
        argumentBundle.putBoolean("PROGRESS_BAR", false);
        return argumentBundle;
    }

    @Override
    protected TrackingScreen getScreenType() {
        // Uses the screen passed as SCREEN, if any; otherwise falls back to the parent's screen
        // type.
        if (getArguments() != null) {
            TrackingScreen scr = (TrackingScreen) getArguments().getSerializable("SCREEN");
            if (scr != null) {
                return scr;
            }
        }
        return super.getScreenType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys that are absent leave their fields at the null defaults, which onCreateView treats
        // as hidden parts.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("TITLE");
            if (arguments.containsKey("MESSAGE"))
                message = arguments.getString("MESSAGE");
            if (arguments.containsKey("LEFT_BUTTON_TEXT"))
                leftButtonText = arguments.getString("LEFT_BUTTON_TEXT");
            if (arguments.containsKey("RIGHT_BUTTON_TEXT"))
                rightButtonText = arguments.getString("RIGHT_BUTTON_TEXT");
            if (arguments.containsKey("COLOR_SCHEME"))
                colorScheme = MenuEntry.valueOf(arguments.getString("COLOR_SCHEME"));
            // Defaults to false when the key is absent, so the progress indicator appears only
            // when it was asked for.
            showProgress = arguments.getBoolean("PROGRESS_BAR", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup popup = (ViewGroup) inflater.inflate(R.layout.relative_layout_popup_fragment, container, false);
        this.titleView = (TextView) popup.findViewById(R.id.text_view_title);
        if (this.title != null) {
            titleView.setText(this.title);
        }
        if (showProgress) {
            LinearLayout progress = (LinearLayout) popup.findViewById(R.id.popup_waiting_cursor);
            progress.setVisibility(View.VISIBLE);
        }
        this.messageView = (TextView) popup.findViewById(R.id.text_view_body);
        if (message != null) {
            messageView.setText(this.message);
        }
        // With an empty title but a message, the title row is hidden and the message is
        // left-aligned. For example, ResumeNavigationPopup passes "" as its title.
        if (TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.message)) {
            titleView.setVisibility(View.GONE);
            messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        this.leftButton = (Button) popup.findViewById(R.id.button_left);

        // The left button is hidden unless it has text; when present, it reports key 1.
        if (leftButtonText != null) {
            leftButton.setText(this.leftButtonText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(1);
                }
            });
            ButtonStyle buttonData = MenuButtonFactory.createButton(this.colorScheme);
            leftButton.setStyle(buttonData);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        // The right button is looked up, wired to report key 2 and made visible only when its text
        // is present.
        if (rightButtonText != null) {
            rightButton = (Button) popup.findViewById(R.id.button_right);
            rightButton.setText(this.rightButtonText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(2);
                }
            });
            rightButton.setStyle(MenuButtonFactory.createButton(colorScheme));
            rightButton.setVisibility(View.VISIBLE);
        }
        return popup;
    }

    /**
     * The result always holds BUTTON_CLICKED. RESULT_KEY is added only when the arguments carried
     * a RETURN_KEY, letting a caller tell several popups apart.
     */
    protected void onButtonClicked(int key) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUTTON_CLICKED", key);
        if (getArguments().containsKey("RETURN_KEY")) {
            bundle.putInt("RESULT_KEY", getArguments().getInt("RETURN_KEY"));
        }
        // The popup is dismissed before the result is returned.
        dismiss();
        this.returnResult(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard(true);
    }

}
