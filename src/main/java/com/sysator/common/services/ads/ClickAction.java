/*
 * An ad's click behaviour: what to do, and the URL to use, which is "" when the response omitted
 * action_url.
 */
package com.sysator.common.services.ads;

@SuppressWarnings("unused")
public final class ClickAction
{
   private final ActionType type;
   private final String url;

   public ClickAction(ActionType type, String url)
   {
      this.type = type;
      this.url = url;
   }

   public final ActionType getType()
   {
      return type;
   }

   public final String getUrl()
   {
      return url;
   }
}
