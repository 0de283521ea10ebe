/*
 * A Robolectric test that registers two listeners on the shared NetworkStateMonitor and then sends
 * a connectivity broadcast. Each listener removes itself from inside its own callback. Both must
 * still be called, so a removal during dispatch must not cause the monitor to skip the other
 * listener.
 */
package com.sysator.common.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A change of connectivity reaches every listener, also when listeners leave from their callback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateMonitorTest {

    @Test
    public void listenersMayLeaveFromTheirCallback() throws Exception {
        StartedApp.start();
        final List<NetworkStateListener> heard = new ArrayList<>();
        // A one-element array lets the anonymous listeners read a flag that is set later;
        // callbacks that arrive before it is set are ignored, so only the broadcast below counts.
        final boolean[] changed = {false};
        NetworkStateListener[] leaving = new NetworkStateListener[2];
        for (int i = 0; i < leaving.length; i++) {
            leaving[i] = new NetworkStateListener() {
                @Override
                public void onConnectionChanged(int newState) {
                    if (changed[0]) {
                        heard.add(this);
                        NetworkStateMonitor.instance.removeListener(this);
                    }
                }
            };
            NetworkStateMonitor.instance.addListener(leaving[i]);
        }
        changed[0] = true;
        Application.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the broadcast delivery queued on the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One entry per listener; since each one leaves on its first counted call, a listener can
        // be added at most once.
        assertEquals(2, heard.size());
    }
}
