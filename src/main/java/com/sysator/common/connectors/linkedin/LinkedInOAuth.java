/*
 * Handles OAuth 1 for LinkedIn through one static scribe OAuthService, shared by every instance
 * and by LinkedInTokenTask. init creates that service once from stored settings and records a file
 * Uri for the avatar. getAuthorizeUrl then obtains a request token and keeps it in the inherited
 * token field, and parseToken later hands that field to a LinkedInTokenTask to exchange it for an
 * access token. Login state is read from the stored user name and token secret plus an optional
 * deadline, and logout clears both strings.
 */
package com.sysator.common.connectors.linkedin;

import android.net.Uri;

import com.sysator.common.connectors.OAuth1Provider;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.util.concurrent.ExecutionException;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * The Class LinkedInOAuth.
 */
public final class LinkedInOAuth extends OAuth1Provider {
	/**
	 * Stays null until the first init call; later calls do not rebuild it, so settings changed
	 * afterwards are not picked up.
	 */
	static OAuthService service;
	
	/**
	 * Null until init runs, and reset to null if building the Uri throws.
	 */
	private Uri avatarUri = null; 

	/**
	 * Builds the avatar location below the given directory and creates the OAuth service once.
	 */
	public void init(String path) {
		try {
			// Produces a file-scheme Uri whose path is the given directory followed by an "avatar"
			// segment.
			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("file");
			uriBuilder.authority("");
			uriBuilder.path(path);
			uriBuilder.appendPath("avatar");
			avatarUri = uriBuilder.build();
		} catch (Exception e) {
			avatarUri = null;
		}
		if (service == null) {
		    String authCode = AppSettings.connectorSettings.linkedin.getAuthCode();
		    String authUrl = AppSettings.connectorSettings.linkedin.getAuthUrl();
		    String callbackUrl = AppSettings.connectorSettings.linkedin.getAccessToken();

			// API key, API secret and callback come from the stored authCode, authUrl and
			// accessToken settings, in that order.
			service = new ServiceBuilder()
		    .provider(LinkedInApi.class)
		    .apiKey(authCode)
		    .apiSecret(authUrl)
		    .callback(callbackUrl)
		    .build();
		}
	}
	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#isLoggedIn()
	 */
	@Override
	public boolean isLoggedIn() {
		String tokenUrl = AppSettings.connectorSettings.linkedin.getUserName();
		String authUrl =  AppSettings.connectorSettings.linkedin.getTokenSecret();
		// Both stored strings must be non-empty to count as logged in.
		boolean loggedIn = (!StringUtils.isEmpty(tokenUrl)) &&  (!StringUtils.isEmpty(authUrl));
		
		int timeout = AppSettings.connectorSettings.linkedin.getRetryCount();
		// A positive stored value is an epoch-seconds deadline: with 1000 stored and the clock at
		// 1500, the session counts as expired; zero or a negative value never expires.
		boolean expired = timeout > 0 ? ((int) Persistency.getLocalEpochSeconds() > timeout) : false;
		return loggedIn && !expired;
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#getAuthorizeUrl()
	 */
	@Override
	public String getAuthorizeUrl() {
		String loginUrl = null;
		try {
			// The request token is kept on this instance so that LinkedInTokenTask can exchange it
			// once the user returns; on OAuthException the URL stays null.
			token = service.getRequestToken();
			loginUrl = service.getAuthorizationUrl(token);
		} catch (OAuthException e1) {
		}
		return loginUrl;
	}
	
	@Override
	public String getClientSecret() {
	    return AppSettings.connectorSettings.linkedin.getAccessToken();
	}
	
	
	@Override
	public String getClientId() {
	    return AppSettings.connectorSettings.linkedin.getCallbackUrl();
	}
	@Override
	public String getAccessTokenUrl() {
	    // Returns null when isLoggedIn is false, even if the setting itself holds a value.
	    return isLoggedIn() ? AppSettings.connectorSettings.linkedin.getUserName(): null;
	}
	
	@Override
	public String getRequestTokenUrl() {
	    return isLoggedIn() ? AppSettings.connectorSettings.linkedin.getTokenSecret(): null;
	}
	
	@Override
	public int getRequestTimeout() {
	    return AppSettings.connectorSettings.linkedin.getRetryCount();
	}
	
	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#parseToken(java.lang.String)
	 */
	@Override
	protected Token parseToken(String redirectUrl) {
		Token token = null;
		try {
			// Any interruption or execution failure is swallowed and gives a null token.
			token = (Token) new LinkedInTokenTask(this).execute(new String[]{redirectUrl}).getResult();
		} catch (InterruptedException | ExecutionException e) {
		}
		return token;
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#getCallbackUrl()
	 */
	@Override
	public String getCallbackUrl() {
		return AppSettings.connectorSettings.linkedin.getAvatarUrl();
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#getUserInfoUrl()
	 */
	@Override
	public String getUserInfoUrl() {
	    String name = AppSettings.connectorSettings.linkedin.getDisplayName();
		return (name != null && name.length()> 0) ? name : null;
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#getLoginUri()
	 */
	@Override
	public Uri getLoginUri() {
		return avatarUri;
	}

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#onAuthenticated(java.lang.Object, java.lang.Object)
	 */
	@Override
    public void onAuthenticated(Object token, Object request) {
		signRequest(token, request);
    }

	/* (non-Javadoc)
	 * @see com.sysator.common.connectors.OAuthProvider#logout()
	 */
	@Override
	public void logout() {
	    // Clearing these two values makes isLoggedIn return false from now on.
	    AppSettings.connectorSettings.linkedin.setUserName("");
	    AppSettings.connectorSettings.linkedin.setTokenSecret("");
	}

	/**
	 * Both arguments must really be a scribe Token and an OAuthRequest, or the casts throw, and
	 * init must already have built the service.
	 */
	public static void signRequest(Object tokenObj, Object requestObj) {
	    final Token tk = (Token)tokenObj;
        final OAuthRequest request = (OAuthRequest)requestObj;
        service.signRequest(tk, request);
    }

}
