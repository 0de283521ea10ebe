/*
 * Callback that receives the ChoiceItem a user tapped in a ChoiceListAdapter row.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.ui.common.lists.model.ChoiceItem;

public interface ItemSelectionListener3 {
    void onItemSelected(ChoiceItem item);
}
