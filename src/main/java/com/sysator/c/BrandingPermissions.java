/*
 * Loads seven permission flags for the brand from the Persistency store in one read while holding
 * the shared byteBuffer lock. load() writes the ids in ascending order, reads back a byte slice
 * per id and parses each as a boolean. If fewer than seven come back, no field changes and load()
 * returns false.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingPermissions implements Serializable {
	private long attributeKey = 0;

	private boolean location;
	private boolean contacts;
	private boolean microphone;
	private boolean storage;
	private boolean notifications;
	private boolean camera;
	private boolean bluetooth;
	
    /**
     * Must match the seven ids written below; the final read uses intBuffer[7], so the buffer
     * needs eight entries.
     */
    public static final int ATTR_COUNT = 7;
    
    public boolean isLocation() {
		return this.location;
	}
    public boolean isContacts() {
		return this.contacts;
	}
    public boolean isMicrophone() {
		return this.microphone;
	}
    public boolean isStorage() {
		return this.storage;
	}
    public boolean isNotifications() {
		return this.notifications;
	}
    public boolean isCamera() {
		return this.camera;
	}
    public boolean isBluetooth() {
		return this.bluetooth;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				intBuffer[0] = 1039; // microphone
				intBuffer[1] = 1040; // camera
				intBuffer[2] = 1041; // notifications
				intBuffer[3] = 1042; // location
				intBuffer[4] = 1103; // contacts
				intBuffer[5] = 1110; // bluetooth
				intBuffer[6] = 1111; // storage
				// parseBoolean yields true only for the text true, ignoring case, so an empty or
				// other stored value turns the permission off.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.microphone = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.camera = Boolean.parseBoolean(new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8"));
					this.notifications = Boolean.parseBoolean(new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8"));
					this.location = Boolean.parseBoolean(new String(byteBuffer, intBuffer[3], intBuffer[4] - intBuffer[3], "UTF-8"));
					this.contacts = Boolean.parseBoolean(new String(byteBuffer, intBuffer[4], intBuffer[5] - intBuffer[4], "UTF-8"));
					this.bluetooth = Boolean.parseBoolean(new String(byteBuffer, intBuffer[5], intBuffer[6] - intBuffer[5], "UTF-8"));
					this.storage = Boolean.parseBoolean(new String(byteBuffer, intBuffer[6], intBuffer[7] - intBuffer[6], "UTF-8"));
				} else {
					ret = false;
				}
			}
		} catch(Exception e) {
			// An exception partway through leaves the flags already parsed updated and the rest as
			// before, and makes the result false.
			e.printStackTrace();
			ret = false;
		}
		if(!ret) {
			k++;
		}
		return k == 0;
	}

}
