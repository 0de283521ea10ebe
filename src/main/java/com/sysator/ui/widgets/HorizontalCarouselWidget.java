package com.sysator.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.scroll.CarouselHorizontalScrollView;

/**
 * Subclasses supply item count, visible count and icons; the inflated layout must hold at least
 * itemCount + 6 item views, with index 0 a copy of the last item and the items after itemCount
 * copies of the first ones, so scrolling can wrap.
 */
public abstract class HorizontalCarouselWidget extends RelativeLayout
{
	//
	//	Member fields
	//
	private int itemWidth; //The width of the item view, in pixels
	protected int itemCount; //The number of (unique) items to display in the carousel
	protected int visibleCount; //The number of items visible at the same time in the carousel (not counting sides)
	protected int[] iconIds; //List of icon IDs associated to each carousel item
	private int itemMargin; //The horizontal margin of each item view, in pixels
	private int buttonWidth; //The width of each button, in pixels
	private int buttonRightMargin; //The right margin of the buttons, in pixels
	
	//
	//	Child views
	//
	private ImageView previousButton = null;
	private ImageView nextButton = null;
	
	private RelativeLayout container = null;
	protected LinearLayout itemsContainer = null;
	
	CarouselHorizontalScrollView scrollView = null;
	
	//
	//	Constructors
	//
	public HorizontalCarouselWidget(final Context context)
	{
		super(context);
		
		//Inflate the views and set up the widget
		inflateViews(context);
		layoutCarousel();
	}
	
	public HorizontalCarouselWidget(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		
		// Inflate the views and set up the widget
		inflateViews(context);
		layoutCarousel();
	}
	
	public HorizontalCarouselWidget(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs);
		
