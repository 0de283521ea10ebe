/*
 * Passes each received broadcast's context and intent straight on to com.adobe.mobile.b_2.a and
 * keeps no state of its own.
 */
package com.sysator.common.services.eniro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        com.adobe.mobile.b_2.a(context, intent);
    }

}
