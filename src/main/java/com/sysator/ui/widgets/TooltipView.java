/*
 * Shows search results in a tooltip list that is measured by hand. The tooltip is placed with its
 * bottom edge centred on an anchor point and animates in from a target point while the map moves
 * to that target. setAnchorPosition() must set both points before showResults() runs. A touch
 * reaching the view, or a new showResults() call, dismisses the current tooltip and cancels
 * pending map work.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.model.ParsedEntries;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.mi9.locator.ServiceLocator;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.views.DownArrow;
import com.sysator.ui.go_to.tooltip.list.adapters.TooltipListAdapter;

import java.util.List;

public final class TooltipView extends FrameLayout {
    private TooltipListAdapter adapter;
    private final MapController mapController;
    /**
     * Both points stay (0, 0) until setAnchorPosition() runs.
     */
    private Point targetPoint;
    private Point anchorPoint;

    public TooltipView(final Context context) {
        super(context);
        this.mapController = ServiceLocator.getMapController();
        this.targetPoint = new Point();
        this.anchorPoint = new Point();
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    }

    public final void setAnchorPosition(final ParsedEntries parsedEntries) {
        // The target comes from parsedEntries.getSize(), and the anchor is the map's centre point
        // at the time of this call.
        this.targetPoint = parsedEntries.getSize();
        this.anchorPoint = mapController.getCenterPoint();
    }

    public final void showResults(final List<MapPoi> list) {
        dismiss();
        for (MapPoi mapPoi : list) {
            if (mapPoi instanceof RoadResult) {
                RoadResult roadResult = (RoadResult) mapPoi;
                // Empty road labels are replaced with the unknown-street text in the caller's own
                // objects.
                if (roadResult.getLabel().equals("")) {
                    roadResult.setLabel(Application.getMapActivity().getResources().getString(R.string.map_current_street_unknown));
                }
            }
        }
        final ViewGroup layout = (ViewGroup) ((LayoutInflater) Application.getMapActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_pick_tooltip, null);
        // Index map: 0 is min width and 2 is max width (the same attribute), 1 is min height, 3 is
        // max height, 4 is spacer height, 5 is icon size, 6 and 7 are arrow width and height, and
        // 8 and 9 are text sizes read with defaults 14 and 11.
        final TypedArray attributes = Application.getMapActivity().obtainStyledAttributes(new int[]{R.attr.ten_columns_width, R.attr.two_rows_height, R.attr.ten_columns_width, R.attr.five_rows_height, R.attr.cell_margin, R.attr.cell_icon_size, R.attr.tooltip_arrow_width, R.attr.tooltip_arrow_height, R.attr.extra_small_text_size_plus, R.attr.extra_small_text_size_plus});
        this.adapter = new TooltipListAdapter(new SearchResultClickListener(this), attributes.getDimensionPixelSize(5, 0), new int[]{attributes.getDimensionPixelSize(8, 14), attributes.getDimensionPixelSize(9, 11)});
        adapter.replaceItems(list);
        final int color = Application.getMapActivity().getResources().getColor(R.color.LIST_PARENT_DAY_MAP);
        final ListView listView = (ListView) layout.findViewById(R.id.list_view_search_results_list);
        listView.setAdapter(adapter);
        final int minWidth = attributes.getDimensionPixelSize(0, 0);
        final int minHeight = attributes.getDimensionPixelSize(1, 0);
        final int maxWidth = attributes.getDimensionPixelSize(2, 0);
        final int maxHeight = attributes.getDimensionPixelSize(3, 0);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the list measures no larger than the max
        // size, and the result is then raised to the min. For example, with max height 500 and min
        // 200, a 150 px list becomes 200 and a 300 px list stays 300.
        listView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(maxHeight, Integer.MIN_VALUE));
        int measuredWidth;
        if (listView.getMeasuredWidth() >= minWidth) {
            measuredWidth = listView.getMeasuredWidth();
        } else {
            measuredWidth = minWidth;
        }
        int measuredHeight;
        if (listView.getMeasuredHeight() >= minHeight) {
            measuredHeight = listView.getMeasuredHeight();
        } else {
            measuredHeight = minHeight;
        }
        listView.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));
        listView.setBackgroundColor(color);
        listView.setCacheColorHint(color);
        final LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.linear_layout_spacing);
        linearLayout.setBackgroundColor(color);
        // The spacer takes the list width and one cell margin of height.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(attributes.getDimensionPixelSize(4, 0), View.MeasureSpec.EXACTLY));
        final DownArrow downArrow = (DownArrow) layout.findViewById(R.id.view_arrow);
        downArrow.measure(View.MeasureSpec.makeMeasureSpec(attributes.getDimensionPixelSize(6, 0), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(attributes.getDimensionPixelSize(7, 0), View.MeasureSpec.EXACTLY));
        // The tooltip is measured exactly: list width by list height plus spacer plus arrow, for
        // example 300 + 8 + 20 = 328 px.
        layout.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight + linearLayout.getMeasuredHeight() + downArrow.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        // The array is recycled only after its last read.
        attributes.recycle();
        this.removeAllViews();
        mapController.moveTo(targetPoint.x, targetPoint.y);
        final int halfWidth = layout.getMeasuredWidth() / 2;
        final int layoutHeight = layout.getMeasuredHeight();
        // 48 is Gravity.TOP. The margins put the tooltip's bottom edge on the anchor's y and
        // centre it on the anchor's x, so anchor (540, 900) with a 400x328 tooltip gives left 340
        // and top 572.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layout.getMeasuredWidth(), layout.getMeasuredHeight(), 48);
        layoutParams.topMargin = anchorPoint.y - layoutHeight;
        layoutParams.leftMargin = anchorPoint.x - halfWidth;
        this.addView(layout, layoutParams);
        // Move the tooltip from the target point back to its anchored position
        final com.nineoldandroids.animation.ObjectAnimator translationXAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layout, "translationX", targetPoint.x - anchorPoint.x, 0.0f);
        final com.nineoldandroids.animation.ObjectAnimator translationYAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layout, "translationY", targetPoint.y - anchorPoint.y, 0.0f);
        // Target (700, 400) with anchor (540, 900) starts the offsets at 160 and -500, so the
        // tooltip first sits over the target.
        translationXAnimator.start();
        translationYAnimator.start();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // The view fills its parent, so touches its children do not consume land here and close
        // the tooltip before normal handling.
        dismiss();
        return super.onTouchEvent(motionEvent);
    }

    public final void dismiss() {
        // A repeat call finds no adapter, so it only cancels pending map work and removes the
        // views again.
        mapController.cancelPending();
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        this.removeAllViews();
    }
}
