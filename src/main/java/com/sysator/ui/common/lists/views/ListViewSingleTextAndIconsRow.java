/*
 * Single-line variant of the text-and-icons row: it inflates its own layout, binds the TextWidget
 * and the row container the base class needs, and routes its setters to the widget's first text
 * line. Both constructors call initView, so the views exist before any setter runs.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;

public class ListViewSingleTextAndIconsRow extends ListViewAbstractTextAndIconsRow {

    private TextWidget textWidget = null;

    public ListViewSingleTextAndIconsRow(final Context context) {
        super(context);
        initView(context);
    }

    public ListViewSingleTextAndIconsRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The row container id matches the one the base setRightIcon looks up when it adjusts padding.
     */
    @Override
    public final void initView(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_list_view_single_text_and_icons_row, this);
        textWidget = (TextWidget) findViewById(R.id.text_widget_text);
        rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_list_view_text_and_icons_row);
    }

    public final void setTitle(final String text) {
        if (textWidget != null) {
            textWidget.setFirstText(text);
        }
    }

    public final void setSubtitleRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setFirstText(stringRes);
        }
    }

    public final void setTitleRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setFirstTextColor(stringRes);
        }
    }

    public final void setExtraRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setFirstTextSize(stringRes);
        }
    }

    /**
     * No null checks here: relies on initView having found both the row container and the text
     * widget.
     */
    @Override
    public void setEnabled(final boolean isEnabled) {
        super.setEnabled(isEnabled);
        rowLayout.setEnabled(isEnabled);
        textWidget.setEnabled(isEnabled);
    }

    public final void clearText() {
        textWidget.resetFirstTextStyle();
    }
}
