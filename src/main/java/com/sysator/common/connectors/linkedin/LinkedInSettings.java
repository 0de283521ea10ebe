package com.sysator.common.connectors.linkedin;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class LinkedInSettings implements Serializable {
	private boolean authorized;
	private String authUrl;
	private String callbackUrl;
	private String userName;
	private int shareCount;
	private String avatarUrl;
	private String displayName;
	private int retryCount;
	private String tokenVerifier;
	private String tokenSecret;
	private String accessToken;
	private String profileId;
	private boolean notifyOnShare;
	private boolean postEnabled;
	private String authCode;
	private int tokenExpiry;
	private long storeId = 0;
	
	/**
	 * Gets the auth token
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Checks if is enabled.
	 * @return the postEnabled
	 */
	public boolean isPostEnabled() {
		return postEnabled;
	}

	/**
	 * Sets the new enabled.
	 * @param postEnabled the new enabled
	 */
	public void setPostEnabled(boolean postEnabled) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 111;
			int timestamp = Persistency.getCurrentSeconds();
			if (Persistency.setBooleanProperty(storeId, bitpos, postEnabled, timestamp, true)) {
				this.postEnabled = postEnabled;
			}
		}
	}

	/**
	 * Gets the token secret.
	 * @return the tokenSecret
	 */
	public String getTokenSecret() {
		return tokenSecret;
	}
	
	/**
	 * Sets the new token secret.
	 * @param tokenSecret the new token secret
	 */
	public void setTokenSecret(String tokenSecret) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 118;
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setStringProperty(storeId, bitpos, tokenSecret, timestamp, true)) {
					this.tokenSecret = tokenSecret;
				}
		}
	}

	/**
	 * Gets the token expiry.
	 * @return the tokenExpiry
	 */
	public int getTokenExpiry() {
		return tokenExpiry;
	}

	/**
	 * Sets the share count.
	 * @param shareCount the new share count
	 */
	public void setShareCount(int shareCount) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 122;
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setIntegerProperty(storeId, bitpos, shareCount, timestamp, true)) {
					this.shareCount = shareCount;
				}
		}
	}

	/**
	 * Checks if is authorized.
	 * @return the authorized
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Gets the user name.
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Sets the user name.
	 * @param userName the new user name
	 */
	public void setUserName(String userName) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 116;
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setStringProperty(storeId, bitpos, userName, timestamp, true)) {
					this.userName = userName;
				}
		}
	}

	/**
	 * Gets the display name.
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the new display name.
	 * @param displayName the new display name
	 */
	public void setDisplayName(String displayName) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 121;
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setStringProperty(storeId, bitpos, displayName, timestamp, true)) {
					this.displayName = displayName;
				}
		}
	}

	/**
	 * Gets the retry count.
	 * @return the retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Sets the new retry count.
	 * @param retryCount the new retry count
	 */
	public void setRetryCount(int retryCount) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 117;
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setIntegerProperty(storeId, bitpos, retryCount, timestamp, true)) {
					this.retryCount = retryCount;
				}
		}
	}

	/**
	 * Gets the callback url.
	 * @return the callbackUrl
	 */
	public String getCallbackUrl() {
		return callbackUrl;
	}
	
	/**
	 * Checks if is notify on share.
	 * @return the notifyOnShare
	 */
	public boolean isNotifyOnShare() {
		return notifyOnShare;
	}

	/**
	 * Sets the notify on share.
	 * @param notifyOnShare the new notify on share
	 */
	public void setNotifyOnShare(boolean notifyOnShare) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 109;
			int timestamp = Persistency.getCurrentSeconds();
			if (Persistency.setBooleanProperty(storeId, bitpos, notifyOnShare, timestamp, true)) {
				this.notifyOnShare = notifyOnShare;
			}
		}
	}

	/**
	 * Gets the auth url.
	 * @return the authUrl
	 */
	public String getAuthUrl() {
		return authUrl;
	}


	/**
	 * Gets the auth code.
	 * @return the authCode
	 */
	public String getAuthCode() {
		return authCode;
	}

	/**
	 * Gets the avatar url.
	 * @return the avatarUrl
	 */
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	/**
	 * Sets the avatar url
	 * @param avatarUrl the avatarUrl to set
	 */
	public void setAvatarUrl(String avatarUrl) {
		synchronized(Persistency.byteBuffer) {
			int bitpos = 120;
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setStringProperty(storeId, bitpos, avatarUrl, timestamp, true)) {
					this.avatarUrl = avatarUrl;
				}
		}
	}

	/** 
	 * Read the settings from persistent storage.
	 */
	public final boolean loadSettings() {
		boolean success = true;
		String.format("Loading object %s\n", "com.sysator.common.connectors.linkedin");
		int error = 0;
		try {
			byte[] bytes = null;
			synchronized(Persistency.byteBuffer) {
				int[] buffer = Persistency.intBuffer.array();
				bytes = Persistency.byteBuffer.array();
				// property ids, the same as used by the setters
				buffer[0] = 108;
				buffer[1] = 110;
				buffer[2] = 112;
				buffer[3] = 113;
				buffer[4] = 114;
				buffer[5] = 115;
				buffer[6] = 1002;
				int size = Persistency.loadAttributes(true, storeId, 7, false);
				if (size == 7) {
					authorized = Boolean.parseBoolean(new String(bytes, buffer[0], buffer[1]-buffer[0], "UTF-8"));
					tokenExpiry = Integer.parseInt(new String(bytes, buffer[1], buffer[2]-buffer[1], "UTF-8"));
					authCode = new String(bytes, buffer[2], buffer[3]-buffer[2], "UTF-8");
					authUrl = new String(bytes, buffer[3], buffer[4]-buffer[3], "UTF-8");
					accessToken = new String(bytes, buffer[4], buffer[5]-buffer[4], "UTF-8");
					profileId = new String(bytes, buffer[5], buffer[6]-buffer[5], "UTF-8");
					callbackUrl = new String(bytes, buffer[6], buffer[7]-buffer[6], "UTF-8");
				} else {
					error ++;
				}
				buffer[0] = 109;
				buffer[1] = 111;
				buffer[2] = 116;
				buffer[3] = 117;
				buffer[4] = 118;
				buffer[5] = 119;
				buffer[6] = 120;
				buffer[7] = 121;
				buffer[8] = 122;
				size = Persistency.loadAttributes(false, storeId, 9, true);
				if (size == 9) {
					notifyOnShare = Boolean.parseBoolean(new String(bytes, buffer[0], buffer[1]-buffer[0], "UTF-8"));
					postEnabled = Boolean.parseBoolean(new String(bytes, buffer[1], buffer[2]-buffer[1], "UTF-8"));
					userName = new String(bytes, buffer[2], buffer[3]-buffer[2], "UTF-8");
					retryCount = Integer.parseInt(new String(bytes, buffer[3], buffer[4]-buffer[3], "UTF-8"));
					tokenSecret = new String(bytes, buffer[4], buffer[5]-buffer[4], "UTF-8");
					tokenVerifier = new String(bytes, buffer[5], buffer[6]-buffer[5], "UTF-8");
					avatarUrl = new String(bytes, buffer[6], buffer[7]-buffer[6], "UTF-8");
					displayName = new String(bytes, buffer[7], buffer[8]-buffer[7], "UTF-8");
					shareCount = Integer.parseInt(new String(bytes, buffer[8], buffer[9]-buffer[8], "UTF-8"));
				} else {
					error ++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			error ++;
		}
		return (error != 0) ? false: success;
	}
}
