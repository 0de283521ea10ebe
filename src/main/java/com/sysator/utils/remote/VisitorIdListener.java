/*
 * Receives the fetched visitor id, or null once all retries have failed.
 */
package com.sysator.utils.remote;

public interface VisitorIdListener {
	void onVisitorIdReceived(String visitorId);
}
