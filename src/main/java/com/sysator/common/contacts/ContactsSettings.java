/*
 * Holds the contacts connector's count and enabled flag behind read-only getters, and fills them
 * in load() from the shared Persistency buffers by writing offsets, loading two attributes and
 * parsing the byte slices between offsets.
 */
package com.sysator.common.contacts;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Contacts settings
 *
 */
public final class ContactsSettings implements Serializable {
	// holds attribute id
    private long attributeId = 0;

    /**
    * count property
    */
    private int count;
    /**
    * Gets count property
    * @return count property
    */
    public final int getCount(){ return this.count; }
    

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
    public ContactsSettings() { this((byte) 0); }

    private ContactsSettings(byte unused) {}

    /** Load object */
    public final boolean load(){
	String.format("Loading object %s\n", "com.sysator.common.connectors.contacts");
	int eCount = 0;
	try{
	    // Both buffers are static and shared, so the lock is held from writing the offsets until
	    // parsing ends; other loaders that lock the same object cannot change the buffers
	    // mid-read.
	    synchronized(Persistency.byteBuffer){
		int[] offset = Persistency.intBuffer.array();
		byte[] buf = Persistency.byteBuffer.array();
		offset[0] = 45;
		offset[1] = 46;
		if(Persistency.loadAttributes(true, this.attributeId, 2, false) == 2){
		    // A slice that is not an integer throws NumberFormatException, which is caught below
		    // so load returns false; enabled is true only for the text "true" in any case.
		    this.count = Integer.parseInt(new String(buf, offset[0], offset[1]-offset[0], "UTF-8"));
		    this.enabled = Boolean.parseBoolean(new String(buf, offset[1], offset[2]-offset[1], "UTF-8"));
		}else{
		    eCount++;
		}
	    }
	}catch(Exception e){ e.printStackTrace(); eCount++; }
	return(eCount > 0 ? false : true);
    }
}
