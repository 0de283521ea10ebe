/*
 * Base for favourite list rows. It holds the icon and more-info views that each subclass binds in
 * initView, plus a FavouriteBase object that callers set and read back unchanged. The icon setters
 * turn a theme attribute into a drawable and show or hide their slot. They dereference the view
 * fields, so they only work after a subclass's initView has run.
 */
package com.sysator.ui.go_to.favourites.lists.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.ui.common.lists.views.ListViewAbstractTextIconAndNavigation;

/** Abstract favourite lists row view. */
public abstract class GoToFavouriteListAbstractView extends ListViewAbstractTextIconAndNavigation {

    /**
     * Null until a subclass's initView assigns it; the same holds for the three view fields below.
     */
    protected LinearLayout iconLayout = null;

    protected ImageView iconView = null;

    protected LinearLayout moreInfoLayout = null;

    protected ImageView moreInfoView = null;

    /**
     * Only stored and returned here; nothing in this class calls into it.
     */
    private FavouriteBase<?> listener = null;

    public GoToFavouriteListAbstractView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoToFavouriteListAbstractView(Context context) {
        super(context);
    }

    public final void setListener(FavouriteBase<?> listener) {
        this.listener = listener;
    }

    public final FavouriteBase<?> getListener() {
        return this.listener;
    }

    /**
     * An attr of 0 hides the icon slot. Otherwise the theme attribute is resolved, and a missing
     * attribute yields resource id 0, which clears the image. Any exception also clears the image,
     * and the slot is made visible in every nonzero case.
     */
    public final void setIconResource(int attr) {
        if (attr != 0) {
            try {
                TypedArray a = getContext().obtainStyledAttributes(new int[] { attr });
                this.iconView.setImageResource(a.getResourceId(0, 0));
                a.recycle();
            } catch (Exception e) {
                this.iconView.setImageResource(0);
            }
            this.iconLayout.setVisibility(View.VISIBLE);
        } else {
            this.iconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as setIconResource, applied to the more-info view and its slot.
     */
    public final void setMoreInfoIconResource(int attr) {
        if (attr != 0) {
            try {
                TypedArray a = getContext().obtainStyledAttributes(new int[] { attr });
                this.moreInfoView.setImageResource(a.getResourceId(0, 0));
                a.recycle();
            } catch (Exception e) {
                this.moreInfoView.setImageResource(0);
            }
            this.moreInfoLayout.setVisibility(View.VISIBLE);
        } else {
            this.moreInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listens to taps on the more info slot; null stops it reacting.
     */
    public final void setMoreInfoListener(View.OnClickListener listener) {
        this.moreInfoLayout.setOnClickListener(listener);
        // Android makes a view clickable when a non-null listener is set, but not the reverse, so
        // this line is what turns clicks off again for null.
        this.moreInfoLayout.setClickable(listener != null);
    }

}
