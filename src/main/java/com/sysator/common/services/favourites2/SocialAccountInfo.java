package com.sysator.common.services.favourites2;

/**
 * A social network account as the account server keeps it: the provider's name, the account's
 * values and its two counters.
 */
public final class SocialAccountInfo {
    private final String provider;
    private final String primaryValue;
    private final String secondaryValue;
    private final String token;
    private final String accessToken;
    private final int count;
    private final int limit;

    public SocialAccountInfo(String provider, String primaryValue, String secondaryValue, String token,
            String accessToken, int count, int limit) {
        this.provider = provider;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.token = token;
        this.accessToken = accessToken;
        this.count = count;
        this.limit = limit;
    }

    public String getProvider() {
        return provider;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }
}
