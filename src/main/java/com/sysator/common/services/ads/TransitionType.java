package com.sysator.common.services.ads;

/**
 * Animation used between slides. DEFAULT is the fallback and is never matched by name.
 */
public enum TransitionType
{
   DEFAULT, NONE, SLIDELEFTTORIGHT, SLIDERIGHTTOLEFT, SLIDETOPTOBOTTOM, SLIDEBOTTOMTOTOP, FADEOUTIN, FLIPFROMRIGHT, FLIPFROMLEFT, FLIPFROMTOP, FLIPFROMBOTTOM;

   /**
    * Matching ignores case against the constant names, with no underscores. Anything unrecognised,
    * including empty input or the literal "DEFAULT", yields DEFAULT. A null argument throws.
    */
   public static TransitionType parse(String rawValue)
   {
      return NONE.name().equals(rawValue.toUpperCase()) ? NONE :
         SLIDELEFTTORIGHT.name().equals(rawValue.toUpperCase()) ? SLIDELEFTTORIGHT :
            SLIDERIGHTTOLEFT.name().equals(rawValue.toUpperCase()) ? SLIDERIGHTTOLEFT :
               SLIDETOPTOBOTTOM.name().equals(rawValue.toUpperCase()) ? SLIDETOPTOBOTTOM :
                  SLIDEBOTTOMTOTOP.name().equals(rawValue.toUpperCase()) ? SLIDEBOTTOMTOTOP :
                     FADEOUTIN.name().equals(rawValue.toUpperCase()) ? FADEOUTIN :
                        FLIPFROMRIGHT.name().equals(rawValue.toUpperCase()) ? FLIPFROMRIGHT :
                           FLIPFROMLEFT.name().equals(rawValue.toUpperCase()) ? FLIPFROMLEFT :
                              FLIPFROMTOP.name().equals(rawValue.toUpperCase()) ? FLIPFROMTOP :
                                 FLIPFROMBOTTOM.name().equals(rawValue.toUpperCase()) ? FLIPFROMBOTTOM :
                                    DEFAULT;
   }
}
