package com.garlano.agcrossselling2.push;

/**
 * Receives a push registration id.
 */
public interface RegistrationCallback {

	/**
	 * Called with the registration id once it is available.
	 * 
	 * @param notificationId the registration id.
	 */
	public abstract void onIdReceived(String notificationId);
}
