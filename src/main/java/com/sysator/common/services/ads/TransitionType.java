/*
 * The transition style between ad slides. DEFAULT stands for a missing or unrecognised value.
 */
package com.sysator.common.services.ads;

import java.util.Locale;

public enum TransitionType
{
   DEFAULT, NONE, SLIDELEFTTORIGHT, SLIDERIGHTTOLEFT, SLIDETOPTOBOTTOM, SLIDEBOTTOMTOTOP, FADEOUTIN, FLIPFROMRIGHT, FLIPFROMLEFT, FLIPFROMTOP, FLIPFROMBOTTOM;

   /**
    * The match ignores case, e.g. "fadeOutIn" gives FADEOUTIN. Text with separators such as
    * "fade_out_in", and the empty string, give DEFAULT. rawValue must not be null.
    */
   public static TransitionType parse(String rawValue)
   {
      return NONE.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? NONE :
         SLIDELEFTTORIGHT.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? SLIDELEFTTORIGHT :
            SLIDERIGHTTOLEFT.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? SLIDERIGHTTOLEFT :
               SLIDETOPTOBOTTOM.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? SLIDETOPTOBOTTOM :
                  SLIDEBOTTOMTOTOP.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? SLIDEBOTTOMTOTOP :
                     FADEOUTIN.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? FADEOUTIN :
                        FLIPFROMRIGHT.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? FLIPFROMRIGHT :
                           FLIPFROMLEFT.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? FLIPFROMLEFT :
                              FLIPFROMTOP.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? FLIPFROMTOP :
                                 FLIPFROMBOTTOM.name().equals(rawValue.toUpperCase(Locale.ROOT)) ? FLIPFROMBOTTOM :
                                    DEFAULT;
   }
}
