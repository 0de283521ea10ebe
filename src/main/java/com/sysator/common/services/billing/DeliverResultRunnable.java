/*
 * Runnable that hands a purchase result to the navigator's fragment at the given path, but only if
 * that fragment implements InAppListener; otherwise the result is dropped.
 */
package com.sysator.common.services.billing;

import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;

final class DeliverResultRunnable implements Runnable {
        final String tag;
        final PurchaseResult result;

        DeliverResultRunnable(final String tag, final PurchaseResult result) {
            super();
            this.tag = tag;
            this.result = result;
        }

        @Override
        public final void run() {
            final FragmentNavigator navigator = FragmentNavigator.getInstance();
            final NavigableFragment fragment = navigator.findFragmentByPath(tag);

            // A null lookup also fails instanceof, so a fragment that is no longer found causes no
            // exception.
            if (fragment instanceof InAppListener) {
                ((InAppListener)fragment).onPurchaseResult(result);
            }
        }
    }
