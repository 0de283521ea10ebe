/*
 * Keeps a set of user preferences mirrored from the Persistency store under one object handle.
 * Each setter writes one attribute id through Persistency and updates its field only when the
 * write reports success, so a failed write leaves the old value in memory. load refreshes every
 * field in three batched reads and returns false if any batch fails or throws. Every read and
 * write synchronizes on Persistency.byteBuffer because the int and byte buffers it uses are shared
 * statics.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class Preferences implements Serializable {
    private boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Writes false to attribute 6, the id load reads into enabled; no method here writes true.
     */
    public final void disable() {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setBooleanProperty(this.handle, 6, false, Persistency.getCurrentSeconds(), false)) {
                this.enabled = false;
            }
        }
    }

    /**
     * count, level and limit have no setters, so only load changes them.
     */
    private int count;

    public final int getCount() {
        return this.count;
    }

    private int limit;

    public final int getLimit() {
        return this.limit;
    }

    private boolean visible;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(final boolean b) {
        synchronized (Persistency.byteBuffer) {
            // 1112 must match the id load parses into visible, or a reload would fill the field
            // from a different attribute.
            if (Persistency.setBooleanProperty(this.handle, 1112, b, Persistency.getCurrentSeconds(), false)) {
                this.visible = b;
            }
        }
    }

    private int level;

    public final int getLevel() {
        return this.level;
    }

    private float scale;

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(final float scale) {
        synchronized (Persistency.byteBuffer) {
            // The float goes to Persistency as is, and load reads 1011 back with Float.parseFloat.
            if (Persistency.setFloatProperty(this.handle, 1011, scale, Persistency.getCurrentSeconds(), false)) {
                this.scale = scale;
            }
        }
    }

    private boolean active;

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(final boolean b) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setBooleanProperty(this.handle, 1115, b, Persistency.getCurrentSeconds(), false)) {
                this.active = b;
            }
        }
    }

    private float volume;

    public final float getVolume() {
        return this.volume;
    }

    public final void setVolume(final float volume) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setFloatProperty(this.handle, 1012, volume, Persistency.getCurrentSeconds(), false)) {
                this.volume = volume;
            }
        }
    }

    private boolean repeat;

    public final boolean isRepeat() {
        return this.repeat;
    }

    public final void setRepeat(final boolean b) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setBooleanProperty(this.handle, 1113, b, Persistency.getCurrentSeconds(), false)) {
                this.repeat = b;
            }
        }
    }

    private int mode;

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(final int mode) {
        synchronized (Persistency.byteBuffer) {
            // Unlike every other setter here, this one passes true as the last argument, and load
            // likewise reads 1091 in a batch of its own with the last flag set to true.
            if (Persistency.setIntegerProperty(this.handle, 1091, mode, Persistency.getCurrentSeconds(), true)) {
                this.mode = mode;
            }
        }
    }

    private String name;

    public final String getName() {
        return this.name;
    }

    public final void setName(final String s) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(this.handle, 1013, s, Persistency.getCurrentSeconds(), false)) {
                this.name = s;
            }
        }
    }

    private int index;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(final int n) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setIntegerProperty(this.handle, 1014, n, Persistency.getCurrentSeconds(), false)) {
                this.index = n;
            }
        }
    }

    private String token;

    public final String getToken() {
        return this.token;
    }

    public final void setToken(final String s) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(this.handle, 1089, s, Persistency.getCurrentSeconds(), false)) {
                this.token = s;
            }
        }
    }

    private boolean hidden;

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(final boolean b) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setBooleanProperty(this.handle, 1114, b, Persistency.getCurrentSeconds(), false)) {
                this.hidden = b;
            }
        }
    }
    /**
     * Passed to every Persistency call as the object to read or write; the constructor sets it to
     * 0 and nothing shown changes it.
     */
    private long handle;

    private Preferences(byte b) {
        this.handle = 0L;
    }

    /**
     * Runs three loadAttributes batches in turn. A batch that returns fewer values than requested
     * adds one to n, but later batches still run, while an exception skips every batch that
     * remains.
     */
    public final boolean load() {
        final String s = "Loading object %s\n";
        final Object[] args = {"com.sysator.mi9.settings"};
        String.format(s, args);
        int n = 0;
        try {
            synchronized (Persistency.byteBuffer) {
                // attribute ids go in, value offsets into the byte buffer come back
                final int[] array = Persistency.intBuffer.array();
                final byte[] array2 = Persistency.byteBuffer.array();
                // loadAttributes replaces the ids with byte offsets, so each batch must write its
                // ids again before its call.
                array[0] = 1015;
                array[1] = 1055;
                array[2] = 1096;
                if (Persistency.loadAttributes(true, this.handle, 3, false) == 3) {
                    // Each value is the UTF-8 slice from its own offset up to the next one, so
                    // array[3] closes the third value and the call yields one more offset than
                    // ids. With offsets 0, 2, 5, 9, count is bytes 0 to 1 and limit is bytes 5 to
                    // 8.
                    this.count = Integer.parseInt(new String(array2, array[0], array[1] - array[0], "UTF-8"));
                    this.level = Integer.parseInt(new String(array2, array[1], array[2] - array[1], "UTF-8"));
                    this.limit = Integer.parseInt(new String(array2, array[2], array[3] - array[2], "UTF-8"));
                } else {
                    ++n;
                }
                array[0] = 6;
                array[1] = 1011;
                array[2] = 1012;
                array[3] = 1013;
                array[4] = 1014;
                array[5] = 1089;
                array[6] = 1112;
                array[7] = 1113;
                array[8] = 1114;
                array[9] = 1115;
                // These ten ids are read in one call with the first flag false, unlike the first
                // batch. Fields are assigned by position, so adding an id means inserting its
                // parse at the matching index and shifting every later array index.
                if (Persistency.loadAttributes(false, this.handle, 10, false) == 10) {
                    this.enabled = Boolean.parseBoolean(new String(array2, array[0], array[1] - array[0], "UTF-8"));
                    this.scale = Float.parseFloat(new String(array2, array[1], array[2] - array[1], "UTF-8"));
                    this.volume = Float.parseFloat(new String(array2, array[2], array[3] - array[2], "UTF-8"));
                    // name and token are kept as raw strings, so an empty slice gives an empty
                    // string rather than a failure.
                    this.name = new String(array2, array[3], array[4] - array[3], "UTF-8");
                    this.index = Integer.parseInt(new String(array2, array[4], array[5] - array[4], "UTF-8"));
                    this.token = new String(array2, array[5], array[6] - array[5], "UTF-8");
                    this.visible = Boolean.parseBoolean(new String(array2, array[6], array[7] - array[6], "UTF-8"));
                    this.repeat = Boolean.parseBoolean(new String(array2, array[7], array[8] - array[7], "UTF-8"));
                    this.hidden = Boolean.parseBoolean(new String(array2, array[8], array[9] - array[8], "UTF-8"));
                    this.active = Boolean.parseBoolean(new String(array2, array[9], array[10] - array[9], "UTF-8"));
                } else {
                    ++n;
                }
                array[0] = 1091;
                if (Persistency.loadAttributes(false, this.handle, 1, true) == 1) {
                    // A parse failure here throws and is counted once by the catch, while fields
                    // from the earlier batches stay updated.
                    this.mode = Integer.parseInt(new String(array2, array[0], array[1] - array[0], "UTF-8"));
                } else {
                    ++n;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ++n;
        }
        return n == 0;
    }

    public Preferences() { this((byte) 0); }
}
