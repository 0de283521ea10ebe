/*
 * Records a step-by-step search event with both analytics trackers, then passes the clicked link
 * to the owning fragment.
 */
package com.sysator.ui.go_to.quicksearch;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.ui.widgets.LinkClickListener;

final class StepByStepLinkListener implements LinkClickListener {

  final QuickSearchFragment fragment;

  StepByStepLinkListener(final QuickSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLinkClicked(final String link) {
    // Both events are logged before the link is handled, so each click is counted once by each
    // tracker.
    fragment.eventTracker.logEvent("Step-by-Step Search");
    Tracker2.dispatch(EventType.STEP_BY_STEP_SEARCH, null);

    fragment.onLinkClicked(link);
  }

}
