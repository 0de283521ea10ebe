/*
 * Keeps a count, version and name read from the shared Persistency buffers. load() fills them and
 * returns whether it worked, and getName() returns the last loaded name, which stays null until a
 * load succeeds.
 */
package com.sysator.common.services.billing;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Cached store information loaded from persistent storage.
 */
final public class BillingCache implements Serializable {
    private long lastUpdated = 0;

    private String name;
    private int version, count;

    public final String getName() {
        return name;
    }

    public BillingCache() {

    }

    public final boolean load() {
        boolean ret = true;

        String.format("Loading object %s\n", "com.sysator.common.services.store");
        try {
            int[] offsets;
            byte[] data;
            // Holding the byteBuffer monitor keeps other code that locks it from reusing the
            // shared arrays between the request and the parse.
            synchronized (Persistency.byteBuffer) {
                offsets = Persistency.intBuffer.array();
                data = Persistency.byteBuffer.array();
                offsets[0] = 150;
                offsets[1] = 151;
                offsets[2] = 152;
                // Only a return of 3 counts as success. Each field is then read as the bytes from
                // offsets[i] up to offsets[i+1], so the name ends at offsets[3].
                if( Persistency.loadAttributes(true, lastUpdated, 3, false) == 3) {
                    String raw = new String(data, offsets[0], offsets[1] - offsets[0], "UTF-8");
                    count = Integer.parseInt(raw);
                    raw = new String(data, offsets[1], offsets[2] - offsets[1], "UTF-8");
                    version = Integer.parseInt(raw);
                    name =  new String(data, offsets[2], offsets[3] - offsets[2], "UTF-8");
                }
                else
                    ret = false;
            }

        } catch (Exception e) {
            // A non-numeric count or version makes parseInt throw NumberFormatException, and
            // load() then returns false. A field parsed before the failure keeps its new value.
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }
}