		// Inflate the views and set up the widget
		inflateViews(context);
		layoutCarousel();
	}
	
	// Sets up the widget's sizes, icons, listeners and scrolling
	private void layoutCarousel()
	{
		// Must run first: itemCount, visibleCount and iconIds are read by every step below and are
		// zero or null until the subclass fills them.
		loadIconIds();
		
		// Layout the views according to a size/margin scheme
		itemWidth = itemsContainer.getChildAt(0).getLayoutParams().width;
		itemMargin = ((LinearLayout.LayoutParams)itemsContainer.getChildAt(0).getLayoutParams()).leftMargin;
		
		// Widens the item margin by half, e.g. a 10 px left margin becomes 15 px; the int is
		// truncated after the float multiply.
		itemMargin *= 1.5F;
		buttonWidth = previousButton.getLayoutParams().width;
		buttonRightMargin = ((RelativeLayout.LayoutParams)container.getChildAt(0).getLayoutParams()).rightMargin;
		
		// Set up the widget layout, so that there is a constant number of image buttons inside
		int totalButtonWidth = (buttonWidth + buttonRightMargin) * 2;
		// One page of scrolling is an item plus both margins, e.g. 60 + 2*15 = 90 px.
		int totalItemWidth = itemWidth + (2 * itemMargin);
		// Example: buttons 40 px with 8 px margin give 96 px, plus 5 items of 90 px gives a 546 px
		// container.
		int totalViewWidth = totalButtonWidth + (visibleCount * totalItemWidth);
		
		container.getLayoutParams().width = totalViewWidth;
		container.invalidate();
		
		// The same margin is applied to every item view; this throws if the layout has fewer than
		// itemCount + 6 children.
		for (int i = 0; i < itemCount + 6; i++)
		{
			((LinearLayout.LayoutParams)itemsContainer.getChildAt(i).getLayoutParams()).leftMargin = itemMargin;
			((LinearLayout.LayoutParams)itemsContainer.getChildAt(i).getLayoutParams()).rightMargin = itemMargin;
			itemsContainer.getChildAt(i).invalidate();
		}
		
		// Create action listeners for the previous and next buttons in the carousel
		previousButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				scrollView.scrollToPrevious();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				scrollView.scrollToNext();
			}
		});
		
		// Set the skin upon the previous and next buttons
		setButtonIcons(previousButton, nextButton);
		
		// Set up the images for the layout elements
		setImageFromAttr(itemsContainer.getChildAt(0), iconIds[itemCount - 1]);
		for (int i = 1; i <= itemCount; i++)
		{
			setImageFromAttr(itemsContainer.getChildAt(i), iconIds[i - 1]);
		}
		// Slots after the real items repeat the first visibleCount icons; visibleCount must not
		// exceed itemCount or iconIds is indexed out of range.
		for (int i = itemCount + 1; i <= itemCount + visibleCount; i++)
		{
			setImageFromAttr(itemsContainer.getChildAt(i), iconIds[i - (itemCount + 1)]);
		}
		
		// Configure the carousel scroll view's scrolling properties
		scrollView.setPageWidth(totalItemWidth);
		scrollView.resetOffset();
		// After itemCount pages the scroll view wraps back, matching the duplicated slots on both
		// ends.
		scrollView.setPageLoopCount(itemCount);
		
		final int bgColor = getBackgroundColorRes();
		// Zero means no background color; subclasses return a color resource to set one.
		if(bgColor != 0)
		{
			setBackgroundColor(MenuButtonFactory.getColor(bgColor));
		}
	}
	
	/**
	 * Default keeps the background untouched; override to return a color resource id.
	 */
	protected int getBackgroundColorRes()
	{
		return 0;
	}
	
	private void inflateViews(final Context context) //Inflate all the views from the layout XML file
	{
		//Retrieve the system layout inflater service
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//Inflate all the views from XML
		inflater.inflate(R.layout.relative_layout_horizontal_carousel, this);
		
		// Retrieve references to the buttons
		previousButton = (ImageView)findViewById(R.id.horizontal_carousel_previous_button);
		nextButton = (ImageView)findViewById(R.id.horizontal_carousel_next_button);
		
		// Retrieve references to the rest of the views
		container = (RelativeLayout)findViewById(R.id.horizontal_carousel_container);
		itemsContainer = (LinearLayout)findViewById(R.id.horizontal_carousel_items_container);
		scrollView = (CarouselHorizontalScrollView)findViewById(R.id.horizontal_carousel_scroll);
	}
	
	protected abstract void loadIconIds(); //Meant to be implemented by subclasses, according to the type of object to be displayed
	protected abstract void setButtonIcons(final ImageView previousButton, final ImageView nextButton); // Implemented by subclasses, so they can display themed buttons
	
	// Utility method used by subclasses, in order to set the displayed image of a corresponding view
	protected final void setImageFromAttr(final View view, final int attrId)
	{
		if (view instanceof ImageView)
		{
			// Retrieve the Android resource ID from the dynamically associated attrId
			TypedArray array = getContext().obtainStyledAttributes(new int[]{attrId});
			((ImageView)view).setImageResource(array.getResourceId(0, 0));
			array.recycle();
		}
	}
	
	/**
	 * Position is zero-based among the unique items; the view index is shifted by one because slot
	 * 0 holds the wrap-around copy.
	 */
	public final void setItemOnClickListener(final int position, final OnClickListener listener)
	{
		//Set it for the middle and right side, in order to take in account the loop effect
		itemsContainer.getChildAt(position + 1).setOnClickListener(listener);
		// The duplicate after the real items only exists for the first visibleCount - 1 positions,
		// e.g. with 12 items and 5 visible, positions 0..3 get a second listener.
		if (position + 1 + itemCount < itemCount + visibleCount)
		{
			itemsContainer.getChildAt(position + 1 + itemCount).setOnClickListener(listener);
		}
	}
	
	public final void setItemOnTouchListener(final int position, final OnTouchListener listener)
	{
		//Set it for the middle and right side, in order to take in account the loop effect
		itemsContainer.getChildAt(position + 1).setOnTouchListener(listener);
		if (position + 1 + itemCount < itemCount + visibleCount)
		{
			itemsContainer.getChildAt(position + 1 + itemCount).setOnTouchListener(listener);
		}
	}
	
	// Size changed
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) //The carousel adjusts itself dynamically when the total width changes
	{
		//Adjust the container viewing area width, if it needs to be smaller than its default size
		if (newWidth > 0)
		{
			int numberOfVisiblePlaceholders = visibleCount;
			int totalButtonWidth = (buttonWidth + buttonRightMargin) * 2;
			int totalPictoWidth = itemWidth + (2 * itemMargin);
			int totalViewWidth = totalButtonWidth + (numberOfVisiblePlaceholders * totalPictoWidth);
			// Ends at the latest when no items remain, leaving only the button width, which may
			// still exceed newWidth.
			while (totalViewWidth > newWidth)
			{
				//Compute the size of the viewing area for the new number of visible placeholders
				numberOfVisiblePlaceholders--;
				
				totalButtonWidth = (buttonWidth + buttonRightMargin) * 2;
				totalPictoWidth = itemWidth + (2 * itemMargin);
				totalViewWidth = totalButtonWidth + (numberOfVisiblePlaceholders * totalPictoWidth);
			}
			
			// Only shrinks the container; when the full width fits exactly, nothing is changed.
			if (totalViewWidth < newWidth)
			{
				//Modify the width of the container to match that value
				container.getLayoutParams().width = totalViewWidth;
				int wSpec = MeasureSpec.makeMeasureSpec(totalViewWidth, MeasureSpec.EXACTLY);
				// getMode(0) is 0, which is MeasureSpec.UNSPECIFIED for the height.
				int hSpec = MeasureSpec.getMode(0);
				container.measure(wSpec, hSpec);
			}
		}
		
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
	}
}
