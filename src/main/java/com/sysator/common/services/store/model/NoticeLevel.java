/*
 * Levels for a Notice; fromJson upper-cases the JSON text before matching these names.
 */
package com.sysator.common.services.store.model;

public enum NoticeLevel {

	HIGH, MEDIUM, LOW
}
