/*
 * A base row view that holds the child widgets, which subclasses assign in inflateLayout. Every
 * setter does nothing when its widget is null. Each listener setter also tags its widget with the
 * given parent view, so the adapter's handlers can get back to the row. The delete and confirm
 * setters show their button only while a listener is set. The favourite field ties the row to the
 * data item it currently shows.
 */
package com.sysator.ui.me.favourites.list.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public abstract class MeFavouriteListAbstractView extends LinearLayout {
	protected RelativeLayout container = null;

	protected TextView title = null;
	protected TextView subtitle = null;
	protected ImageView icon = null;
	protected ImageButton deleteButton = null;
	protected FrameLayout confirmDeleteButton = null;
	protected FavouriteBase<?> favourite = null;

	public MeFavouriteListAbstractView(final Context context) {
		super(context);
	}

	public MeFavouriteListAbstractView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Subclasses call this from their own constructors and must assign the widget fields there.
	 * Otherwise the setters silently do nothing.
	 */
	protected abstract void inflateLayout(Context context);

	public final void setTitle(String title) {
		if (this.title != null) {
			this.title.setText(title);
		}
	}

	public final void setSubtitle(final String subtitle) {
		if (this.subtitle != null) {
			this.subtitle.setText(subtitle);
		}
	}

	public final void setIcon(final int attr) {
		if (this.icon != null) {
			try {
				// Resolves the theme attribute to a drawable resource, giving 0 when it is not
				// defined. Any exception clears the image.
				final TypedArray a = getContext().obtainStyledAttributes(new int[]{attr});
				this.icon.setImageResource(a.getResourceId(0, 0));
				a.recycle();
			} catch (final Exception e) {
				this.icon.setImageResource(0);
			}
		}
	}

	public final void setDeleteIcon(final int attr) {
		if (this.deleteButton != null) {
			// subtract_disabled_icon is always passed as the second icon, whatever the first one
			// is.
			this.deleteButton.setEnabledIcons(attr, R.attr.subtract_disabled_icon);
		}
	}

	public final void enableDelete() {
		if (this.deleteButton != null) {
			this.deleteButton.setEnabled(true);
		}
	}

	public final void setDeleteListener(final OnClickListener listener, final View parent) {
		if (this.deleteButton != null) {
			this.deleteButton.setOnClickListener(listener);
			// A null listener hides the button completely (GONE), and a non-null one shows it.
			this.deleteButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
			this.deleteButton.setTag(parent);
		}
	}

	public final void setConfirmDeleteListener(final OnClickListener listener, final View parent) {
		if (this.confirmDeleteButton != null) {
			this.confirmDeleteButton.setOnClickListener(listener);
			this.confirmDeleteButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
			this.confirmDeleteButton.setTag(parent);
		}
	}

	public final void setContainerListener(final OnClickListener listener, final View parent) {
		if (this.container != null) {
			this.container.setOnClickListener(listener);
			// Unlike the delete buttons, the container's visibility is never changed.
			this.container.setTag(parent);
		}
	}

	public final void setFavourite(final FavouriteBase<?> favourite) {
		this.favourite = favourite;
	}

	public final FavouriteBase<?> getFavourite() {
		return this.favourite;
	}
}
