/*
 * Exchanges the request token held by a TwitterConnector for an access token on a background task:
 * doInBackground passes the callback URL as the first parameter, and fetchAccessToken reads its
 * oauth_verifier query value and asks the shared static service for the token, returning null when
 * the OAuth exchange fails.
 */
package com.sysator.common.twitter;

import android.net.Uri;

import com.sysator.common.base.BackgroundTask;

import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;

final class TokenFetchTask extends BackgroundTask {
    private Token fetchAccessToken(String... urls) {
        try {
            return TwitterConnector.service.getAccessToken(this.connector.token, new Verifier(Uri.parse(urls[0]).getQueryParameter("oauth_verifier")));
        }
        catch (OAuthException e) {
            return null;
        }
    }

    private final TwitterConnector connector;

    private TokenFetchTask(TwitterConnector parentTwitterConnector) {
        super();
        connector = parentTwitterConnector;
    }

    TokenFetchTask(TwitterConnector parentTwitterConnector,
                   byte unused) {
        this(parentTwitterConnector);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchAccessToken(((String[])params));
    }
}
