package com.sysator.common.services.cor3.client;

import com.sysator.common.services.cor3.client.tmc.TmcStatus;
import com.sysator.common.services.traffic.TrafficEvent;
import com.sysator.mi9.StartedApp;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Traffic starts at boot; with no traffic server its connections stay down, and it can be switched off. */
@RunWith(RobolectricTestRunner.class)
public class TrafficManagerTest {

    @Test
    public void connectionStateReachesListenersAsTrafficIsSwitched() throws Exception {
        StartedApp.start();
        final TmcStatus[] seen = new TmcStatus[1];
        TrafficManager.instance.getConnectionObserver().addListener(new TrafficListener() {
            @Override
            public void onStatusChanged(TmcStatus status) {
                seen[0] = status;
            }

            @Override
            public void onEventsChanged(List<TrafficEvent> events) {
            }
        });
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen[0] != null && seen[0].getSession() == TrafficState.EnableAndNoneConnectionsAreConnected;
            }
        });

        TrafficManager.instance.disable();
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen[0].getSession() == TrafficState.Disabled;
            }
        });
    }
}
