/*
 * Exposes brand feature switches from two sources. Three booleans are loaded from the Persistency
 * store by load(), and four store-backed values are queried by their getters on each call. load()
 * fills its three fields only when all three attributes come back in one locked read.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import com.sysator.mi9.settings.BooleanValue;

import java.io.Serializable;

public final class BrandingFeatures implements Serializable {
	private long attributeKey = 0;

	public boolean isTrafficEnabled() {
		return this.trafficEnabled;
	}
	public boolean isOfflineMaps() {
		return this.offlineMaps;
	}
	public boolean isVoiceGuidance() {
		return this.voiceGuidance;
	}
	
	private boolean trafficEnabled;
	private boolean offlineMaps;
	private boolean voiceGuidance;
	
	// Screen parts the brand hides or shows, kept in the settings store
	private final BooleanValue titleBarHidden = new BooleanValue(3199);
	private final BooleanValue parkingEnabled = new BooleanValue(3200);
	private final BooleanValue demoLabelEnabled = new BooleanValue(3201);
	private final BooleanValue categoryBarHidden = new BooleanValue(3202);

	public boolean isTitleBarHidden() {
		return titleBarHidden.get();
	}

	public boolean isParkingEnabled() {
		return parkingEnabled.get();
	}

	public boolean isDemoLabelEnabled() {
		return demoLabelEnabled.get();
	}

	public boolean isCategoryBarHidden() {
		return categoryBarHidden.get();
	}

    public static final int ATTR_COUNT = 3;

	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				// The ids carry no labels here; by position, 1036 feeds voiceGuidance, 1037
				// trafficEnabled and 1100 offlineMaps, so reordering either list swaps the values.
				intBuffer[0] = 1036;
				intBuffer[1] = 1037;
				intBuffer[2] = 1100;
				// parseBoolean gives true only for the text true, ignoring case; a short count
				// leaves all three fields unchanged and makes load() return false.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.voiceGuidance = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.trafficEnabled = Boolean.parseBoolean(new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8"));
					this.offlineMaps = Boolean.parseBoolean(new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8"));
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
