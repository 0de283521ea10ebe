/*
 * Shows two single-line texts for the roadbook, a "via" line and a statistics line, from an
 * inflated layout; its icon row and both icons start hidden.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;

public class RoadbookStatsWidget extends FrameLayout {
	
	private TextView viaText = null;
	
	private TextView statisticsText = null;
	
	private LinearLayout iconsLayout = null;
	
	private ImageView[] iconViews = null;
	
	private int cellMargin = 0;
	
	public RoadbookStatsWidget(Context context) {
		super(context);
		initViews(context);
	}

	public RoadbookStatsWidget(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}
	
	public final void setTexts(String via, String stats) {
		viaText.setText(via);
		statisticsText.setText(stats);
	}
	
	private final void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.linear_layout_roadbook_stats, this);
		
		viaText = (TextView) findViewById(R.id.text_view_via);
		// Both texts are marked selected, which Android TextView needs for marquee scrolling.
		viaText.setSelected(true);
		
		statisticsText = (TextView) findViewById(R.id.text_view_statistics);
		statisticsText.setSelected(true);
		
		TypedArray a = context.obtainStyledAttributes(new int[] {
				R.attr.three_cell_margin
		});
		// Falls back to 9 pixels when the theme does not define the margin attribute.
		cellMargin = a.getDimensionPixelSize(0, 9);
		a.recycle();
		
		iconsLayout = (LinearLayout) findViewById(R.id.linear_layout_icons);
		// The icon row and each of the two icons start GONE, taking no space.
		iconsLayout.setVisibility(View.GONE);
		
		iconViews = new ImageView[2];
		iconViews[0] = (ImageView) findViewById(R.id.image_view_first_icon);
		iconViews[0].setVisibility(View.GONE);
		iconViews[1] = (ImageView) findViewById(R.id.image_view_second_icon);
		iconViews[1].setVisibility(View.GONE);
	}
}
