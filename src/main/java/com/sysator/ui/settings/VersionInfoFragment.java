/*
 * Shows an about screen with the app version label, the device identifier, a hidden block of
 * server and session details, and a list of licensed resources from four product kinds with their
 * versions. onCreateView builds the fixed part and keeps the list container. Each onResume starts
 * a background task that walks licensed products kind by kind and turns their resources into
 * VersionRow entries. addVersionRows then renders those entries as bold group titles, each
 * followed by three-column rows. onPause cancels the task, and onResult drops any result that
 * arrives once the fragment is no longer resumed or the task is cancelled.
 */
package com.sysator.ui.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.base.ApkUri;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.common.services.store.model.ResourceItem;
import com.sysator.common.services.store.model.ResourceKind;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.Application;
import com.sysator.mi9.config.settings.server.ServerAddress;
import com.sysator.mi9.config.settings.server.ServerPath;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class VersionInfoFragment extends ActionBarFragment {

    /**
     * Set in onCreateView. addVersionRows clears and refills it, so it must exist before a load
     * result is rendered.
     */
    private ViewGroup versionListContainer;
    /**
     * Replaced on every onResume; onPause cancels whichever task is current.
     */
    private ResultTask<List<VersionRow>> versionLoader = null;
    // taps on the logo; five in a row reveal the extra info
    int tapCount = 0;

    @Override
    protected final void setupActionBar() {
        this.showActionBarTitleRes(R.string.about_settings_version_header, 0);
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = super.onCreateView(inflater, container, savedInstanceState);

        // Because attachToRoot is true, inflate returns the body container itself, so group is
        // that container and the lookups below search inside it.
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.linear_layout_version_info, this.getBodyContainer(), true);
        // Final so the touch listener below can reveal it.
        final View moreInfoContainer = group.findViewById(R.id.more_info_container);

        ImageView iconImageView = (ImageView) group.findViewById(R.id.image_view_icon);
        iconImageView.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.app_logo_version_dialog_cs8x2_icon));
        iconImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN counts as a tap, and no time window is checked. Presses 1 to 4
                // do nothing; the fifth shows the block and resets the count to 0, so a sixth
                // press starts counting again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tapCount++;
                    if (tapCount >= 5) {
                        tapCount = 0;
                        moreInfoContainer.setVisibility(View.VISIBLE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Calling performClick on release keeps click handling and accessibility
                    // events working for a view driven by a touch listener.
                    v.performClick();
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        TextView text_view_version = (TextView) group.findViewById(R.id.text_view_version);
        text_view_version.setText(Application.getVersionLabel());

        TextView textDeviceId = (TextView) group.findViewById(R.id.text_view_device_id);
        textDeviceId.setText(Application.getDeviceIdentifier());

        TextView textInfo = (TextView) group.findViewById(R.id.text_view_more_info);
        // An exception while gathering these values leaves the text view as the layout set it, and
        // the rest of the screen still builds.
        try {
            StringBuilder info = new StringBuilder();

            info.append(StringUtils.formatUsLocale("%s://%s%s",
                    ServerAddress.getScheme(),
                    ServerAddress.getHost(),
                    ServerPath.getPath()));
            // The session id goes on a second line.
            info.append("\n").append(Application.getSessionId());

            textInfo.setText(info.toString());

        } catch (Exception e) {
            // ignored
        }

        versionListContainer = (ViewGroup) group.findViewById(R.id.version_list_container);

        return rv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress indicator stays up until onResult renders rows.
        showProgress();
        versionLoader = new ResultTask<List<VersionRow>>() {
            @Override
            protected final List<VersionRow> compute() {
                List<VersionRow> rows = new ArrayList<VersionRow>();
                // The order of these pairs fixes the group order on screen and each group's title.
                // All rows of one kind share the same title String object.
                List<Pair<String, ProductKind>> sourcesAndKinds = new ArrayList<Pair<String, ProductKind>>();
                sourcesAndKinds.add(new Pair<String, ProductKind>(getString(R.string.about_settings_version_maps_lbl), ProductKind.MAP));
                sourcesAndKinds.add(new Pair<String, ProductKind>(getString(R.string.about_settings_version_addons_lbl), ProductKind.ADD_ON));
                sourcesAndKinds.add(new Pair<String, ProductKind>(getString(R.string.about_settings_version_resources_lbl), ProductKind.RESOURCE));
                sourcesAndKinds.add(new Pair<String, ProductKind>(getString(R.string.about_settings_version_voices_lbl), ProductKind.VOICE));

                for (Pair<String, ProductKind> sourceAndKind : sourcesAndKinds) {
                    // Querying one kind at a time keeps the output grouped by kind.
                    EnumSet<ProductKind> kinds = EnumSet.of(sourceAndKind.second);
                    Iterable<Product> products = LicensingManager.getProductsOfKinds(kinds);
                    for (Product product : products) {
                        Iterable<ProductItem> resources = LicensingManager.getResources(product);
                        for (ProductItem resource : resources) {
                            // Resources whose display name is an APK URI are named by their SKU;
                            // others by the file-name part of their display name.
                            String name = ApkUri.isApkUri(resource.getDisplayName()) ? resource.getSku() : ApkUri
                                    .getFileName(resource.getDisplayName());
                            String title = sourceAndKind.first;
                            // Unversioned ResourceItems show "--"; every other resource shows
                            // major.minor read from its properties, e.g. major 4 and minor 2 give
                            // "4.2".
                            String version = resource instanceof ResourceItem && ((ResourceItem) resource).getResourceKind() == ResourceKind.UNVERSIONED ? "--" : StringUtils.formatUsLocale("%s.%s",
                                    Application.readEpaProperty(resource, "major"),
                                    Application.readEpaProperty(resource, "minor"));

                            // The data version falls back from data_version to version and then to
                            // "--", so the third column is never null.
                            String dataVersion = Application.readEpaProperty(resource, "data_version");

                            if (dataVersion == null) {
                                dataVersion = Application.readEpaProperty(resource, "version");
                            }

                            if (dataVersion == null) {
                                dataVersion = "--";
                            }

                            rows.add(new VersionRow(title, name, version, dataVersion));
                        }
                    }
                }
                return rows;
            }

            @Override
            protected final void onResult(final List<VersionRow> rows) {
                // The result is dropped if the fragment is no longer resumed or the task was
                // cancelled, so no views are touched after onPause.
                if (VersionInfoFragment.this.isResumed() && !isCancelled()) {
                    addVersionRows(rows);
                    hideProgress();
                }
            }
        };

        versionLoader.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the isCancelled check in onResult; the next onResume starts a fresh task.
        versionLoader.cancelTask(false);
    }

    /**
     * Style values are read once per render and reused for every row.
     */
    private synchronized void addVersionRows(List<VersionRow> rows) {
        int titleSize = MenuButtonFactory.getStyleDimension(R.attr.small_text_size);
        int titleHeight = MenuButtonFactory.getStyleDimension(R.attr.two_rows_height);
        int titleTextColor = MenuButtonFactory.getColor(R.color.TEXT_DEFAULT);
        int itemTextColor = MenuButtonFactory.getColor(R.color.LIST_SUBITEM_TEXT);
        int itemTextSize = MenuButtonFactory.getStyleDimension(R.attr.small_text_size);

        // Clearing first keeps repeated resumes from stacking duplicate lists.
        versionListContainer.removeAllViews();
        String prevTitle = null;
        for (VersionRow row : rows) {
            // A reference comparison groups rows because every row of one kind carries the same
            // title instance. A header is added whenever the title differs from the previous
            // row's, so each kind with rows gets one header and a kind with none gets no header.
            if (prevTitle != row.title) {
                versionListContainer.addView(createTitle(row.title, titleSize, titleTextColor, titleHeight));
                prevTitle = row.title;
            }
            versionListContainer.addView(createVersionItem(row.itemName, row.versionNumber, row.dataVersion, itemTextSize, itemTextColor));
        }
    }

    private View createVersionItem(String itemName, String versionNumber, String dataVersion, float textSize, int textColor) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView name = new TextView(getActivity());
        name.setText(itemName);
        // Sizes are applied as raw pixels.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        name.setTextColor(textColor);
        name.setTypeface(null, Typeface.NORMAL);
        // Zero width with weights 70, 8 and 22 splits the row into 70%, 8% and 22% of its width,
        // whatever the text length.
        layout.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 70));

        TextView version = new TextView(getActivity());
        version.setText(versionNumber);
        version.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        version.setTextColor(textColor);
        version.setTypeface(null, Typeface.NORMAL);
        layout.addView(version, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 8));

        TextView dataVersionView = new TextView(getActivity());
        dataVersionView.setText(dataVersion);
        dataVersionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dataVersionView.setTextColor(textColor);
        dataVersionView.setTypeface(null, Typeface.NORMAL);
        layout.addView(dataVersionView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 22));

        return layout;
    }

    /**
     * Builds a bold group header of fixed height with its text at the bottom left, so the extra
     * height sits above the label.
     */
    private View createTitle(String title, float textSize, int textColor, int titleHeight) {
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(textColor);
        titleView.setHeight(titleHeight);
        titleView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        return titleView;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.SETTINGS_ABOUT_VERSION;
    }

}
