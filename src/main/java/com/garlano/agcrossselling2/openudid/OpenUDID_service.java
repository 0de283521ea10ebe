/*
 * Bound service whose binder answers every transaction code alike: it reads an int from the
 * request, writes it back, then writes the "openudid" string from the private "openudid_prefs"
 * preferences.
 */
package com.garlano.agcrossselling2.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {
	
	@Override 
	public IBinder onBind(Intent intent) 
	{ 
	return new Binder() 
	{ 
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) 
	{ 
	final SharedPreferences preferences = OpenUDID_service.this.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE); 
	final int consumer_id = data.readInt(); 
	reply.writeInt(consumer_id); 
	// Null when no value is stored; callers read the int first, then this string.
	reply.writeString(preferences.getString("openudid", null)); 
	return true; 
	} 
	}; 
	} 
}
