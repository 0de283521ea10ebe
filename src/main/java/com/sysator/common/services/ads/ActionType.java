/*
 * Maps the ad response's action_type text to the action a clicked ad triggers.
 */
package com.sysator.common.services.ads;

import java.util.Locale;

@SuppressWarnings("unused")
public enum ActionType
{
   NONE, OPEN_WEBVIEW, BROWSER;

   /**
    * The match ignores case. "openwebview" gives OPEN_WEBVIEW, while "open_webview" or any unknown
    * text gives NONE. rawValue must not be null.
    */
   public static ActionType parse(String rawValue)
   {
      return NONE.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? NONE :
         rawValue.toUpperCase(Locale.ROOT).equals("OPENWEBVIEW") ? OPEN_WEBVIEW :
            BROWSER.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? BROWSER :
               NONE;
   }
}
