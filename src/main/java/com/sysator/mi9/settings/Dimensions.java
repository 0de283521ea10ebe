/*
 * Holds width, height and a keep-aspect flag read from the Persistency store; load fills all three
 * in one batched read, and nothing here writes them.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class Dimensions implements Serializable {
    private int width;

    public final int getWidth() {
        return this.width;
    }

    private int height;

    public final int getHeight() {
        return this.height;
    }

    private boolean keepAspect;

    public final boolean isKeepAspect() {
        return this.keepAspect;
    }
    private long handle;

    private Dimensions(byte b) {
        this.handle = 0L;
    }

    public final boolean load() {
        final String s = "Loading object %s\n";
        final Object[] args = {"com.sysator.mi9.settings"};
        String.format(s, args);
        int n = 0;
        try {
            // Persistency's int and byte buffers are shared statics, so writing the ids, loading
            // and slicing must all happen under this one lock.
            synchronized (Persistency.byteBuffer) {
                // attribute ids go in, value offsets into the byte buffer come back
                final int[] array = Persistency.intBuffer.array();
                final byte[] array2 = Persistency.byteBuffer.array();
                array[0] = 1018;
                array[1] = 1032;
                array[2] = 1088;
                if (Persistency.loadAttributes(true, this.handle, 3, false) == 3) {
                    // Fields are set by id position: height first, then keepAspect, then width,
                    // with array[3] ending width's slice. With offsets 0, 3, 8, 11, height is
                    // bytes 0 to 2. A parse error returns false but leaves earlier fields already
                    // changed.
                    this.height = Integer.parseInt(new String(array2, array[0], array[1] - array[0], "UTF-8"));
                    this.keepAspect = Boolean.parseBoolean(new String(array2, array[1], array[2] - array[1], "UTF-8"));
                    this.width = Integer.parseInt(new String(array2, array[2], array[3] - array[2], "UTF-8"));
                    return true;
                }
                ++n;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ++n;
        }
        return n == 0;
    }

    public Dimensions() { this((byte) 0); }
}
