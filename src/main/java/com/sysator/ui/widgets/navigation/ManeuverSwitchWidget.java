/*
 * Shows one roadbook entry at a time from a list of maneuvers, with previous and next arrows that
 * step currentIndex and hide at the ends. Each change goes through updateViews, which clears
 * canDraw and sets needsUpdate. The pre-draw listener then cancels frames while the widget is
 * visible. The global layout listener sizes the arrows to the entry view, requests another layout
 * and reports the entry's bounds. On the next layout pass pendingLayout lets drawing resume. The
 * arrows also receive touches through a touch delegate that covers the entry view's left and right
 * edges.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.touch.MultiViewTouchDelegate;
import com.sysator.ui.navigation.list.views.RoadbookEntryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Maneuver switch widget.
 * <p>
 * Drawing is held back ({@code canDraw = false}) after a maneuver change until the following layout has settled.
 */
public class ManeuverSwitchWidget extends FrameLayout
{
	/** Linear layouts. */
	final LinearLayout[] arrowLayouts = new LinearLayout[2];

	/** Image views. */
	private final ImageView[] arrowIcons = new ImageView[2];

	/** Roadbook entry view. */
	RoadbookEntryView roadbookView;

	/** Pending layout. */
	boolean pendingLayout = false;

	/** Whether drawing is allowed. */
	boolean canDraw = true;

	/** Listener. */
	final ItemBoundsListener listener;

	/** Statistics dispatcher. */
	final TrackingService tracker;

	/** Maneuvers list. */
	final List<RoadbookEntry> maneuvers = new ArrayList<>();

	/** Current index. */
	int currentIndex = 0;

	/** Roadbook bounds. */
	final Rect roadbookBounds = new Rect();

	/** Roadbook hit rect. */
	final Rect roadbookHit = new Rect();

	/** Left hit rect. */
	final Rect leftHit = new Rect();

	/** Right hit rect. */
	final Rect rightHit = new Rect();

	/** An update has been requested */
	boolean needsUpdate = false;

	/** Pre-draw listener. */
	private ViewTreeObserver.OnPreDrawListener preDrawListener;

	/** Global layout listener. */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	/** XML inflater constructor. */
	public ManeuverSwitchWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The XML path has no bounds listener, so arrow clicks never step and bounds are never
		// reported.
		listener = null;

		tracker = ServiceLocator.getTrackingService();

