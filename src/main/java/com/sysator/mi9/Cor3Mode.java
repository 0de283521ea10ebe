/*
 * Holds the two int values for Application's static state, default first.
 */
package com.sysator.mi9;

public final class Cor3Mode {
 public static final int STATE_DEFAULT = 1;
 public static final int STATE_ALT = 2;

 private static final int[] VALUES = new int[] { STATE_DEFAULT, STATE_ALT };
 
 protected Cor3Mode(){
 
 }
}
