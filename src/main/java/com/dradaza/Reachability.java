package com.dradaza;

/**
 * Network state returned by NetworkMonitor.checkReachability; Tracker2 chooses a hit's campaign
 * value from it.
 */
public enum Reachability {
	NotReachable(0), ReachableViaWiFi(1), ReachableViaWWAN(2);

	private int code;

	private Reachability(int code) {
		this.code = code;
	}
}
