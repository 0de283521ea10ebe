/*
 * Holds the geocoder connector's enabled flag and loads it from the shared Persistency buffers as
 * one attribute of attributeId, returning false when the load does not report exactly one
 * attribute or anything throws.
 */
package com.sysator.common.geocoder;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Android geocoder connector settings
 *
 */
public final class SearchHistory implements Serializable {
	// holds attribute id
    private long attributeId = 0;

    /**
    * enabled property
    */
    private boolean enabled;
    /**
    * Gets enabled property
    * @return enabled property
    */
    public final boolean getEnabled(){ return this.enabled; }
    
    
    /** Constructor */
    public SearchHistory() { this((byte) 0); }

    private SearchHistory(byte unused) {}

    /** Load object */
    public final boolean load(){
	String.format("Loading object %s\n", "com.sysator.common.connectors.android_geocoder");
	int eCount = 0;
	try{
	    synchronized(Persistency.byteBuffer){
		int[] offset = Persistency.intBuffer.array();
		byte[] buf = Persistency.byteBuffer.array();
		offset[0] = 1133;
		if(Persistency.loadAttributes(true, this.attributeId, 1, false) == 1){
		    // The flag is the UTF-8 text from offset[0] to offset[1]; Boolean.parseBoolean gives
		    // true only for "true" ignoring case, so any other text, even an empty slice, gives
		    // false.
		    this.enabled = Boolean.parseBoolean(new String(buf, offset[0], offset[1]-offset[0], "UTF-8"));
		}else{
		    eCount++;
		}
	    }
	}catch(Exception e){ e.printStackTrace(); eCount++; }
	return(eCount > 0 ? false : true);
    }
}
