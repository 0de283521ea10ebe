/*
 * Static helpers manage stored HistoryEntry objects as children of object -164 under role 164.
 * createRecent makes a child and fills it, getRecentOids pages through all child oids, loadEntry
 * reads one back, deleteRecent removes one, and findByLabel finds one by attribute 165. Each
 * Persistency call runs while holding the lock on Persistency.byteBuffer.
 */
package com.sysator.history;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class RecentList implements Serializable {
   
        private final long rootOid = -163;
        private long oid = 0;

    public RecentList() {

    }
    public final boolean loadOid() {
        synchronized (Persistency.byteBuffer) {
            // Looks up the child of -163 under role 164 and keeps it in oid, and the method
            // returns true whatever the lookup gives.
            this.oid = Persistency.getOid(this.rootOid, 164, true);
            return true;
        }

    }

    public static long createRecent(HistoryEntry saveEntry) {
        long oid;

            int now = Persistency.getCurrentSeconds();
            synchronized (Persistency.byteBuffer) {
                oid = Persistency.createNewObject(-164, 164L, "Recent", now, true);
            }
            // The lock is released here because bindAndStore takes it itself. If storing fails,
            // the new object is deleted and 0 is returned, so a nonzero result means the
            // attributes were written.
            if (!saveEntry.bindAndStore(oid)) { // delete the empty object again
                synchronized (Persistency.byteBuffer) {
                    Persistency.deleteObject(oid, now, true, true);
                    oid = 0;
                }
            }

        return oid;
    }
    public static long[] getRecentOids() {
        long[] oids = null;
        
        synchronized (Persistency.byteBuffer) {
            // fetch folder role child count
            int count = Persistency.getRoleChildCount(-164, 164, true);
            if (count > 0) {
                try {
                    // beware: load oids as large as the total count
                    // (do not support partial loading)
                    oids = new long[count];  
                    int c, lastChecked, last;
                    c = 0;
                    lastChecked = 0;
                    last = 0;
                    // Loads in pages: each call fills longBuffer starting at child index last and
                    // returns how many oids it copied. For example, a count of 250 with pages of
                    // 100 takes calls at 0, 100 and 200, and a page of 0 stops early, leaving the
                    // rest of the array at 0.
                    while (last < count) {
                        long pos = last;
                        c = Persistency.loadRoleChildOids(-164, 164, pos, true);
                        if (c == 0)
                            break;
                        last += c;
                        for (int j = 0; j < c; j++) {
                            oids[lastChecked++] = Persistency.longBuffer.array()[j];
                        }
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                } catch (OutOfMemoryError x) {
                    x.printStackTrace();
                }
            }
        }
        // Returns null when there are no children.
        return oids;
    }

    public static boolean deleteRecent(long oid) {
        boolean success;
        synchronized (Persistency.byteBuffer){
            int now = (int)(System.currentTimeMillis()/1000);
            success = Persistency.deleteObject(oid, now, true, true);
        }

        return success;
    }

    public static HistoryEntry loadEntry(long oid) {
        HistoryEntry entry = new HistoryEntry(oid);
        // Returns null unless all sixteen attributes loaded and parsed.
        if (!entry.load()) {
            entry = null;
        }
        
        return entry;
    }

    public static long findByLabel(String label) {
        synchronized (Persistency.byteBuffer) {
            // Matches against attribute 165, the key under which HistoryEntry stores its label.
            return Persistency.getOidForAttributeValue(165, label, true);
        }
    }
}
