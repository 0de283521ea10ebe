/*
 * Loads the brand's media URL and its autoplay and muted flags from the Persistency store in one
 * locked read.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingMedia implements Serializable {
	private long attributeKey = 0;

	private boolean autoplay;
	private String mediaUrl;
	private boolean muted;
	
    public static final int ATTR_COUNT = 3;
    
    public boolean isAutoplay() {
		return this.autoplay;
	}
    public String getMediaUrl() {
		return this.mediaUrl;
	}
    public boolean isMuted() {
		return this.muted;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				intBuffer[0] = 1071; // autoplay
				intBuffer[1] = 1080; // mediaUrl
				intBuffer[2] = 1134; // muted
				// After the call each value spans intBuffer[i] to intBuffer[i+1] in byteBuffer, so
				// mediaUrl is the slice between entries 1 and 2; the flags are true only when the
				// slice reads true, ignoring case.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.autoplay = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.mediaUrl = new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8");
					this.muted = Boolean.parseBoolean(new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8"));
				} else {
					// A short count leaves all three fields unchanged.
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
