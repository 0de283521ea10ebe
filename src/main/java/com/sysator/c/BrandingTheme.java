/*
 * Loads the color scheme and the dark and high-contrast flags from the Persistency store in one
 * locked read.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingTheme implements Serializable {
	private long attributeKey = 0;

	private boolean dark;
	private String colorScheme;
	private boolean highContrast;
	
    public static final int ATTR_COUNT = 3;
    
    public boolean isDark() {
		return this.dark;
	}
    public String getColorScheme() {
		return this.colorScheme;
	}
    public boolean isHighContrast() {
		return this.highContrast;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				// The index of each id picks its slice after the call, so colorScheme is the bytes
				// from intBuffer[0] up to intBuffer[1]; for offsets 0 and 5 that is five bytes.
				intBuffer[0] = 1046; // colorScheme
				intBuffer[1] = 1074; // highContrast
				intBuffer[2] = 1125; // dark
				// Only a full count updates the three fields; the flags are true only for the text
				// true, ignoring case.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.colorScheme = new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8");
					this.highContrast = Boolean.parseBoolean(new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8"));
					this.dark = Boolean.parseBoolean(new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8"));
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
