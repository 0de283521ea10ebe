/*
 * Pairs a timestamp, set to 0, with a fresh RecentList that callers reach directly.
 */
package com.sysator.history;

import java.io.Serializable;

public final class RecentHolder implements Serializable {
   
    private long timestamp;
    public RecentList recents;

    public RecentHolder() {
        this.timestamp = 0;
        this.recents = new RecentList();
    }
}
