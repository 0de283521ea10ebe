/*
 * Contract for OAuth login helpers: pulling tokens and expiry out of callback data, the endpoint
 * and callback URLs, and the login state used by search providers.
 */
package com.sysator.common.connectors;

import android.net.Uri;

public interface OAuthProvider {

	String[] extractTokens(final String url);

	int extractExpiry(final String url);

	String getClientId();

	String getClientSecret();

	String getAuthorizeUrl();

	String getAccessTokenUrl();

	String getRequestTokenUrl();

	int getRequestTimeout();

	String getCallbackUrl();

	String getCancelUrl();

	String getUserInfoUrl();

	Uri getLoginUri();

	void logout();

	boolean isLoggedIn();

}
