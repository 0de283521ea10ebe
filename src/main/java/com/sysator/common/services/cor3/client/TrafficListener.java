/*
 * Callback through which the connection observer reports session status and the events observer
 * reports event lists.
 */
package com.sysator.common.services.cor3.client;

import com.sysator.common.services.cor3.client.tmc.TmcStatus;
import com.sysator.common.services.traffic.TrafficEvent;

import java.util.List;

public interface TrafficListener {
    public void onStatusChanged(TmcStatus status);

    public void onEventsChanged(List<TrafficEvent> events);
}
