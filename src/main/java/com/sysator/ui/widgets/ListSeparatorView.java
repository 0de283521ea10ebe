/*
 * Builds a list separator row by inflating a fixed layout into itself from either constructor; the
 * class holds no state and adds nothing beyond that layout.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sysator.nlifeiberiatb.R;

public class ListSeparatorView extends RelativeLayout
{
	public ListSeparatorView(Context context)
	{
		super(context);
		inflateLayout();
	}
	
	public ListSeparatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateLayout();
	}
	
	private void inflateLayout()
	{
		final LayoutInflater inflater = (LayoutInflater)getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this RelativeLayout.
		inflater.inflate(R.layout.linear_layout_go_to_list_separator_view, this);
	}
}
