package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.guidance.DirectionalLane;
import com.sysator.ui.navigation.guidance.LaneGuidance;
import com.sysator.ui.navigation.guidance.LaneItem;

import java.util.ArrayList;

public class LanesDisplayWidget extends HorizontalScrollView
{
	/** Lane views container. */
	private LinearLayout container = null;

	/** Fade percentages for the views at the edges. */
	private static int[] fadePercents = new int[] { 10, 15, 25, 50 };

	/** Full opacity. */
	private static int fullAlpha = 255; // 255 = 100%

	/** Selected index. */
	private int selectedIndex = -1;

	/** Right side of children. */
	private int[] childRights = null;

	/** First visible index. */
	private int firstVisible = Integer.MIN_VALUE;

	/** Last visible index. */
	private int lastVisible = Integer.MAX_VALUE;

	/** Code constructor. */
	public LanesDisplayWidget(Context context)
	{
		super(context);

		initView(context);
	}

	/** Constructor for XML inflater. */
	public LanesDisplayWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView(context);
	}

	/** Layout change handler for recalculating right sides of children. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		// recalculating right sides
		int childCount = container.getChildCount();

		if (childCount > 0)
		{
			// checking size of children array
			if (childRights == null || childRights.length != childCount)
			{
				childRights = new int[childCount];
			}

			// calculating right side positions
			if (childRights != null)
			{
				for (int i = 0; i < childCount; ++i)
				{
					View view = getLaneView(i);
					//noinspection SuspiciousNameCombination
					childRights[i] = view.getRight();
				}
			}

			// selecting scroll position (selected, first, last or none)
			int scrollPosition = getScrollX();
			int selectedIndex = this.selectedIndex;

			if (childRights != null && selectedIndex >= 0 && selectedIndex < childRights.length)
			{
				// The first and last lanes scroll to their own edges; a middle lane scrolls to its
				// right side.
				if (selectedIndex == 0)
				{
					scrollPosition = getLaneView(0).getLeft();
				}
				else if (selectedIndex == container.getChildCount() - 1)
				{
					scrollPosition = getLaneView(container.getChildCount() - 1).getRight();
				}
				else
				{
					scrollPosition = childRights[selectedIndex];
				}
			}
			// Without a valid selection the current scroll position is kept.
			scrollTo(scrollPosition, getScrollY());
		}
		else
		{
			// no children available
			childRights = null;
		}

		// visible range
		updateVisibleRange(getScrollX(), getWidth());

		// fading
		if (container.getMeasuredWidth() > getWidth())
		{
			applyFade(4);
		}
		else
		{
			applyFade(0);
		}
	}

	/** Scroll change handler for visible range. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// visible range
		updateVisibleRange(l, getWidth());

		// fading
		if (container.getMeasuredWidth() > getWidth())
		{
			applyFade(4);
		}
		else
		{
			applyFade(0);
		}

		invalidate();
	}

	/** Applies the click listener to the lanes container as well. */
	@Override
	public void setOnClickListener(View.OnClickListener l)
	{
		super.setOnClickListener(l);

		container.setOnClickListener(l);
	}

	/**
	 * Set lanes for display.
	 * 
	 * @param guidance
	 *            the highway lane guidance
	 */
	public final void setLanes(LaneGuidance guidance)
	{
		// removing all lanes
		container.removeAllViews();

		// initializing lanes
		if (guidance != null && guidance.getLanes() != null)
		{
			// Each lane gives a theme attribute, resolved in one batch below.
			ArrayList<LaneItem> lanes = guidance.getLanes();

			if (lanes.size() > 0)
			{
				// spacing between lanes
				TypedArray a = getContext().obtainStyledAttributes(new int[] { R.attr.two_cell_margin });
				int spacing = a.getDimensionPixelSize(0, 0);
				a.recycle();

				// identifiers array
				int[] identifiers = new int[lanes.size()];

				// resolving attributes
				for (int i = 0; i < lanes.size(); ++i)
				{
					identifiers[i] = lanes.get(i).getIconRes();
				}

				// getting the drawable resources
				TypedArray b = getContext().obtainStyledAttributes(identifiers);

				// setting resources as icons
				int n = identifiers.length;
				for (int i = 0; i < n; ++i)
				{
					// lane item
					LaneItem laneItem = lanes.get(i);

					// resource id
					int resId = b.getResourceId(i, 0);

					// creating image views
					if (resId != 0)
					{
						// icon
						ImageView view = new ImageView(getContext());
						view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

						// secondary lane handling
						if (laneItem instanceof DirectionalLane)
						{
							DirectionalLane directionalLane = (DirectionalLane) laneItem;

							// Secondary lanes reuse the same icon turned 180 degrees.
							if (directionalLane.secondary)
							{
								view.setImageBitmap(decodeRotated(getContext(), resId));
							}
							else
							{
								view.setImageResource(resId);
							}

							// "disabled" lanes
							if (!directionalLane.primary)
							{
								try
								{
									// "grey-scale" matrix
									ColorMatrix matrix = new ColorMatrix();
									matrix.setSaturation(0);

									// applying matrix
									view.setColorFilter(new ColorMatrixColorFilter(matrix));
								}
								catch (NullPointerException e)
								{
									// filter not applied
								}
							}
						}
						else
						{
							// generic icon
							view.setImageResource(resId);

							// next lane
							LaneItem nextLane = i < n - 1 ? lanes.get(i + 1) : null;

							if (nextLane != null && nextLane instanceof DirectionalLane)
							{
								DirectionalLane nextDirectionalLane = (DirectionalLane) nextLane;

								if (!nextDirectionalLane.primary)
								{
									try
									{
										// translucent color
										view.setColorFilter(new PorterDuffColorFilter(Color.argb(128, 255, 255, 255), PorterDuff.Mode.MULTIPLY));
									}
									catch (NullPointerException e)
									{
										// no translucent color available
									}
								}
							}

							// spacing
							view.setPadding(spacing, 0, spacing, 0);
						}

						// adding the view
						container.addView(view);
					}
					else
					{
						// space image view
						ImageView view = new ImageView(getContext());
						view.setPadding(spacing, 0, spacing, 0);

						// adding the view
						container.addView(view);
					}
				}

				// resources
				b.recycle();
			}
		}
	}

	/**
	 * Get lanes quantity.
	 * 
	 * @return the quantity
	 */
	public final int getLaneCount()
	{
		return container.getChildCount();
	}

	/**
	 * Set the selected index.
	 * 
	 * @param index
	 */
	public final void setSelectedIndex(int index)
	{
		// An out-of-range index clears the selection, which also turns fading off.
		if (index >= 0 && index < container.getChildCount())
		{
			selectedIndex = index;
		}
		else
		{
			selectedIndex = -1;
		}
	}

	/**
	 * View initialization.
	 * 
	 * @param context
	 */
	private void initView(Context context)
	{
		// main container
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added as the scroll view's single child.
		container = (LinearLayout) inflater.inflate(R.layout.linear_layout_lanes_display_widget, null);

		// view addition
		addView(container);
	}

	/**
	 * Decode rotated bitmap.
	 * 
	 * @param context
	 * @param id
	 * @return the bitmap
	 */
	private static Bitmap decodeRotated(Context context, int id)
	{
		// resources
		Resources resources = context.getResources();

		// original bitmap
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);

		// rotated bitmap
		Bitmap rotated = null;
		try
		{
			// matrix
			Matrix matrix = new Matrix();
			matrix.postRotate(180.0f);

			// creating the bitmap
			rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		catch (NullPointerException e)
		{
			// NPE, returning null
		}

		// releasing the original resource
		if (bitmap != null)
		{
			bitmap.recycle();
		}

		return rotated;
	}

	/**
	 * Get lane view by index.
	 * 
	 * @param index
	 * @return the view
	 */
	private View getLaneView(int index)
	{
		return container.getChildAt(index);
	}

	/**
	 * Update visible lanes etc.
	 */
	private void updateVisibleRange(int scrollLeft, int width)
	{
		// reset
		firstVisible = -1;
		lastVisible = -1;

		// updating the visible range
		int childCount = container.getChildCount();

		if (childCount > 0)
		{
			// first visible
			firstVisible = 0;

			int left = getLaneView(firstVisible).getLeft();
			// Steps forward by lane widths until the accumulated left edge reaches the scroll
			// position.
			while (left < scrollLeft)
			{
				left += getLaneView(firstVisible).getMeasuredWidth();
				++firstVisible;
			}

			// last visible
			lastVisible = childCount - 1;

			int right = getLaneView(lastVisible).getRight();
			// Steps back from the last lane until its right edge fits inside the viewport.
			while (right > scrollLeft + width)
			{
				right -= getLaneView(lastVisible).getMeasuredWidth();
				--lastVisible;
			}
		}
	}

	/**
	 * Fade views.
	 */
	private void applyFade(int limit)
	{
		// visibility and range
		boolean fullOpacity = true;

		// Fading needs a selection and a known visible range; otherwise every lane is made fully
		// opaque.
		if (selectedIndex != -1 && firstVisible >= 0 && lastVisible >= 0)
		{
			// fully opaque
			for (int i = firstVisible; i <= lastVisible; ++i)
			{
				((ImageView) getLaneView(i)).setAlpha(fullAlpha);
			}

			// first
			int firstEnd = selectedIndex == 0 ? firstVisible : Math.min(firstVisible + limit, lastVisible);

			for (int i = firstVisible; i < firstEnd; ++i)
			{
				((ImageView) getLaneView(i)).setAlpha((int) (2.55f * (float) fadePercents[i - firstVisible] + 0.5f));
			}

			// final
			int lastStart = selectedIndex == container.getChildCount() - 1 ? lastVisible + 1 : Math.max(firstVisible, lastVisible - limit);

			// Alpha is the percentage scaled to 0-255 and rounded, e.g. 25% gives 2.55 * 25 + 0.5
			// = 64.
			for (int i = lastStart + 1; i <= lastVisible; ++i)
			{
				((ImageView) getLaneView(i)).setAlpha((int) (2.55f * (float) fadePercents[lastVisible - i] + 0.5f));
			}

			fullOpacity = false;
		}

		// fully opaque
		if (fullOpacity)
		{
			for (int i = 0; i < container.getChildCount(); ++i)
			{
				((ImageView) getLaneView(i)).setAlpha(fullAlpha);
			}
		}
	}
}
