/*
 * Lists ping kinds; Ping maps every one except INVALID to a request name.
 */
package com.garlano.agcrossselling2.ping;

public enum PingType {
	AGCrossSelling2PingINVALID,
	AGCrossSelling2PingInitial,
	AGCrossSelling2PingSession,
	AGCrossSelling2PingUpdate,
	AGCrossSelling2PingTracking,
	AGCrossSelling2PingToken
}
