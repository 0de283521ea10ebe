/*
 * Loads the app name, logo URL and customization flag from the Persistency store in one read under
 * the shared buffer lock, and serves them through getters.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingIdentity implements Serializable {
	private long attributeKey = 0;

	private String appName;
	private boolean customized;
	private String logoUrl;
	
    public static final int ATTR_COUNT = 3;
    
    public String getAppName() {
		return this.appName;
	}
    public boolean isCustomized() {
		return this.customized;
	}
    public String getLogoUrl() {
		return this.logoUrl;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				// The ids are set in ascending order, not field order, and each read below uses
				// the same index as its id, so appName is the third slice.
				intBuffer[0] = 1127; // customized
				intBuffer[1] = 1128; // logoUrl
				intBuffer[2] = 1129; // appName
				// Only a full count of three updates the fields; otherwise they keep their
				// previous values and load() returns false.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.customized = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.logoUrl = new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8");
					this.appName = new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8");
				} else {
					ret = false;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			ret = false;
		}
		if(!ret) {
			k++;
		}
		return k == 0;
	}

}
