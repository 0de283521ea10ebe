/*
 * Search-only bar that shows one image-text-image button as its quick-search entry. It has no menu
 * control, so the menu listener setter ignores its argument.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageAndTextAndImageButton;
import com.sysator.utils.view.ResourceLookup;

public final class MappyDummyBox extends AbstractBar {
    private ImageAndTextAndImageButton imageButton = null;

    public MappyDummyBox(final Context context) {
        super(context);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_mappy_dummy_box, this);

        imageButton = (ImageAndTextAndImageButton) findViewById(R.id.mappy_dummy_box_image_button);
        // Icon ids are looked up by field name through ResourceLookup rather than referenced
        // directly.
        imageButton.setLeadingImage(ResourceLookup.getStaticIntField("mappy_btn_quick_search_cs3x2_icon"));
        imageButton.setTrailingImage(ResourceLookup.getStaticIntField("mappy_quick_search_arrow_cs1x1_icon"));
        imageButton.setLabelText(R.string.mappy_landing_page_your_destination_header);
        // Label and background colors come from color resources and are read once at construction.
        imageButton.setLabelColor(getResources().getColor(R.color.MAPPY_QUICK_SEARCH_TEXT));
        imageButton.setBackgroundColor(getResources().getColor(R.color.MAPPY_QUICK_SEARCH_BACKGROUND));
    }

    @Override
    public final void setSearchClickListener(View.OnClickListener listener) {
        imageButton.setOnClickListener(listener);
    }

    /**
     * Empty, because there is no menu button to attach the listener to.
     */
    @Override
    public final void setMenuClickListener(View.OnClickListener listener) {
    }
}
