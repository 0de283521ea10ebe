/*
 * Enumerates three offline modes, declared as Never, Required, Always.
 */
package com.dradaza;

public enum OfflineMode {
	OfflineModeNever,
	OfflineModeRequired,
	OfflineModeAlways;
}
