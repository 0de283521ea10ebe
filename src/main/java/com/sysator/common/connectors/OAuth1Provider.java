package com.sysator.common.connectors;

import org.scribe.model.Token;

public abstract class OAuth1Provider implements OAuthProvider {

	/**
	 * Cached OAuth information
	 */
	public Token token = null;

	protected abstract Token parseToken(final String response);

	/**
	 * Returns {token, secret}, or null when parsing yields null and causes a NullPointerException.
	 */
	public final String[] extractTokens(final String data) {
		try {
			final Token token = parseToken(data);
			return new String[]{
					token.getToken(), token.getSecret()
			};
		} catch (final NullPointerException ignored) {
		}
		return null;
	}

	/**
	 * OAuth1 tokens carry no expiry here, so this always returns 0.
	 */
	public final int extractExpiry(final String data) {
		return 0;
	}

	/**
	 * A login the user turns down comes back to the callback with the OAuth problem report.
	 */
	public String getCancelUrl() {
		return getClientSecret() + "?oauth_problem";
	}

	public abstract void onAuthenticated(final Object loginData, final Object networkData);

}
