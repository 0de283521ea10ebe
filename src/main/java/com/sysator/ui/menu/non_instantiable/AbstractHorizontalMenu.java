/*
 * Base for horizontal scrolling menus that wires an AbstractMenuAdapter into the list view. A
 * click passes the clicked button's tag to the adapter's ItemClickListener and then marks that
 * position selected. Layout passes recompute the item size from the theme cell dimensions. Item
 * replacement, selection, lookups and listener setup are forwarded to the adapter. Until
 * setMenuAdapter has run, they do nothing or return null.
 */
package com.sysator.ui.menu.non_instantiable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.scroll.HorizontalScrollListView;
import com.sysator.ui.menu.horizontal.MenuItem;

import java.util.List;

public abstract class AbstractHorizontalMenu extends HorizontalScrollListView
{
    AbstractMenuAdapter adapter  = null;
    protected int         itemSize    = 0;



    public AbstractHorizontalMenu(final Context p_context, final AttributeSet p_attrSet)
    {
        super(p_context, p_attrSet);

        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View p_clickedView, int p_clickedPosition, long p_clickedId) {
                if (p_clickedView != null && adapter != null) {
                    if (adapter.getClickListener() != null) {
                        // Every child is assumed to be an AbstractMenuButton. The listener
                        // receives the item the factory stored as its tag, and selection moves
                        // only when a listener is set.
                        adapter.getClickListener().onItemClick(((AbstractMenuButton)p_clickedView).getButtonTag());
                        setSelectedPosition(p_clickedPosition);
                    }
                }
            }
        });
    }

    @Override
    protected synchronized void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (changed) {
            // Each item spans one cell plus one cell margin; this is recomputed only when the
            // bounds change, and the stored value is reapplied otherwise.
            this.itemSize = MenuButtonFactory.getStyleDimension(R.attr.cell_size) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
        }

        setItemSize(this.itemSize);

        super.onLayout(changed, l, t, r, b);
    }

    public final void setMenuAdapter(AbstractMenuAdapter menuAdapter)
    {
        if (this.adapter != null) {
            // The outgoing adapter is invalidated before it is replaced. The new one receives the
            // theme cell margin, which HorizontalMenuAdapter uses as left padding between cells.
            this.adapter.notifyDataSetInvalidated();
        }
        this.adapter = menuAdapter;

        this.adapter.setCellMargin(MenuButtonFactory.getStyleDimension(R.attr.cell_margin));
        super.setAdapter(menuAdapter);
    }

    public final AbstractMenuAdapter getMenuAdapter()
    {
        return this.adapter;
    }

    public final void setItems(List<MenuItem> p_items)
    {
        if (this.adapter != null) {
            this.adapter.replaceItems(p_items);
        }
    }

    public final void setSelectedItem(MenuItem p_item)
    {
        if (this.adapter != null) {
            this.adapter.setSelectedItem(p_item);
        }
    }

    @Override
    public Object getItemAtPosition(int position) {
        // Positions are resolved against the menu adapter, so an out-of-range position or a
        // missing adapter gives null.
        return getMenuItem(position);
    }

    @Override
    public Object getSelectedItem()
    {
        return this.adapter != null ? this.adapter.getSelectedItem() : null;
    }

    public final MenuItem getMenuItem(int p_position)
    {
        return this.adapter != null ? this.adapter.getMenuItem(p_position) : null;
    }

    /**
     * The listener set here is the one getView hands to each button and the one the item-click
     * handler above calls.
     */
    public final void setItemClickListener(ItemClickListener p_clickListener)
    {
        if (this.adapter != null)
        {
            this.adapter.setClickListener(p_clickListener);
        }
    }
}
