/*
 * A menu button that shows either an icon or a text label, built from a second text-or-icon
 * layout. Unlike TextAndIconMenuButton it keeps no view references: each method looks up its child
 * views again by id. MenuAdapter sets content first and then calls applyStyle and setEnabled,
 * which act on whichever part is visible. URL icons are loaded into it directly by the adapter.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

public final class TextOrIconMenuButton extends MenuButton
{

    public TextOrIconMenuButton(final Context context)
    {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.relative_layout_horizontal_menu_button_with_text_or_icon_only_2, this);
        // Resolved here because the padding and enabling methods in MenuButton dereference
        // container.
        container = (ViewGroup) findContainer();
    }

    @Override
    public final void applyStyle(final MenuItemStyle style)
    {
        if(style != null)
        {
            final LinearLayout linearLayoutImageButton = (LinearLayout) findViewById(R.id.linear_layout_image_button);
            // The background goes to the icon row when it is visible and to the text frame
            // otherwise, so styling must follow the content setters.
            if(linearLayoutImageButton.getVisibility() == View.VISIBLE)
                linearLayoutImageButton.setBackgroundResource(style.getBackgroundRes());
            else
            {
                final FrameLayout frameLayoutText = (FrameLayout) findViewById(R.id.frame_layout_text);
                frameLayoutText.setBackgroundResource(style.getBackgroundRes());
            }

            try
            {
                // The text view is looked up inside the icon row; if that fails, the exception is
                // caught and ignored and the text colours are simply not applied.
                final TextView textViewMenuButtonText = (TextView) linearLayoutImageButton.findViewById(R.id.text_view_menu_button_text);
                textViewMenuButtonText.setTextColor(style.getTextColors());
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public final ViewGroup findContainer()
    {
        return (ViewGroup) findViewById(R.id.relative_layout_horizontal_menu_button);
    }

    public final void setTextRes(final int textRes)
    {
        final FrameLayout frameLayoutText = (FrameLayout) findViewById(R.id.frame_layout_text);
        if(frameLayoutText != null)
        {
            final TextView textViewMenuButtonText = (TextView) findViewById(R.id.text_view_menu_button_text);
            // A resource id of 0 blanks the text and hides the frame with GONE, so a recycled
            // button drops its old label.
            if(textRes != 0)
                textViewMenuButtonText.setText(textRes);
            else
                textViewMenuButtonText.setText("");
            frameLayoutText.setVisibility(textRes != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public final void setIconRes(final int iconRes)
    {
        final LinearLayout linearLayoutImageButton = (LinearLayout) findViewById(R.id.linear_layout_image_button);
        if(linearLayoutImageButton != null)
            if(iconRes != 0)
            {
                final ImageView imageViewHorizontalMenuButtonIcon = (ImageView) linearLayoutImageButton.findViewById(R.id.image_view_horizontal_menu_button_icon);
                if(imageViewHorizontalMenuButtonIcon != null) {
                    // Loads without a fade so that rebinding a recycled button does not flash the
                    // new icon in.
                    PoiImageLoader.getPicasso().load(iconRes).noFade().into(imageViewHorizontalMenuButtonIcon);
                }
                linearLayoutImageButton.setVisibility(View.VISIBLE);
            }
            else
                linearLayoutImageButton.setVisibility(View.GONE);
    }

    @Override
    public final void setEnabled(final boolean state)
    {
        super.setEnabled(state);
        final LinearLayout linearLayoutImageButton = (LinearLayout) findViewById(R.id.linear_layout_image_button);
        // MenuButton.setEnabled has already enabled the container; this also sets the state on the
        // part that is visible now.
        if(linearLayoutImageButton.getVisibility() == View.VISIBLE)
            linearLayoutImageButton.setEnabled(state);
        else
        {
            final FrameLayout frameLayoutText = (FrameLayout) findViewById(R.id.frame_layout_text);
            frameLayoutText.setEnabled(state);
        }
    }
}
