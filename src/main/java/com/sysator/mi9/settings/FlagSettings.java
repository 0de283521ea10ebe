/*
 * Holds two boolean display flags loaded in one batch from the shared persistent buffers; only
 * nightMode has a getter, and neither flag has a setter.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class FlagSettings implements Serializable {

private boolean nightMode;

public final boolean getNightMode() {
return nightMode;
}

private boolean showTraffic;

/**
* Persistence identity.
*/
private long persistenceId = 0L;

public FlagSettings() {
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

positions[0] = 34;
positions[1] = 35;

if (Persistency.loadAttributes(true, this.persistenceId, 2, false) == 2) {
// Boolean.parseBoolean yields true only for the text "true" in any letter case; an empty or other
// slice gives false and never throws, so bad text here does not count as a failure.
this.nightMode = Boolean.parseBoolean(new String(bytes, positions[0], positions[1] - positions[0], "UTF-8"));
this.showTraffic = Boolean.parseBoolean(new String(bytes, positions[1], positions[2] - positions[1], "UTF-8"));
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

}
