/*
 * Concrete two-line row that inflates its own layout into the base class's LinearLayout and binds
 * the TextWidget and the row container, so the base icon, tag and click methods have views to work
 * on. Besides title and subtitle setters it can show a traffic label chosen from a Severity.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.services.search.result.Severity;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;

public class ListViewDoubleTextAndIconsRow extends ListViewAbstractTextAndIconsRow {

    private TextWidget textWidget = null;

    public ListViewDoubleTextAndIconsRow(final Context context) {
        super(context);
        initView(context);
    }

    public ListViewDoubleTextAndIconsRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from both constructors; the row container id here is the same id the base setRightIcon
     * looks up for its padding.
     */
    @Override
    public final void initView(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_list_view_double_text_and_icons_row, this);
        textWidget = (TextWidget) findViewById(R.id.text_widget_text);
        rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_list_view_text_and_icons_row);
    }

    public final void setTitle(final String text) {
        if (textWidget != null) {
            textWidget.setFirstText(text);
        }
    }

    public final void setSaveToLabel() {
        if (textWidget != null) {
            textWidget.setFirstText(R.string.favourites_save_to_lbl);
        }
    }

    public final void setSubtitleRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setSecondText(stringRes);
        }

    }

    public final void setSubtitle(final String text) {
        if (textWidget != null) {
            textWidget.setSecondText(text);
        }
    }

    public final void setTitleRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setSecondText(stringRes);
        }
    }

    public final void setExtraRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setSecondTextSize(stringRes);
        }
    }

    /**
     * Only HIGH and MEDIUM show the label, with heavy-traffic text in the NEGATIVE_WARNINGS colour
     * or plain traffic text in TRAFFICBAR_LOW_LEVEL. Any other Severity, or null, hides it with
     * GONE and skips the margin work. The layout must contain pick_tooltip_traffic_info.
     */
    public final void setTrafficLevel(final Severity level) {
        final TextView trafficLevelView = (TextView) findViewById(R.id.pick_tooltip_traffic_info);
        if (level != null) {
            if (level == Severity.HIGH) {
                trafficLevelView.setText(getContext().getResources().getString(R.string.navigation_heavy_traffic_lbl));
                trafficLevelView.setTextColor(getContext().getResources().getColor(R.color.NEGATIVE_WARNINGS));
            } else if (level == Severity.MEDIUM) {
                trafficLevelView.setText(getContext().getResources().getString(R.string.navigation_traffic_lbl));
                trafficLevelView.setTextColor(getContext().getResources().getColor(R.color.TRAFFICBAR_LOW_LEVEL));
            } else {
                trafficLevelView.setVisibility(View.GONE);
                return;
            }
            // The margin is the theme's three_cell_margin in pixels, or 0 if undefined, applied
            // negated: for 12 px the label's top margin becomes -12, moving it 12 px up.
            final TypedArray array = getContext().obtainStyledAttributes(new int[]{R.attr.three_cell_margin});
            final int margin = array.getDimensionPixelSize(0, 0);
            array.recycle();
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) trafficLevelView.getLayoutParams();
            params.topMargin = -margin;
            trafficLevelView.setVisibility(View.VISIBLE);
        } else {
            trafficLevelView.setVisibility(View.GONE);
        }
    }

    /**
     * Propagates the enabled state to the row container and text widget, which have no null check
     * here and so must have been found by initView.
     */
    @Override
    public void setEnabled(final boolean isEnabled) {
        super.setEnabled(isEnabled);
        rowLayout.setEnabled(isEnabled);
        textWidget.setEnabled(isEnabled);
    }

}
