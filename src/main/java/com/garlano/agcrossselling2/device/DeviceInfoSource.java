package com.garlano.agcrossselling2.device;

import java.util.AbstractMap;

/**
 * Classes with access to a reference to certain device info.
 */
public interface DeviceInfoSource {

    /**
     * Get a map with technical information
     * about the device.
     */
    AbstractMap<String, Object> getDeviceInfo();

    /**
     * Save data to the internal storage.
     * @param data
     */
    void saveDeviceInfo(AbstractMap<String, Object> data);

    /**
     * Return true iff the current info differs from the info
     * stored the last time it was saved.
     */
    boolean isChanged();
}
