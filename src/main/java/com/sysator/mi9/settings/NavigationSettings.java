/*
 * Holds routing and voice preferences backed by numbered attributes in the persistent store. load
 * fills every field in three batches that share the static Persistency buffers. Each setter writes
 * one attribute first and updates its field only if the write reports success, so the field is
 * never set without a successful write. All reads and writes lock Persistency.byteBuffer, because
 * those buffers are shared with every other settings holder.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class NavigationSettings implements Serializable {

private int vehicleType;

public final int getVehicleType() {
return vehicleType;
}

private boolean avoidTolls;

public final boolean getAvoidTolls() {
return avoidTolls;
}

/**
 * load reads attribute 1005 into avoidTolls in its third batch. The trailing true matches the last
 * flag of that batch, while attributes loaded in the second batch, such as 1090 and 9, are written
 * with false.
 */
public final void setAvoidTolls(boolean avoidTolls) {
synchronized (Persistency.byteBuffer) {
// The current seconds are taken inside the lock and passed with the write; on a failed write the
// field keeps its previous value and the caller gets no signal.
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 1005, avoidTolls, currentSeconds, true)) {
this.avoidTolls = avoidTolls;
}
}
}

private boolean avoidHighways;

public final boolean getAvoidHighways() {
return avoidHighways;
}

public final void setAvoidHighways(boolean avoidHighways) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 1090, avoidHighways, currentSeconds, false)) {
this.avoidHighways = avoidHighways;
}
}
}

private boolean avoidFerries;

public final boolean getAvoidFerries() {
return avoidFerries;
}

private boolean showSpeedCameras;

public final boolean getShowSpeedCameras() {
return showSpeedCameras;
}

public final void setShowSpeedCameras(boolean showSpeedCameras) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 1099, showSpeedCameras, currentSeconds, true)) {
this.showSpeedCameras = showSpeedCameras;
}
}
}

private boolean avoidCongestion;

public final boolean getAvoidCongestion() {
return avoidCongestion;
}

public final void setAvoidCongestion(boolean avoidCongestion) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 1006, avoidCongestion, currentSeconds, true)) {
this.avoidCongestion = avoidCongestion;
}
}
}

private int maxAlternatives;

public final int getMaxAlternatives() {
return maxAlternatives;
}

public final void setMaxAlternatives(int maxAlternatives) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setIntegerProperty(this.persistenceId, 9, maxAlternatives, currentSeconds, false)) {
this.maxAlternatives = maxAlternatives;
}
}
}

private int searchRadius;

public final int getSearchRadius() {
return searchRadius;
}

private int searchLimit;

public final int getSearchLimit() {
return searchLimit;
}

/**
 * detourRadius and autoReroute are filled by load but have no getter or setter here.
 */
private int detourRadius;

private String voiceProfile;

public final String getVoiceProfile() {
return voiceProfile;
}

private boolean highContrast;

public final boolean getHighContrast() {
return highContrast;
}

public final void setHighContrast(boolean highContrast) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 10, highContrast, currentSeconds, true)) {
this.highContrast = highContrast;
}
}
}

private String voiceLanguage;

public final String getVoiceLanguage() {
return voiceLanguage;
}

public final void setVoiceLanguage(String voiceLanguage) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setStringProperty(this.persistenceId, 8, voiceLanguage, currentSeconds, false)) {
this.voiceLanguage = voiceLanguage;
}
}
}

private int updateInterval;

public final int getUpdateInterval() {
return updateInterval;
}

private boolean autoReroute;

/**
* Persistence identity.
*/
private long persistenceId = 0L;

public NavigationSettings() {
}

/**
* Loads the persisted attributes into the fields in three batches; every failed batch counts as a failure.
*/
public final boolean load() {

String.format("Loading object %s\n", "com.sysator.mi9.settings");
int failures = 0;

try {
synchronized (Persistency.byteBuffer) {
int[] positions = Persistency.intBuffer.array();
byte[] bytes = Persistency.byteBuffer.array();

// The first batch holds six attributes: the first five are parsed as integers and the last is kept
// as text. After the call, positions[i] to positions[i+1] is read as each value's byte range, so
// six values use seven entries.
positions[0] = 1003;
positions[1] = 1004;
positions[2] = 1007;
positions[3] = 1008;
positions[4] = 1009;
positions[5] = 1095;

if (Persistency.loadAttributes(true, this.persistenceId, 6, false) == 6) {
// Integer.parseInt throws on empty or non-numeric text; the catch then counts one failure and
// skips the remaining batches, while fields already assigned keep their new values. For example,
// bad searchLimit text leaves detourRadius and searchRadius updated and everything from the second
// batch onward unchanged.
this.detourRadius = Integer.parseInt(new String(bytes, positions[0], positions[1] - positions[0], "UTF-8"));
this.searchRadius = Integer.parseInt(new String(bytes, positions[1], positions[2] - positions[1], "UTF-8"));
this.searchLimit = Integer.parseInt(new String(bytes, positions[2], positions[3] - positions[2], "UTF-8"));
this.vehicleType = Integer.parseInt(new String(bytes, positions[3], positions[4] - positions[3], "UTF-8"));
this.updateInterval = Integer.parseInt(new String(bytes, positions[4], positions[5] - positions[4], "UTF-8"));
this.voiceProfile = new String(bytes, positions[5], positions[6] - positions[5], "UTF-8");
failures = 0;
} else {
failures ++;
}

// The positions array is refilled before each batch because its entries were read as byte offsets
// after the previous call. A failed batch increments failures, and loading moves on to the next
// batch.
positions[0] = 8;
positions[1] = 9;
positions[2] = 1090;

if (Persistency.loadAttributes(false, this.persistenceId, 3, false) == 3) {
this.voiceLanguage = new String(bytes, positions[0], positions[1] - positions[0], "UTF-8");
this.maxAlternatives = Integer.parseInt(new String(bytes, positions[1], positions[2] - positions[1], "UTF-8"));
this.avoidHighways = Boolean.parseBoolean(new String(bytes, positions[2], positions[3] - positions[2], "UTF-8"));
} else {
failures ++;
}

positions[0] = 10;
positions[1] = 11;
positions[2] = 12;
positions[3] = 1005;
positions[4] = 1006;
positions[5] = 1099;

// Only this third batch passes true as its last flag, matching the setters for attributes 10,
// 1005, 1006 and 1099. Its six values are all parsed as booleans, so this batch cannot fail on
// parsing.
if (Persistency.loadAttributes(false, this.persistenceId, 6, true) == 6) {
this.highContrast = Boolean.parseBoolean(new String(bytes, positions[0], positions[1] - positions[0], "UTF-8"));
this.avoidFerries = Boolean.parseBoolean(new String(bytes, positions[1], positions[2] - positions[1], "UTF-8"));
this.autoReroute = Boolean.parseBoolean(new String(bytes, positions[2], positions[3] - positions[2], "UTF-8"));
this.avoidTolls = Boolean.parseBoolean(new String(bytes, positions[3], positions[4] - positions[3], "UTF-8"));
this.avoidCongestion = Boolean.parseBoolean(new String(bytes, positions[4], positions[5] - positions[4], "UTF-8"));
this.showSpeedCameras = Boolean.parseBoolean(new String(bytes, positions[5], positions[6] - positions[5], "UTF-8"));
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
