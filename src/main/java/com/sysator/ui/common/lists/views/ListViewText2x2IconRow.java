/*
 * Row with a text widget inside a main content area plus left and right image views, constructed
 * only with an AttributeSet since no other constructor exists. The constructor inflates the layout
 * and finds every view at once, and tags are stored on the main content instead of on this view.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;

public class ListViewText2x2IconRow extends RelativeLayout {

    private TextWidget textWidget = null;
    private RelativeLayout mainContent = null;
    private ImageView leftIconView = null;
    private ImageView rightIconView = null;

    public ListViewText2x2IconRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_list_view_text_icon_2x2_icon_row, this);

        mainContent = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
        textWidget = (TextWidget) mainContent.findViewById(R.id.text_widget_text);
        leftIconView = (ImageView) findViewById(R.id.image_view_left_icon);
        rightIconView = (ImageView) findViewById(R.id.image_view_right_icon);
    }

    @Override
    public void setTag(final Object tag) {
        if (mainContent != null) {
            mainContent.setTag(tag);
        }
    }

    /**
     * Returns null only while mainContent is null; otherwise the main content's tag, which is the
     * one setTag wrote.
     */
    @Override
    public Object getTag() {
        Object tag = null;
        if (mainContent != null) {
            tag = mainContent.getTag();
        }
        return tag;
    }
}
