package com.sysator.common.services.ads;

/**
 * Media kind of a slide.
 */
public enum ContentType
{
   IMAGE, VIDEO, HTML;

   /**
    * Matching ignores case. Empty or unknown input falls back to IMAGE, and null throws.
    */
   public static ContentType parse(String rawValue)
   {
      return IMAGE.name().equals(rawValue.toUpperCase()) ? IMAGE :
         VIDEO.name().equals(rawValue.toUpperCase()) ? VIDEO :
            HTML.name().equals(rawValue.toUpperCase()) ? HTML :
               IMAGE;
   }
}
