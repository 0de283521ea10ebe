package com.garlano.agcrossselling2.support;

import android.os.Build;

/**
 * Builds a readable device name from the build's manufacturer and model.
 */
public final class DeviceName {
	public static String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // Case-sensitive, so manufacturer "LG" with model "LG-D855" returns "LG-D855", while
		  // manufacturer "samsung" with model "SM-G900" gives "Samsung SM-G900".
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
		    return "";
		  }
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		    return s;
		  } 
		  else {
			  return Character.toUpperCase(first) + s.substring(1);
		  }
	} 		
}
