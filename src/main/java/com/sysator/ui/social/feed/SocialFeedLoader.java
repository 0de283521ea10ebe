/*
 * Queues social provider types and runs one background task at a time that drains the queue,
 * reporting each result to a SocialLoadListener. Callers enqueue provider types and then call
 * startLoading; the task removes types from the shared pending list, calls fetchBody for each, and
 * reports back through the listener field. fetchBody picks the request path from the provider's
 * OAuth flavour and returns null whenever it cannot produce a body.
 */
package com.sysator.ui.social.feed;

import android.os.AsyncTask;

import com.sysator.common.connectors.OAuth1Provider;
import com.sysator.common.connectors.OAuth2Provider;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.base.DebugTrace;
import com.sysator.utils.string.StringUtils;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public final class SocialFeedLoader {

	/**
	 * Most recent task; null until the first startLoading call, which then creates one.
	 */
	private SocialFetchTask loader = null;
	/**
	 * Copy-on-write, so the task thread can remove entries while the caller thread enqueues new
	 * ones and iterates over the list in enqueue.
	 */
	final List<ProviderType> pending = new CopyOnWriteArrayList<ProviderType>();
	final SocialLoadListener listener;

	public SocialFeedLoader(final SocialLoadListener list) {
		listener = list;
	}

	public final void startLoading() {
		try {
			// noinspection unchecked
			AsyncTask.Status status = loader == null ? AsyncTask.Status.FINISHED : loader.getStatus();
			// A null task counts as finished, so a new one is created. A RUNNING task is left
			// alone: its loop rereads the pending list, so types queued now are fetched by that
			// same task.
			if (status == AsyncTask.Status.PENDING) {
				loader.execute();
			}
			else if (status == AsyncTask.Status.FINISHED) {
				loader = new SocialFetchTask(this);
				loader.execute();
			}
		}
		catch (final Exception ex) {
			DebugTrace.logException("Exceptions", ex);
		}
	}

	public final void enqueue(final ProviderType providerType) {
		// Types are compared by identity, and only against entries still waiting; a type already
		// removed by the running task can be queued again.
		boolean put = true;
		for (final ProviderType pendingType : pending) {
			if (pendingType == providerType) {
				put = false;
				break;
			}
		}
		if (put) {
			pending.add(providerType);
		}
	}

	/**
	 * Returns null when the provider is missing, does not require auth, has no logged-in auth
	 * provider, uses neither OAuth1 nor OAuth2, or the OAuth1 request throws.
	 */
	static String fetchBody(final SearchProvider socialProvider) {
		if (socialProvider == null || !socialProvider.requiresAuth()) {
			return null;
		}
		final OAuthProvider authProvider = socialProvider.getAuthProvider();
		if (authProvider == null || !authProvider.isLoggedIn()) {
			return null;
		}
		if ((authProvider instanceof OAuth1Provider)) {
			try {
				OAuth1Provider oacp = (OAuth1Provider) authProvider;

				final Token accessToken = new Token(authProvider.getAccessTokenUrl(), authProvider.getRequestTokenUrl());

				// Now let's go and ask for a protected resource!
				final OAuthRequest request = new OAuthRequest(Verb.GET, socialProvider.getBaseUrl());
				// The provider prepares the request before sending; send() blocks on the network,
				// and this method is called from the fetch task's background work.
				oacp.onAuthenticated(accessToken, request);
				return request.send().getBody();

			}
			catch (Exception ex) {
				DebugTrace.logException("Exceptions", ex);
			}
		}
		else if ((authProvider instanceof OAuth2Provider)) {
			String toBody = null;
			try {
				// OAuth2 path: a plain GET of the base URL, read fully into a string.
				URL url = new URL(socialProvider.getBaseUrl());
				URLConnection urlConnection = url.openConnection();
				BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
				toBody = StringUtils.readStreamToString(in);
				in.close();
				return toBody;
			}
			catch (Exception ex) {
				DebugTrace.logException("Exceptions", ex);
				// toBody is still null unless reading finished and only close failed, in which
				// case the text already read is returned.
				return toBody;
			}
		}
		return null;
	}

}
