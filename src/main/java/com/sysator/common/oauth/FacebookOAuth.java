/*
 * Supplies Facebook OAuth2 details to OAuth2Provider callers, reading most values from the shared
 * AppSettings.connectorSettings.facebook settings. getAuthorizeUrl builds the dialog URL from the
 * stored client id, the redirect URI and a comma-joined scope list. isLoggedIn and
 * getAccessTokenUrl check the stored token and its expiry, and logout clears the token.
 * getLoginUri stays null until setAvatarPath succeeds.
 */
package com.sysator.common.oauth;

import android.net.Uri;

import com.sysator.common.connectors.OAuth2Provider;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

public final class FacebookOAuth extends OAuth2Provider {
    private Uri avatarUri = null;
    private final String[] scopes = new String[] {
            "publish_stream",
            "read_stream",
            "user_checkins",
            "friends_checkins",
            "publish_checkins",
            "friends_events",
            "user_events",
            "user_location",
            "friends_location",
            "user_hometown",
            "friends_hometown"
          };

    public final void setAvatarPath(String path) {
        try {
            Uri.Builder b = new Uri.Builder();

            b.scheme("file");
            b.authority("");
            b.path(path);
            b.appendPath("avatar");
            avatarUri = b.build();
        } catch (Exception ex) {
            avatarUri = null;
        }
    }

    @Override
    public final boolean isLoggedIn()  {
        boolean isValidTokenAvailable = !StringUtils.isEmpty(AppSettings.connectorSettings.facebook.getToken());
        int expiresAt = AppSettings.connectorSettings.facebook.getExpiresAt();
        // An expiry of zero or less means the token never expires; the clock is compared as an int
        boolean isTokenExpired = expiresAt > 0 &&
                Long.valueOf(Persistency.getLocalEpochSeconds()).intValue() > expiresAt;
        return isValidTokenAvailable && !isTokenExpired;
    }

    @Override
    public final String getAuthorizeUrl() {
        StringBuffer authUri = new StringBuffer(AppSettings.connectorSettings.facebook.getDialogUrl());
        // Stays null if a null pointer is raised while building, so callers get null instead of an
        // exception.
        String result = null;

        try {
            authUri.append("?client_id=");
            authUri.append(AppSettings.connectorSettings.facebook.getClientId());
            authUri.append("&redirect_uri=");
            // The redirect_uri value comes from getClientSecret, which returns the stored redirect
            // URI.
            authUri.append(getClientSecret());
            authUri.append("&response_type=token");
        
            if (scopes!=null && scopes.length>0) {
                authUri.append("&scope=");
                // Writes each scope except the last with a trailing comma, then the last alone;
                // with these 11 scopes that is ten names ending in commas, then friends_hometown.
                for(int j=0; j<scopes.length-1; j++) {
                    authUri.append(scopes[j]);
                    authUri.append(",");
                }
                authUri.append(scopes[scopes.length-1]);
            }
            result = authUri.toString();
        } catch (NullPointerException ex) {}

        return result;
    }

    @Override
    public final String getClientSecret() {
        return AppSettings.connectorSettings.facebook.getRedirectUri();
    }

    @Override
    public final String getClientId() {
        return AppSettings.connectorSettings.facebook.getAuthorizeUrl();
    }
    @Override
    public final String getAccessTokenUrl() {
        // Returns the stored token itself, and only while isLoggedIn holds.
        return isLoggedIn() ? AppSettings.connectorSettings.facebook.getToken() : null;
    }

    @Override
    public final String getRequestTokenUrl() {
        return null;
    }

    @Override
    public final int getRequestTimeout() {
        return AppSettings.connectorSettings.facebook.getExpiresAt();
    }

    @Override
    public final String getCallbackUrl() {
        return AppSettings.connectorSettings.facebook.getCallbackUrl();
    }

    @Override
    public final String getUserInfoUrl() {
        String userInfoUrl = AppSettings.connectorSettings.facebook.getUserInfoUrl();
        // An empty configured URL is reported as null, so callers need only a null check.
        return (userInfoUrl!=null && userInfoUrl.length()>0) ? userInfoUrl : null;
    }

    @Override
    public final Uri getLoginUri() {
        return avatarUri;
    }

    @Override
    public final void logout() {
        // An empty token makes isLoggedIn false afterwards, whatever the expiry.
        AppSettings.connectorSettings.facebook.setToken("");
    }
}
