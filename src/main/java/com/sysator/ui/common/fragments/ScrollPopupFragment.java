/*
 * Shows the popup's title, message and single button inside a scrollable layout. It uses the
 * title, message, leftButtonText and colorScheme fields inherited from PopupFragment. The super
 * call still runs, but its view is dropped and this layout is returned instead.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.utils.view.ViewUtils;

public class ScrollPopupFragment extends PopupFragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup content = (ViewGroup) inflater.inflate(R.layout.relative_layout_scroll_popup_fragment, container, false);

        // Turns off the over-scroll effect on the scroll view that holds the message.
        ViewUtils.disableOverScroll(content.findViewById(R.id.scroll_view_message));

        final TextView titleView = (TextView) content.findViewById(R.id.text_view_title);
        titleView.setText(title);

        final TextView bodyView = (TextView) content.findViewById(R.id.text_view_body);
        // A null message clears the body text rather than keeping whatever text the layout
        // defines.
        if (message != null)
        {
            bodyView.setText(message);
        }
        else
        {
            bodyView.setText(null);
        }

        final Button button = (Button) content.findViewById(R.id.button_button);
        button.setText(leftButtonText);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The only button reports index 1 to onButtonClicked.
                onButtonClicked(1);
            }
        });
        button.setStyle(MenuButtonFactory.createButton(colorScheme));

        return content;
    }
}
