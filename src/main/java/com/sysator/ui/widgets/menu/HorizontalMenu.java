/*
 * A HorizontalScrollListView used as a menu. A tap selects the item only when the FilterAcceptor
 * accepts it; otherwise the tapped view handles the click itself. On layout changes it computes
 * the item span from theme dimensions and passes it to the list before the parent lays out.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.scroll.HorizontalScrollListView;

public class HorizontalMenu extends HorizontalScrollListView {

  FilterAcceptor filter = null;

  SelectionListener selectionListener = null;

  boolean autoSelect = true;

  private int itemSpan = 0;

  public HorizontalMenu(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public final void onItemClick(final AdapterView<?> v, final View view, final int position, final long arg3) {
        // Taps are ignored until a filter is set, and the view's tag must hold a MenuItem.
        if (view != null && filter != null) {
          final MenuItem item = (MenuItem) ((MenuButton) view).getTag();
          if (filter.accepts(item)) {
            // The listener is notified only when the adapter's selection mode is not NONE; the
            // notification comes before any auto-selection.
            if (((MenuAdapter) getAdapter()).getSelectionMode() != SelectionMode.NONE
                && selectionListener != null) {
              selectionListener.onSelectionChanged();
            }
            if (autoSelect) {
              setSelectedPosition(position);
            }
          } else {
            // A rejected item falls back to the button's own click handling.
            view.performClick();
          }
        }
      }
    });

  }

  @Override
  protected synchronized void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

    // The span is recomputed only when the bounds changed and an adapter is set. Otherwise, or if
    // reading the theme throws, the previous value is reused, starting from 0.
    if (changed && getAdapter() != null) {
      try {
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(new int[] { R.attr.cell_size,
            R.attr.cell_margin, R.attr.two_cell_margin });

        // Cell size plus two cell margins, for example 80 + 16 = 96 pixels per item.
        itemSpan = array.getDimensionPixelSize(0, 0) + array.getDimensionPixelSize(2, 0);
        @SuppressWarnings("unused")
        final int halfMargin = array.getDimensionPixelSize(1, 0);
        array.recycle();
      } catch (Exception e) {
      }
    }

    // Set before super.onLayout so the parent lays out items with the current span.
    setItemSize(itemSpan);

    super.onLayout(changed, l, t, r, b);
  }

  public final void setFilter(final FilterAcceptor filter) {
    this.filter = filter;
  }

  public final void setSelectionListener(final SelectionListener listener) {
    selectionListener = listener;
  }

  /**
   * After this, accepted taps still notify the selection listener but no longer move the selected
   * position.
   */
  public final void disableAutoSelect() {
    autoSelect = false;
  }

}
