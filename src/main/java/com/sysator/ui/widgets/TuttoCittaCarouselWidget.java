package com.sysator.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysator.common.services.places2.PlaceCategory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.view.ResourceLookup;

public class TuttoCittaCarouselWidget extends HorizontalCarouselWidget {
	public TuttoCittaCarouselWidget(Context context) {
		super(context);
	}
	
	public TuttoCittaCarouselWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected final void loadIconIds() //Load all the menu icons from resources and set the corresponding values in an array
	{
		// One carousel item per category, in enum order, so positions match PlaceCategory
		// ordinals.
		itemCount = PlaceCategory.values().length; //Unique number of placeholders
		visibleCount = 5; //Default number of displayed placeholders
		iconIds = new int[itemCount]; //Set the right icons for the category types
		for (final PlaceCategory cat : PlaceCategory.values()) {
			// Indexing by ordinal keeps each icon at its category's position regardless of loop
			// order.
			iconIds[cat.ordinal()] = ResourceLookup.getStaticIntField(cat.iconLargeKey);
		}
	}
	
	@Override
	protected final void setButtonIcons(final ImageView previousButton, final ImageView nextButton) {
		// Set the skin upon the previous and next buttons
		setImageFromAttr(previousButton, ResourceLookup.getStaticIntField("tc_btn_carousel_left_cs1x1_icon"));
		setImageFromAttr(nextButton, ResourceLookup.getStaticIntField("tc_btn_carousel_right_cs1x1_icon"));
	}
	
	@Override
	protected final int getBackgroundColorRes()
	{
		// Makes the base class apply this color as the carousel background.
		return R.color.GO_TO_PLACES_CAROUSEL_BACKGROUND;
	}
	
}
