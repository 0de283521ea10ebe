/*
 * Binds store products to grid cells: each cell shows the product name, a flag image or an add
 * icon, a status hint and, while downloading, a progress bar. The product list is held by
 * reference, so addItem and updateItem change the caller's list. Neither of them notifies, so
 * callers call notifyDataSetChanged afterwards; setProgress does it itself. One progress value is
 * shared by every downloading cell, and getView stores each product as its view's tag, which the
 * list click listeners read back.
 */
package com.sysator.ui.sale_options;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.UsageRight;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

import java.util.ArrayList;

public final class StoreItemAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Null is allowed: counts and lookups then report empty, and addItem and updateItem do
     * nothing.
     */
    private ArrayList<Product> items = null;

    /**
     * -1 means no padding was set, so getView leaves each cell's left padding as inflated.
     */
    private int itemPadding = -1;
    /**
     * Progress value applied to the bar of every cell whose product is DOWNLOADING.
     */
    private int progress = 0;

    public StoreItemAdapter(final Context context, final ArrayList<Product> items, final View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.clickListener = listener;
    }

    @Override
    public final int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        // Out-of-range positions give null; for example, with two items, position 2 fails the
        // check position <= 1.
        return ((items != null) && (position >= 0) && (position <= (items.size() - 1))) ? items.get(position) : null;
    }

    @Override
    public final long getItemId(final int position) {
        // Out-of-range positions give id 0 instead of throwing.
        return ((items != null) && (position >= 0) && (position <= (items.size() - 1))) ? items.get(position).getId() : 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        // A recycled cell is reused when offered, so each visible part below is set again for the
        // new product.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.linear_layout_store_grid_item, null);
        }
        else {
            view = convertView;
        }

        final Product item = items.get(position);
        ((TextView) view.findViewById(R.id.text_view_name)).setText(item.getName());
        final ImageView icon = (ImageView) view.findViewById(R.id.image_view_left_icon);
        final RelativeLayout flag_background = (RelativeLayout) view.findViewById(R.id.relative_layout_flag_background);
        final TextView hint = (TextView) view.findViewById(R.id.text_view_hint);
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress_bar_download);
        final ImageView flag = (ImageView) view.findViewById(R.id.flag);

        // Kind NOT_SET together with id -1 marks the add-item cell, which shows a plus icon on the
        // store button colour and no flag.
        if ((item.getKind() == ProductKind.NOT_SET) && (item.getId() == -1)) {
            flag_background.setBackgroundColor(context.getResources().getColor(R.color.STORE_BUTTON_BACKGROUND));
            icon.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.add_small_icon));
            icon.setVisibility(View.VISIBLE);
            flag.setVisibility(View.GONE);
        }
        else {
            icon.setVisibility(View.GONE);
            flag_background.setBackgroundColor(context.getResources().getColor(R.color.TRANSPARENT));

            flag.setVisibility(View.VISIBLE);

            // Without an image URL the default flag resource is loaded; otherwise the URL is
            // loaded, with that flag as placeholder until the image arrives.
            if (TextUtils.isEmpty(Billing.buildImageUrl(item))) {
                PoiImageLoader.getPicasso()
                        .load(MenuButtonFactory.getStyleResourceId(R.attr.flag_default_cs4x1_icon))
                        .into(flag);
            }
            else {
                PoiImageLoader.getPicasso()
                        .load(Billing.buildImageUrl(item))
                        .placeholder(MenuButtonFactory.getStyleResourceId(R.attr.flag_default_cs4x1_icon))
                        .into(flag);
            }
        }

        if (hint != null) {
            // While downloading, the hint is hidden and the progress bar further down is shown
            // instead.
            if (item.getStatus() == ProductStatus.DOWNLOADING) {
                hint.setVisibility(View.GONE);
            }
            else {
                if (hint != null && item != null) {
                    final Context context = hint.getContext();
                    final UsageRight usageRight = item.getUsageRight();
                    // True when not installed, or when installed with no updatable maps; for
                    // example, INSTALLED with countUpdatableMaps 0 is true, and with 2 is false.
                    final boolean uninstallable = (item.getStatus() == ProductStatus.NOT_INSTALLED)
                            || ((item.getStatus() == ProductStatus.INSTALLED) && (LicensingManager.countUpdatableMaps(item) == 0));
                    final String textValue;
                    final int textColor;

                    // Branches are checked in order and the first match wins: no usage right,
                    // inactive right, uninstallable, update available, time-limited right, then
                    // the trial, licensed or plain hint.
                    if (item.getUsageRight() == null) {
                        textValue = "";
                        textColor = R.color.TEXT_DEFAULT;
                        hint.setTextColor(context.getResources().getColor(textColor));
                        hint.setText(textValue);
                    }
                    else if (item.getUsageRight() != null && !item.getUsageRight().isActive()) {
                        textColor = R.color.STORE_MAP_EXPIRED_STATE;
                        textValue = context.getResources().getString(R.string.my_products_expired_hint);
                        hint.setTextColor(context.getResources().getColor(textColor));
                        hint.setText(textValue);
                    }
                    else if (uninstallable) {
                        textColor = item.getStateColor();
                        textValue = context.getResources().getString(R.string.my_products_not_installed_hint);
                        hint.setTextColor(context.getResources().getColor(textColor));
                        hint.setText(textValue);
                    }
                    else if (item.isUpdateAvailable()) {
                        textColor = item.getStateColor();
                        // A refCount of 0 or 1 uses the single-update text; a refCount of 4
                        // formats the plural text with 4.
                        if (item.getRefCount() <= 1) {
                            textValue = context.getResources().getString(R.string.my_products_1_update_hint);
                        }
                        else {
                            textValue = String.format(context.getResources().getString(R.string.my_products_updates_hint), item.getRefCount());
                        }
                        hint.setTextColor(context.getResources().getColor(textColor));
                        hint.setText(textValue);
                    }
                    else if (usageRight.isTimeLimited()) {
                        final int elapsedDays = usageRight.getElapsedDays();
                        final int totalDays = usageRight.getTotalDays();

                        // A day count of -1 means unknown; if either count is -1, no hint text or
                        // colour is set here.
                        if ((elapsedDays != -1) && (totalDays != -1)) {
                            try {
                                hint.setTextColor(context.getResources().getColor(R.color.TEXT_DEFAULT));

                                final String daysElapsedOfDaysTotal = String.format(context.getString(R.string.my_products_trial_period_days, elapsedDays, totalDays));
                                final SpannableStringBuilder sb = new SpannableStringBuilder();
                                final SpannableString ss1 = new SpannableString(daysElapsedOfDaysTotal);

                                // Colours everything up to and including the last '/'. For a text
                                // like "3/30 days", lastIndexOf gives 1, so the span covers "3/".
                                // With no '/', the -1 becomes 0 and the span is empty.
                                int indexOf = daysElapsedOfDaysTotal.lastIndexOf("/");
                                indexOf = indexOf + 1;

                                ss1.setSpan(
                                        new ForegroundColorSpan(hint.getContext().getResources().getColor(R.color.PROGRESSBAR_INPROGRESS)),
                                        0,
                                        indexOf,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                );
                                sb.append(ss1);

                                hint.setText(sb, TextView.BufferType.SPANNABLE);
                            }
                            catch (Exception ex) {
                                DebugTrace.logException("Exceptions", ex);
                            }
                        }
                    }
                    else {
                        // Trial products show their updatable maps out of the total maps counted
                        // for this product id.
                        if (item.isTrialState()) {
                            textColor = R.color.STORE_MAP_LICENSED_STATE;
                            textValue = String.format(
                                    context.getResources().getString(R.string.my_products_installed_maps_hint),
                                    LicensingManager.countUpdatableMaps(item),
                                    LicensingManager.countMaps(item.getId())
                            );
                        }
                        else if (item.isLicensed()) {
                            textColor = R.color.STORE_MAP_LICENSED_STATE;
                            textValue = String.format(context.getResources().getString(R.string.my_products_installed_hint));
                        }
                        else {
                            textColor = R.color.TEXT_DEFAULT;
                            // Anything else shows the product's own hint text in the default
                            // colour.
                            textValue = item.getHint();
                        }

                        hint.setTextColor(context.getResources().getColor(textColor));
                        hint.setText(textValue);
                    }
                }
                // The hint is made visible even when the branch above set no text.
                hint.setVisibility(View.VISIBLE);
            }
        }

        if (item.getStatus() == ProductStatus.DOWNLOADING) {
            bar.setVisibility(View.VISIBLE);

            final UsageRightType usageRightType = item.getUsageRight().getType();

            int progress_bar_id = R.drawable.progress_bar_download;

            // The bar drawable follows the usage right type: TRIAL and RENTAL get their own
            // drawables, and any other type keeps the download drawable.
            if (usageRightType == UsageRightType.TRIAL) {
                progress_bar_id = R.drawable.progress_bar_trial;
            }
            else if (usageRightType == UsageRightType.RENTAL) {
                progress_bar_id = R.drawable.progress_bar_subscription;
            }

            // The old drawable's bounds are copied onto its replacement so the drawn area of the
            // bar stays the same.
            final Rect bounds = bar.getProgressDrawable().getBounds();
            bar.setProgressDrawable(bar.getContext().getResources().getDrawable(progress_bar_id));
            bar.getProgressDrawable().setBounds(bounds);

            // Resetting to 0 first makes the next call a real change, so the new drawable gets its
            // level even when progress equals the bar's current value.
            bar.setProgress(0);
            bar.setProgress(progress);
        }
        else {
            bar.setVisibility(View.GONE);
        }

        // The tag lets item click listeners recover the product from the clicked view.
        view.setTag(item);
        view.setOnClickListener(clickListener);

        // Only cells after the first get the themed left padding; top, right and bottom padding
        // are kept as they are.
        if ((position > 0) && (itemPadding != -1)) {
            view.setPadding(itemPadding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        }

        return view;
    }

    /**
     * Swaps the list reference without notifying, so call notifyDataSetChanged afterwards.
     */
    public final void setItems(final ArrayList<Product> items) {
        this.items = items;
    }

    /**
     * Appends without notifying, and does nothing when the list is null.
     */
    public final void addItem(final Product item) {
        if (items != null) {
            items.add(item);
        }
    }

    /**
     * Replaces the first item with an equal id and returns true; returns false when none matches
     * or the list is null. For example, with ids [5, 7], updating id 7 replaces index 1.
     */
    public final boolean updateItem(final Product item) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == item.getId()) {
                    if (items.set(i, item) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void setItemPadding(final int padding) {
        this.itemPadding = padding;
    }

    /**
     * Redraws at once because getView reads this value for every downloading cell.
     */
    public final void setProgress(final int progress) {
        this.progress = progress;
        notifyDataSetChanged();
    }
}
