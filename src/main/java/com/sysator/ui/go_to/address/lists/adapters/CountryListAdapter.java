/*
 * Binds CountryResult items to list rows and tooltip rows. Each row carries its country as the
 * view tag for the shared CountryClickListener. List rows also load the country's flag into the
 * right icon slot. The image and its slot are sized from style dimensions, and the slot is hidden
 * when it is missing or cannot be filled.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysator.common.services.search.result.CountryResult;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListCountryView;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipCountryView;

import java.util.List;

public class CountryListAdapter extends ArrayListAdapter<CountryResult> {

	/**
	 * Assigned once in the constructor; the null initializer is overwritten at once.
	 */
	private View.OnClickListener clickListener = null;
	
	public CountryListAdapter(final ItemRemoveListener<CountryResult> listener, final List<CountryResult> managedItems) {
		super(managedItems);
		
		clickListener = createClickListener(listener);
	}

	@Override
	public View getView(final int position, final View oldView, final ViewGroup container) {
		final Context context = container.getContext();
		final CountryResult country = getItemAt(position);
		final OnClickListener clickListener = this.clickListener; 
		
		final GoToAddressListCountryView countryView;
		// A null or foreign oldView fails instanceof, so a new country view is created.
		if (oldView instanceof GoToAddressListCountryView) {
			countryView = (GoToAddressListCountryView) oldView;
		} else {
			countryView = new GoToAddressListCountryView(context);
		}
		
		if (country != null) {
			countryView.setTitle(country.getLabel());
		} else {
			// Null clears a recycled view's title.
			countryView.setTitle(null);
		}
		
		countryView.setRowClickListener(clickListener);
		// Set before the flag code so that the early returns below still leave the correct tag.
		countryView.setTag(country);
		
		// Country flag shown in the right icon slot
        final String flagUrl = country != null ? PoiImageLoader.countryFlagUri(country.getName(), MenuButtonFactory.getStyleDimension(R.attr.flag_dimension_1), MenuButtonFactory.getStyleDimension(R.attr.flag_dimension_2)) : null;
        // The displayed size comes from the four-column width and the row height, while the flag
        // URL is requested with its own pair of dimensions.
        int imgWidth = MenuButtonFactory.getStyleDimension(R.attr.four_columns_width);
		int imgHeight = MenuButtonFactory.getStyleDimension(R.attr.row_height);
	

	    final ImageView rightIconImageView;
	    final LinearLayout rightIconLinearLayout = (LinearLayout) countryView.findViewById(R.id.linear_layout_right_icon);
	    // The assignment inside the condition runs only when the slot exists. If either the slot
	    // or its image is missing, the view is returned without a flag, and an existing slot is
	    // hidden.
	    if (rightIconLinearLayout == null || (rightIconImageView = (ImageView) rightIconLinearLayout.findViewById(R.id.image_view_right_icon)) == null) {
	    	if (rightIconLinearLayout != null) {
	    		rightIconLinearLayout.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	return countryView;
	    }
	    
        // Needed because a recycled view may have had its slot hidden by an earlier failure.
        rightIconLinearLayout.setVisibility(View.VISIBLE);
        
	    // The casts assume a LinearLayout parent for the image and a RelativeLayout parent for the
	    // slot. Any exception here, from a cast or from loading, hides the slot instead of failing
	    // the row.
	    try {
			LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) rightIconImageView.getLayoutParams();
	        layoutParameters.width = imgWidth;
	        layoutParameters.height = imgHeight;
	        rightIconImageView.setLayoutParams(layoutParameters);
            // Resizing to imgWidth by imgHeight makes the flag match the layout size set just
            // above.
            PoiImageLoader.getPicasso().load(flagUrl).resize(imgWidth, imgHeight).into(rightIconImageView);
	        
	        // The slot is narrowed to the image width; its height is left as it is.
	        RelativeLayout.LayoutParams rightIconlayoutParameters = (RelativeLayout.LayoutParams) rightIconLinearLayout.getLayoutParams();
	        rightIconlayoutParameters.width = imgWidth;
	        rightIconLinearLayout.setLayoutParams(rightIconlayoutParameters);
		} catch (final Exception ex) {
			rightIconLinearLayout.setVisibility(View.INVISIBLE);
		}
		
		return countryView;
	}

	/**
	 * Needs only resourceId[0], the tooltip's width, applied when a new view is built.
	 */
	public final static View getTooltipView(final Context context, final View oldView, final CountryResult country, final OnClickListener clickListener, final int... resourceId) {
		// Tooltip rows do not load a flag; they use a fixed left icon instead.
		final GoToPickTooltipCountryView countryView;
        
        if (oldView instanceof GoToPickTooltipCountryView) {
	        countryView = (GoToPickTooltipCountryView) oldView;
        } else {
			countryView = new GoToPickTooltipCountryView(context);
	        countryView.setLeftIcon(R.attr.map_flag_icon);
	        countryView.setRightIcon(R.attr.more_info_icon, 0);
	        // Only resourceId[0] is read, and only for new views; an empty array throws here.
	        countryView.setMinimumWidth(resourceId[0]);
        }
		
		if (country != null) {
			countryView.setTitle(country.getLabel());
		} else {
			countryView.setTitle(null);
		}
		
		countryView.setRowClickListener(clickListener); 
		countryView.setTag(country);
		
		return countryView;
	}
	
	/**
	 * Static so that tooltip callers can share the same tag-reading listener.
	 */
	public final static OnClickListener createClickListener(final ItemRemoveListener<? super CountryResult> listener) {
		return new CountryClickListener(listener);
	}
	
}
