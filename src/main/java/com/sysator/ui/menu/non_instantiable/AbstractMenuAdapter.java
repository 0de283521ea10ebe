package com.sysator.ui.menu.non_instantiable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.ui.menu.horizontal.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the ordered items plus an id-to-position map; both must be rebuilt together in
 * replaceItems.
 */
public abstract class AbstractMenuAdapter extends BaseAdapter
{
    private Context context = null;
    protected List<MenuItem>    items           = null; // ordered list of the items
    /**
     * If two items share an id, the later position wins.
     */
    private HashMap<Long, Integer>  positionById    = null; // used to be able to get position of an id faster - instead of iterating over items.
    /**
     * -1 means nothing is selected.
     */
    private long selectedId   	            = -1;  // id of the selected item
    private int  selectedPage       		= 0;
    private ItemClickListener clickListener          = null;
    private int  cellMargin         		= 0;



    /**
     * Constructor, sets class members
     * @param p_context
     */
    public AbstractMenuAdapter(final Context p_context)
    {
        super();

        this.items = new ArrayList<MenuItem>();
        this.positionById = new HashMap<Long, Integer>();
        this.context = p_context;
    }



    /**
     * @return View what the position should hold, assigned a specific tag / click handler
     */
    @Override
    public View getView(final int p_position, final View p_convertView, final ViewGroup p_parent)
    {
        View resultView = this.createView(p_position, this.items.get(p_position), this.context, p_convertView, this.cellMargin);

        if (resultView != null) {
            MenuItem item = this.items.get(p_position);
            AbstractMenuButton menuButton = (AbstractMenuButton)resultView;
            menuButton.setItemClickListener(this.clickListener);

            // Only the cell whose id matches selectedId is marked selected and shows selectedPage;
            // all other cells show page 0.
            menuButton.setSelected(selectedId == item.getId());
            menuButton.setSelectedPage(selectedId == item.getId() ? selectedPage : 0);
        }

        return resultView;
    }

    @Override
    public Object getItem(int position)
    {
        return getMenuItem(position);
    }


    @Override
    public long getItemId(final int p_position)
    {
        return this.items != null && p_position >= 0 && p_position < this.items.size() ? this.items.get(p_position).getId() : -1;
    }

    /**
     * @return Override this method in derived class to apply construction logic of the menu item view
     */
    public View createView(final int p_position, final Object p_item, final Context p_context, final View p_contentView, final int p_cellMargin)
    {
        return null;
    }

    /**
     * @return the item at the given position, or null if out of range
     */
    public final MenuItem getMenuItem(final int p_position)
    {
        return this.items != null && p_position >= 0 && p_position < this.items.size() ? items.get(p_position) : null;
    }

    /**
     * Specifies how many cells the menu has
     * @return number of views to be placed in the list
     */
    @Override
    public int getCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Sets the click listener for all the buttons created in the list - button click propagates to the listener's onItemclick method
     * @param p_clickListener
     */
    public final void setClickListener(final ItemClickListener p_clickListener)
    {
        this.clickListener = p_clickListener;
    }

    /**
     * @return Item click listener
     */
    public final ItemClickListener getClickListener()
    {
        return this.clickListener;
    }

    /**
     * Sets selected item
     * @param p_item	  the item to be selected
     */
    public final void setSelectedItem(final MenuItem p_item)
    {
        boolean hasChanged = true;

        if (p_item != null) {
            // A null item always counts as a change and clears the selection.
            hasChanged = (p_item.getId() != this.selectedId);
        }

        if (hasChanged) {
            this.selectedId = p_item != null ? p_item.getId() : -1;
            // Choosing a different item resets its page to 0.
            this.selectedPage = 0;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sets the page shown for the selected item
     * @param p_page the page to display
     */
    public final void setSelectedPage(final int p_page)
    {
        // With no selection the page compares as 0, so any nonzero page is still stored.
        boolean hasChanged = (this.selectedId > -1 ? p_page : 0) != this.selectedPage;

        if (hasChanged) {
            this.selectedPage = p_page;
            this.notifyDataSetChanged();
        }
    }

    /**
     * @return MenuItem
     */
    public final MenuItem getSelectedItem()
    {
        MenuItem result = null;

        if (this.items != null && this.positionById != null) {
            // The selection is looked up by id, so it is null once that id is no longer in the
            // list.
            Integer position = this.positionById.get(this.selectedId);

            if (position != null) {
                result = items.get(position);
            }
        }
        return result;
    }

    /**
     * Replaces the collection held by the adapter with the new collection passed as parameter
     * @param p_newItems
     */
    public final boolean replaceItems(final List<MenuItem> p_newItems)
    {
        boolean resultTrue = false;

        if (this.items != null && this.positionById != null) {
            this.items.clear();
            this.positionById.clear();
            // Replacing the items always clears the selection, even when the same items are passed
            // again.
            this.selectedId = -1;
            this.selectedPage = 0;
            this.notifyDataSetInvalidated();

            if (p_newItems != null) {
                Iterator<MenuItem> iter = p_newItems.iterator();
                MenuItem currentItem;

                while (iter.hasNext()) {
                    currentItem = iter.next();
                    this.items.add(currentItem);
                    // The position stored is the index just added.
                    this.positionById.put(currentItem.getId(), items.size() - 1);
                }
            }

            if (p_newItems != null) {
                this.notifyDataSetChanged();
                // Returns false for a null list. Otherwise it returns true when the counts match,
                // so duplicate ids still count as success.
                resultTrue = this.items.size() == p_newItems.size();
            }
        }
        return resultTrue;
    }

    public final void setCellMargin(final int p_cellMargin)
    {
        this.cellMargin = p_cellMargin;
    }
}
