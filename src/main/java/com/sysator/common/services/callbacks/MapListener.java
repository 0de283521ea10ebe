/*
 * Callback contract for map events: viewport coordinates, map changes with a cache entry, and a
 * boolean state change.
 */
package com.sysator.common.services.callbacks;

import com.sysator.mi9.licensing.CacheEntry;

public interface MapListener {

    void onViewportChanged(int x, int y);

    void onMapChanged(CacheEntry cacheEntry);

    void onStateChanged(boolean isFree);
}
