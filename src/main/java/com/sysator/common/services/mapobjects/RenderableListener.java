/*
 * Told by ObjectRegistry when ready, and asked to resolve keys to search results.
 */
package com.sysator.common.services.mapobjects;

import com.sysator.common.services.search.result.SearchResult;

public interface RenderableListener
{
   public abstract void onReady();

   public abstract SearchResult findRenderable(String aKey);
}
