/*
 * Relays the search section picked through the sorting listener to the owning fragment's
 * onSortingSelected, adding no checks or filtering of its own.
 */
package com.sysator.ui.go_to;

import com.sysator.ui.common.lists.views.SortingListener;
import com.sysator.ui.go_to.quicksearch.SearchSection;

final class SearchSectionListener implements SortingListener<SearchSection> {

   final AbstractGoToListFragment fragment;

   SearchSectionListener(final AbstractGoToListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onSelected(final SearchSection item) {
      fragment.onSortingSelected(item);
   }
}
