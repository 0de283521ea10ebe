/*
 * Lists action kinds, Invalid first; the constants carry no codes beyond their name and ordinal.
 */
package com.garlano.agcrossselling2.action;

public enum ActionType {
	AGCrossSelling2ActionTypeInvalid,
	AGCrossSelling2ActionTypeSystem,
	AGCrossSelling2ActionTypeHTML,
	AGCrossSelling2ActionTypeRater,
	AGCrossSelling2ActionTypeSurvey,
	AGCrossSelling2ActionTypeImage
}
