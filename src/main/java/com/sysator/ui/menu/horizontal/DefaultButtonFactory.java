/*
 * Turns a MenuItem into a HorizontalMenuButton. It either constructs a new one, whose class
 * depends on the item's type, or rebinds a recycled view with the item's label and page count. It
 * then shows or hides the icon and its spacer depending on whether the item has an icon resource.
 * Finally it stores the item as the button's tag, so click handling can hand it back. Null items
 * and items that are not MenuItem instances yield null.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;

public final class DefaultButtonFactory implements ButtonFactory
{
    @Override
    public final HorizontalMenuButton createButton(final Object p_item, final Context p_context, final View p_reuseView)
    {
        HorizontalMenuButton resultButton = null;

        if (p_item != null) {
            if (p_item instanceof MenuItem) {
                MenuItem item = (MenuItem)p_item;
                int buttonType = item.getType();

                if (p_reuseView == null) {
                    // Only VARIABLE_WIDTH selects the variable-width class; STANDARD and any other
                    // value fall back to the plain button.
                    if (buttonType == MenuButtonType.VARIABLE_WIDTH) {
                        resultButton = new VariableWidthMenuButton(p_context, item.getLabel(), item.getPageCount());
                    }
                    else {
                        resultButton = new HorizontalMenuButton(p_context, item.getLabel(), item.getPageCount());
                    }
                }
                else {
                    // A recycled view is assumed to be a HorizontalMenuButton; its label and page
                    // count are overwritten so nothing of its previous item remains.
                    resultButton = (HorizontalMenuButton)p_reuseView;
                    resultButton.setLabelText(item.getLabel());
                    resultButton.setPageCount(item.getPageCount());
                }

                int iconRes = item.getIconResId();
                LinearLayout innerLayout = (LinearLayout)resultButton.findViewById(R.id.relative_layout_image_button);

                if (innerLayout != null) {
                    ImageView imageView = (ImageView)innerLayout.findViewById(R.id.image_view_horizontal_menu_button_icon);
                    View imageSpace = innerLayout.findViewById(R.id.horizontal_menu_button_icon_space);

                    if (imageView != null) {
                        // A resource id of 0 means no icon, so both image and spacer go GONE; this
                        // also clears an icon a recycled view showed before.
                        if (iconRes != 0) {
                            imageView.setImageResource(iconRes);
                            imageView.setVisibility(View.VISIBLE);
                            imageSpace.setVisibility(View.VISIBLE);
                        }
                        else {
                            imageView.setVisibility(View.GONE);
                            imageSpace.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (resultButton != null) {
                // AbstractMenuButton overrides setTag to tag its inner container, which is what
                // its click handler and getButtonTag read back.
                resultButton.setTag(p_item);
            }
        }
        return resultButton;
    }
}
