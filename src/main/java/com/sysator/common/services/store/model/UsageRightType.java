package com.sysator.common.services.store.model;

public enum UsageRightType {

	/**
	 * Only TRIAL and RENTAL are time-limited.
	 */
	TRIAL, RENTAL, LIFE_TIME
}
