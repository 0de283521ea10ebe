/*
 * Lays out adapter views side by side in equal-width cells and shifts them left by scrollOffset
 * instead of scrolling the view itself. Views are rebuilt from the adapter only when dataChanged
 * is set, either by a new adapter or by the registered observer. Otherwise onLayout only clamps
 * the offset, remeasures and repositions the views. Every touch is taken from the children: a move
 * past the touch slop becomes an offset change, and a release without a drag becomes
 * performItemClick for the cell under the finger.
 */
package com.sysator.ui.common.lists.scroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views, each one item size wide (or an equal share of the width when
 * getSelectedIndex() gives how many must fit), scrolled sideways by dragging; a tap on a view is
 * an item click, and the selected position's view is marked selected.
 */
public class HorizontalScrollListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * 0 means unset, and cellWidth() then uses the view's height, which gives square cells.
     */
    private int itemSize = 0;
    private int selectedPosition = INVALID_POSITION;
    /**
     * Pixels by which cell 0 is shifted left. onLayout and dragging clamp it to the range 0 to
     * maxOffset().
     */
    private int scrollOffset = 0;
    private float downX;
    /**
     * Offset at ACTION_DOWN. Each move applies the total finger travel since the down event to it,
     * not a per-event delta.
     */
    private int downOffset;
    private boolean dragging;
    private final int touchSlop;
    /** Whether the views are to be made again from the adapter: a new adapter, or a change of its data. */
    private boolean dataChanged = true;

    /**
     * Change and invalidation are handled the same way: the views are rebuilt on the next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the old adapter so that its later changes no longer relayout this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts scrolled to the first cell.
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Child index equals adapter position because onLayout adds one view per position. With no
        // selection (-1), getChildAt returns null.
        return getChildAt(selectedPosition);
    }

    @Override
    public void setSelection(int position) {
        setSelectedPosition(position);
    }

    public final void setSelectedPosition(int position) {
        // Flags the current children at once. onLayout applies the flag again to views created
        // later.
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public final void setItemSize(int size) {
        itemSize = size;
    }

    /**
     * How many items must share the whole width, or null to give each the item size.
     */
    protected Integer getSelectedIndex() {
        return null;
    }

    public final void scrollToPosition(int position) {
        final int width = cellWidth();
        // Scrolls the least distance that shows the whole cell. With 100-px cells in a 250-px view
        // at offset 0, position 3 ends at 400 > 250, so the offset becomes 150. Position 0 then
        // gives 0 < 150, so the offset returns to 0. A cell that is already visible leaves the
        // offset unchanged.
        if (position * width < scrollOffset) {
            scrollOffset = position * width;
        } else if ((position + 1) * width > scrollOffset + getWidth()) {
            scrollOffset = (position + 1) * width - getWidth();
        }
        // The new offset takes effect, clamped, in onLayout.
        requestLayout();
    }

    private int cellWidth() {
        final Integer fit = getSelectedIndex();
        // For example, a fit of 3 on a 300-px width gives 100-px cells, and integer division drops
        // any remainder. Before the first layout the width is 0, so the fit is ignored.
        if (fit != null && fit > 0 && getWidth() > 0) {
            return getWidth() / fit;
        }
        return itemSize > 0 ? itemSize : getHeight();
    }

    private int maxOffset() {
        final int count = adapter != null ? adapter.getCount() : 0;
        // Ten 100-px cells in a 250-px view give 750. When all cells fit, the result is 0 and the
        // row cannot scroll.
        return Math.max(0, count * cellWidth() - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // the views are kept between layouts, and made again only when the adapter or its data changed
        if (dataChanged) {
            // The InLayout variants do not request another layout, so rebuilding during this pass
            // does not schedule one more.
            removeAllViewsInLayout();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Passes null as convertView, so no old view is offered to the adapter for reuse.
                addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
            }
            dataChanged = false;
        }
        if (adapter == null) {
            return;
        }
        // Clamped here because new data, a size change or scrollToPosition can leave the offset
        // outside the current range.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset()));
        final int width = cellWidth();
        final int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // With 100-px cells and offset 150, child 2 starts at left 50.
            final int left = i * width - scrollOffset;
            child.layout(left, 0, left + width, height);
            // Reapplies the selection to views that were just rebuilt.
            child.setSelected(i == selectedPosition);
        }
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downOffset = scrollOffset;
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Always true, so children never receive touches. Item clicks come from this view's own
        // performItemClick.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = scrollOffset;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has started it lasts until the next down, even if the finger moves
                // back within the slop.
                if (dragging || Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Moving the finger left raises the offset. With downOffset 100, downX 200 and
                    // x 150, the new offset is 150, capped at maxOffset().
                    scrollOffset = Math.max(0, Math.min(downOffset + (int) (downX - event.getX()), maxOffset()));
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release that ends a drag produces no click.
                if (!dragging && adapter != null) {
                    // x 30 at offset 150 with 100-px cells gives position 1. Math.max avoids
                    // division by zero when the cell width is 0.
                    final int position = ((int) event.getX() + scrollOffset) / Math.max(1, cellWidth());
                    // Taps past the last cell are ignored.
                    if (position < adapter.getCount()) {
                        performItemClick(getChildAt(position), position, adapter.getItemId(position));
                    }
                }
                return true;
            default:
                // Other actions, such as cancel, are consumed without changing state. The next
                // down resets dragging.
                return true;
        }
    }
}
