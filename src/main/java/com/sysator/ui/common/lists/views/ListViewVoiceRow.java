/*
 * Voice list row: a title, an optional subtitle, a voice button with the sound icon, and a right
 * icon showing a selected or unselected radio image. Both constructors call initView first, and no
 * method checks for null, so each view a method uses must exist in list_view_voice_row. Enabled
 * state and tags are pushed to the child views that take input, and row taps go to the main
 * content.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public class ListViewVoiceRow extends LinearLayout {

    private ViewGroup mainContent;
    private ImageButton voiceButton;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView rightIconView;

    public ListViewVoiceRow(final Context context) {
        super(context);
        initView(context);
    }

    public ListViewVoiceRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void setTitle(final String text) {
        titleView.setText(text);
    }

    /**
     * null hides the subtitle with GONE and leaves its old text; an empty string keeps it visible
     * and blank.
     */
    public final void setSubtitle(final String text) {
        if (text == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(text);
        }
    }

    private void initView(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_view_voice_row, this);

        titleView = (TextView) findViewById(R.id.voice_title);
        subtitleView = (TextView) findViewById(R.id.voice_subtitle);

        rightIconView = (ImageView) findViewById(R.id.image_view_right_icon);
        mainContent = (ViewGroup) findViewById(R.id.relative_layout_main_content);

        voiceButton = (ImageButton) findViewById(R.id.image_button_voice);
        voiceButton.setIconResource(R.attr.sound_icon);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        subtitleView.setEnabled(enabled);
        voiceButton.setEnabled(enabled);
        mainContent.setEnabled(enabled);
    }

    /**
     * Visibility and the selected image are set independently, so a row can hold a selected image
     * while hidden.
     */
    public final void setRightIconVisible(final boolean visible) {
        rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setRightIconSelected(final boolean selected) {
        if (selected) {
            rightIconView.setImageResource(MenuButtonFactory
                    .getStyleResourceId(R.attr.radio_button_selected_2_icon));
        } else {
            rightIconView.setImageResource(MenuButtonFactory
                    .getStyleResourceId(R.attr.radio_button_unselected_icon));
        }
    }

    public final void setRowClickListener(final View.OnClickListener listener) {
        mainContent.setOnClickListener(listener);
    }

    /**
     * Unlike the other rows, the tag is also kept on this view, so the inherited getTag returns
     * it; the copies on the main content and voice button let a click listener read it from the
     * view it receives.
     */
    @Override
    public void setTag(final Object tag) {
        super.setTag(tag);
        mainContent.setTag(tag);
        voiceButton.setTag(tag);
    }
}
