/*
 * Holds route-planning preferences: a count, travel speeds, a route name and boolean route
 * options, each tied to a numbered attribute in the persistent store. load reads them in three
 * batches over the shared Persistency buffers. Each setter writes its attribute under the same
 * lock and changes its field only after a successful write.
 */
package com.sysator.mi9.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class RouteSettings implements Serializable {

private boolean preferShortest;

public final boolean getPreferShortest() {
return preferShortest;
}

public final void setPreferShortest(boolean preferShortest) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

// Attributes 14 to 17 belong to load's third batch, which passes true as its last flag, so these
// setters pass true; the float setters for 18 and 19 belong to the second batch and pass false.
if (Persistency.setBooleanProperty(this.persistenceId, 17, preferShortest, currentSeconds, true)) {
this.preferShortest = preferShortest;
}
}
}

private boolean avoidUnpaved;

public final boolean getAvoidUnpaved() {
return avoidUnpaved;
}

public final void setAvoidUnpaved(boolean avoidUnpaved) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 16, avoidUnpaved, currentSeconds, true)) {
this.avoidUnpaved = avoidUnpaved;
}
}
}

private boolean useTraffic;

public final boolean getUseTraffic() {
return useTraffic;
}

public final void setUseTraffic(boolean useTraffic) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setBooleanProperty(this.persistenceId, 15, useTraffic, currentSeconds, true)) {
this.useTraffic = useTraffic;
}
}
}

private float walkingSpeed;

public final float getWalkingSpeed() {
return walkingSpeed;
}

public final void setWalkingSpeed(float walkingSpeed) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

// load reads attribute 18 back with Float.parseFloat, which throws on empty or non-numeric text,
// and that throw ends the load with a failure.
if (Persistency.setFloatProperty(this.persistenceId, 18, walkingSpeed, currentSeconds, false)) {
this.walkingSpeed = walkingSpeed;
}
}
}

private float drivingSpeed;

public final float getDrivingSpeed() {
return drivingSpeed;
}

public final void setDrivingSpeed(float drivingSpeed) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setFloatProperty(this.persistenceId, 19, drivingSpeed, currentSeconds, false)) {
this.drivingSpeed = drivingSpeed;
}
}
}

private int routeCount;

public final int getRouteCount() {
return routeCount;
}

private String routeName;

public final String getRouteName() {
return routeName;
}

public final void setRouteName(String routeName) {
synchronized (Persistency.byteBuffer) {
int currentSeconds = Persistency.getCurrentSeconds();

if (Persistency.setStringProperty(this.persistenceId, 14, routeName, currentSeconds, true)) {
this.routeName = routeName;
}
}
}

/**
 * fuelRate and routeCount are filled only by load; neither has a setter, and fuelRate has no
 * getter.
 */
private float fuelRate;

/**
* Persistence identity.
*/
private long persistenceId = 0L;

public RouteSettings() {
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

// This batch holds one value. After the call, positions[0] and positions[1] bound the routeCount
// text; for example, offsets 0 and 2 give a two-byte number such as "12".
positions[0] = 21;

if (Persistency.loadAttributes(true, this.persistenceId, 1, false) == 1) {
this.routeCount = Integer.parseInt(new String(bytes, positions[0], positions[1] - positions[0], "UTF-8"));
failures = 0;
} else {
failures ++;
}

positions[0] = 18;
positions[1] = 19;
positions[2] = 20;

if (Persistency.loadAttributes(false, this.persistenceId, 3, false) == 3) {
this.walkingSpeed = Float.parseFloat(new String(bytes, positions[0], positions[1] - positions[0], "UTF-8"));
this.drivingSpeed = Float.parseFloat(new String(bytes, positions[1], positions[2] - positions[1], "UTF-8"));
// A parse error in any of these floats throws out of every remaining batch, so walkingSpeed may
// already be updated while the third batch's fields keep their old values.
this.fuelRate = Float.parseFloat(new String(bytes, positions[2], positions[3] - positions[2], "UTF-8"));
} else {
failures ++;
}

positions[0] = 14;
positions[1] = 15;
positions[2] = 16;
positions[3] = 17;

// routeName keeps the raw text, while the three flags use parseBoolean, which gives false for
// anything but "true" and does not throw.
if (Persistency.loadAttributes(false, this.persistenceId, 4, true) == 4) {
this.routeName = new String(bytes, positions[0], positions[1] - positions[0], "UTF-8");
this.useTraffic = Boolean.parseBoolean(new String(bytes, positions[1], positions[2] - positions[1], "UTF-8"));
this.avoidUnpaved = Boolean.parseBoolean(new String(bytes, positions[2], positions[3] - positions[2], "UTF-8"));
this.preferShortest = Boolean.parseBoolean(new String(bytes, positions[3], positions[4] - positions[3], "UTF-8"));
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
