/*
 * Keeps the listeners that can find renderable search results and tells them when the map's user
 * group is set up. start creates the group and applies navigation options. Only when both succeed
 * does the registry become ready and call onReady, and listeners added after that are told at
 * once.
 */
package com.sysator.common.services.mapobjects;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.mi9.Environment2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final public class ObjectRegistry
{
   private static final ObjectRegistry INSTANCE = new ObjectRegistry();
   private final Set<RenderableListener> listeners = new HashSet<RenderableListener>();
   private boolean ready = false;
   private final MapController mapService = Environment2.ServiceLocator.getMapController();

   private ObjectRegistry()
   {
   }

   public static ObjectRegistry getInstance()
   {
      return INSTANCE;
   }

   public final void addListener(final RenderableListener aNewListener)
   {
      // A listener that is already present is ignored and gets no second onReady.
      if (!listeners.contains(aNewListener))
      {
         listeners.add(aNewListener);
         if (ready)
         {
            aNewListener.onReady();
         }
      }
   }

   public final void start()
   {
      // If either call fails, ready stays false and start can be called again.
      if (mapService.createUserGroup())
      {
         final Map<String, Object> navOptions = new HashMap<String, Object>();
         navOptions.put("hide_content", Boolean.FALSE);
         navOptions.put("allow_overlaps", Boolean.FALSE);
         navOptions.put("overlap_detection_scale", Float.valueOf(1.0f));
         if (mapService.setNavigationOptions(navOptions))
         {
            ready = true;
            for (final RenderableListener listener : listeners)
            {
               listener.onReady();
            }
         }
      }
   }

   public final SearchResult findRenderable(final String aPoiUrl)
   {
      SearchResult result = null;
      // The first listener that returns non-null wins. HashSet order is unspecified, so with
      // several matches the winner is not fixed. The result is null when none match.
      for (final RenderableListener listener : listeners)
      {
         result = listener.findRenderable(aPoiUrl);
         if (result != null)
         {
            break;
         }
      }
      return result;
   }
}
