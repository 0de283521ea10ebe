/*
 * Empty final class with no fields or methods.
 */
package com.garlano.agcrossselling2.marker;

public final class Marker {
}
