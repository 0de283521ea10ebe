package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.common.services.model.MapPoi;

/**
 * Base class for ListAdapter with selectable Items
 */
public abstract class SelectionAdapter extends ArrayListAdapter<MapPoi>
{

    private boolean selected = false;

    public SelectionAdapter() {
        // The adapter starts with an empty list, since ArrayListAdapter turns null into an empty
        // list.
        super(null);
    }

    /** Set Adapter in select state     */
    public final void setSelected(final boolean selected)
    {
        this.selected = selected;
        // Changing the select state always clears every favourite's selection, whichever value is
        // passed.
        applySelection();
    }

    /**
     * Is Adapter in select state
     * @return  selected
     */
    public final boolean isSelected()
    {
        return this.selected;
    }

    /**
     * Clears the selection of all favourite items and refreshes the list
     */
    public final void applySelection()
    {
        // items is never null after construction, so this check always passes.
        if (items != null)
        {
            for (final MapPoi item : items)
            {
                if (item instanceof FavouriteBase)
                {
                    ((FavouriteBase) item).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

}
