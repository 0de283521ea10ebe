/*
 * Gives each system button constant a fixed integer code and maps codes back to constants. The
 * static block fills valuesByCode once, after all constants exist, and fromValue looks codes up
 * there.
 */
package com.garlano.agcrossselling2.action;

import java.util.HashMap;
import java.util.Map;

public enum SystemButtonType {
	/* -1 */AGCrossSelling2ActionSystemButtonTypeInvalid(-1),
	/*  0 */AGCrossSelling2ActionSystemButtonTypeDismiss(0),
	/*  1 */AGCrossSelling2ActionSystemButtonTypeRate(1),
	/*  2 */AGCrossSelling2ActionSystemButtonTypeReminder(2),
	/*  3 */AGCrossSelling2ActionSystemButtonTypeAction(3),
	/* 10 */AGCrossSelling2ActionSystemButtonTypeAnswer1(10),
	/* 20 */AGCrossSelling2ActionSystemButtonTypeAnswer2(20),
	/* 30 */AGCrossSelling2ActionSystemButtonTypeAnswer3(30),
	/* 40 */AGCrossSelling2ActionSystemButtonTypeAnswer4(40),
	/* 50 */AGCrossSelling2ActionSystemButtonTypeAnswer5(50);

	private static Map<Integer, SystemButtonType> valuesByCode = new HashMap<Integer, SystemButtonType>();

	static {
        for (SystemButtonType type : SystemButtonType.values()) {
            valuesByCode.put(type.code, type);
        }
    }

	private final int code;

	private SystemButtonType(int code) {
        this.code = code;
    }

    /**
     * Returns null for any code without a constant: fromValue(20) gives Answer2, while
     * fromValue(4) or fromValue(11) gives null.
     */
    public static SystemButtonType fromValue(int code){
		return valuesByCode.get(code);
	}
}
