/*
 * Background task that drains the loader's pending queue in order, fetches the body for each
 * logged-in provider, parses it into a Credentials item and publishes it. After the queue empties
 * or the task is cancelled, it publishes a single null item as the end marker. onProgress turns
 * each published item into onItemLoaded and the null marker into onFinished, and reports nothing
 * once the task is cancelled.
 */
package com.sysator.ui.social.feed;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.favourites2.Credentials;

import java.util.Locale;

final class SocialFetchTask extends BackgroundTask {

	final SocialFeedLoader feedLoader;

	SocialFetchTask(final SocialFeedLoader socialFeedLoader) {
		feedLoader = socialFeedLoader;
	}

	@Override
	protected final void onProgress(final Object[] values) {
		final Credentials item[] = (Credentials[]) values;
		if (isCancelled()) {
			return;
		}
		// A null element is the end marker published after the loop in fetchAll.
		if (item != null && item[0] != null) {
			feedLoader.listener.onItemLoaded(item[0]);
		}
		else {
			feedLoader.listener.onFinished();
		}
	}

	@Override
	protected final Object doInBackground(final Object[] args) {
		return fetchAll();
	}

	private Void fetchAll() {
		Thread.currentThread().setName(this.getClass().getName());

		while (!feedLoader.pending.isEmpty()) {
			if (isCancelled()) {
				break;
			}
			// Removed from the head, so providers are fetched in the order they were enqueued.
			final ProviderType provider = feedLoader.pending.remove(0);
			final SearchProvider socialProvider = SearchProviderRegistry.getProvider(provider);
			final OAuthProvider authProvider = socialProvider.getAuthProvider();

			// Any exception for one provider is printed and the loop continues with the next type.
			try {
				if (authProvider.isLoggedIn()) {
					Credentials item = new Credentials();
					item.set(provider.name().toLowerCase(Locale.ENGLISH), null, null, authProvider.getRequestTimeout());
					String body = SocialFeedLoader.fetchBody(socialProvider);
					if (body != null) {
						// At least three tokens are needed and they fill the item's fields in
						// order; a null body or token array publishes nothing for this provider.
						String toks[] = socialProvider.getTokensFromUrl(body);
						if (toks != null) {
							item.setFields(toks[0], toks[1], toks[2]);
							publishProgress(new Credentials[] {
								item
							});
						}
					}
				}
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		}
		// the end of the feed
		publishProgress(new Credentials[] {
			null
		});
		return null;
	}

}
