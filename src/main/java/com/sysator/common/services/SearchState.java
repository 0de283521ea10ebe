/*
 * Reads a saved search state out of the shared persistency buffers in two batches and exposes part
 * of it through getters. load() writes attribute ids into the shared int buffer and asks
 * Persistency.loadAttributes for them. It then cuts each value from the shared byte buffer between
 * consecutive offsets and parses it as text. A batch that returns fewer attributes than requested
 * leaves its fields unchanged and counts as a failure.
 */
package com.sysator.common.services;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Search state loaded from the persistency
 */
public final class SearchState implements Serializable {

	private String query;
	private int limit;
	private String address;
	private String name;
	private boolean enabled;
	private boolean visible;
	private int startIndex;
	private int endIndex;

	private long timestamp = 0;
	
	public SearchState() {
		
	}

	public final String getName() {
		return name;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getQuery() {
		return query;
	}

	public final String getAddress() {
		return address;
	}

	public final int getLimit() {
		return limit;
	}

	/**
	 * Returns true only when both batches return every requested attribute and every value parses;
	 * any exception, such as a malformed number from Integer.parseInt, is printed and counted as a
	 * failure rather than thrown.
	 */
	public final boolean load() {
		String.format("Loading object %s\n", "com.sysator.common.services");
		int failures = 0;
		try {
			// The lock is held for the whole load because the id writes, the load calls and the
			// parsing all use the same static arrays that other loaders also fill.
			synchronized (Persistency.byteBuffer) {
				int[] offsets = Persistency.intBuffer.array();
				byte[] data = Persistency.byteBuffer.array();
				// requested attribute ids; afterwards the array holds value offsets into the data buffer
				offsets[0] = 1023;
				offsets[1] = 1024;
				offsets[2] = 1025;
				offsets[3] = 1026;
				offsets[4] = 1027;
				offsets[5] = 1030;
				offsets[6] = 1031;
				if (Persistency.loadAttributes(true, timestamp, 7, false) == 7) {
					// Value i spans offsets[i] up to offsets[i+1], so seven values need eight
					// offsets; for example offsets 10 and 12 give a two-byte value starting at
					// index 10.
					enabled = Boolean.parseBoolean(new String(data, offsets[0], offsets[1] - offsets[0], "UTF-8"));
					query = new String(data, offsets[1], offsets[2] - offsets[1], "UTF-8");
					name = new String(data, offsets[2], offsets[3] - offsets[2], "UTF-8");
					limit = Integer.parseInt(new String(data, offsets[3], offsets[4] - offsets[3], "UTF-8"));
					address = new String(data, offsets[4], offsets[5] - offsets[4], "UTF-8");
					startIndex = Integer.parseInt(new String(data, offsets[5], offsets[6] - offsets[5], "UTF-8"));
					endIndex = Integer.parseInt(new String(data, offsets[6], offsets[7] - offsets[6], "UTF-8"));
				} else {
					failures = 1;
				}
				// The second batch reuses the same arrays, so this overwrite must come after every
				// first-batch value is parsed.
				offsets[0] = 1029;
				if (Persistency.loadAttributes(false, timestamp, 1, false) == 1) {
					visible = Boolean.parseBoolean(new String(data, offsets[0], offsets[1] - offsets[0], "UTF-8"));
				} else {
					failures++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			failures++;
		}
		return failures == 0;
	}
	
}
