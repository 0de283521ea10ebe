/*
 * Camera categories whose constant names must equal the "speed_camera_type" string exactly, since
 * SpeedCameraInfo resolves it with valueOf.
 */
package com.sysator.common.services.cor3.navigation.routing;

public enum SpeedCameraType {
    kSpeedCameraNone,
    kSpeedCameraFixed,
    kSpeedCameraRedLight,
    kSpeedCameraRestrictedAreas,
    kSpeedCameraMobileHotspot,
    kSpeedCameraAverageSpeed,
    kSpeedCameraAccidentBlackSpot,
    kSpeedCameraRailwayCrossing,
    kSpeedCameraSpeedEnforcementZone,
    kSpeedCameraDangerousRoad
}
