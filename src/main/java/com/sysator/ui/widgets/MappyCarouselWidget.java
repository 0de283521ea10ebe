package com.sysator.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysator.utils.view.ResourceLookup;

public class MappyCarouselWidget extends HorizontalCarouselWidget
{
	public MappyCarouselWidget(Context context)
	{
		super(context);
	}
	
	public MappyCarouselWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected final void loadIconIds() //Load all the menu icons from resources and set the corresponding values in an array
	{
		// The layout must provide at least itemCount + 6 item views for these values.
		itemCount = 12; //Unique number of placeholders
		// Must not exceed itemCount, since the trailing copies index iconIds from 0.
		visibleCount = 5; //Default number of displayed placeholders
		iconIds = new int[itemCount]; //Set the right icons for the category types
		// Each entry holds a theme attribute id; its order sets the position passed to
		// setItemOnClickListener.
		iconIds[0] = ResourceLookup.getStaticIntField("mappy_restaurant_cs2x2_icon");
		iconIds[1] = ResourceLookup.getStaticIntField("mappy_parking_cs2x2_icon");
		iconIds[2] = ResourceLookup.getStaticIntField("mappy_hotel_cs2x2_icon");
		iconIds[3] = ResourceLookup.getStaticIntField("mappy_station_service_cs2x2_icon");
		iconIds[4] = ResourceLookup.getStaticIntField("mappy_pizzeria_cs2x2_icon");
		iconIds[5] = ResourceLookup.getStaticIntField("mappy_fleuriste_cs2x2_icon");
		iconIds[6] = ResourceLookup.getStaticIntField("mappy_garage_cs2x2_icon");
		iconIds[7] = ResourceLookup.getStaticIntField("mappy_banque_cs2x2_icon");
		iconIds[8] = ResourceLookup.getStaticIntField("mappy_resto_rapide_cs2x2_icon");
		iconIds[9] = ResourceLookup.getStaticIntField("mappy_pharmacie_cs2x2_icon");
		iconIds[10] = ResourceLookup.getStaticIntField("mappy_supermarche_cs2x2_icon");
		iconIds[11] = ResourceLookup.getStaticIntField("mappy_boulanger_cs2x2_icon");
	}
	
	@Override
	protected final void setButtonIcons(final ImageView previousButton, final ImageView nextButton)
	{
		// Set the skin upon the previous and next buttons
		setImageFromAttr(previousButton, ResourceLookup.getStaticIntField("mappy_btn_carrousel_left_cs1x1_icon"));
		setImageFromAttr(nextButton, ResourceLookup.getStaticIntField("mappy_btn_carrousel_right_cs1x1_icon"));
	}
}
