package com.sysator.mi9;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.CRC32;

/**
 * Stand-in, as a Robolectric shadow, for Application's native product-file checks (library mi9).
 * A product file is read as a properties file (its keys are what the app asks for: major, minor,
 * version, data_version, locale, type). It is valid when it reads as such with at least one key;
 * it needs an update when its CRC32 (past the 14-byte header, as the installer checks downloads)
 * differs from the one the store lists for it. It keeps the platform's shadow of the Application
 * under it.
 */
@Implements(Application.class)
public class ShadowApplicationProductFiles extends ShadowApplication {

    @Implementation
    protected static boolean isEPAValid(String name, String path) {
        Properties properties = read(name);
        return properties != null && !properties.isEmpty();
    }

    @Implementation
    protected static boolean epaNeedsUpdate(String name, String path, long EPASize, long updateSize) {
        try (InputStream in = new FileInputStream(name)) {
            byte[] bytes = in.readAllBytes();
            CRC32 crc = new CRC32();
            crc.update(bytes, Math.min(14, bytes.length), Math.max(0, bytes.length - 14));
            return crc.getValue() != EPASize;
        } catch (IOException e) {
            return true;
        }
    }

    @Implementation
    protected static String getEpaProperty(String path, String property) {
        Properties properties = read(path);
        return properties == null ? null : properties.getProperty(property);
    }

    private static Properties read(String path) {
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(path);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            return properties;
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
