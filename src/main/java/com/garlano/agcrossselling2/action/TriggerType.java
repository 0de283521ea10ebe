/*
 * Lists trigger kinds, Invalid first; the constants carry no codes beyond their name and ordinal.
 */
package com.garlano.agcrossselling2.action;

public enum TriggerType {
	AGCrossSelling2TriggerTypeInvalid,
	AGCrossSelling2TriggerTypeBegin,
	AGCrossSelling2TriggerTypeDelay,
	AGCrossSelling2TriggerTypeDelayAndRepeat,
	AGCrossSelling2TriggerTypeEnd
}
