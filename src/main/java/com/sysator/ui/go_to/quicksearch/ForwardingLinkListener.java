/*
 * Passes each clicked link unchanged to the owning fragment's onLinkClicked.
 */
package com.sysator.ui.go_to.quicksearch;

import com.sysator.ui.widgets.LinkClickListener;

final class ForwardingLinkListener implements LinkClickListener {

  final QuickSearchFragment fragment;

  ForwardingLinkListener(final QuickSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLinkClicked(final String link) {
    fragment.onLinkClicked(link);
  }

}
