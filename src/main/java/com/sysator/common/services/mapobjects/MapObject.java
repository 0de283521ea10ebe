/*
 * Wraps one named tag inside the map controller's user POI group and sends it commands. These
 * create a category with icons and a zoom limit, toggle visibility, create objects from resources
 * at a coordinate, and destroy objects by id.
 */
package com.sysator.common.services.mapobjects;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.model.Coordinate;

import java.util.HashMap;
import java.util.Map;

public final class MapObject extends MessageTag
{
   public MapObject(final MapController aController, final String aTagName)
   {
      super(aController.getUserPoisGroup(), aTagName);
   }

   public final boolean createCategory(final String aBaseIcon, final String aHighlightedIcon, final int aMaxZoomLevel, final boolean aHideContent, final long aTimeout)
   {
      boolean result = false;
      // The parent group must accept CreateCategory for this name, with the given timeout, before
      // any settings are sent; otherwise false is returned.
      if (getParent().isEnabled("CreateCategory", getName(), Long.valueOf(aTimeout)))
      {
         final Map<String, Object> values = new HashMap<String, Object>();
         values.put("hide_content", aHideContent);
         values.put("base_texture_id", aBaseIcon);
         values.put("base_highlighted_texture_id", aHighlightedIcon);
         values.put("max_zoom_level", aMaxZoomLevel);
         result = applySettings(values);
      }
      return result;
   }

   public final boolean setVisible(final boolean aVisible)
   {
      final Map<String, Object> values = new HashMap<String, Object>();
      // Visibility is sent as the inverse hide_content flag.
      values.put("hide_content", !aVisible);
      return applySettings(values);
   }

   private boolean applySettings(final Map<String, Object> aNewValues)
   {
      // Settings go out as a Set command, and its boolean answer is the result.
      return isEnabled("Set", aNewValues);
   }

   public final String createFromResource(final Coordinate aPosition, final String aMapObject)
   {
      // Longitude is passed before latitude.
      final MessageParser answer = request("CreateObjectFromResource", aPosition.getLon(), aPosition.getLat(), aMapObject, Integer.valueOf(2));
      // Returns the reply string, or null when the reply reports an error.
      return answer.isNoError() ? answer.getString() : null;
   }

   public final void destroy(final String aId)
   {
      request("DestroyObject", new MessageString(aId));
   }
}
