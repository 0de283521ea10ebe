/*
 * Inflates a two-button mode picker into this FrameLayout, tags the car and pedestrian buttons
 * with their RouteMode, and routes both through one shared click listener. A click is acted on
 * only when a listener is set, the source is an ImageButton and that button is not already
 * selected.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public class RouteModeWidget extends FrameLayout {
	private ImageButton carModeButton = null;
	private ImageButton pedestrianModeButton = null;
	/**
	 * Package-private and null by default, so clicks are ignored until code in this package
	 * assigns it.
	 */
	RouteModeListener modeListener = null;

    public RouteModeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.linear_layout_route_mode_widget, this);

    	// One listener serves both buttons; the RouteMode tag set on each button below tells them
    	// apart.
    	final OnClickListener modeClickListener = new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View src)
    		{
    			if( modeListener != null && src instanceof ImageButton && !src.isSelected())
    			{
    				src.getTag();
    			}
    		}
    	};

    	carModeButton = (ImageButton)findViewById(R.id.image_button_car_mode);
    	carModeButton.setTag(RouteMode.CAR);
    	carModeButton.setSelectedIcons(R.attr.car_mode_unselected_icon, R.attr.car_mode_selected_icon);
    	carModeButton.setOnClickListener(modeClickListener);

    	pedestrianModeButton = (ImageButton)findViewById(R.id.image_button_pedestrian_mode);
    	pedestrianModeButton.setTag(RouteMode.PEDESTRIAN);
    	pedestrianModeButton.setSelectedIcons(R.attr.pedestrian_mode_unselected_icon, R.attr.pedestrian_mode_selected_icon);
    	pedestrianModeButton.setOnClickListener(modeClickListener);
    }
}
