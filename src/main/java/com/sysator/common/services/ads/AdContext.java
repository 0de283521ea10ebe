/*
 * The screen context an ad is requested for, or is reported with in the response.
 */
package com.sysator.common.services.ads;

import java.util.Locale;

public enum AdContext
{
   NONE, MAP, NAVIGATION, INTERSTITIAL;

   /**
    * The match ignores case. Anything else, including "none", gives NONE. rawValue must not be
    * null.
    */
   public static AdContext parse(String rawValue)
   {
      return MAP.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? MAP :
         NAVIGATION.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? NAVIGATION :
            INTERSTITIAL.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? INTERSTITIAL :
               NONE;
   }
}
