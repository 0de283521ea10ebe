/*
 * Traffic severity levels in rising order; RoadResult compares their ordinals.
 */
package com.sysator.common.services.search.result;

public enum Severity {

    NONE,
    MEDIUM,
    HIGH

}
