/*
 * Notified with the GoToFilter whose button was tapped in FilterMenu.
 */
package com.sysator.ui.widgets.menu;

import com.sysator.ui.go_to.GoToFilter;

public interface FilterItemListener {

  void onFilterSelected(GoToFilter filter);

}
