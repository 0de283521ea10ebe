/*
 * Holds the latest speed-camera values from a message. load updates type, range, distance and
 * restriction from the parser's map and keeps the previous value for any missing key.
 */
package com.sysator.common.services.cor3.navigation.routing;

import android.text.TextUtils;

import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;

public final class SpeedCameraInfo {
    private float range = 0.0f;
    private float distance = 0.0f;
    private float restriction = 0.0f;
    private SpeedCameraType type = SpeedCameraType.kSpeedCameraNone;
    
    public void load(MessageParser messageParser) {
        MessageMap map = messageParser.getMap();
        String name = map.getString("speed_camera_type");
        // A missing type key leaves the type unchanged. An empty string, or a name that matches no
        // SpeedCameraType constant exactly (valueOf is case-sensitive), resets it to
        // kSpeedCameraNone.
        if (name != null) {
            if (TextUtils.isEmpty(name)) {
                type = SpeedCameraType.kSpeedCameraNone;
            } else {
                try {
                    type = SpeedCameraType.valueOf(name);
                } catch (IllegalArgumentException e) {
                    type = SpeedCameraType.kSpeedCameraNone;
                }
            }
        }
        // Each float falls back to its current value, so a message without "speed_camera_range"
        // keeps the last range.
        range = map.getFloatOr("speed_camera_range", range);
        distance = map.getFloatOr("speed_camera_distance", distance);
        restriction = map.getFloatOr("speed_camera_restriction", restriction);
    }

    public float getRange() {
        return range;
    }

    public float getDistance() {
        return distance;
    }

    public float getRestriction() {
        return restriction;
    }

    public SpeedCameraType getType() {
        return type;
    }
}
