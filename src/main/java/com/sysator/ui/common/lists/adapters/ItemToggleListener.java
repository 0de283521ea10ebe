/*
 * Lets CheckableListAdapter refuse to flip a tapped item's checked state.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.ui.common.lists.items.ListItem;

public interface ItemToggleListener {

	boolean canToggle(ListItem object);
}
