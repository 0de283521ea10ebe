/*
 * Groups the settings objects of every search connector, the geocoder search history, and the
 * chosen POI and place category lists in one serializable holder. Each member is a final field
 * created with the holder, so callers read and change the sub-objects in place. load asks each
 * connector's settings to load and reports whether they all did.
 */
package com.sysator.common.connectors;

import com.sysator.common.geocoder.SearchHistory;
import com.sysator.common.calendar.MappySearchSettings;
import com.sysator.common.contacts.ContactsSettings;
import com.sysator.common.oauth.SocialAccount;
import com.sysator.common.connectors.foursquare.FoursquareSettings;
import com.sysator.common.connectors.linkedin.LinkedInSettings;
import com.sysator.common.connectors.oauth.OAuth1Settings;
import com.sysator.common.connectors.wikipedia.WikipediaSettings;
import com.sysator.mi9.settings.StringValue;
import com.sysator.common.twitter.TwitterSettings;

import java.io.Serializable;

public final class SearchSettings implements Serializable {

	public final SearchHistory geocoder = new SearchHistory();
	// Connectors information

	public final ContactsSettings contacts = new ContactsSettings();
	public final TwitterSettings twitter = new TwitterSettings();
	public final OAuth1Settings oauth1Settings = new OAuth1Settings();
	public final WikipediaSettings wikipediaSettings = new WikipediaSettings();
	public final LinkedInSettings linkedin = new LinkedInSettings();
	public final FoursquareSettings foursquare = new FoursquareSettings();
	public final SocialAccount facebook = new SocialAccount();
	public final MappySearchSettings mappySettings = new MappySearchSettings();

	// POI categories shown on the map, and the partner place categories chosen: comma lists of
	// keys such as "T12"
	public final StringValue categories = new StringValue(3090, 3091);
	public final StringValue placeCategories = new StringValue(3092);

	private long lastUpdated = 0;

	/**
	 * Loads every connector's settings; true only when all of them load.
	 */
	public final boolean load() {
		// Using &= does not short-circuit, so each later load still runs after an earlier one
		// fails. If twitter returns false, the result stays false but wikipedia, facebook and the
		// rest still load.
		boolean loaded = geocoder.load();
		loaded &= contacts.load();
		loaded &= twitter.load();
		loaded &= wikipediaSettings.load();
		loaded &= facebook.load();
		loaded &= foursquare.loadSettings();
		loaded &= linkedin.loadSettings();
		loaded &= mappySettings.load();
		return loaded;
	}
}
