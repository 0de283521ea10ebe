/*
 * Shows a location label of up to two text lines beside a colored accent marker. Each constructor
 * inflates the layout and binds both lines and the marker, so every setter relies on that having
 * run. The first line starts with a places-around label that the hint setters replace. The second
 * line is filled from a search result's label and region, or hidden when given null.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.nlifeiberiatb.R;

public class SearchLocationWidget extends LinearLayout
{
	//Components
	private TextView firstLine = null;
	private TextView secondLine = null;
	private View accentSign = null;
	
	public SearchLocationWidget(final Context context)
	{
		super(context);
		inflateViews(context);
	}
	
	public SearchLocationWidget(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		inflateViews(context);
	}
	
	public final void setGlobalSearchHint()
	{
		firstLine.setText(R.string.seatpg_global_search_hint);
	}
	
	/**
	 * Null hides the line with GONE so it takes no space, while an empty string still shows it.
	 */
	public final void setSecondLine(final String text)
	{
		if (text != null)
		{
			secondLine.setText(text);
			secondLine.setVisibility(View.VISIBLE);
		}
		else
		{
			secondLine.setText(null);
			secondLine.setVisibility(View.GONE);
		}
	}
	
	public final void setLocation(final SearchResult searchResult)
	{
		setSecondLine(formatLocation(searchResult));
	}
	
	/**
	 * Returns the label alone when the region is null or empty, otherwise label and region joined
	 * by a comma; a label of "Lyon" with region "Rhône" gives "Lyon, Rhône".
	 */
	public static final String formatLocation(final SearchResult searchResult)
	{
		final String region = searchResult.getRegion();
		if (TextUtils.isEmpty(region))
		{
			return searchResult.getLabel();
		}
		else
		{
			return String.format("%s, %s", searchResult.getLabel(), region);
		}
	}
	
	private final void inflateViews(final Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.linear_layout_search_location_widget, this);
		
		firstLine = (TextView)findViewById(R.id.text_view_first_text_line);
		
		firstLine.setText(R.string.go_to_places_around_lbl);
		
		secondLine = (TextView)findViewById(R.id.text_view_second_text_line);
		
		accentSign = findViewById(R.id.left_color_sign);
	}
	
	/**
	 * One color drives both the first line's text and the marker's background, keeping them
	 * matched.
	 */
	public final void setAccentColor(final int color)
	{
		firstLine.setTextColor(color);
		accentSign.setBackgroundColor(color);
	}
	
	public final void setAroundPlacesHint()
	{
		firstLine.setText(R.string.seatpg_go_to_places_around_lbl);
	}
}
