package com.sysator.mi9;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in, as a Robolectric shadow, for Application's native product-file checks (library mi9).
 * A product file is read as a properties file (its keys are what the app asks for: major, minor,
 * version, data_version, locale, type). It is valid when it reads as such with at least one key;
 * it needs an update when its length differs from the size the store lists for it. It keeps the
 * platform's shadow of the Application under it.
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
        return new File(name).length() != EPASize;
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
