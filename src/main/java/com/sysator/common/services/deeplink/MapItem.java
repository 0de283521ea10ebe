/*
 * Holds one deep-link target built from a name, a map position or a navigation action, with every
 * other field left null; a search result and a new action can be set later.
 */
package com.sysator.common.services.deeplink;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;

final public class MapItem
{
   final IntentParser parser;
   private String name;
   private Coordinate position;
   private NavigationAction object;
   private SearchResult renderable;

   public MapItem(final IntentParser parser, final String aName)
   {
      this.parser = parser;
      this.name = aName;
      this.object = null;
      this.position = null;
      this.renderable = null;
   }

   /**
    * Longitude comes first in this constructor's arguments, but Coordinate is built with latitude
    * first.
    */
   public MapItem(final IntentParser parser, final float aLongitude, final float aLatitude)
   {
      this.parser = parser;
      this.name = null;
      this.object = null;
      this.position = null;
      this.renderable = null;
      this.position = new Coordinate(aLatitude, aLongitude);
   }

   public MapItem(final IntentParser parser, final NavigationAction aNavigationAction)
   {
      this.parser = parser;
      this.name = null;
      this.object = null;
      this.position = null;
      this.renderable = null;
      this.object = aNavigationAction;
   }

   public final String getName()
   {
      return name;
   }

   public final Coordinate getPosition()
   {
      return position;
   }

   public final SearchResult getRenderable()
   {
      return renderable;
   }

   public final void setRenderable(final SearchResult aRenderable)
   {
      this.renderable = aRenderable;
   }

   /**
    * Returns the navigation action typed as a plain Object. It stays null unless it was set by the
    * third constructor or by setObject.
    */
   public final Object getObject()
   {
      return object;
   }

   public final void setObject(final NavigationAction aObject)
   {
      this.object = aObject;
   }
}
