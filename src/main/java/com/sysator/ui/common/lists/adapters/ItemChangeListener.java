package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

/**
 * Listener for added or removed item
 */
public interface ItemChangeListener<E extends MapPoi> extends ItemAddListener<E>, ItemRemoveListener<E>
{
}
