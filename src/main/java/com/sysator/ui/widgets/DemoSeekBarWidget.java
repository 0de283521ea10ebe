/*
 * Seek bar that shows and controls the position of a navigation demonstration. A press pauses the
 * demonstration, and each progress change made by the user seeks it. The first change during a
 * drag switches into seek mode, which attaches the BoundsProvider and starts an itinerary overview
 * inside its bounds. Releasing the bar leaves that mode, or only resets the callback after a plain
 * tap, and then resumes the demonstration. setMax and setProgress drive the bar from outside
 * without seeking, because those changes are not from the user.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

public class DemoSeekBarWidget extends RelativeLayout {

	private SeekBar seekBar;
	/**
	 * Offset added to every value passed to and from the bar; at zero, setMax(250) gives a bar
	 * range of 0 to 250, and a user position of 40 seeks to 40.
	 */
	private final int minProgress = 0;
	private int maxProgress = 100;
	/**
	 * Set by a move event and cleared on release; seekActive records that seek mode was entered
	 * during the current drag.
	 */
	boolean tracking = false;
	boolean seekActive = false;
	BoundsProvider callback = null;
	/**
	 * Looked up once, when the widget is constructed.
	 */
	MapController speedController = Environment2.ServiceLocator.getMapController();

	public DemoSeekBarWidget(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DemoSeekBarWidget(final Context context) {
		super(context);
		initView(context);
	}

	private final void initView(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.demo_seekbar_widget, this);

		seekBar = (SeekBar) findViewById(R.id.demo_seek_bar);

		final SeekBar bar = seekBar;
		final GradientDrawable backGround = new GradientDrawable();
		backGround.setShape(GradientDrawable.LINE);
		backGround.setStroke(MenuButtonFactory.getStyleDimension(R.attr.cell_margin), getContext().getResources().getColor(R.color.PROGRESSBAR_BACKGROUND));

		final GradientDrawable progress2 = new GradientDrawable();
		progress2.setShape(GradientDrawable.LINE);
		progress2.setStroke(MenuButtonFactory.getStyleDimension(R.attr.cell_margin), getContext().getResources().getColor(R.color.PROGRESSBAR_SPEED_SET));

		// Clipped from the left, so the filled line grows with the bar's level while the
		// background line stays full width.
		final ClipDrawable progress = new ClipDrawable(progress2, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		final LayerDrawable layer = new LayerDrawable(new Drawable[] {
				backGround, progress
		});

		bar.setProgressDrawable(layer);

		final SeekBar thumbBar = seekBar;
		final int size = MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size);
		final BitmapDrawable originalThumb = (BitmapDrawable) getResources().getDrawable(MenuButtonFactory.getStyleResourceId(R.attr.demo_speed_set_icon));
		// The thumb is scaled, with filtering, to a square of the cell icon size.
		final Bitmap thumbBitmap = Bitmap.createScaledBitmap(originalThumb.getBitmap(), size, size, true);
		final Drawable thumb = new BitmapDrawable(getResources(), thumbBitmap);
		thumbBar.setThumb(thumb);

		// Returning false lets the bar still handle every event after this listener has seen it.
		seekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(final View v, final MotionEvent event) {
				// Pressing the bar pauses the demonstration, and any movement marks it as a drag,
				// which is what lets onProgressChanged enter seek mode.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					NavigationManager.instance.pauseDemonstration();
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					tracking = true;
				}
				return false;
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onStopTrackingTouch(final SeekBar seekBar) {
				tracking = false;
				// When the user really dragged, animations stop and the bounds are released; a
				// plain tap only resets the callback. Both paths then resume the demonstration.
				if (seekActive) {
					speedController.stopAnimations();
					speedController.stopItineraryOverview();

					seekActive = false;
					if (callback != null) {
						callback.detach();
					}
				}
				else {
					if (callback != null) {
						callback.reset();
					}
				}
				NavigationManager.instance.resumeDemonstration();
			}

			@Override
			public final void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				// Changes from setProgress are ignored here. A tap that jumps the thumb seeks
				// while tracking is still false, so it never enters seek mode.
				if (fromUser) {
					NavigationManager.instance.seekDemonstration(minProgress + progress);
					if (tracking && !seekActive) {
						seekActive = true;
						if (callback != null) {
							// getBounds must return a rectangle whenever a callback is set; its
							// edges frame the overview.
							final Rect rect = callback.getBounds();
							callback.attach();
							speedController.startItineraryOverview(NavigationManager.instance.getActiveItinerary(), rect.left, rect.top, rect.right, rect.bottom);
						}
					}

				}
			}
		});
	}

	public final void setCallback(final BoundsProvider callable) {
		callback = callable;
	}

	/**
	 * Does not seek the demonstration, because onProgressChanged ignores changes that are not from
	 * the user.
	 */
	public final void setProgress(final int progress) {
		seekBar.setProgress(minProgress + progress);
	}

	public final void setMax(final int max) {
		maxProgress = max;
		seekBar.setMax(minProgress + maxProgress);
	}

}
