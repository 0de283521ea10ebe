/*
 * Holds three profile strings loaded in one batch from the shared persistent buffers; it has no
 * getters or setters, so the values are visible only inside this class.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class ProfileSettings implements Serializable {

private String userName;

private String displayName;

private String avatarUrl;

/**
* Persistence identity.
*/
private long persistenceId = 0L;

public ProfileSettings() {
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

positions[0] = 37;
positions[1] = 38;
positions[2] = 39;

// The batch succeeds only if loadAttributes returns exactly three; any other count leaves all
// three fields unchanged and makes load return false.
if (Persistency.loadAttributes(true, this.persistenceId, 3, false) == 3) {
this.userName = new String(bytes, positions[0], positions[1] - positions[0], "UTF-8");
this.displayName = new String(bytes, positions[1], positions[2] - positions[1], "UTF-8");
this.avatarUrl = new String(bytes, positions[2], positions[3] - positions[2], "UTF-8");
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
