/*
 * One slide of an ad's slide show. It carries its media URL, display duration, transition style
 * and time, content type and background colour. The constructor sets every field, so these initial
 * values are replaced on construction.
 */
package com.sysator.common.services.ads;

@SuppressWarnings("unused")
public final class SlideItem
{
   private String url = null;
   /**
    * -1 here and in transitionTime is the value AdService.parseAd passes when the response has no
    * duration or transition_time.
    */
   private int duration = -1;
   private TransitionType transition = TransitionType.DEFAULT;
   private float transitionTime = -1.0f;
   private ContentType contentType = ContentType.IMAGE;
   private String backgroundColor = "#000000";

   public SlideItem(String url, int duration, TransitionType transition, float transitionTime, ContentType contentType, String backgroundColor)
   {
      this.url = url;
      this.duration = duration;
      this.transition = transition;
      this.transitionTime = transitionTime;
      this.contentType = contentType;
      this.backgroundColor = backgroundColor;
   }

   public final String getUrl()
   {
      return url;
   }

   public final int getDuration()
   {
      return duration;
   }

   public final TransitionType getTransition()
   {
      return transition;
   }

   public final ContentType getContentType()
   {
      return contentType;
   }

   public final String getBackgroundColor()
   {
      return backgroundColor;
   }
}
