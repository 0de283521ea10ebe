/*
 * Read-only holder for server and proxy connection strings, filled in one batch by load from the
 * shared Persistency buffers; it has no setters, so its values change only through a reload.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class ConnectionSettings implements Serializable {

private String serverHost;

public final String getServerHost() {
return serverHost;
}

private String serverPath;

public final String getServerPath() {
return serverPath;
}

private String proxyHost;

public final String getProxyHost() {
return proxyHost;
}

private String proxyPort;

public final String getProxyPort() {
return proxyPort;
}

/**
* Persistence identity.
*/
private long persistenceId = 0L;

public ConnectionSettings() {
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

// These are the attribute numbers for the batch. After loadAttributes, the code reads positions[i]
// to positions[i+1] as the byte range of the i-th value in the byte array, so four values use five
// entries.
positions[0] = 29;
positions[1] = 30;
positions[2] = 31;
positions[3] = 32;

if (Persistency.loadAttributes(true, this.persistenceId, 4, false) == 4) {
this.proxyHost = new String(bytes, positions[0], positions[1] - positions[0], "UTF-8");
this.serverPath = new String(bytes, positions[1], positions[2] - positions[1], "UTF-8");
this.proxyPort = new String(bytes, positions[2], positions[3] - positions[2], "UTF-8");
this.serverHost = new String(bytes, positions[3], positions[4] - positions[3], "UTF-8");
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
