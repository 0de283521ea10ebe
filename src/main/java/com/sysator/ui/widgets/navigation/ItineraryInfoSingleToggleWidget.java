/*
 * Gives the parent toggle widget one item, which pairs remaining time with distance to
 * destination. With only one item there is no index to keep, so the save and load hooks do
 * nothing.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Information toggle widget for a single active layout
 * 
 */
public class ItineraryInfoSingleToggleWidget extends RouteInfoToggleWidget
{
    /**
     * Main constructor.
     */
    public ItineraryInfoSingleToggleWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Additional constructor.
     */
    public ItineraryInfoSingleToggleWidget(Context context)
    {
        super(context);
    }

    @Override
    protected final void loadToggleItems()
    {
        // The capacity of 1 matches the single pair added below.
        toggleItems = new ArrayList<>(1);

        toggleItems.add(new SignpostPair(getDisplay(InfoField.REMAINING_TIME), getDisplay(InfoField.DISTANCE_TO_DESTINATION)));
    }

    @Override
    protected final void saveIndex()
    {
        // do nothing
    }

    @Override
    protected final void loadIndex()
    {
        // do nothing
    }
}
