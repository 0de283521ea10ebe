/*
 * Passes changed search query text to the owning fragment, but only while that fragment is
 * resumed; changes that arrive at other times are dropped.
 */
package com.sysator.ui.go_to;

import com.sysator.ui.widgets.input.SearchQueryListener;

final class ResumedQueryListener implements SearchQueryListener {

   final AbstractGoToListFragment fragment;

   ResumedQueryListener(final AbstractGoToListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onQueryChanged(final String query) {
      if (fragment.isResumed()) {
         fragment.setQuery(query);
      }
   }
}
