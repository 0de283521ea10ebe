package com.sysator.mi9.settings;

/**
 * The search portal's server: its host and port, and the cookies it set, kept between visits.
 */
public final class ServerConfig extends StoredSettings {

    private ServerConfig() {
    }

    public static String getHost() {
        return read(3093);
    }

    public static String getPort() {
        return read(3094);
    }

    public static String getCookies() {
        return read(3095);
    }

    public static String getHelpUrl() {
        return read(3118);
    }

    public static boolean setCookies(final String cookies) {
        return write(3095, cookies);
    }
}
