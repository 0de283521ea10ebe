package com.sysator.common.connectors;

import com.sysator.utils.moca.Persistency;

public abstract class OAuth2Provider implements OAuthProvider {

	public final String[] extractTokens(final String url) {
		// The offset 14 used below is the length of "#access_token=".
		final int keyIdx = url.indexOf("#access_token=");
		final int urlLength = url.length();
		if (keyIdx >= 0) {
			// the token ends at the first '&' after the key
			int start = url.indexOf("&", keyIdx);
			// This evaluates to start itself, so the token runs up to the first '&' or to the end
			// of the URL.
			start = start != -1 ? url.length() - (url.length() - start) : urlLength;
			final String token = url.substring(keyIdx + 14, start);
			if (token != null) {
				return new String[]{
						token
				};
			}
		}
		return null;
	}

	/**
	 * A login the user turns down comes back to the callback with an error query.
	 */
	public String getCancelUrl() {
		return getClientSecret() + "?error";
	}

	/**
	 * The expiry runs from "expires_in=" (11 characters) to the end of the URL, so that parameter
	 * must come last; for example 3600 gives the current epoch seconds plus 3600.
	 */
	public final int extractExpiry(final String url) {
		if (url.indexOf("#access_token=") != -1) {
			final int start = url.indexOf("expires_in=");
			final int end = url.length();
			if (start != -1 && end != -1) {
				final String expires = url.substring(start + 11, end);
				if (expires != null) {
					final int timeout = Integer.valueOf(expires);
					if (timeout > 0) {
						return timeout + Long.valueOf(Persistency.getLocalEpochSeconds()).intValue();
					}
				}
			}
		}
		return 0;
	}

}
