package com.garlano.agcrossselling2.support;

import com.google.gson.Gson;

public final class GsonHolder {
	private static Gson gson = null;
	
	/**
	 * Lazily creates one shared Gson; synchronized so concurrent first calls make only one.
	 */
	public synchronized static Gson getGson(){
		if(gson == null){
			gson = new Gson();
		}
		return gson;
	}
}
