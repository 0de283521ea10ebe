/*
 * Pairs each info field with a two-letter code. fromCode maps a code back by a linear search over
 * the constants and returns null for an unknown or null code.
 */
package com.sysator.ui.widgets.navigation;

public enum InfoField {
	
	REMAINING_TIME("RT"), DISTANCE_TO_DESTINATION("DD"), ARRIVAL_TIME("AT"), CURRENT_SPEED("CS");

	private final String code;
	
	private InfoField(String code) {
		this.code = code;
	}
	
	public static InfoField fromCode(String code) {
		final InfoField ret[] = values();
		for (InfoField infoField : ret) {
			if (infoField.code.equals(code)){
				return infoField;
			}
		}
		return null; 
	}
}
