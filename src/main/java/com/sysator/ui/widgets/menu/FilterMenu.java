/*
 * A horizontally scrolling row of filter buttons, one per GoToFilter, keyed in itemViews by filter
 * id. setItems builds the buttons and then replays any counts and selection stored earlier, so
 * setCounts and setSelectedItem may be called before or after it. Badge counts are looked up by
 * each filter's order minus one. After each layout pass, and on each selection, the selected
 * button is scrolled toward the middle of the visible area.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.GoToFilter;

import java.util.List;

public class FilterMenu extends FrameLayout {

  /**
   * Null until setItems runs; setCounts and setSelectedItem only store their arguments while it is
   * null.
   */
  private List<GoToFilter> items = null;

  private final SparseArray<TextAndIconMenuButton> itemViews = new SparseArray<TextAndIconMenuButton>();

  private ViewGroup container;

  private HorizontalScrollView scrollView;

  FilterItemListener itemListener;

  /**
   * Must be set before setItems to take effect, since it is only read while the buttons are built.
   */
  private boolean stretchItems = false;

  private SparseIntArray counts;

  private SparseBooleanArray enabledFlags;

  /**
   * Kept even before items exist, so setItems can apply the selection afterwards.
   */
  private int selectedId = 0;

  public FilterMenu(final Context context) {
    super(context);
    initView(context);
  }

  public FilterMenu(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(final Context context) {
    final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.filters_menu, this, true);

    container = (ViewGroup) findViewById(R.id.filters_container);
    scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
  }

  /**
   * Scrolling after the parent layout means the button positions used by scrollToSelected are
   * already up to date.
   */
  @Override
  protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    super.onLayout(changed, l, t, r, b);
    scrollToSelected();
  }

  public final void setItemListener(final FilterItemListener itemListener) {
    this.itemListener = itemListener;
  }

  public final void setItems(final List<GoToFilter> items) {
    this.items = items;
    if (stretchItems) {
      final ViewGroup.LayoutParams params = container.getLayoutParams();
      params.width = LayoutParams.MATCH_PARENT;
      container.setLayoutParams(params);
    }

    ColorStateList colorStateList = null;

    // If the text colour selector cannot be loaded, no buttons are built and stored counts and
    // selection are not applied.
    try {
      colorStateList = ColorStateList.createFromXml(getResources(),
                                                    getResources().getXml(R.color.selector_go_to_menu_button_text));
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    final MenuItemStyle style = new MenuItemStyle(colorStateList, R.drawable.selector_go_to_menu_button);

    for (final GoToFilter filter : items) {
      final TextAndIconMenuButton button = new TextAndIconMenuButton(getContext());
      // A filter shows either its icon or its label, never both; an iconId of zero selects the
      // label.
      if (filter.iconId == 0) {
        button.setIconRes(0);
        button.setTextRes(filter.labelId);
      } else {
        button.setTextRes(0);
        button.setIconRes(MenuButtonFactory.getStyleResourceId(filter.iconId));
      }
      // Filters with a non-zero order get an empty badge placeholder that setCounts later fills;
      // order zero means no badge.
      if (filter.order == 0) {
        button.setBadgeText(null);
      } else {
        button.setBadgeText("");
      }
      getContext();
      button.applyStyle(style);
      button.applyPadding(0, button.getContainerPaddingTop(), button.getContainerPaddingRight(),
                          button.getContainerPaddingBottom());
      button.findContainer().setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(final View v) {
          if (itemListener != null) {
            itemListener.onFilterSelected(filter);
          }
        }
      });

      if (stretchItems) {
        button.fillWidth();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        container.addView(button, params);
      } else {
        container.addView(button);
      }

      itemViews.put(filter.id, button);
    }

    // Replays counts passed before the items existed.
    if (counts != null) {
      setCounts(counts, enabledFlags);
    }

    setSelectedItem(selectedId);
  }

  public final void setCounts(final SparseIntArray counts, final SparseBooleanArray enabledFlags) {
    this.counts = counts;

    this.enabledFlags = enabledFlags;

    if (items != null) {
      for (final GoToFilter filter : items) {
        if (filter.order != 0) {
          final TextAndIconMenuButton button = itemViews.get(filter.id);
          // Counts and flags are indexed by order minus one, so a filter with order 3 reads index
          // 2, and a missing entry counts as 0.
          final int count = counts.get(filter.order - 1, 0);
          // With no flags every badge shows its number. A disabled filter shows "0" for a zero
          // count and "+" otherwise, so a count of 5 shows as "+".
          if (enabledFlags == null || enabledFlags.get(filter.order - 1, false)) {
            button.setBadgeText(String.valueOf(count));
          } else {
            button.setBadgeText(count == 0 ? "0" : "+");
          }
        }
      }
    }
  }

  public final void setSelectedItem(final int selectedId) {
    this.selectedId = selectedId;

    if (items != null) {
      for (final GoToFilter filter : items) {
        // All buttons are deselected first, so exactly one ends up selected.
        itemViews.get(filter.id).setSelected(false);
      }

      itemViews.get(selectedId).setSelected(true);
      scrollToSelected();
    }
  }

  /**
   * Uses the button's left x minus one cell margin, less half the scroll view width. For example,
   * x 400, margin 8 and width 600 scroll to 92.
   */
  private void scrollToSelected() {
    final View selectedButton = itemViews.get(selectedId);
    if (selectedButton == null) {
      return;
    }
    float selectedButtonCenter;
    // With the proxy, the x position comes through the proxy wrapper rather than the view itself.
    if (com.nineoldandroids.view.animation.AnimatorProxy.NEEDS_PROXY) {
      selectedButtonCenter = com.nineoldandroids.view.animation.AnimatorProxy.wrap(selectedButton).getX();
    } else {
      selectedButtonCenter = selectedButton.getX();
    }

    selectedButtonCenter -= MenuButtonFactory.getStyleDimension(R.attr.cell_margin);

    final float screenCenter = (float) scrollView.getWidth() / 2;

    final int scrollTo = (int) (selectedButtonCenter - screenCenter);

    scrollView.smoothScrollTo(scrollTo, 0);
  }

  public final void setStretchItems(final boolean stretchItems) {
    this.stretchItems = stretchItems;
  }
}
