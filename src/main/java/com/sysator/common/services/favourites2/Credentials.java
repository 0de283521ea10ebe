/*
 * Mutable holder filled in two steps: set stores the login and setFields stores the profile. A
 * getter returns null, or 0 for flags, for any part whose setter has not been called yet.
 */
package com.sysator.common.services.favourites2;

/**
 * A social network login: the provider's name, its token, secret and expiry flags, and the
 * profile fetched with them (user id, name, picture).
 */
public final class Credentials {
    private String provider;
    private String token;
    private String secret;
    private int flags;
    private String id;
    private String name;
    private String picture;

    /**
     * Replaces all four login fields together but leaves the profile alone, so the profile may
     * still describe an earlier login until setFields is called again.
     */
    public final void set(final String provider, final String token, final String secret, final int flags) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
        this.flags = flags;
    }

    public final void setFields(final String id, final String name, final String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public final String getProvider() {
        return provider;
    }

    public final String getToken() {
        return token;
    }

    public final String getSecret() {
        return secret;
    }

    public final int getFlags() {
        return flags;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getPicture() {
        return picture;
    }
}
