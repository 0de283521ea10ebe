package com.sysator.common.connectors.foursquare;

import com.sysator.mi9.settings.BooleanValue;
import com.sysator.mi9.settings.IntValue;
import com.sysator.mi9.settings.StringValue;
import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class FoursquareSettings implements Serializable {
	private int expiresIn;
	private boolean autoCheckin;
	private int checkinCount;
	private int refreshInterval;
	private boolean enabled;
	private String accessToken;
	private String clientId;
	private String userId;
	private String redirectUrl;
	private String callbackUrl;
	private boolean notifyOnCheckin;
	private boolean connected;
	private String authUrl;
	private String authToken;
	private long storeId = 0;
	
	/**
	* Get the 'expiresIn' attribute.
	* @return the expiresIn
	*/
	public final int getExpiresIn() {
	        return expiresIn;
	}
	
	/**
	* Set the 'expiresIn' attribute.
	* @param expiresIn the expiresIn to set
	*/
	public final void setExpiresIn(int expiresIn) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setIntegerProperty(storeId, 68, expiresIn, timestamp, true)) {
					this.expiresIn = expiresIn;
				}
		}
	}
	/**
	* Get the 'autoCheckin' attribute.
	* @return the autoCheckin
	*/
	public final boolean isAutoCheckin() {
	        return autoCheckin;
	}
	/**
	* Set the 'autoCheckin' attribute.
	* @param autoCheckin the autoCheckin to set
	*/
	public final void setAutoCheckin(boolean autoCheckin) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
			if (Persistency.setBooleanProperty(storeId, 60, autoCheckin, timestamp, true)) {
				this.autoCheckin = autoCheckin;
			}
		}
	}
	
	/**
	* Get the 'checkinCount' attribute.
	* @return the checkinCount
	*/
	public final int getCheckinCount() {
	        return checkinCount;
	}
	
	/**
	* Set the 'refreshInterval' attribute.
	* @param refreshInterval the refreshInterval to set
	*/
	public final void setRefreshInterval(int refreshInterval) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setIntegerProperty(storeId, 72, refreshInterval, timestamp, true)) {
					this.refreshInterval = refreshInterval;
				}
		}
	}
	/**
	* Get the 'enabled' attribute.
	* @return the enabled
	*/
	public final boolean isEnabled() {
	        return enabled;
	}
	
	/**
	* Get the 'accessToken' attribute.
	* @return the accessToken
	*/
	public final String getAccessToken() {
	        return accessToken;
	}
	
	/**
	* Get the 'clientId' attribute.
	* @return the clientId
	*/
	public final String getClientId() {
	        return clientId;
	}
	
	/**
	* Get the 'userId' attribute.
	* @return the userId
	*/
	public final String getUserId() {
	        return userId;
	}
	/**
	* Set the 'userId' attribute.
	* @param userId the userId to set
	*/
	public final void setUserId(String userId) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setStringProperty(storeId, 67, userId, timestamp, true)) {
					this.userId = userId;
				}
		}
	}
	
	/**
	* Get the 'redirectUrl' attribute.
	* @return the redirectUrl
	*/
	public final String getRedirectUrl() {
	        return redirectUrl;
	}
	/**
	* Set the 'redirectUrl' attribute.
	* @param redirectUrl the redirectUrl to set
	*/
	public final void setRedirectUrl(String redirectUrl) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
				if (Persistency.setStringProperty(storeId, 71, redirectUrl, timestamp, true)) {
					this.redirectUrl = redirectUrl;
				}
		}
	}
	
	/**
	* Get the 'callbackUrl' attribute.
	* @return the callbackUrl
	*/
	public final String getCallbackUrl() {
	        return callbackUrl;
	}
	
	/**
	* Get the 'notifyOnCheckin' attribute.
	* @return the notifyOnCheckin
	*/
	public final boolean isNotifyOnCheckin() {
	        return notifyOnCheckin;
	}
	/**
	* Set the 'notifyOnCheckin' attribute.
	* @param notifyOnCheckin the notifyOnCheckin to set
	*/
	public final void setNotifyOnCheckin(boolean notifyOnCheckin) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
			if (Persistency.setBooleanProperty(storeId, 62, notifyOnCheckin, timestamp, true)) {
				this.notifyOnCheckin = notifyOnCheckin;
			}
		}
	}
	/**
	* Get the 'connected' attribute.
	* @return the connected
	*/
	public final boolean isConnected() {
	        return connected;
	}
	/**
	* Set the 'connected' attribute.
	* @param connected the connected to set
	*/
	public final void setConnected(boolean connected) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
			if (Persistency.setBooleanProperty(storeId, 59, connected, timestamp, true)) {
				this.connected = connected;
			}
		}
	}
	
	/**
	* Get the 'authUrl' attribute.
	* @return the authUrl
	*/
	public final String getAuthUrl() {
	        return authUrl;
	}
	
	/**
	 * Get authToken.
	 * @return the authToken
	 */
	public final String getAuthToken() {
		return authToken;
	}
	/**
	 * Set authToken.
	 * @param authToken the authToken to set
	 */
	public final void setAuthToken(String authToken) {
		synchronized(Persistency.byteBuffer) {
			int timestamp = Persistency.getCurrentSeconds();
			if (Persistency.setStringProperty(storeId, 70, authToken, timestamp, true)) {
				this.authToken = authToken;
			}
		}
	}
	private String avatarUrl;
	public final String getAvatarUrl() {
		return avatarUrl;
	}
	/** 
	* Read the settings from persistent storage.
	*/
	public final void setEnabled(boolean enabled) {
		synchronized(Persistency.byteBuffer) {
			if (Persistency.setBooleanProperty(storeId, 58, enabled, Persistency.getCurrentSeconds(), true)) {
				this.enabled = enabled;
			}
		}
	}

	// The service's address and the connector's own switches, kept apart in the settings store
	private final StringValue baseUrl = new StringValue(3210);
	private final StringValue apiVersion = new StringValue(3211);
	private final BooleanValue checkinEnabled = new BooleanValue(3212);
	private final BooleanValue photoEnabled = new BooleanValue(3213);
	private final BooleanValue local = new BooleanValue(3214);
	private final IntValue sortOrder = new IntValue(3215);
	private final StringValue clientSecret = new StringValue(3216);
	private final StringValue userInfoUrl = new StringValue(3217);

	public final String getBaseUrl() {
		return baseUrl.get();
	}

	public final String getApiVersion() {
		return apiVersion.get();
	}

	public final boolean isCheckinEnabled() {
		return checkinEnabled.get();
	}

	public final void setCheckinEnabled(boolean enabled) {
		checkinEnabled.set(enabled);
	}

	public final boolean isPhotoEnabled() {
		return photoEnabled.get();
	}

	public final void setPhotoEnabled(boolean enabled) {
		photoEnabled.set(enabled);
	}

	/**
	 * Whether the connector works without the network.
	 */
	public final boolean isLocal() {
		return local.get();
	}

	public final int getSortOrder() {
		return sortOrder.get();
	}

	public final String getClientSecret() {
		return clientSecret.get();
	}

	public final String getUserInfoUrl() {
		return userInfoUrl.get();
	}

	public final boolean loadSettings() {
		boolean success = true;
		String.format("Loading object %s\n", "com.sysator.common.connectors.foursquare");
		int error = 0;
		try {
			byte[] bytes = null;
			synchronized(Persistency.byteBuffer) {
				int[] buffer = Persistency.intBuffer.array();
				bytes = Persistency.byteBuffer.array();
				// property ids, the same as used by the setters
				buffer[0] = 58;
				buffer[1] = 61;
				buffer[2] = 63;
				buffer[3] = 64;
				buffer[4] = 65;
				buffer[5] = 66;
				buffer[6] = 1116;
				int size = Persistency.loadAttributes(true, storeId, 7, false);
				if (size == 7) {
					enabled = Boolean.parseBoolean(new String(bytes, buffer[0], buffer[1]-buffer[0], "UTF-8"));
					checkinCount = Integer.parseInt(new String(bytes, buffer[1], buffer[2]-buffer[1], "UTF-8"));
					callbackUrl = new String(bytes, buffer[2], buffer[3]-buffer[2], "UTF-8");
					authUrl = new String(bytes, buffer[3], buffer[4]-buffer[3], "UTF-8");
					accessToken = new String(bytes, buffer[4], buffer[5]-buffer[4], "UTF-8");
					clientId = new String(bytes, buffer[5], buffer[6]-buffer[5], "UTF-8");
					avatarUrl = new String(bytes, buffer[6], buffer[7]-buffer[6], "UTF-8");
				} else {
					error ++;
				}
				buffer[0] = 59;
				buffer[1] = 60;
				buffer[2] = 62;
				buffer[3] = 67;
				buffer[4] = 68;
				buffer[5] = 69;
				buffer[6] = 70;
				buffer[7] = 71;
				buffer[8] = 72;
				size = Persistency.loadAttributes(false, storeId, 9, true);
				if (size == 9) {
					connected = Boolean.parseBoolean(new String(bytes, buffer[0], buffer[1]-buffer[0], "UTF-8"));
					autoCheckin = Boolean.parseBoolean(new String(bytes, buffer[1], buffer[2]-buffer[1], "UTF-8"));
					notifyOnCheckin = Boolean.parseBoolean(new String(bytes, buffer[2], buffer[3]-buffer[2], "UTF-8"));
					userId = new String(bytes, buffer[3], buffer[4]-buffer[3], "UTF-8");
					expiresIn = Integer.parseInt(new String(bytes, buffer[4], buffer[5]-buffer[4], "UTF-8"));
					pendingCode = new String(bytes, buffer[5], buffer[6]-buffer[5], "UTF-8");
					authToken = new String(bytes, buffer[6], buffer[7]-buffer[6], "UTF-8");
					redirectUrl = new String(bytes, buffer[7], buffer[8]-buffer[7], "UTF-8");
					refreshInterval = Integer.parseInt(new String(bytes, buffer[8], buffer[9]-buffer[8], "UTF-8"));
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
	private String pendingCode;
}
