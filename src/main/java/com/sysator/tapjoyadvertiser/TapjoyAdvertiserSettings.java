/*
 * Loads the advertiser settings the same way as the push settings. Five attribute ids go to
 * Persistency.loadAttributes under storageKey, and the returned bytes are decoded as UTF-8 into
 * the enabled flag, advertiser id, tracking key, session key and app name. load returns true only
 * when all five were read and decoded without an exception.
 */
package com.sysator.tapjoyadvertiser;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class TapjoyAdvertiserSettings implements Serializable {

    private long storageKey = 0;

    private boolean enabled;

    private String trackingKey;
    private String sessionKey;
    private String advertiserId;
    private String appName;

    public final boolean load() {
        boolean isOk = true;

        String.format("Loading object %s\n", "com.sysator.tapjoyadvertiser");

        int errorCount = 0;

        try {
            // Holds the shared buffers for the whole read and decode.
            synchronized(Persistency.byteBuffer) {
                errorCount = 0;
                final int indexes[] = Persistency.intBuffer.array();
                final byte data[]   = Persistency.byteBuffer.array();
                boolean wasNeverSaved = false;

                final int nbAttributes = 5;
                int pos = 0;
                indexes[pos++] = 217;
                indexes[pos++] = 218;
                indexes[pos++] = 219;
                indexes[pos++] = 220;
                indexes[pos++] = 221;

                final int actualAttributesRead = Persistency.loadAttributes(true, storageKey, nbAttributes, wasNeverSaved);

                // Five fields read indexes[0] to indexes[5]; appName, for example, takes the bytes
                // from indexes[4] up to indexes[5]. A short read skips every assignment, so
                // earlier values stay.
                if (actualAttributesRead == nbAttributes) {
                    // parseBoolean gives true only for the text "true" in any letter case; any
                    // other text, an empty range included, gives false.
                    this.enabled = Boolean.parseBoolean(new String(data, indexes[0], indexes[1] - indexes[0], "UTF-8"));
                    this.advertiserId = new String(data, indexes[1], indexes[2] - indexes[1], "UTF-8");
                    this.trackingKey = new String(data, indexes[2], indexes[3] - indexes[2], "UTF-8");
                    this.sessionKey = new String(data, indexes[3], indexes[4] - indexes[3], "UTF-8");
                    this.appName = new String(data, indexes[4], indexes[5] - indexes[4], "UTF-8");
                } else {
                    ++errorCount;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ++errorCount;
        }

        if (errorCount != 0) isOk = false;

        return isOk;
    }

    public TapjoyAdvertiserSettings() {
    }
}
