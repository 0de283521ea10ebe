/*
 * Loads the splash screen's visibility, animation flag and image URL from the Persistency store in
 * one locked read.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingSplash implements Serializable {
	private long attributeKey = 0;

	private boolean visible;
	private boolean animated;
	private String imageUrl;
	
    public static final int ATTR_COUNT = 3;
    
    public boolean isVisible() {
		return this.visible;
	}
    public boolean isAnimated() {
		return this.animated;
	}
    public String getImageUrl() {
		return this.imageUrl;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				// The ids go in ascending order, so animated comes first and visible last; each
				// read below must use the same index as its id.
				intBuffer[0] = 1121; // animated
				intBuffer[1] = 1124; // imageUrl
				intBuffer[2] = 1130; // visible
				// On a full count, imageUrl is kept as raw UTF-8 text and the two flags are true
				// only for the text true; otherwise nothing changes and load() returns false.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.animated = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.imageUrl = new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8");
					this.visible = Boolean.parseBoolean(new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8"));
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
