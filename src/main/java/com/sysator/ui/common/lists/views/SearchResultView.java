/*
 * Search result row bound to one item of type E, with two tap targets: the main content calls the
 * primary callback and the quick action area calls the secondary one, each with the current item.
 * The item and callbacks are read at tap time, so they can be set or replaced in any order after
 * construction. The left side shows either a big image with an optional badge or a small icon,
 * chosen by setLeftIconBigVisible, and images load through Picasso via PoiImageLoader.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.sysator.common.services.NavigationController;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

public class SearchResultView<E> extends RelativeLayout {

    private View quickActionContainer;
    private ImageView quickActionImage;
    private View mainContent;
    private View detailsIcon;
    private ImageView detailsIconImage;
    private View leftIconBig;
    private View leftIconSmall;
    private ImageView leftIconBigImage;
    private ImageView leftIconBigBadge;
    private ImageView leftIconSmallImage;
    private TextView titleText;
    private TextView subtitleText;
    private View leftIconSmallMargin;

    E item = null;

    ValueCallback<E> primaryClickListener = null;
    ValueCallback<E> secondaryClickListener = null;

    public SearchResultView(final Context context) {
        super(context);
        initView(context);
    }

    public SearchResultView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each container looked up here is dereferenced at once, so its id must exist in
     * search_result_row or construction throws.
     */
    private void initView(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_result_row, this);

        quickActionContainer = findViewById(R.id.quick_action_container);
        quickActionImage = (ImageView) quickActionContainer.findViewById(R.id.quick_action_image);

        mainContent = findViewById(R.id.main_content);
        detailsIcon = findViewById(R.id.details_icon);
        detailsIconImage = (ImageView) detailsIcon.findViewById(R.id.details_icon_image);
        final View leftIconContainer = mainContent.findViewById(R.id.left_icon_container);
        leftIconBig = leftIconContainer.findViewById(R.id.left_icon_big);
        leftIconBigImage = (ImageView) leftIconBig.findViewById(R.id.left_icon_big_image);
        leftIconBigBadge = (ImageView) leftIconBig.findViewById(R.id.left_icon_big_badge);
        leftIconSmall = leftIconContainer.findViewById(R.id.left_icon_small);
        leftIconSmallImage = (ImageView) leftIconSmall.findViewById(R.id.left_icon_small_image);
        leftIconSmallMargin = leftIconSmall.findViewById(R.id.left_icon_small_image_left_margin);
        final View bodyView = mainContent.findViewById(R.id.body);
        titleText = (TextView) bodyView.findViewById(R.id.title_text);
        subtitleText = (TextView) bodyView.findViewById(R.id.subtitle_text);

        // Taps with no listener set are ignored; the listener and item fields are read when the
        // tap happens, not captured here.
        mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (primaryClickListener != null) {
                    primaryClickListener.accept(item);
                }
            }
        });
        quickActionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (secondaryClickListener != null) {
                    secondaryClickListener.accept(item);
                }
            }
        });

    }

    /**
     * Big and small left icons are mutually exclusive: true shows only the big one, false only the
     * small one.
     */
    public final void setLeftIconBigVisible(final boolean visible) {
        leftIconBig.setVisibility(visible ? View.VISIBLE : View.GONE);
        leftIconSmall.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or null URL shows the placeholder resource and the badge at once. Otherwise the
     * badge is set before the request, the image is resized to size by size pixels with the
     * placeholder shown meanwhile, and the callback settles the badge: success keeps badgeResId,
     * failure keeps it only if useBadgeOnError. Example: badgeResId nonzero, useBadgeOnError
     * false, URL fails, so setBadgeIcon(0) hides the badge.
     */
    public final void loadLeftIconBig(final String url, final int placeholderId, final int size, final int badgeResId,
                                      final boolean useBadgeOnError) {
        if (TextUtils.isEmpty(url)) {
            PoiImageLoader.getPicasso()
                    .load(placeholderId)
                    .into(leftIconBigImage);
            setBadgeIcon(badgeResId);
        } else {
            setBadgeIcon(badgeResId);

            PoiImageLoader.getPicasso().load(url)
                    .resize(size, size)
                    .placeholder(placeholderId)
                    .into(leftIconBigImage, new Callback() {
                        @Override
                        public final void onError() {
                            setBadgeIcon(useBadgeOnError ? badgeResId : 0);
                        }

                        @Override
                        public final void onSuccess() {
                            setBadgeIcon(badgeResId);
                        }
                    });
        }
    }

    /**
     * Any id of 0 or below hides the badge and loads nothing; a positive id shows it and loads
     * that resource.
     */
    private void setBadgeIcon(final int badgeResId) {
        leftIconBigBadge.setVisibility(badgeResId > 0 ? View.VISIBLE : View.GONE);
        if (badgeResId > 0) {
            PoiImageLoader.getPicasso().load(badgeResId)
                    .into(leftIconBigBadge);
        }
    }

    /**
     * The spacer view next to the small image is toggled with it, so a 0 id leaves neither image
     * nor gap; the small container itself is controlled by setLeftIconBigVisible.
     */
    public final void setLeftIconSmall(final int imageResId) {
        leftIconSmallImage.setVisibility(imageResId > 0 ? View.VISIBLE : View.GONE);
        leftIconSmallMargin.setVisibility(imageResId > 0 ? View.VISIBLE : View.GONE);
        if (imageResId > 0) {
            PoiImageLoader.getPicasso().load(imageResId)
                    .into(leftIconSmallImage);
        }
    }

    /**
     * Shows the image and spacer whatever the URL, unlike setLeftIconSmall, which hides them for
     * 0.
     */
    public final void setLeftIconSmallUrl(final String imageUrl) {
        leftIconSmallImage.setVisibility(View.VISIBLE);
        leftIconSmallMargin.setVisibility(View.VISIBLE);
        PoiImageLoader.getPicasso().load(imageUrl)
                .into(leftIconSmallImage);
    }

    public final void setTitle(final String text) {
        titleText.setText(text);

    }

    /**
     * A null typeface with a style makes Android pick the default typeface in that style, so any
     * custom font on the title is replaced.
     */
    public final void setTitleBold(final boolean bold) {
        if (bold) {
            titleText.setTypeface(null, Typeface.BOLD);
        } else {
            titleText.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * null hides the subtitle and keeps its old text; an empty string keeps it visible and blank.
     */
    public final void setSubtitle(final String text) {
        if (text != null) {
            subtitleText.setText(text);
        }
        subtitleText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Width comes from the theme dimension two_columns_width when wide, else cell_icon_size;
     * setLayoutParams makes the new width take effect in the next layout pass.
     */
    public final void setDetailsIconWide(final boolean wide) {
        final ViewGroup.LayoutParams layoutParams = detailsIcon.getLayoutParams();
        layoutParams.width = MenuButtonFactory.getStyleDimension(wide ? R.attr.two_columns_width : R.attr.cell_icon_size);
        detailsIcon.setLayoutParams(layoutParams);
    }

    public final void setDetailsIcon(final int imageResId) {
        PoiImageLoader.getPicasso().load(imageResId).into(detailsIconImage);
    }

    /**
     * The icon is reread from the current navigation target each time the action is shown; hiding
     * leaves the old image in place.
     */
    public final void setQuickActionVisible(final boolean visible) {
        quickActionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            quickActionImage.setImageResource(MenuButtonFactory.getStyleResourceId(
                    NavigationController.instance.getCurrentTarget().iconRes));
        }
    }

    public final void setItem(final E item) {
        this.item = item;
    }

    public final void setPrimaryClickListener(final ValueCallback<E> listener) {
        primaryClickListener = listener;
    }

    public final void setSecondaryClickListener(final ValueCallback<E> listener) {
        secondaryClickListener = listener;
    }

    /**
     * Overloads View's Drawable version with a resource id and gives both tap areas the same
     * background; 0 removes it.
     */
    public final void setBackground(final int background) {
        quickActionContainer.setBackgroundResource(background);
        mainContent.setBackgroundResource(background);
    }
}
