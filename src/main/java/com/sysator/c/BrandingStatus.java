/*
 * Loads the brand's review and approval flags from the Persistency store in one read under the
 * shared buffer lock.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingStatus implements Serializable {
	private long attributeKey = 0;

	private boolean reviewed;
	private boolean approved;
	
    public static final int ATTR_COUNT = 2;
    
    public boolean isReviewed() {
		return this.reviewed;
	}
    public boolean isApproved() {
		return this.approved;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				// approved sits at index 0 and reviewed at index 1, following the order of the ids
				// rather than the fields; reviewed's value ends at intBuffer[2].
				intBuffer[0] = 1050; // approved
				intBuffer[1] = 1052; // reviewed
				// A count other than two leaves both flags unchanged and makes load() return
				// false.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.approved = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.reviewed = Boolean.parseBoolean(new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8"));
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
