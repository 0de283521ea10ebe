package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

/**
 * Listener for item selection
 */
public interface ItemSelectionListener<E extends MapPoi>
{
    /**
     * selection of item
     */
    void onItemSelected(final E item);
    /**
     * deselection of item
     */
    void onItemDeselected(final E item);
}
