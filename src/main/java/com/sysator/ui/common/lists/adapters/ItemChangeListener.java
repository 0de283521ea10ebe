package com.sysator.ui.common.lists.adapters;

/**
 * Listener for added or removed item
 */
public interface ItemChangeListener extends ItemAddListener, ItemRemoveListener
{
}
