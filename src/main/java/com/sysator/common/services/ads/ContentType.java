/*
 * The kind of media a slide shows.
 */
package com.sysator.common.services.ads;

import java.util.Locale;

public enum ContentType
{
   IMAGE, VIDEO, HTML;

   /**
    * The match ignores case. Unknown or empty text falls back to IMAGE, the same value parseAd
    * uses for a missing content_type.
    */
   public static ContentType parse(String rawValue)
   {
      return IMAGE.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? IMAGE :
         VIDEO.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? VIDEO :
            HTML.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? HTML :
               IMAGE;
   }
}
