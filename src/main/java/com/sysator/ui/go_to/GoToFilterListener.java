/*
 * Forwards each filter choice made in a filter menu to the owning go-to list fragment's
 * onFilterChanged.
 */
package com.sysator.ui.go_to;

import com.sysator.ui.widgets.menu.FilterItemListener;

final class GoToFilterListener implements FilterItemListener {

   final AbstractGoToListFragment fragment;

   GoToFilterListener(final AbstractGoToListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onFilterSelected(final GoToFilter filter) {
      fragment.onFilterChanged(filter);
   }

}
