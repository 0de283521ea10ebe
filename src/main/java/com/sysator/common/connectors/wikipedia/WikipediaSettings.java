package com.sysator.common.connectors.wikipedia;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Settings of the Wikipedia search provider, read from and written to the shared Persistency store
 * under objectId.
 */
public final class WikipediaSettings implements Serializable {

	/**
	 * Persistency id.
	 */
	private long objectId = 0;

	/**
	 * Is Provider Enabled for search operations.
	 */
	private boolean enabled;

	/**
	 * Is Provider Visible.
	 */
	private boolean visible;

	/**
	 * Web Service URL.
	 */
	private String url;

	/**
	 * Wikipedia Label.
	 */
	private String label;

	/**
	 * Wikipedia Priority.
	 */
	private int priority;

	/**
	 * Wikipedia Title.
	 */
	private String title;

	/**
	 * Is Provider Enabled for search operations.
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Is Provider Enabled for search operations.
	 * 
	 * @param value
	 *            the new enabled status.
	 */
	public final void setEnabled(boolean value) {
		// Persistency.byteBuffer is shared by all persisted objects, so every store access holds
		// its lock.
		synchronized (Persistency.byteBuffer) {
			int date = Persistency.getCurrentSeconds();
			// 54 is the attribute id of the enabled flag
			if (Persistency.setBooleanProperty(objectId, 54,
					value, date, true)) {
				// The field changes only when the store accepted the write, so memory never runs
				// ahead of what is persisted.
				this.enabled = value;
			}
		}
	}

	/**
	 * Is Provider Visible.
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Web Service URL.
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * Provider Priority.
	 */
	public final int getPriority() {
		return priority;
	}

	/**
	 * Wikipedia Title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Loads object properties from cache.
	 * 
	 * @return true if the settings were loaded from cache, false if no cache
	 *         info was available or loading failed.
	 */
	public final boolean load() {
		boolean result = false;
		String.format("Loading object %s\n", "com.sysator.common.connectors.wikipedia");

		try {
			int errCount = 0;

			synchronized (Persistency.byteBuffer) {
				// Load required information's from cache.
				int[] offsets = Persistency.intBuffer.array();
				byte[] buffer = Persistency.byteBuffer.array();

				// Attribute ids: visible, url, label, priority, title
				offsets[0] = 51;
				offsets[1] = 52;
				offsets[2] = 53;
				offsets[3] = 55;
				offsets[4] = 56;

				int numAttrs = 5;

				// On success the store appears to leave value start offsets in offsets, with one
				// more entry than attributes, so value i spans offsets[i] to offsets[i+1].
				if (Persistency.loadAttributes(true, objectId, numAttrs, false) == numAttrs) {
					visible = Boolean.parseBoolean(new String(buffer,
							offsets[0], offsets[1] - offsets[0], "UTF-8"));
					url = new String(buffer, offsets[1], offsets[2] - offsets[1],
							"UTF-8");
					label = new String(buffer, offsets[2], offsets[3]
							- offsets[2], "UTF-8");
					// A malformed priority throws NumberFormatException, caught below, which makes
					// load return false.
					priority = Integer.parseInt(new String(buffer, offsets[3],
							offsets[4] - offsets[3], "UTF-8"));
					title = new String(buffer, offsets[4], offsets[5]
							- offsets[4], "UTF-8");
				} else {
					++errCount;
				}

				// The enabled flag is loaded in its own call, so a failure of the first batch
				// still lets it load.
				offsets[0] = 54;
				if (Persistency.loadAttributes(false, objectId, 1, true) == 1) {
					enabled = Boolean.parseBoolean(new String(buffer,
							offsets[0], offsets[1] - offsets[0], "UTF-8"));
				} else {
					++errCount;
				}
			}
			result = (errCount == 0);
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return result;
	}

}
