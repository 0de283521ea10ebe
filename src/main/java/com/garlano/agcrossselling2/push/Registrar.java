package com.garlano.agcrossselling2.push;

/**
 * Obtains a push registration id.
 */
public interface Registrar {
	
	/**
	 * Registers for push notifications with the given sender id and
	 * passes the registration id to the callback once it is available.
	 * @param statusCallback receives the registration id.
	 * @param cloudMessagingSenderId the cloud messaging sender id.
	 */
	void register(RegistrationCallback statusCallback, String cloudMessagingSenderId);
}
