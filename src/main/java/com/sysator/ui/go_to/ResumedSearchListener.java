/*
 * Applies a new search query to the owning fragment when it is in the resumed state, and ignores
 * any query that arrives while it is not.
 */
package com.sysator.ui.go_to;

import com.sysator.ui.widgets.input.SearchQueryListener;

final class ResumedSearchListener implements SearchQueryListener {

   final AbstractGoToListFragment fragment;

   ResumedSearchListener(final AbstractGoToListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onQueryChanged(final String query) {
      if (fragment.isResumed()) {
         fragment.setQuery(query);
      }
   }

}
