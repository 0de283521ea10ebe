/*
 * Receives the tag of a clicked menu button; the shown callers ignore the returned boolean.
 */
package com.sysator.ui.menu.non_instantiable;

public interface ItemClickListener
{
    boolean onItemClick(Object p_object);
}
