/*
 * Shows an image dialog for an action. It picks the portrait or landscape image URL by the current
 * screen shape, downloads the image and builds the dialog on the main looper. A tap on the image
 * opens clickUrl through the URL processor service and reports clickKey; cancelling reports
 * cancelKey, and both go through onActionClicked. An orientation broadcast hides an open dialog
 * and rebuilds it, reusing the same Dialog through dialogRef.
 */
package com.garlano.agcrossselling2.action;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlano.agcrossselling2.CrossSellingManager;
import com.garlano.agcrossselling2.context.ContextHolder;
import com.garlano.agcrossselling2.services.ServiceRegistry;
import com.garlano.agcrossselling2.support.ApiLevel;
import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.LogUtil;
import com.garlano.agcrossselling2.support.RequestKeys;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.AbstractMap;

public final class ImageAction extends CrossSellingAction {
	/**
	 * Set when a dialog is built and cleared on click or cancel; a non-null value tells the
	 * orientation handler that a dialog is up.
	 */
	WeakReference<Dialog> dialogRef = null;
    ValueCallback urlHandler;
    private String portraitImage;
    private String landscapeImage;
    String clickUrl;
    /**
     * Button ids passed to the listener for a tap and for a cancel, respectively.
     */
    String clickKey;
    String cancelKey;

    private ImageAction(AbstractMap<String, Object> data, ActionListener listener) {
        super(data);
        urlHandler = (ValueCallback) ServiceRegistry.lookup(
                ServiceRegistry.urlProcessor);
        this.type = ActionType.AGCrossSelling2ActionTypeImage;
        this.listener = listener;
        
		String val = (String) data.get(RequestKeys.portraitUrl);
		if (val != null) portraitImage = val;
		val = (String) data.get(RequestKeys.landscapeUrl);
		if (val != null) landscapeImage = val;
		val = (String) data.get(RequestKeys.actionButtonId);
		if (val != null) clickKey = val;
		val = (String) data.get(RequestKeys.dismissButtonId);
		if (val != null) cancelKey = val;
		val = (String) data.get(RequestKeys.actionUrl);
		if (val != null) clickUrl = val;
		
    	Context context = ContextHolder.getInstance().getContext();
		// Hides an open image dialog and shows it again for the new orientation
		BroadcastReceiver mOrientationChangedReceiver = new BroadcastReceiver() {
			public final void onReceive(Context paramContext, Intent paramIntent) {
				// The hide runs on the main looper, where dialog calls belong, and showImage is
				// then posted back through post2.
				CrossSellingManager.post2(new Runnable() {
					public final void run() {
						if (ImageAction.this.dialogRef != null) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public final void run() {
                                    Dialog dialog = ImageAction.this.dialogRef.get();
									// Hidden, not dismissed, so showImage finds it through
									// dialogRef and refills it.
									if (dialog != null) dialog.hide();
									CrossSellingManager.post2(new Runnable() {
										public final void run() {
											ImageAction.this.showImage();
										}
									});
								}
							});
						}
					}
				});
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(mOrientationChangedReceiver,
				new IntentFilter(Constants.orientationChangedAction));
    }

	public static ImageAction create(AbstractMap<String, Object> map,
			ActionListener listener) {
		return new ImageAction(map, listener);
	}

	@Override
    public final void show() {
    	super.show();
    	showImage();
	}

	final void showImage() {
		Point p = getScreenSize();
		// Height greater than width counts as portrait, so 1080x1920 picks the portrait image and
		// a square screen picks landscape.
		boolean portrait = p.y > p.x;
		String url = null;
		if (portrait) {
			if (portraitImage == null) url = landscapeImage;
			else url = portraitImage;
		} else {
			if (landscapeImage != null) url = landscapeImage;
			else url = portraitImage;
		}
		
		// A missing or empty URL, or an image that fails to load, shows nothing, and the action
		// stays marked shown.
		if (url != null && !url.equals("")) {
			// The download runs on the thread that called showImage; only the dialog work is
			// posted to the main looper.
			final Drawable image = loadImage(url);
			if (image != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public final void run() {
						try {
							Point size = getScreenSize();
							// The int fields are scaled with truncation, so 1080x1920 becomes
							// 972x1728, which sets the content size below.
							size.x *= 0.9;
							size.y *= 0.9;
							
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									ApiLevel.level, ApiLevel.level);
                            Context context = ContextHolder.getInstance().getContext();
							RelativeLayout relView = new RelativeLayout(context);
							relView.setLayoutParams(params);
							
							Dialog existingDialog = null;
							// An existing dialog is reused, for example after an orientation
							// change, and its content is replaced.
							if (ImageAction.this.dialogRef != null && ImageAction.this.dialogRef.get() != null) {
								existingDialog = ImageAction.this.dialogRef.get();
							}
							final Dialog dialog;
							if (existingDialog != null) dialog = existingDialog;
							else dialog = new Dialog(context);
							ImageAction.this.dialogRef = new WeakReference<Dialog>(dialog);
							
							ImageView imageView = new ImageView(context);
							relView.addView(imageView);
							imageView.setImageDrawable(image);
							imageView.setBackgroundColor(0);
							imageView.setLayoutParams(new RelativeLayout.LayoutParams(ApiLevel.level, ApiLevel.level));
							
							imageView.setClickable(true);
							imageView.setOnClickListener(new View.OnClickListener() {
								public final void onClick(View v) {
									final Dialog dialog2 = dialog;
									CrossSellingManager.post2(
										new Runnable() {
											public final void run() {
												try {
													if (ImageAction.this.clickUrl != null && !ImageAction.this.clickUrl.equals("")) {
                                                        urlHandler.onValue(ImageAction.this.clickUrl);
													}
												} catch (Exception e) { LogUtil.logException(e); }
												// Runs after the URL is opened, even when opening it
												// threw, so the dialog closes before the click is
												// reported.
												dialog2.dismiss();
												ImageAction.this.dialogRef = null;
												listener.onActionClicked(ImageAction.this, clickKey);
											}
										});
								}
							});
							
							// The no-title feature must be requested before content is first set,
							// so it is requested only on a newly made dialog.
							if (existingDialog == null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(relView, new ViewGroup.LayoutParams(size.x, size.y));
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.setCancelable(true);
							dialog.setCanceledOnTouchOutside(true);
							// A back press or an outside touch reports cancelKey through
							// onActionClicked, so the manager treats a cancel like a click.
							dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									ImageAction.this.dialogRef = null;
									CrossSellingManager.post2(new Runnable() {
										public final void run() {
                                            listener.onActionClicked(
                                                    ImageAction.this, ImageAction.this.cancelKey);
										}
									});
								}
							});
							
							dialog.show();
							
						} catch (Exception e) { LogUtil.logException(e); }
					}
				});
			}
		}
	}

	/**
	 * Fetches the URL's content as a stream and decodes it into a Drawable; any failure prints the
	 * exception and returns null.
	 */
	private static Drawable loadImage(String url) {
		InputStream is = null;
		try {
			is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			is.close();
			return d;
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * API 13 and later fill the point through getSize; older releases read the deprecated width
	 * and height getters.
	 */
	static Point getScreenSize() {
        Context context = ContextHolder.getInstance().getContext();
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}
}
