/*
 * Runs as a background task that turns the callback URL from LinkedIn into an access token, using
 * the owner's stored request token and the shared static service.
 */
package com.sysator.common.connectors.linkedin;

import android.net.Uri;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

import com.sysator.common.base.BackgroundTask;

final class LinkedInTokenTask extends BackgroundTask {
	final LinkedInOAuth owner;
	LinkedInTokenTask(LinkedInOAuth owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object[] os) {
		// parseToken passes a String[], so this cast holds.
		return fetchAccessToken((String[]) os);
	}

	/**
	 * Exchanges the request token for an access token, using the verifier from the callback URL.
	 */
	private Token fetchAccessToken(String... urls) {
		Token accessToken = null;

		try {
			// The verifier comes from the oauth_verifier query parameter of the first URL; any
			// exception here leaves the result null.
			Verifier verifier = new Verifier(Uri.parse(urls[0]).getQueryParameter("oauth_verifier"));
			accessToken = LinkedInOAuth.service.getAccessToken(owner.token, verifier);
		} catch (Exception error) {
		}
		return accessToken;
	}
}
