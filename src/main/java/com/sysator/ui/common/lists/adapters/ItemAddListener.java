package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

/**
 * Listener for added item
 */
public interface ItemAddListener<E extends MapPoi>
{
    /**
     * add item
     */
    void onItemAdded(final E item);
}
