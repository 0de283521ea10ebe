/*
 * Adapts the Foursquare connector settings in AppSettings to the OAuth2Provider contract. Most
 * getters read those settings directly, and the value stored through setRedirectUrl serves as the
 * access token. isLoggedIn requires that token to be non-empty and, when an expiry is set, not yet
 * past it. getAccessTokenUrl hands the token out only while isLoggedIn holds, and logout clears
 * it. setAvatarPath builds the URI that getLoginUri returns, so getLoginUri gives null until
 * setAvatarPath has succeeded.
 */
package com.sysator.common.connectors.foursquare;

import android.net.Uri;

import com.sysator.common.connectors.OAuth2Provider;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

public final class FoursquareAuthProvider extends OAuth2Provider {
    private Uri avatarUri = null;

    /**
     * Builds a file-scheme URI with an empty authority: the given path, then one more "avatar"
     * segment. If the builder throws, avatarUri is reset to null, so getLoginUri then returns
     * null.
     */
    public void setAvatarPath(String avatarPath) {
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("file");
            builder.authority("");
            builder.path(avatarPath);
            builder.appendPath("avatar");
            avatarUri = builder.build();
        } catch (Exception e) {
            avatarUri = null;
        }
    }

    @Override
    public boolean isLoggedIn() {
        String token = AppSettings.connectorSettings.foursquare.getRedirectUrl();
        boolean expired = false;
        final int expiresIn = AppSettings.connectorSettings.foursquare
                .getExpiresIn();
        // An expiry of 0 or less means the token never expires. Otherwise the local epoch seconds
        // are cut to an int and compared: with expiresIn 1000, a clock at 1001 counts as expired
        // and a clock at 1000 does not.
        if (expiresIn > 0) {
            expired = Long.valueOf(Persistency.getLocalEpochSeconds())
                    .intValue() > expiresIn;
        }
        return !StringUtils.isEmpty(token) && !expired;
    }

    @Override
    public String getAuthorizeUrl() {
        StringBuffer sb = new StringBuffer(
                AppSettings.connectorSettings.foursquare.getAuthUrl());
        String clientTemp = null;

        try {
            // The query carries the client id, then the value of getClientSecret as redirect_uri,
            // then response_type=token. A null setting is appended as the text "null" rather than
            // throwing.
            clientTemp = sb
                    .append("?client_id=")
                    .append(AppSettings.connectorSettings.foursquare.getClientId())
                    .append("&redirect_uri=").append(getClientSecret())
                    .append("&response_type=token").toString();
        } catch (NullPointerException ex) {
        }

        return clientTemp;
    }

    @Override
    public String getClientSecret() {
        return AppSettings.connectorSettings.foursquare.getClientSecret();
    }

    @Override
    public String getClientId() {
        return null;
    }

    @Override
    public String getAccessTokenUrl() {
        return (isLoggedIn() ? AppSettings.connectorSettings.foursquare
                .getRedirectUrl() : null);
    }

    @Override
    public String getRequestTokenUrl() {
        return null;
    }

    @Override
    public int getRequestTimeout() {
        // Returns the same expiry setting that isLoggedIn compares against the clock.
        return AppSettings.connectorSettings.foursquare.getExpiresIn();
    }

    @Override
    public String getCallbackUrl() {
        // the signed-in user's name, as the sign-in stores it
        return AppSettings.connectorSettings.foursquare.getAuthToken();
    }

    @Override
    public String getUserInfoUrl() {
        String url = AppSettings.connectorSettings.foursquare.getUserInfoUrl();
        // Both null and the empty string come back as null, so callers need only a null check.
        return url == null || url.length() <= 0 ? null : url;
    }

    @Override
    public Uri getLoginUri() {
        return avatarUri;
    }

    @Override
    public void logout() {
        // Blanking the stored token makes isLoggedIn false, and getAccessTokenUrl then returns
        // null.
        AppSettings.connectorSettings.foursquare.setRedirectUrl("");
    }
}
