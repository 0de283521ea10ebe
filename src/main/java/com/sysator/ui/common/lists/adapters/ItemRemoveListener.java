package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

/**
 * Listener for removed item
 */
public interface ItemRemoveListener<E extends MapPoi>
{
    /**
     * remove item
     */
    void onItemRemoved(final E item);
}
