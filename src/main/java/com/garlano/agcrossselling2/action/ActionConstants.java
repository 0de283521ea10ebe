/*
 * Declares an empty final class with no members.
 */
package com.garlano.agcrossselling2.action;

public final class ActionConstants {
}
