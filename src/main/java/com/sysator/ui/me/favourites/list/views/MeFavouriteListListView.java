/*
 * A row view for a whole favourites list. It inflates its layout into itself in the constructor,
 * fills the shared widget fields and adds a separate list icon.
 */
package com.sysator.ui.me.favourites.list.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public class MeFavouriteListListView extends MeFavouriteListAbstractView {
	private ImageView iconView = null;

	public MeFavouriteListListView(final Context context) {
		super(context);
		// Inflating here means the widget fields are set before the adapter calls any setter.
		inflateLayout(context);
	}

	public MeFavouriteListListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	/**
	 * Resolves a theme attribute the same way setIcon does, but for the list icon. It clears the
	 * image on failure.
	 */
	public final void setListIcon(final int attr) {
		if (this.iconView != null) {
			try {
				final TypedArray a = getContext().obtainStyledAttributes(new int[]{attr});
				this.iconView.setImageResource(a.getResourceId(0, 0));
				a.recycle();
			} catch (final Exception e) {
				this.iconView.setImageResource(0);
			}
		}
	}

	@Override
	protected final void inflateLayout(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the lookups below search its children.
		inflater.inflate(R.layout.relative_layout_me_favourites_list_list_view, this);
		this.deleteButton = (ImageButton) findViewById(R.id.image_button_delete);
		this.container = (RelativeLayout) findViewById(R.id.relative_layout_container);
		// These lookups run inside the container, so the layout must place those widgets within
		// relative_layout_container. A missing container would throw here.
		this.iconView = (ImageView) this.container.findViewById(R.id.image_view_icon);
		this.title = (TextView) this.container.findViewById(R.id.text_view_text);
		this.subtitle = (TextView) this.container.findViewById(R.id.text_view_additional_text);
		this.icon = (ImageView) this.container.findViewById(R.id.image_view_action_button);
		this.confirmDeleteButton = (FrameLayout) this.container.findViewById(R.id.frame_layout_confirm_delete_button);
		// The confirm button is dereferenced directly, so the layout must contain it.
		this.confirmDeleteButton.setBackgroundColor(getContext().getResources().getColor(R.color.NEGATIVE_WARNINGS));
	}
}
