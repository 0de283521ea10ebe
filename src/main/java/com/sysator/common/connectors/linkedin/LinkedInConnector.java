/*
 * Adapts LinkedIn to the SearchProvider contract: fixed answers give its type, icons, string
 * resources and profile query URL, while activation, ordering and the notify-on-share option read
 * and write the shared linkedin settings object. Authentication goes through one LinkedInOAuth
 * created lazily by getAuthProvider, and setDataDirectory must run before any share is posted,
 * because that is what builds the OAuth service used for signing. acceptsFilter posts a share: it
 * builds an XML body, signs it with the stored credentials and treats any 2xx reply as success.
 */
package com.sysator.common.connectors.linkedin;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ConnectorCapability;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.results.CheckinRequest;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.string.StringUtils;

import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;

/**
 * A social networking service called LinkedIn.
 */
public final class LinkedInConnector extends SearchProvider {

	/** 
	 * Base URL of the LinkedIn API. 
	 */
	private static String baseUrl = "http://api.linkedin.com/v1/";
	
	@Override
	public ProviderType getType() {
		return ProviderType.LINKEDIN;
	}
	
	@Override
	public boolean requiresAuth() {
		return true;
	}
	
	/**
	 * Authentication provider.
	 */
	private LinkedInOAuth oauth;
	
	@Override
	public OAuthProvider getAuthProvider() {
	    // Created on first use, so every later call returns the same provider and its avatar
	    // location and request token are kept.
	    if (oauth == null) {
	        oauth = new LinkedInOAuth();
	    }
	    return oauth;
	}
	
	@Override
	public void setDataDirectory(final String dataDir) {
		try {
			((LinkedInOAuth) getAuthProvider()).init(dataDir);
		} catch (Exception e) {
			DebugTrace.logException("Exceptions", e);
		}
	}
	
	
    @Override
    public int getWidgetIconOff1x1() {
        return R.attr.linkedin_off_cs1x1_icon;
    }
    
    @Override
    public int getWidgetIcon1x1() {
        return R.attr.linkedin_cs1x1_icon;
    }

    @Override
    public int getWidgetIcon2x2() {
        return R.attr.linkedin_cs2x2_icon;
    }
    
    @Override
    public int getWidgetIconOff2x2() {
        return R.attr.linkedin_off_cs2x2_icon;
    }
    
	@Override
	public boolean requiresNetwork() {
		return false;
	}
	
	@Override
	public boolean supportsOption(int id) {
		// SHARE is offered as an option, but hasCapability below never reports it as switched on.
		return (id == ConnectorCapability.NOTIFY_ON_SHARE || id == ConnectorCapability.SHARE);
	}
	
	@Override
	public boolean hasCapability(int id) {
		// Only NOTIFY_ON_SHARE has a stored value; any other id gives false.
		return (id == ConnectorCapability.NOTIFY_ON_SHARE) ? AppSettings.connectorSettings.linkedin.isNotifyOnShare() : false;
	}

	@Override
	public void setCapability(int id, boolean value) {
		// Other ids are ignored, so no other settings are written here.
		if (id == ConnectorCapability.NOTIFY_ON_SHARE) {
			AppSettings.connectorSettings.linkedin.setNotifyOnShare(value);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.SearchProvider#getNameResId()
	 */
	@Override
	public int getNameResId() {
		return R.string.social_networks_linkedin_lbl;
	}
	
	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.SearchProvider#getMaxResults()
	 */
	@Override
	public int getMaxResults() {
		return R.string.add_linkedin_btn;
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.SearchProvider#getDescriptionResId()
	 */
	@Override
	public int getDescriptionResId() {
		return R.string.go_to_linkedin_places_search_hint;
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.SearchProvider#getBaseUrl()
	 */
	@Override
	public String getBaseUrl() {
		return "http://api.linkedin.com/v1/people/~:(id,first-name,last-name,picture-url)?format=json";
	}
	
	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.SearchProvider#getTokensFromUrl(java.lang.String)
	 */
	@Override
	public String[] getTokensFromUrl(final String rawJson) {
		// Stays null when rawJson is null or cannot be parsed as JSON.
		String[] items = null;
		try {
			if (rawJson != null) {
				JSONObject jsonObject = new JSONObject(rawJson);
				// Slots are id, display name and picture URL; a missing key leaves its slot null.
				items = new String[3];
				String firstName = jsonObject.optString("firstName", null);
				String lastName = jsonObject.optString("lastName", null);
				items[0] = jsonObject.optString("id", null);
				// With firstName "Ann" and lastName "Lee" the name is "Ann Lee"; if only one part
				// is present it is used alone, and if neither is, the slot stays null.
				if (firstName != null && lastName != null) {
					items[1] = firstName + " " + lastName;
				} else if (firstName != null) {
					items[1] = firstName;
				} else if (lastName != null) {
					items[1] = lastName;
				}
				items[2] = jsonObject.optString("pictureUrl", null);
			}
		} catch (Exception e) {
		}
		return items;
	}

	@Override
	public boolean isActive() {
		// Active follows the authorized flag, while setEnabled below writes postEnabled, so
		// enabling does not change this result.
		return AppSettings.connectorSettings.linkedin.isAuthorized();
	}

	@Override
	public boolean isPreferred() {
		return true;
	}


	@Override
	public boolean isLocal() {
		return AppSettings.connectorSettings.linkedin.isPostEnabled();
	}

	/**
	 * Set current activation state.
	 * @param active  the new activation state
	 */
	@Override
	public void setEnabled(boolean active) {
		AppSettings.connectorSettings.linkedin.setPostEnabled(active);
	}
	
	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.SearchProvider#getSortOrder()
	 */
	@Override
	public int getSortOrder() {
		return AppSettings.connectorSettings.linkedin.getTokenExpiry();
	}

	/**
	 * Posts the item as a LinkedIn share.
	 */
	@Override
	public boolean acceptsFilter(final CheckinRequest item) {
		boolean success = false;
		if (item != null && isAuthorized()) {
			try {
				// The comment text is the escaped details, followed by " - " and the escaped title
				// when a title exists.
				StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				xml.append("<share>");
				xml.append("<comment>");
				xml.append(StringUtils.escapeXml(String.valueOf(item.getDetails())));
				String title = item.getTitle();
				if (title != null) {
					xml.append(StringUtils.escapeXml(" - "+title));
				}
				xml.append("</comment>");
				xml.append("<visibility><code>anyone</code></visibility>");
				xml.append("</share>");
				
				// Token parts come from the provider's access and request token URL getters, which
				// return null when the user is not logged in.
				Token token = new Token(getAuthProvider().getAccessTokenUrl(), getAuthProvider().getRequestTokenUrl());
				OAuthRequest request = new OAuthRequest(Verb.POST, baseUrl + "people/~/shares");
				request.addHeader("Content-Length", Integer.toString(xml.length()));
				request.addHeader("Content-Type", "text/xml");
				request.addPayload(xml.toString());
				// The payload has already been copied into the request as a String, so clearing
				// the buffer does not affect what is sent.
				xml.setLength(0);
				// Uses the static service built in init; if it was never built, the exception is
				// caught below and the share reports failure.
				LinkedInOAuth.signRequest(token, request);
				Response response = request.send();
				if (response != null) {
					int code = response.getCode();
					// For example, 201 counts as success and 401 as failure; a null response also
					// leaves success false.
					success = (200 <= code && code < 300);
				}
			} catch (Exception e) {
				DebugTrace.logException("Exceptions", e);
			}
		}
		return success;
	}
}
