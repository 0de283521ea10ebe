/*
 * A menu button that shows either an icon, loaded from a resource or a URL, or a text label, with
 * an optional badge. It inflates its layout once and keeps references to the icon row, text frame,
 * badge frame, badge text and icon image. Callers set the content first and then call applyStyle
 * and setEnabled, because both act on whichever part is visible at the time. MenuAdapter follows
 * that order for TEXT_AND_ICON items; fillWidth applies the same visibility rule for wide layouts.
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

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

public final class TextAndIconMenuButton extends MenuButton
{

    private LinearLayout iconContainer;
    private FrameLayout textContainer;
    private FrameLayout badgeContainer;
    private TextView badgeText;
    private ImageView iconView;

    public TextAndIconMenuButton(final Context context)
    {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_horizontal_menu_button_with_text_or_icon_only, this);
        // Resolved here because the MenuButton padding and enabling methods dereference container.
        container = (ViewGroup) findContainer();

        iconContainer = (LinearLayout) findViewById(R.id.linear_layout_image_button);
        textContainer = (FrameLayout) findViewById(R.id.frame_layout_text);
        badgeContainer = (FrameLayout) findViewById(R.id.frame_layout_badge);
        badgeText = (TextView) findViewById(R.id.text_view_badge);
        iconView = (ImageView) findViewById(R.id.image_view_horizontal_menu_button_icon);
    }

    @Override
    public final void applyStyle(final MenuItemStyle style)
    {
        if(style != null)
        {
            // The background goes to the icon row if it is visible and to the text frame
            // otherwise, so a change of content after styling leaves the old part styled.
            if(iconContainer.getVisibility() == View.VISIBLE)
                iconContainer.setBackgroundResource(style.getBackgroundRes());
            else
                textContainer.setBackgroundResource(style.getBackgroundRes());

            try
            {
                // The text view is looked up inside the icon row; if it is missing, the resulting
                // exception is caught and ignored and only the background is applied.
                final TextView textViewMenuButtonText = (TextView) iconContainer.findViewById(R.id.text_view_menu_button_text);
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

    public final void setTextRes(int textRes)
    {
        if( textContainer != null )
        {
            final TextView textViewMenuButtonText = (TextView) findViewById(R.id.text_view_menu_button_text);
            // A resource id of 0 blanks the text and hides the text frame with GONE; any other id
            // sets the text and shows the frame.
            if( textRes != 0 )
                textViewMenuButtonText.setText(textRes);
            else
                textViewMenuButtonText.setText("");
            textContainer.setVisibility(textRes != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public final void setIconRes(int iconRes)
    {
        if( iconContainer != null )
            if(iconRes != 0)
            {
                // The image loads through the Picasso loader, which works asynchronously, so the
                // icon may appear after the row is already visible.
                if(iconView != null)
                    PoiImageLoader.getPicasso().load(iconRes).into(iconView);
                iconContainer.setVisibility(View.VISIBLE);
            }
            else
                iconContainer.setVisibility(View.GONE);
    }

    public final void setIconUrl(String iconUrl)
    {
        // A null URL hides the icon row, just as setIconRes(0) does.
        if( iconContainer != null )
            if( iconUrl != null )
            {
                if( iconView != null )
                    PoiImageLoader.getPicasso().load(iconUrl).into(iconView);
                iconContainer.setVisibility(View.VISIBLE);
            }
            else
                iconContainer.setVisibility(View.GONE);
    }

    public final void setBadgeText(String badgeText)
    {
        if(badgeContainer != null)
        {
            if(this.badgeText != null)
                this.badgeText.setText(badgeText);
            // Visibility depends only on null: an empty string shows an empty badge, and null
            // hides it.
            badgeContainer.setVisibility(badgeText != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void setEnabled(boolean state)
    {
        super.setEnabled(state);
        // MenuButton.setEnabled has already enabled the container; the visible part is enabled as
        // well, and the hidden part keeps its earlier state.
        if(iconContainer.getVisibility() == View.VISIBLE)
            iconContainer.setEnabled(state);
        else
            textContainer.setEnabled(state);
    }

    /**
     * Stretches the visible part to the parent's width, with a minimum width from the
     * filter_button_width style attribute. In text mode it also sets cell_margin padding on both
     * sides and zero padding on the top and bottom.
     */
    public final void fillWidth() {
        if(iconContainer.getVisibility() == View.VISIBLE) {
            final ViewGroup.LayoutParams layoutParams = iconContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            iconContainer.setLayoutParams(layoutParams);
            iconContainer.setMinimumWidth(MenuButtonFactory.getStyleDimension(R.attr.filter_button_width));
        } else {
            final ViewGroup.LayoutParams layoutParams = textContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textContainer.setLayoutParams(layoutParams);
            textContainer.setMinimumWidth(MenuButtonFactory.getStyleDimension(R.attr.filter_button_width));

            final int margin = MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
            textContainer.setPadding(margin, 0, margin, 0);
        }
    }
}
