/*
 * Holds one parsed ad: its title, its ordered slides, an optional click action and the context it
 * belongs to. AdService.parseAd builds it.
 */
package com.sysator.common.services.ads;

import java.util.List;

@SuppressWarnings("unused")
public final class AdContent
{
   private String title = null;
   private List<SlideItem> slides = null;
   private ClickAction clickAction = null;
   private AdContext context = null;

   /**
    * When AdService.parseAd is the caller, slides is a list that may be empty. clickAction is null
    * when the response had no click_action object.
    */
   public AdContent(String title, List<SlideItem> slides, ClickAction clickAction, AdContext context)
   {
      this.title = title;
      this.slides = slides;
      this.clickAction = clickAction;
      this.context = context;
   }

   public final List<SlideItem> getSlides()
   {
      return slides;
   }

   public final String getTitle()
   {
      return title;
   }

   public final ClickAction getClickAction()
   {
      return clickAction;
   }

   public final AdContext getContext()
   {
      return context;
   }
}
