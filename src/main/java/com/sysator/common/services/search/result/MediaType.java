/*
 * Media kinds a MediaItem can carry, with Unknown as the fallback for unrecognised names.
 */
package com.sysator.common.services.search.result;

public enum MediaType {
    Image, Video, Sound, Unknown
}
