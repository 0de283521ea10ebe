/*
 * Holds the previewed image path, whether the camera produced it, and their bundle keys.
 */
package com.sysator.ui.common.sharephoto;

final class PhotoState {
	static final String KEY_URI = "uri";
	static final String KEY_FROM_CAMERA = "fromCamera";

	String uri = null;
	boolean fromCamera = false;

	public PhotoState() {}
}
