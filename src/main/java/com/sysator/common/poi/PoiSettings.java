/*
 * Holds a persisted point-of-interest record with three text values: label and category can be
 * changed and written back through Persistency, while source is filled only by load. Every setter
 * and load locks Persistency.byteBuffer, which is also the shared scratch buffer they use, so a
 * write cannot interleave with a load on another thread.
 */
package com.sysator.common.poi;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class PoiSettings implements Serializable {
    private String label;

    public final String getLabel() {
        return this.label;
    }

    /**
     * Writes attribute 42 first, stamped with the current seconds, and updates the field only if
     * the store accepts it, so the in-memory value never runs ahead of the stored one; setCategory
     * does the same with attribute 43.
     */
    public final void setLabel(String label) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(
                this.objectId, 42, label, Persistency.getCurrentSeconds(), true)) {
                this.label = label;
            }
        }
    }

    private String category;

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(
                this.objectId, 43, category, Persistency.getCurrentSeconds(), true)) {
                this.category = category;
            }
        }
    }

    private String source;

    public final String getSource() {
        return this.source;
    }

    public PoiSettings() {
        this((byte) 0);
    }

    private PoiSettings(byte unused) {
    }

    private long objectId = 0L;

    /**
     * Reads two batches. Each batch puts attribute ids in intBuf, and when loadAttributes returns
     * the requested count the code reads intBuf as byte offsets into byteBuf, value k spanning
     * intBuf[k] up to intBuf[k+1] as UTF-8. Returns true only if both batches succeed and nothing
     * throws; a failed batch leaves its fields unchanged.
     */
    public final boolean load() {
        java.lang.String.format(
            "Loading object %s\n", new Object[]{"com.sysator.common.connectors.pois"});
        int failures = 0;
        try {
            synchronized (Persistency.byteBuffer) {
                int[] intBuf = Persistency.intBuffer.array();
                byte[] byteBuf = Persistency.byteBuffer.array();

                intBuf[0] = 1021;
                if (Persistency.loadAttributes(true, this.objectId, 1, false) == 1) {
                    this.source =
                        new String(byteBuf, intBuf[0], intBuf[1] - intBuf[0], "UTF-8");
                } else {
                    failures = 1;
                }
                // Ids 42 and 43 match the ones the setters write, so label and category come back
                // as last stored.
                intBuf[0] = 42;
                intBuf[1] = 43;
                if (Persistency.loadAttributes(false, this.objectId, 2, true) == 2) {
                    this.label = new String(byteBuf, intBuf[0], intBuf[1] - intBuf[0], "UTF-8");
                    this.category =
                        new String(byteBuf, intBuf[1], intBuf[2] - intBuf[1], "UTF-8");
                } else {
                    failures++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failures++;
        }
        return failures == 0;
    }
}
