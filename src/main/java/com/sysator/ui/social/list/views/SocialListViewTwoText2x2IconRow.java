/*
 * Two-line variant of the social 2x2-icon row: it inflates the same layout, expands the two-line
 * stub and looks up both text lines. Colours come from the inherited model, with x applied to the
 * first line and y to the second.
 */
package com.sysator.ui.social.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.ListViewAbstractTextAndIconsRow;

public class SocialListViewTwoText2x2IconRow extends ListViewAbstractTextAndIconsRow {

	private TextView secondText = null;
	private TextView firstText = null;

	public SocialListViewTwoText2x2IconRow(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected final void initView(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_social_list_view_2x2_icon_row, this);

		rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
		((ViewStub) findViewById(R.id.view_stub_two_lines)).inflate();

		// This container exists only once the two-line stub has been inflated above.
		final ViewGroup linearLayoutFirstBold = (ViewGroup) findViewById(R.id.linear_layout_text_widget_two_text_lines_first_bold);
		firstText = (TextView) linearLayoutFirstBold.findViewById(R.id.text_view_first_text_line);
		secondText = (TextView) linearLayoutFirstBold.findViewById(R.id.text_view_first_text_line);
		// The second line is looked up across the whole row, not only inside the bold container.
		secondText = (TextView) findViewById(R.id.text_view_second_text_line);

		// Each colour is a resource id applied only when positive; zero keeps the layout colour,
		// and a null model leaves both lines unchanged.
		if (model != null) {
			if (firstText != null) {
				if (model.x > 0) {
					firstText.setTextColor(context.getResources().getColor(model.x));
				}
			}
			if (secondText != null) {
				if (model.y > 0) {
					secondText.setTextColor(context.getResources().getColor(model.y));
				}
			}
		}

	}
}
