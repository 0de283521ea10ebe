/*
 * Receives the Uri of an image picked from the gallery or taken with the camera.
 */
package com.sysator.ui.common.sharephoto;

import android.net.Uri;

public interface PhotoPickListener {
	void onGalleryImage(Uri imageUri);

	void onCameraImage(Uri imageUri);
}
