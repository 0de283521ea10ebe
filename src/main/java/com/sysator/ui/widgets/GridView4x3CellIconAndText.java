/*
 * Grid cell view with a top-left badge icon, a main icon and a text line, inflated from its own
 * layout in initView. Click listeners and tags are redirected to the inner cell root instead of
 * this outer view, so clicks arrive with that root as source and tags are read back from the same
 * place. The main icon comes either from a URL or from a style attribute, and is loaded
 * asynchronously through the shared Picasso instance.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

public class GridView4x3CellIconAndText extends LinearLayout {

	private View cellRoot;
	private ImageView topLeftIcon = null;
	private ImageView icon = null;
	private TextView text = null;

	public GridView4x3CellIconAndText(final Context context) {
		super(context);
		initView(context);
	}

	public GridView4x3CellIconAndText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final void setText(final String str) {
		text.setText(str);
	}

	/**
	 * iconId is a theme attribute resolved through the current theme; an attribute the theme
	 * leaves unset yields resource 0, which clears the image. An iconId of zero clears the
	 * drawable directly.
	 */
	public final void setTopLeftIcon(final int iconId) {
		if (iconId != 0) {
			final TypedArray ta = getContext().obtainStyledAttributes(new int[] {
				iconId
			});
			if (ta != null) {
				topLeftIcon.setImageResource(ta.getResourceId(0, 0));
				ta.recycle();
			}
			else {
				topLeftIcon.setImageResource(0);
			}
		}
		else {
			topLeftIcon.setImageDrawable(null);
		}
	}

	/**
	 * A null or empty URL is treated like a missing icon id and hides the icon.
	 */
	public final void setIconUrl(final String url) {
		if (TextUtils.isEmpty(url)) {
			setIconId(0);
		}
		else {
			icon.setVisibility(VISIBLE);
			PoiImageLoader.getPicasso().load(url).into(icon);
		}
	}

	public final void setIconId(final int resourceId) {
		// INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when a
		// cell has no icon.
		icon.setVisibility(resourceId > 0 ? View.VISIBLE : View.INVISIBLE);
		if (resourceId > 0) {
			// The value is treated as an attribute and resolved to a style resource before
			// loading.
			PoiImageLoader.getPicasso().load(MenuButtonFactory.getStyleResourceId(resourceId)).into(icon);
		}
	}

	public final void setSelectorBackground() {
		cellRoot.setBackgroundResource(R.drawable.selector_day_map_parent_grid_item);
	}

	/**
	 * Because listeners and tags live on the root, the view passed to onClick is cellRoot, and
	 * getTag on that view returns the tag set through this class.
	 */
	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		cellRoot.setOnClickListener(listener);
	}

	@Override
	public void setTag(final Object tag) {
		cellRoot.setTag(tag);
	}

	@Override
	public void setTag(final int key, final Object tag) {
		cellRoot.setTag(key, tag);
	}

	@Override
	public Object getTag() {
		return cellRoot.getTag();
	}

	@Override
	public Object getTag(final int key) {
		return cellRoot.getTag(key);
	}

	/**
	 * Must run before any setter, since every setter uses the views found here.
	 */
	private final void initView(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_grid_view_4x3_cell_icon_and_text, this);
		cellRoot = findViewById(R.id.relative_layout_grid_view_4x3_cell_icon_and_text);
		topLeftIcon = (ImageView) findViewById(R.id.image_view_top_left_icon);
		icon = (ImageView) findViewById(R.id.image_view_icon);
		text = (TextView) findViewById(R.id.text_view_text);
	}

}
