/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysator.soundplayer;

public class HtcHfmClient
{
}
