/*
 * Row view for social lists that inflates the shared 2x2-icon layout and fills its single-line
 * text slot. initView runs from the constructor, stores the main content layout in the inherited
 * rowLayout field and keeps the first text line view for colouring.
 */
package com.sysator.ui.social.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.ListViewAbstractTextAndIconsRow;
import com.sysator.ui.common.lists.views.Point2;

public class SocialListViewOneText2x2IconRow extends ListViewAbstractTextAndIconsRow {

	private TextView firstText = null;
	private Point2 colorStyle = null;

	public SocialListViewOneText2x2IconRow(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected final void initView(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_social_list_view_2x2_icon_row, this);

		rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
		((ViewStub) findViewById(R.id.view_stub_single_line)).inflate();

		// The text container only exists once the stub above has been inflated; before that, this
		// lookup finds nothing.
		final View linearLayout = findViewById(R.id.linear_layout_text_widget_one_text_line_bold);
		firstText = (TextView) ((ViewGroup) linearLayout).findViewById(R.id.text_view_first_text_line);

		if (colorStyle != null && firstText != null) {
			// x is used as a colour resource id; zero or below keeps the layout's own colour.
			if (colorStyle.x > 0) {
				firstText.setTextColor(context.getResources().getColor(colorStyle.x));
			}
		}
	}
}
