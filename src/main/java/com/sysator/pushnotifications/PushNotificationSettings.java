/*
 * Reads the push settings from the shared Persistency buffers. load passes four numeric attribute
 * ids and storageKey to Persistency.loadAttributes, then decodes the returned bytes as UTF-8 into
 * the enabled flag, push token, registration id and sender id, in that order. The getters return
 * those fields, so they give false or null until a load succeeds.
 */
package com.sysator.pushnotifications;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * The cross-selling service's settings: whether it runs, the app's id with it, and its push
 * sender key.
 */
public final class PushNotificationSettings implements Serializable {

    /**
     * Key that load passes to Persistency.loadAttributes; it stays 0 here.
     */
    private long storageKey = 0;

    private boolean enabled;
    public final boolean isCrossSellingEnabled() {
        return enabled;
    }

    private String senderId;

    public final String getCrossSellingKey() {
        return senderId;
    }

    private String registrationId;

    public final String getCrossSellingId() {
        return registrationId;
    }

    private String pushToken;

    public final boolean load() {
        boolean isOk = true;

        String.format("Loading object %s\n", "com.sysator.pushnotifications");

        int errorCount = 0;

        try {
            // The lock keeps the shared intBuffer and byteBuffer stable from writing the ids to
            // decoding the strings; TapjoyAdvertiserSettings locks the same object.
            synchronized(Persistency.byteBuffer) {
                errorCount = 0;
                final int indexes[] = Persistency.intBuffer.array();
                final byte data[]   = Persistency.byteBuffer.array();
                boolean wasNeverSaved = false;

                final int nbAttributes = 4;
                int pos = 0;
                indexes[pos++] = 213;
                indexes[pos++] = 214;
                indexes[pos++] = 215;
                indexes[pos++] = 1123;

                final int actualAttributesRead = Persistency.loadAttributes(true, storageKey, nbAttributes, wasNeverSaved);

                // Field i spans data from indexes[i] to indexes[i+1], so four fields read five
                // offsets. If only 3 of 4 attributes come back, no field is assigned.
                if (actualAttributesRead == nbAttributes) {
                    this.enabled = Boolean.parseBoolean(new String(data, indexes[0], indexes[1] - indexes[0], "UTF-8"));
                    this.pushToken = new String(data, indexes[1], indexes[2] - indexes[1], "UTF-8");
                    this.registrationId = new String(data, indexes[2], indexes[3] - indexes[2], "UTF-8");
                    this.senderId = new String(data, indexes[3], indexes[4] - indexes[3], "UTF-8");
                } else {
                    ++errorCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ++errorCount;
        }

        // A short read or a caught exception makes load return false.
        if (errorCount != 0) isOk = false;

        return isOk;
    }

    public PushNotificationSettings() {
    }
}
