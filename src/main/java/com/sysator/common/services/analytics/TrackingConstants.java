/*
 * Declares an empty, non-instantiable-in-spirit final holder with no members.
 */
package com.sysator.common.services.analytics;

public final class TrackingConstants {

}
