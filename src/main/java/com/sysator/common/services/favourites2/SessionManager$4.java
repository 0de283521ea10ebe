package com.sysator.common.services.favourites2;

import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Session cookie with the fixed name _session_id: no expiry date, never persistent, and never
 * reported expired.
 */
final class SessionManager$4 implements Cookie {
    final String protocol;

    final String value;

    final int port;

    final String path;

    final String domain;

    SessionManager$4(String s, String s1, int i, String s2, String s3)  {
        this.protocol = s;
        this.value = s1;
        this.port = i;
        this.path = s2;
        this.domain = s3;
    }

    public final boolean isSecure() {
        // Secure only for the "https" protocol, ignoring case; a null protocol throws.
        return this.protocol.equalsIgnoreCase("https");
    }

    public final boolean isPersistent() {
        return false;
    }

    public final boolean isExpired(Date date) {
        return false;
    }

    public final int getVersion() {
        return 0;
    }

    @Override
    public final String getValue() {
        return this.value;
    }

    public final int[] getPorts() {
        // A new array on each call, holding only the single configured port.
        return new int[]{this.port};
    }

    public final String getPath() {
        return this.path;
    }

    @Override
    public final String getName() {
        return "_session_id";
    }

    @Override
    public final Date getExpiryDate() {
        return null;
    }

    @Override
    public final String getDomain() {
        return this.domain;
    }

    public final String getCommentURL() {
        return null;
    }

    public final String getComment() {
        return null;
    }
}
