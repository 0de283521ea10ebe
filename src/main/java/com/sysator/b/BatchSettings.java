/*
 * Reads four SDK state values from the shared Persistency buffers in one locked call. Three are
 * parsed as booleans and the version is kept as a string. load() returns true only when all four
 * attributes come back; otherwise the fields keep their earlier values.
 */
package com.sysator.b;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BatchSettings implements Serializable {
	private long attributeKey = 0;

	private boolean sdkReady;
	private String sdkVersion;
	private boolean sdkActive;
	private boolean sdkLoaded;
	
    public static final int ATTR_COUNT = 4;

	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.batchsdk");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				intBuffer[0] = 1137; // ready
				intBuffer[1] = 1138; // version
				intBuffer[2] = 1139; // active
				intBuffer[3] = 1140; // loaded
				// After the call the code reads intBuffer as start offsets into byteBuffer, with
				// value i spanning intBuffer[i] to intBuffer[i+1], so entry 4 marks the end of the
				// last value.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					sdkReady = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					sdkVersion = new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8");
					sdkActive = Boolean.parseBoolean(new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8"));
					sdkLoaded = Boolean.parseBoolean(new String(byteBuffer, intBuffer[3], intBuffer[4] - intBuffer[3], "UTF-8"));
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
