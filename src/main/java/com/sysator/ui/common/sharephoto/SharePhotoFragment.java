/*
 * Lets the user take or choose a photo, previews it, and returns it or a removal to the caller as
 * a result bundle. Picks arrive through the PhotoPickListener callbacks after the map activity's
 * pickImage or captureImage, and each pick goes through showPreview. showPreview stores the path
 * in state and loads it with Picasso, enabling the done button only when the load succeeds. The
 * PhotoAction tag on the done button decides whether the result carries the path or a null path.
 * state and initialImageUri are saved in onSaveInstanceState and read back in onCreate. Previews
 * wait until layout so the preview view has a size for the resize call.
 */
package com.sysator.ui.common.sharephoto;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.OverlayFragment;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.widgets.buttons.Button;

import java.io.File;

public class SharePhotoFragment extends ActionBarFragment implements PhotoPickListener, OverlayFragment {

	private ListViewSingleTextAndIconsRow cameraRow;
	private ListViewSingleTextAndIconsRow galleryRow;
	private ImageView previewView;

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.SHARE_PHOTO;
	}

	Button doneButton;
	private Button cancelButton;

	/**
	 * Shared by the pick callbacks, the preview, the done handler and the saved state, so a change
	 * in one path is seen by all the others.
	 */
	final PhotoState state = new PhotoState();

	/**
	 * Set only when a saved state had both keys, and read in onLayoutReady to show the restored
	 * preview.
	 */
	private boolean pendingRestore = false;
	/**
	 * Image handed in through newArguments; while it is non-null, onStart shows it with the remove
	 * action, and any new pick clears it.
	 */
	@Nullable
	String initialImageUri = null;

	private static final String KEY_PREFILLED_IMAGE = "initialImageUri";

	private static final String IMAGE_URI = "IMAGE_URI";
	private static final String RESULT_IMAGE_URI = "RESULT_IMAGE_URI";
	private static final String RESULT_FROM_CAMERA = "RESULT_FROM_CAMERA";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the arguments bundle is read without a null check, so the fragment
		// expects to be created with newArguments.
		if (savedInstanceState == null && getArguments().getString(IMAGE_URI) != null) {
			initialImageUri = getArguments().getString(IMAGE_URI);
		}
		// After recreation the saved value wins, including null when a pick had cleared the
		// initial image.
		if (savedInstanceState != null) {
			initialImageUri = savedInstanceState.getString(KEY_PREFILLED_IMAGE);
		}
		// onSaveInstanceState always writes both keys, so after a recreation this is normally true
		// even when the stored uri is null; onLayoutReady checks for that null.
		if (savedInstanceState != null && savedInstanceState.containsKey(PhotoState.KEY_URI) && savedInstanceState.containsKey(PhotoState.KEY_FROM_CAMERA)) {
			state.uri = savedInstanceState.getString(PhotoState.KEY_URI);
			state.fromCamera = savedInstanceState.getBoolean(PhotoState.KEY_FROM_CAMERA);
			pendingRestore = true;
		}
	}

	public static Bundle newArguments(String imageUri) {
		final Bundle bundle = new Bundle();
		bundle.putString(IMAGE_URI, imageUri);
		return bundle;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PhotoState.KEY_URI, state.uri);
		outState.putBoolean(PhotoState.KEY_FROM_CAMERA, state.fromCamera);
		outState.putString(KEY_PREFILLED_IMAGE, initialImageUri);
	}

	@Override
	protected final void onLayoutReady() {
		super.onLayoutReady();
		// Waits for layout because showPreview resizes to the preview view's width and height,
		// which are zero before layout.
		if (pendingRestore && state.uri != null) {
			showPreview(state.uri, state.fromCamera);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (initialImageUri != null) {
			// One-shot listener: it removes itself on the first layout pass, so the initial image
			// is shown once per onStart with a measured preview view.
			getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public final void onGlobalLayout() {
					getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
					doneButton.setTag(PhotoAction.REMOVE);
					doneButton.setText(R.string.share_photo_remove_btn);
					// A path that contains the storage directory followed by "IMG_" is treated as
					// a camera capture, so a later pick deletes that file through
					// deleteCameraPhoto.
					if (initialImageUri.toString().contains(Application.getListener().ensureStorageDir((String) null) + "IMG_")) {
						showPreview(initialImageUri, true);
					} else {
						showPreview(initialImageUri, false);
					}
				}
			});
		} else if (state.uri != null) {
			// With no initial image but a stored pick, for example after recreation, the done
			// button offers to use that pick.
			doneButton.setTag(PhotoAction.USE);
			doneButton.setText(R.string.share_photo_use_btn);
		}
	}

	@Override
	public final boolean isSheetEnabled() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		final ViewGroup bodyRootView = (ViewGroup) inflater.inflate(R.layout.relative_layout_camera_and_gallery_view_controller, getBodyContainer(), true);

		cancelButton = (Button) bodyRootView.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				eventTracker.logEvent("Cancel photo");
				dismiss();
			}
		});

		doneButton = (Button) bodyRootView.findViewById(R.id.button_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The tag is unset until a pick or an initial image gives the button an action, so
				// a click before then does nothing.
				if (doneButton.getTag() instanceof PhotoAction) {
					eventTracker.logEvent("Use photo");
					final PhotoAction action = (PhotoAction) doneButton.getTag();
					dismiss();
					final Bundle bundle = new Bundle();
					if (action == PhotoAction.USE) {
						// A USE tag is set only together with a non-null pick, so state.uri is
						// non-null here.
						bundle.putString(RESULT_IMAGE_URI, state.uri.toString());
						bundle.putBoolean(RESULT_FROM_CAMERA, state.fromCamera);
					} else {
						// A null image URI tells the caller to drop the photo it passed in.
						bundle.putString(RESULT_IMAGE_URI, null);
					}
					returnResult(bundle);
				}
			}
		});

		galleryRow = (ListViewSingleTextAndIconsRow) bodyRootView.findViewById(R.id.list_view_single_text_and_icons_row_gallery);
		galleryRow.setLeftIcon(R.attr.photo_gallery_icon);
		galleryRow.setRightIcon(R.attr.more_info_icon, 0);
		galleryRow.setSubtitleRes(R.string.share_photo_from_gallery_btn);
		galleryRow.setRowClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				eventTracker.logEvent("Choose photo");
				// The chosen image comes back through onGalleryImage.
				Application.getMapActivity().pickImage(SharePhotoFragment.this);
			}
		});

		cameraRow = (ListViewSingleTextAndIconsRow) bodyRootView.findViewById(R.id.list_view_single_text_and_icons_row_camera);
		cameraRow.setLeftIcon(R.attr.photo_icon);
		cameraRow.setRightIcon(R.attr.more_info_icon, 0);
		cameraRow.setSubtitleRes(R.string.share_photo_from_camera_btn);
		cameraRow.setRowClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The label depends on whether the current preview came from the camera.
				if (state.fromCamera) {
					eventTracker.logEvent("Retake photo");
				} else {
					eventTracker.logEvent("Take photo");
				}
				Application.getMapActivity().captureImage(SharePhotoFragment.this);
			}
		});

		previewView = (ImageView) bodyRootView.findViewById(R.id.image_view_preview);

		return view;
	}

	/**
	 * Deletes only an image flagged as a camera capture; gallery images are never touched. The
	 * stored string is used as a file path, failures are printed, and state.uri is cleared either
	 * way.
	 */
	private void deleteCameraPhoto() {
		if (state.uri != null && state.fromCamera) {
			try {
				//noinspection ResultOfMethodCallIgnored
				new File(state.uri).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state.uri = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		previewView.setBackgroundResource(0);
	}

	/**
	 * A null path only resets the row subtitles and leaves state and the current preview
	 * unchanged. A non-null path replaces state and starts the load. Camera images label the
	 * camera row as retake, and gallery images label the gallery row as replace.
	 */
	private void showPreview(final String path, final boolean fromCamera) {
		if (path == null) {
			galleryRow.setSubtitleRes(R.string.share_photo_from_gallery_btn);
			cameraRow.setSubtitleRes(R.string.share_photo_from_camera_btn);
		} else {
			state.uri = path;
			state.fromCamera = fromCamera;
			showProgress();
			PoiImageLoader.getPicasso().load(path)
					.resize(previewView.getWidth(), previewView.getHeight())
					.centerCrop()
					.into(previewView, new Callback() {
						@Override
						public final void onError() {
							hideProgress();
							// A failed load disables done, so an image that cannot be shown cannot
							// be returned.
							doneButton.setEnabled(false);
						}

						@Override
						public final void onSuccess() {
							hideProgress();
							doneButton.setEnabled(true);
						}
					});
			if (fromCamera) {
				galleryRow.setSubtitleRes(R.string.share_photo_from_gallery_btn);
				cameraRow.setSubtitleRes(R.string.share_photo_from_camera_retake_btn);
			} else {
				galleryRow.setSubtitleRes(R.string.share_photo_from_gallery_replace_btn);
				cameraRow.setSubtitleRes(R.string.share_photo_from_camera_btn);
			}
		}
	}

	/**
	 * Used only for non-null picks, so the button never offers USE without a path.
	 */
	private void setUseAction() {
		doneButton.setText(R.string.share_photo_use_btn);
		doneButton.setTag(PhotoAction.USE);
	}

	@Override
	public final void onGalleryImage(Uri uri) {
		// A pick drops the initial image, so the next onStart does not show it again or set the
		// remove action.
		initialImageUri = null;
		if (uri != null) {
			// Runs before showPreview overwrites state.uri, otherwise the earlier capture's path
			// would be lost and its file kept. A cancelled pick with a null uri keeps the previous
			// photo and action.
			deleteCameraPhoto();
			setUseAction();
		}
		showPreview(uri != null ? uri.toString() : null, false);
	}

	@Override
	public final void onCameraImage(Uri uri) {
		initialImageUri = null;
		if (uri != null) {
			deleteCameraPhoto();
			setUseAction();
		}
		showPreview(uri != null ? uri.toString() : null, true);
	}
}
