/*
 * Popup that restores earlier purchases and reports the outcome. Creation starts the restore with
 * this popup as the listener. On success the result queues a notification and shows MeFragment; on
 * failure it queues an error notification and dismisses the popup.
 */
package com.sysator.ui.me;

import android.os.Bundle;

import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.billing.PurchaseResult;
import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ShowMode;

public class GooglePurchaseFragment extends PopupFragment implements InAppListener {
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgress = true;
        // Only a fresh creation starts the restore, so a popup recreated from saved state does not
        // request it a second time.
        if (savedInstanceState == null)  {
            Billing.restorePurchases(this);
        }
    }


    @Override
    public final void onPurchaseResult(final PurchaseResult result) {
        if (result.isSuccess()) {
            Application.getNotificationCenter().enqueue(NotificationData.createPurchaseRestored());
            FragmentNavigator.getInstance().show(MeFragment.class, null, ShowMode.DISMISS_ALL_BUT_BOTTOM);
        } else {
            Application.getNotificationCenter().enqueue(NotificationData.createPurchaseRestoreError());
            // The progress flag is cleared only on the failure path, right before the popup closes
            // itself.
            showProgress = false;
            dismiss();
        }
    }

    @Override
    public final boolean canDismiss() {
        // Returning false keeps the popup open until onPurchaseResult navigates away or dismisses
        // it.
        return false;
    }
}
