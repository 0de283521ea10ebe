/*
 * Lets SelectableListAdapter ask whether a tapped item may become selected.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.ui.common.lists.items.SelectableListItem;

public interface ItemSelectionListener2 {

	boolean canSelect(SelectableListItem object);
}