		// view init
		initLayout(context);
	}

	/** Constructor with a bounds listener. */
	public ManeuverSwitchWidget(Context context, ItemBoundsListener listener)
	{
		super(context);

		this.listener = listener;

		tracker = ServiceLocator.getTrackingService();

		// view init
		initLayout(context);
	}

	/**
	 * Provides {@link RoadbookEntry} at {@code index}.
	 * 
	 * @param index
	 *            the index
	 * 
	 * @return the maneuver
	 */
	final RoadbookEntry getManeuver(int index)
	{
		// An out-of-range index yields null, which callers use as their bounds test; both -1 and
		// size() give null.
		return index >= 0 && index < maneuvers.size() ? maneuvers.get(index) : null;
	}

	/**
	 * Update views.
	 */
	private void updateViews()
	{
		// current entry
		final RoadbookEntry entry = getManeuver(currentIndex);

		// updated availability
		if (entry != null)
		{
			// main views
			roadbookView.setManeuverIcon(entry);
			roadbookView.setRoadbookEntry(entry);

			// arrow layouts
			arrowIcons[0].setVisibility(currentIndex > 0 ? VISIBLE : GONE);
			// Each arrow's enabled state mirrors its icon. With 3 maneuvers and currentIndex 0,
			// the left arrow is hidden and disabled and the right one is shown and enabled.
			arrowLayouts[0].setEnabled(arrowIcons[0].getVisibility() == VISIBLE);

			arrowIcons[1].setVisibility(currentIndex < maneuvers.size() - 1 ? VISIBLE : GONE);
			arrowLayouts[1].setEnabled(arrowIcons[1].getVisibility() == VISIBLE);

			// dirty
			canDraw = false;
			// These flags make the pre-draw listener cancel frames until the global layout
			// listener has resized the arrows and one more layout has run.
			needsUpdate = true;
		}
		else
		{
			// main views
			roadbookView.setRoadbookEntry(null);
			// The cast selects the RoadbookEntry overload of setManeuverIcon for the null
			// argument.
			roadbookView.setManeuverIcon((RoadbookEntry) null);

			arrowIcons[0].setVisibility(GONE);
			arrowIcons[1].setVisibility(GONE);

			// arrow layouts
			arrowLayouts[0].setEnabled(false);
			arrowLayouts[1].setEnabled(false);

			// dirty
			canDraw = false;
			// The empty state goes through the same layout cycle, so drawing resumes after it as
			// well.
			needsUpdate = true;
		}
	}

	/**
	 * An out-of-range index is ignored, which leaves the current entry, index and flags unchanged.
	 */
	public final void setCurrentIndex(int index)
	{
		// current entry
		final RoadbookEntry entry = getManeuver(index);

		// updated availability
		if (entry != null)
		{
			currentIndex = index;

			updateViews();
		}
	}

	/**
	 * Initial setup.
	 * 
	 * @param context
	 */
	private final void initLayout(Context context)
	{
		// inflating view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_maneuver_switch_widget, this);

		// getting layouts
		arrowLayouts[0] = (LinearLayout) findViewById(R.id.linear_layout_left_icon);
		arrowLayouts[0].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public final void onClick(View v)
			{
				tracker.logScreen("Previous maneuver");
				// The tap is logged even when no step happens; stepping needs a listener and a
				// previous maneuver.
				if (listener != null && getManeuver(currentIndex - 1) != null)
				{
					setCurrentIndex(currentIndex - 1);
				}

			}
		});

		arrowLayouts[1] = (LinearLayout) findViewById(R.id.linear_layout_right_icon);
		arrowLayouts[1].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public final void onClick(View v)
			{
				tracker.logScreen("Next maneuver");
				if (listener != null && getManeuver(currentIndex + 1) != null)
				{
					setCurrentIndex(currentIndex + 1);
				}
			}
		});

		// initial view update
		roadbookView = (RoadbookEntryView) findViewById(R.id.roadbook_entry_view);
		roadbookView.setPadding(0, roadbookView.getPaddingTop(), 0, roadbookView.getPaddingBottom());
		roadbookView.setBackgroundColor(getContext().getResources().getColor(R.color.TRANSPARENT));
		roadbookView.setClickable(false);

		// view tree observers
		preDrawListener = new ViewTreeObserver.OnPreDrawListener()
		{

			@Override
			public final boolean onPreDraw()
			{
				// Returning false cancels the draw. Frames are held back only while the widget is
				// visible and canDraw is false.
				return getVisibility() != VISIBLE || (getVisibility() == VISIBLE && canDraw);
			}
		};

		globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public final void onGlobalLayout()
			{
				// A hidden widget skips this, so needsUpdate stays set until a layout pass runs
				// while it is visible.
				if (getVisibility() == VISIBLE)
				{
					// touch areas
					roadbookView.getHitRect(roadbookHit);

					arrowLayouts[0].getHitRect(leftHit);
					// The left touch area runs from the entry view's left edge for one arrow
					// width.
					leftHit.left = 0;
					leftHit.right = 1 * arrowLayouts[0].getMeasuredWidth();

					arrowLayouts[1].getHitRect(rightHit);
					// The right area is one arrow width ending at the entry view's width. For an
					// entry 400 px wide with 60 px arrows, that gives a left area of 0–60 and a
					// right area of 340–400.
					rightHit.right = roadbookHit.width();
					rightHit.left = rightHit.right - 1 * arrowLayouts[1].getMeasuredWidth();

					// A new delegate is installed on every visible layout pass, so the areas
					// follow size changes.
					roadbookView.setTouchDelegate(new MultiViewTouchDelegate(leftHit, arrowLayouts[0]).addTouchArea(rightHit,
							arrowLayouts[1]));

					// updating bounds
					if (needsUpdate)
					{
						// The arrow heights follow the entry view's measured height, and the
						// layout requested below applies them.
						arrowLayouts[0].getLayoutParams().height = roadbookView.getMeasuredHeight();
						arrowLayouts[1].getLayoutParams().height = roadbookView.getMeasuredHeight();

						// This marks that one more layout pass must arrive before drawing may
						// resume.
						pendingLayout = true;
						requestLayout();

						roadbookView.getHitRect(roadbookBounds);
						if (maneuvers != null)
						{
							if (listener != null && maneuvers.size() > 0 && currentIndex < maneuvers.size())
							{
								// The bounds are the entry view's hit rect from this pass, taken
								// before the requested layout runs.
								listener.notifyBounds(maneuvers.get(currentIndex), roadbookBounds);
							}
						}

						needsUpdate = false;
					}
					else if (pendingLayout)
					{
						// The next layout arrives with needsUpdate clear, which re-enables
						// drawing. A new change made meanwhile restarts the cycle instead.
						canDraw = true;
						pendingLayout = false;
					}
				}
			}
		};

		// resource identifiers
		arrowIcons[0] = (ImageView) findViewById(R.id.image_view_left_icon);
		arrowIcons[1] = (ImageView) findViewById(R.id.image_view_right_icon);

		// resources
		TypedArray a = context.obtainStyledAttributes(
		// icons
				new int[] { R.attr.previous_maneuver_icon, R.attr.next_maneuver_icon });

		// The arrow images come from theme attributes, and a missing attribute gives resource 0.
		arrowIcons[0].setImageResource(a.getResourceId(0, 0));
		arrowIcons[1].setImageResource(a.getResourceId(1, 0));
		a.recycle();
	}

	public final void setManeuvers(int index, List<RoadbookEntry> maneuvers)
	{
		// The index is not range-checked. If it is out of range, updateViews shows the empty state
		// with both arrows disabled.
		currentIndex = index;

		this.maneuvers.clear();
		// The entries are copied into the widget's own list, so later changes to the caller's list
		// are not seen.
		this.maneuvers.addAll(maneuvers);

		updateViews();
	}

	public final void setManeuvers(List<RoadbookEntry> maneuvers)
	{
		// currentIndex is kept from before, so if the new list is too short updateViews shows the
		// empty state.
		this.maneuvers.clear();
		this.maneuvers.addAll(maneuvers);

		updateViews();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The listeners are held only while attached, so a removed widget neither holds back
		// drawing nor leaks.
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(preDrawListener);
		observer.addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		final ViewTreeObserver observer = getViewTreeObserver();
		// The same listener instances added on attach are removed here.
		observer.removeOnPreDrawListener(preDrawListener);
		observer.removeGlobalOnLayoutListener(globalLayoutListener);
		super.onDetachedFromWindow();
	}

}
