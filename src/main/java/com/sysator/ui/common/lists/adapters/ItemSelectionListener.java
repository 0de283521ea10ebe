package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

/**
 * Listener for item selection
 */
public interface ItemSelectionListener
{
    /**
     * selection of item
     */
    void onItemSelected(final MapPoi item);
    /**
     * deselection of item
     */
    void onItemDeselected(final MapPoi item);
}
