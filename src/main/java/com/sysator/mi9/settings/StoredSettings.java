/*
 * Gives subclasses static accessors for attribute ids of settings object 0. Reads go through the
 * store's shared int and byte buffers and are then parsed as text, boolean, int or float. Writes
 * call the matching typed setter with the current time in seconds. Every read and write holds the
 * byte buffer's lock, because a read puts both its request and its result in those shared buffers.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Settings kept in the persistent store's settings object (id 0), one attribute id each, read
 * and written through the shared buffers under their lock; a value the app has not set is the
 * store's default.
 */
public abstract class StoredSettings implements Serializable {

    /**
     * Puts the attribute id in int slot 0 and calls loadAttributes. When that returns 1, slots 0
     * and 1 hold the start and end offsets of the value's UTF-8 bytes: 10 and 15, for example,
     * decode five bytes from offset 10.
     */
    protected static String read(final int attribute) {
        synchronized (Persistency.byteBuffer) {
            final int[] indexes = Persistency.intBuffer.array();
            final byte[] data = Persistency.byteBuffer.array();
            indexes[0] = attribute;
            try {
                if (Persistency.loadAttributes(true, 0, 1, false) == 1) {
                    return new String(data, indexes[0], indexes[1] - indexes[0], "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Any other count, or a decoding failure, reads as the empty string, which readBoolean
            // turns into false and readInt and readFloat turn into 0.
            return "";
        }
    }

    protected static boolean readBoolean(final int attribute) {
        return Boolean.parseBoolean(read(attribute));
    }

    /**
     * A value that is not a number reads as 0.
     */
    protected static int readInt(final int attribute) {
        try {
            return Integer.parseInt(read(attribute));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected static float readFloat(final int attribute) {
        try {
            return Float.parseFloat(read(attribute));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    protected static boolean write(final int attribute, final String value) {
        synchronized (Persistency.byteBuffer) {
            // A null value is written as the empty string.
            return Persistency.setStringProperty(0, attribute, value != null ? value : "", Persistency.getCurrentSeconds(), true);
        }
    }

    protected static boolean write(final int attribute, final boolean value) {
        synchronized (Persistency.byteBuffer) {
            return Persistency.setBooleanProperty(0, attribute, value, Persistency.getCurrentSeconds(), true);
        }
    }

    protected static boolean write(final int attribute, final int value) {
        synchronized (Persistency.byteBuffer) {
            return Persistency.setIntegerProperty(0, attribute, value, Persistency.getCurrentSeconds(), true);
        }
    }

    protected static boolean write(final int attribute, final float value) {
        synchronized (Persistency.byteBuffer) {
            return Persistency.setFloatProperty(0, attribute, value, Persistency.getCurrentSeconds(), true);
        }
    }
}
