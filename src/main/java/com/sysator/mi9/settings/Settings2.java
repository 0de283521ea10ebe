/*
 * Groups the top-level settings with seven child settings objects and loads them together. load
 * first reads its own five attributes in two batched Persistency reads under the shared buffer
 * lock, then leaves the lock and calls load on each child in a fixed order. Every child load runs
 * even when an earlier step failed, and the result is true only when nothing failed.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class Settings2 implements Serializable {
    public final RouteSettings routing;
    public final Dimensions dimensions;
    public final ViewSettings map;
    public final ConnectionSettings voice;
    public final NavigationSettings audio;
    public final Preferences preferences;
    public final FlagSettings display;
    private String title;
    private String version;
    private int revision;
    private String label;

    public final String getTitle() {
        return this.title;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Writes attribute 5, the id load parses into label, and changes the field only when
     * Persistency reports success.
     */
    public final void setLabel(final String s) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(this.handle, 5, s, Persistency.getCurrentSeconds(), false)) {
                this.label = s;
            }
        }
    }

    private String url;

    public final String getUrl() {
        return this.url;
    }
    private long handle;

    /**
     * The child fields are final, so each child is created once here and kept for the life of this
     * object; load refreshes them by calling their own load.
     */
    private Settings2(byte b) {
        this.handle = 0L;
        this.routing = new RouteSettings();
        this.dimensions = new Dimensions();
        this.map = new ViewSettings();
        this.voice = new ConnectionSettings();
        this.audio = new NavigationSettings();
        this.preferences = new Preferences();
        this.display = new FlagSettings();
    }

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
                array[0] = 3;
                array[1] = 1016;
                array[2] = 1079;
                // The first batch passes true and reads revision, version and url by position,
                // with array[3] ending url; the second batch passes false and reads title and
                // label.
                if (Persistency.loadAttributes(true, this.handle, 3, false) == 3) {
                    this.revision = Integer.parseInt(new String(array2, array[0], array[1] - array[0], "UTF-8"));
                    this.version = new String(array2, array[1], array[2] - array[1], "UTF-8");
                    this.url = new String(array2, array[2], array[3] - array[2], "UTF-8");
                } else {
                    ++n;
                }
                array[0] = 4;
                array[1] = 5;
                if (Persistency.loadAttributes(false, this.handle, 2, false) == 2) {
                    this.title = new String(array2, array[0], array[1] - array[0], "UTF-8");
                    this.label = new String(array2, array[1], array[2] - array[1], "UTF-8");
                } else {
                    ++n;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ++n;
        }
        // Child loads run outside the lock, and the children shown here take it again themselves.
        // Each failed child adds one to n, so n counts failed steps, not failed fields.
        if (!this.routing.load()) {
            ++n;
        }
        if (!this.dimensions.load()) {
            ++n;
        }
        if (!this.map.load()) {
            ++n;
        }
        if (!this.voice.load()) {
            ++n;
        }
        if (!this.audio.load()) {
            ++n;
        }
        if (!this.preferences.load()) {
            ++n;
        }
        if (!this.display.load()) {
            ++n;
        }
        return n == 0;
    }

    public Settings2() { this((byte) 0); }
}
