/*
 * Base for list rows whose subclass inflates a layout with a row container and left and right icon
 * slots, each slot a LinearLayout wrapping an ImageView. None of these constructors inflate
 * anything, so each subclass must call initView from its own constructors and assign rowLayout
 * there. The icon setters look their views up by id and tolerate a missing view. Tags and row
 * clicks go to rowLayout, not to this view.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

public abstract class ListViewAbstractTextAndIconsRow extends LinearLayout {

    /**
     * Assigned by the subclass's initView; until then setTag is dropped, getTag returns null and
     * setRowClickListener does nothing.
     */
    protected RelativeLayout rowLayout = null;
    protected Point2 model = null;
    private LinearLayout leftIconLayout;
    private ImageView leftIconImage;

    public ListViewAbstractTextAndIconsRow(final Context context) {
        super(context);
    }

    public ListViewAbstractTextAndIconsRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewAbstractTextAndIconsRow(final Context context, final Point2 model) {
        super(context);
        this.model = model;
    }

    protected abstract void initView(Context context);

    /**
     * A null or empty URL returns at once and leaves the slot's current visibility as it is;
     * otherwise the image is requested through Picasso and the slot is shown straight away.
     */
    public final void loadLeftIcon(final String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            final LinearLayout linearLayoutLeftIcon = (LinearLayout) findViewById(R.id.linear_layout_left_icon);
            if (linearLayoutLeftIcon != null) {
                final ImageView imageViewLeftIcon = (ImageView) linearLayoutLeftIcon
                        .findViewById(R.id.image_view_left_icon);
                if (imageViewLeftIcon != null) {
                    PoiImageLoader.getPicasso().load(iconUrl).into(imageViewLeftIcon);
                    linearLayoutLeftIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Resolves attrRes against the current theme: getResourceId yields 0 if the theme does not
     * define it, and any exception also yields 0. Unlike setLeftIcon, the slot is made visible
     * even when the result is 0. Returns the resolved id or 0.
     */
    public final int applyLeftIconAttr(final int attrRes) {
        int iconRes;
        try {
            final TypedArray array = getContext().obtainStyledAttributes(new int[]{attrRes});
            iconRes = array.getResourceId(0, 0);
            array.recycle();
        } catch (final Exception e) {
            iconRes = 0;
        }
        final LinearLayout linearLayoutLeftIcon = (LinearLayout) findViewById(R.id.linear_layout_left_icon);
        if (linearLayoutLeftIcon != null) {
            linearLayoutLeftIcon.setVisibility(View.VISIBLE);
            final ImageView imageView = (ImageView) linearLayoutLeftIcon.findViewById(R.id.image_view_left_icon);
            if (imageView != null) {
                imageView.setImageResource(iconRes);
            }
        }
        return iconRes;
    }

    /**
     * A nonzero iRes goes through MenuButtonFactory.getStyleResourceId before loading. An iRes of
     * 0, or an image view that cannot be found, hides the whole slot with GONE, so setLeftIcon(0)
     * after an earlier icon hides it instead of keeping the old image.
     */
    public final void setLeftIcon(final int iRes) {
        if (leftIconLayout == null) {
            leftIconLayout = (LinearLayout) findViewById(R.id.linear_layout_left_icon);
        }
        if (leftIconLayout != null) {
            if (iRes != 0) {
                if (leftIconImage == null) {
                    leftIconImage = (ImageView) findViewById(R.id.image_view_left_icon);
                }
                if (leftIconImage != null) {
                    final int iconRes = MenuButtonFactory.getStyleResourceId(iRes);
                    PoiImageLoader.getPicasso().load(iconRes).into(leftIconImage);
                    leftIconLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            leftIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An attrRes of 0 hides the slot and leaves the row padding untouched. Otherwise the row's
     * right padding is rewritten: 0 when the icon is shown, five_cell_margin when the image view
     * is missing and the slot is hidden. A bg of 0 keeps the slot's current background.
     */
    public final void setRightIcon(final int attrRes, final int bg) {
        final LinearLayout linearLayoutRightIcon = (LinearLayout) findViewById(R.id.linear_layout_right_icon);
        if (linearLayoutRightIcon != null) {
            if (attrRes != 0) {
                final ImageView imageViewRightIcon = (ImageView) linearLayoutRightIcon
                        .findViewById(R.id.image_view_right_icon);
                int rightPadding = 0;

                if (imageViewRightIcon != null) {
                    final int rightIconId = MenuButtonFactory.getStyleResourceId(attrRes);
                    PoiImageLoader.getPicasso().load(rightIconId).into(imageViewRightIcon);
                    if (bg != 0) {
                        linearLayoutRightIcon.setBackgroundColor(bg);
                    }
                    linearLayoutRightIcon.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutRightIcon.setVisibility(View.GONE);
                    // compensate for the missing icon with a right padding
                    rightPadding = MenuButtonFactory.getStyleDimension(R.attr.five_cell_margin);
                }
                // Found by id rather than through the rowLayout field, so the padding applies even
                // if the field has not been assigned.
                final RelativeLayout rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_list_view_text_and_icons_row);
                if (rowLayout != null) {
                    rowLayout.setPadding(rowLayout.getPaddingLeft(), rowLayout.getPaddingTop(), rightPadding,
                            rowLayout.getPaddingBottom());
                }
            } else {
                linearLayoutRightIcon.setVisibility(View.GONE);
            }
        }
    }

    public final void setRowClickListener(final View.OnClickListener listener) {
        if (rowLayout != null) {
            rowLayout.setOnClickListener(listener);
            // setOnClickListener turns clickability on for a non-null listener; this line also
            // turns it off again when the listener is cleared.
            rowLayout.setClickable(listener != null);
        }
    }

    @Override
    public void setTag(final Object tag) {
        if (rowLayout != null) {
            rowLayout.setTag(tag);
        }
    }

    @Override
    public Object getTag() {
        Object tag = null;
        if (rowLayout != null) {
            tag = rowLayout.getTag();
        }
        return tag;
    }
}
