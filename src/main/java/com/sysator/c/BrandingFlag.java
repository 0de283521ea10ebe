/*
 * Loads one brand flag from the Persistency store in a locked read and reports whether the read
 * succeeded.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingFlag implements Serializable {
	private long attributeKey = 0;

	private boolean enabled;
	
    public static final int ATTR_COUNT = 1;
    
    public boolean isEnabled() {
		return this.enabled;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				intBuffer[0] = 1094; // enabled
				// With one id the value spans intBuffer[0] to intBuffer[1]; a count other than 1,
				// or any exception, leaves enabled unchanged and returns false.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.enabled = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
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
