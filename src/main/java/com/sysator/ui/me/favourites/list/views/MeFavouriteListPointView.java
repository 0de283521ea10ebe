/*
 * A row view for a single point favourite. It inflates its layout into itself in the constructor
 * and fills the shared widget fields, with no separate list icon.
 */
package com.sysator.ui.me.favourites.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public class MeFavouriteListPointView extends MeFavouriteListAbstractView {
	public MeFavouriteListPointView(final Context context) {
		super(context);
		// Inflating here means the widget fields are set before the adapter calls any setter.
		inflateLayout(context);
	}

	public MeFavouriteListPointView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	@Override
	protected final void inflateLayout(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_me_favourites_list_point_view, this);
		this.container = (RelativeLayout) findViewById(R.id.relative_layout_container);
		// Unlike the list row, the widgets are looked up from the whole view rather than only
		// inside the container.
		this.title = (TextView) findViewById(R.id.text_view_text);
		this.subtitle = (TextView) findViewById(R.id.text_view_additional_text);
		this.icon = (ImageView) findViewById(R.id.image_view_action_button);
		this.deleteButton = (ImageButton) findViewById(R.id.image_button_delete);
		this.confirmDeleteButton = (FrameLayout) findViewById(R.id.frame_layout_confirm_delete_button);
		// The confirm button is dereferenced directly, so the point layout must contain it.
		this.confirmDeleteButton.setBackgroundColor(getContext().getResources().getColor(R.color.NEGATIVE_WARNINGS));
	}
}
