/*
 * Holds map view settings: style, language, an enabled flag, auto zoom and zoom level. load reads
 * all five in a single batch from the shared Persistency buffers. The three setters write
 * attributes 23 to 25 under the same lock and change a field only when the write succeeds.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class ViewSettings implements Serializable {

private String mapStyle;

public final String getMapStyle() {
return mapStyle;
}

public final void setMapStyle(String mapStyle) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

// The trailing true matches the last flag that load passes for its only batch, which covers
// attributes 23 to 27.
if (Persistency.setStringProperty(this.persistenceId, 24, mapStyle, currentSeconds, true)) {
this.mapStyle = mapStyle;
}
}
}

private boolean enabled;

public final boolean getEnabled() {
return enabled;
}

public final void setEnabled(boolean enabled) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 23, enabled, currentSeconds, true)) {
this.enabled = enabled;
}
}
}

private String language;

public final String getLanguage() {
return language;
}

public final void setLanguage(String language) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setStringProperty(this.persistenceId, 25, language, currentSeconds, true)) {
this.language = language;
}
}
}

/**
* Persistence identity.
*/
private long persistenceId = 0L;

public ViewSettings() {
}

/**
* Loads the persisted attributes into the fields; returns false if loading failed.
*/
public final boolean load() {

String.format("Loading object %s\n", "com.sysator.mi9.settings");
int failures = 0;

try {
synchronized (Persistency.byteBuffer) {
int[] positions = Persistency.intBuffer.array();
byte[] bytes = Persistency.byteBuffer.array();

positions[0] = 23;
positions[1] = 24;
positions[2] = 25;
positions[3] = 26;
positions[4] = 27;

// Unlike the other single-batch holders, this batch passes false first and true last. Five values
// are read, so the code uses positions[0] through positions[5] as byte boundaries after the call.
if (Persistency.loadAttributes(false, this.persistenceId, 5, true) == 5) {
this.enabled = Boolean.parseBoolean(new String(bytes, positions[0], positions[1] - positions[0], "UTF-8"));
this.mapStyle = new String(bytes, positions[1], positions[2] - positions[1], "UTF-8");
this.language = new String(bytes, positions[2], positions[3] - positions[2], "UTF-8");
this.autoZoom = Boolean.parseBoolean(new String(bytes, positions[3], positions[4] - positions[3], "UTF-8"));
// zoomLevel is the only parsed number here; non-numeric text throws, the catch counts one failure,
// and the four fields assigned above keep their new values.
this.zoomLevel = Integer.parseInt(new String(bytes, positions[4], positions[5] - positions[4], "UTF-8"));
failures = 0;
} else {
failures ++;
}
}
} catch (Exception ex) {
ex.printStackTrace();
failures++;
}

return (failures == 0);
}
/**
 * autoZoom and zoomLevel are filled only by load and have no accessors.
 */
private boolean   autoZoom;
private int       zoomLevel;
}
