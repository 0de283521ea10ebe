/*
 * Names the map options that setFeatureEnabled switches on or off.
 */
package com.sysator.common.services.cor3.model;

public enum MapFeature {
    perspective3d,
    autozoom,
    buildings3d
}
