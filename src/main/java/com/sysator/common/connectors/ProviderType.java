/*
 * Keys for search providers, used as registry map keys and, lowercased, as data directory names.
 */
package com.sysator.common.connectors;

public enum ProviderType {

	TWITTER, LINKEDIN, FOURSQUARE, FACEBOOK, WIKIPEDIA, CONTACTS, TUTTOCITTA, ENIRO, APONTADOR, ANDROID_GEOCODER, MAPPY;

}
