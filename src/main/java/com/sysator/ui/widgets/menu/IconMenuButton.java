/*
 * A menu button that shows only an icon, in a large or a small variant chosen when it is built.
 * The choice only selects which layout resource is inflated; both layouts must provide the same
 * container and icon ids that this class and the base class look up. MenuAdapter creates it for
 * ICON and SMALL_ICON items and calls setIconRes on each binding.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;

public final class IconMenuButton extends MenuButton
{

    public IconMenuButton(final Context context, final boolean smallIcon)
    {
        super(context);
        // The variant is fixed once the button is built, so MenuAdapter may rebind a recycled
        // button built for the other icon size.
        if(!smallIcon)
            ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_horizontal_menu_button_with_icon_only, this);
        else
            ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_horizontal_menu_button_with_small_icon_only, this);

        // Resolved here because the padding and enabling methods in MenuButton dereference
        // container.
        container = (ViewGroup) findContainer();
    }

    @Override
    public final ViewGroup findContainer()
    {
        return (ViewGroup) findViewById(R.id.relative_layout_horizontal_menu_button);
    }

    /**
     * A resource id of 0 means "no icon": the icon row is hidden with GONE, so it takes no space.
     * Any other id is set on the image and the row is made visible again, which undoes an earlier
     * hide on a recycled button.
     */
    public final void setIconRes(final int iconRes)
    {
        final LinearLayout linearLayoutImageButton = (LinearLayout) findViewById(R.id.linear_layout_image_button);
        if(linearLayoutImageButton != null)
            if(iconRes != 0)
            {
                final ImageView imageViewHorizontalMenuButtonIcon = (ImageView) linearLayoutImageButton.findViewById(R.id.image_view_horizontal_menu_button_icon);
                // The image is set synchronously here, unlike the other button types, which load
                // through the Picasso loader.
                if(imageViewHorizontalMenuButtonIcon != null)
                    imageViewHorizontalMenuButtonIcon.setImageResource(iconRes);
                linearLayoutImageButton.setVisibility(View.VISIBLE);
            } else
            {
                linearLayoutImageButton.setVisibility(View.GONE);
            }
    }
}
