package com.sysator.common.services.model;

/**
 * The targets a notification can be shown on
 */
public enum DisplayTarget {
    INTERNAL,
    SYSTEM;
}
