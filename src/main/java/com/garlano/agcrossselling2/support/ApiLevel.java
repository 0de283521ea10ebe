/*
 * Public level value, -1 initially and set to -1 again when SDK_INT is below 8.
 */
package com.garlano.agcrossselling2.support;

public final class ApiLevel {
	public static int level = -1;
	
	static{
		
		int sdkInt = android.os.Build.VERSION.SDK_INT;
		
		if(sdkInt < 8){
			level = -1;
		}
	}	
}
