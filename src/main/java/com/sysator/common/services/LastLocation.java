package com.sysator.common.services;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Last known position read from the persistency; the loaded attributes are kept in fields and not
 * exposed by this class.
 */
public final class LastLocation implements Serializable {

	private float latitude;

	private float longitude;

	private int accuracy;
	
	private long lastSaved = 0;

	/**
	 * Loads last location from the persistency
	 * 
	 * @return <code>true</code> if all attributes were loaded
	 */
	public final boolean load() {
		String.format("Loading object %s\n", "com.sysator.common.services");
		int failures = 0;
		try {
			synchronized (Persistency.byteBuffer) {
				// Both shared buffers are used under the dataBuffer lock, since every loader
				// overwrites them.
				int[] offsets = Persistency.intBuffer.array();
				byte[] data = Persistency.byteBuffer.array();
				// requested attribute ids; afterwards the array holds value offsets into the data buffer
				offsets[0] = 161;
				offsets[1] = 162;
				offsets[2] = 1019;
				// With three attributes, offsets[3] must hold the end of the third value after
				// loading, so the offset array needs one more slot than attributes.
				if (Persistency.loadAttributes(false, lastSaved, 3, false) == 3) {
					latitude = Float.parseFloat(new String(data, offsets[0], offsets[1] - offsets[0], "UTF-8"));
					longitude = Float.parseFloat(new String(data, offsets[1], offsets[2] - offsets[1], "UTF-8"));
					accuracy = Integer.parseInt(new String(data, offsets[2], offsets[3] - offsets[2], "UTF-8"));
				} else {
					// A partial load counts as failure and leaves all three fields unchanged.
					failures = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error can leave latitude or longitude already updated while load still
			// reports failure.
			failures++;
		}
		return failures == 0;
	}
}
