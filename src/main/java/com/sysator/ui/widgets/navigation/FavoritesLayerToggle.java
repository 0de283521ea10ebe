/*
 * Shows an image taken from a theme attribute. It starts with the created-favorite icon, and
 * setFavorite switches between the created and disabled icons. Each switch looks the drawable up
 * again in the current theme.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysator.nlifeiberiatb.R;

/**
 * Favorites layer toggle widget
 * 
 */
public class FavoritesLayerToggle extends ImageView
{

	public FavoritesLayerToggle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyIconAttr(R.attr.favorite_created_icon);
	}

	public FavoritesLayerToggle(Context context)
	{
		super(context);
		applyIconAttr(R.attr.favorite_created_icon);
	}

	private void applyIconAttr(int attrId)
	{
		TypedArray a = getContext().obtainStyledAttributes(new int[] { attrId });
		// getResourceId falls back to 0 when the theme lacks the attribute. The array is recycled
		// straight after so its buffer is released.
		setImageResource(a.getResourceId(0, 0));
		a.recycle();
	}

	public final void setFavorite(boolean favorite)
	{
		if (favorite)
			applyIconAttr(R.attr.favorite_created_icon);
		else
			applyIconAttr(R.attr.favorite_disabled_icon);
	}
}
