package com.sysator.common.connectors;

import com.sysator.common.connectors.history.SearchHistory;
import com.sysator.common.connectors.mappy.MappySearchSettings;
import com.sysator.common.connectors.contacts.ContactsSettings;
import com.sysator.common.oauth.SocialAccount;
import com.sysator.common.connectors.foursquare.FoursquareSettings;
import com.sysator.common.connectors.linkedin.LinkedInSettings;
import com.sysator.common.connectors.oauth.OAuth1Settings;
import com.sysator.common.connectors.wikipedia.WikipediaSettings;
import com.sysator.common.twitter.TwitterSettings;

import java.io.Serializable;

/**
 * Serializable holder of per-connector settings; the field names do not all match the settings
 * types they hold.
 */
public final class SearchSettings implements Serializable {

	public final SearchHistory history = new SearchHistory();
	// Connectors information

	public final ContactsSettings contacts = new ContactsSettings();
	/**
	 * This field is named for OAuth2 but holds TwitterSettings.
	 */
	public final TwitterSettings oauth2Settings = new TwitterSettings();
	public final OAuth1Settings oauth1Settings = new OAuth1Settings();
	public final WikipediaSettings wikipediaSettings = new WikipediaSettings();
	/**
	 * This field is named for Twitter but holds LinkedInSettings.
	 */
	public final LinkedInSettings twitterSettings = new LinkedInSettings();
	public final FoursquareSettings foursquareSettings = new FoursquareSettings();
	public final SocialAccount facebookSettings = new SocialAccount();
	public final MappySearchSettings mappySettings = new MappySearchSettings();

	private long lastUpdated = 0;
}
