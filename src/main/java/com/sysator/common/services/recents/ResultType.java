/*
 * Tags written to a history entry's notes that tell address, place and user results apart.
 */
package com.sysator.common.services.recents;

public enum ResultType {
    place_result_type, user_result_type, address_result_type
}
