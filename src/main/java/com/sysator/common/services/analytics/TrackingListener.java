/*
 * Receives each dispatched event as an int type code and a parameter map, which may be null.
 */
package com.sysator.common.services.analytics;

import java.util.Map;

public interface TrackingListener {

	public abstract void onEvent(int type, Map data);
}
