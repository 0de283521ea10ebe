/*
 * Logs with tag AGCS2_LOG and prints stack traces only while CrossSellingManager.resumed is true;
 * otherwise output is dropped.
 */
package com.garlano.agcrossselling2.support;

import android.util.Log;

import com.garlano.agcrossselling2.CrossSellingManager;

public final class LogUtil {	
	public static void log(String message){
		if(CrossSellingManager.resumed){
			Log.i("AGCS2_LOG",message);
		}
	}
	
	public static void logException(Exception e){
		if(CrossSellingManager.resumed){
			e.printStackTrace();
		}		
	}
}
