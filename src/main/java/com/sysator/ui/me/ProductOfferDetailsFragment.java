/*
 * Shows one store product offer (flag image, notice, description, sale options) and, beneath it,
 * either install or manage buttons or a progress bar, and it drives purchase, install and
 * uninstall from this screen. It registers with ProductInstaller and DeletionManager in onCreate
 * and unregisters in onDestroy. Their callbacks, and billing results, update the shared fields
 * installStatus, uninstallStatus, progressValue, statusText and productsToInstall, then redraw
 * through getBounds or showInstallProgress. Confirmation dialogs open as child fragments, and
 * their answers come back through onResultReceived, which chains them: product lists lead to a
 * confirmation or no-space dialog, and a confirmed answer starts installation or deletion. The
 * keys written in onSaveInstanceState must match those read in onCreate.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.billing.PurchaseResult;
import com.sysator.common.services.billing.PurchaseStatus;
import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.callbacks.DeletionListener;
import com.sysator.common.services.callbacks.DeletionManager;
import com.sysator.common.services.callbacks.MapListener;
import com.sysator.common.services.callbacks.ProductInstaller;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.store.model.Notice;
import com.sysator.common.services.store.model.NoticeLevel;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.ErrorCode;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.FragmentTransition;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.fragments.TransitionFragment;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.sale_options.SaleOptionAdapter;
import com.sysator.ui.sale_options.SaleOptionListener;
import com.sysator.ui.widgets.progress.DownloadProgressBar;
import com.sysator.ui.widgets.progress.ProgressStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for detailed inspection of offers from the store
 */
public class ProductOfferDetailsFragment extends ActionBarFragment implements DeletionListener, MapListener, InAppListener, ProductOfferCallback {

    /**
     * Holds at most one progress bar; removeAllViews runs before each new bar is added, so an
     * earlier bar never stays next to the new one.
     */
    private FrameLayout progressContainer;
    /**
     * Row with the install or manage button; hidden when the view is created and shown by
     * getBounds only for products that are not installed.
     */
    private ViewGroup buttonsLayout;
    private Button installButton;
    /**
     * Shown by getBounds for a time-limited right with nothing left to install, in the product's
     * state color.
     */
    private TextView notInstalledLabel;

    /**
     * Product offer handled by this fragment
     */
    Product productOffer = null;
    /**
     * Null when the layout has no such list; every use of it checks for that.
     */
    private ListView productOffersList = null;
    /**
     * Current progress bar, recreated by getBounds and showInstallProgress; progress callbacks
     * change it and progressValue only while it is non-null.
     */
    DownloadProgressBar progressBar4 = null;
    /**
     * Created with the list in onCreateView; disabled by SaleOptionSelectionListener while a
     * purchase runs and re-enabled in onPurchaseResult.
     */
    SaleOptionAdapter productOffersAdapter = null;
    /**
     * Holds a PendingAction constant; onPurchaseResult sets it and getHeaderChild consumes it,
     * always leaving NONE behind.
     */
    private int pendingAction = PendingAction.NONE;
    /**
     * STARTED or CANCELLED makes getBounds hide the sale options and show install progress
     * instead; STARTED also makes isModal return false and makes canHandleTransition ask the user
     * before leaving.
     */
    LoadState installStatus = LoadState.NONE;
    /**
     * STARTED routes getBounds to the progress view; showInstallProgress chooses install or
     * uninstall texts from this value.
     */
    private RequestState uninstallStatus = RequestState.NONE;
    /**
     * Set by getBounds for pinned offers and cleared by the global layout listener once the root
     * view is shown.
     */
    boolean scrollPending = false;
    /**
     * When set, the next layout pass with the root shown scrolls the content to its bottom, then
     * clears the flag so the scroll happens once.
     */
    boolean scrollToEndPending = false;
    /**
     * Entries of the last install request, kept so a paused install can restart with the same
     * list; it is saved in the instance state through a cast to Serializable.
     */
    List<CacheEntry> productsToInstall = new ArrayList<CacheEntry>();
    View rootView = null;
    /**
     * True while the purchase waiting popup is shown; dismissWaitingDialog acts only when it is
     * set.
     */
    boolean waitingDialogShown = false;
    /**
     * Last percent reported by a progress callback, redrawn when the bar is rebuilt.
     */
    private int progressValue = 0;
    /**
     * Chooses the update wording over the install wording in progress and completion texts.
     */
    boolean isUpdate = false;
    /**
     * Last status text of the progress bar, reused when the bar is rebuilt during an install or an
     * uninstall.
     */
    private String statusText = null;
    /**
     * Listener for sale option selection events
     */
    private final SaleOptionListener productOfferAdapterListener = new SaleOptionSelectionListener(this);

    /**
     * Applies the action left pending by the last purchase result.
     */
    private void getHeaderChild() {
        // Any pending result closes the waiting popup first; only PURCHASED also opens the offer
        // page, replacing this screen. FAILED only clears the flag, because onPurchaseResult has
        // already queued the failure notification.
        if (pendingAction != PendingAction.NONE) {
            dismissWaitingDialog();
            if (pendingAction == PendingAction.PURCHASED) {
                pendingAction = PendingAction.NONE;
                openProductDetails(productOffer);
            }
            pendingAction = PendingAction.NONE;
        }
    }

    /**
     * Restores the product offer and the installation state from the arguments or the saved state.
     *
     * @param savedInstanceState Previously saved state, or null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first, so a saved offer, when one is present, overrides them with the
        // offer as it was at save time.
        if (getArguments() != null && getArguments().getSerializable("productOffer") != null) {
            productOffer = (Product) getArguments().getSerializable("productOffer");
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("productOffer") != null) {
                productOffer = (Product) savedInstanceState.getSerializable("productOffer");
            }
            waitingDialogShown = savedInstanceState.getBoolean("waitingDialogShown");
            // Every key read here is written by onSaveInstanceState; statusText comes back null
            // when no progress bar existed at save time.
            installStatus = (LoadState) savedInstanceState.getSerializable("installStatus");
            uninstallStatus = (RequestState) savedInstanceState.getSerializable("uninstallStatus");
            progressValue = savedInstanceState.getInt("value");
            isUpdate = savedInstanceState.getBoolean("isUpdate");
            statusText = savedInstanceState.getString("statusText");
            // Replaces the initial empty list with the saved one.
            productsToInstall = (List<CacheEntry>) savedInstanceState.getSerializable("productsToInstall");
        }

        // Both listeners stay registered for the fragment's whole life; onDestroy removes them.
        ProductInstaller.getInstance().addListener(this);
        DeletionManager.getInstance().addListener(this);

    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container This is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns getBodyContainer() itself, so rootView is that
        // container, and the view from super is what this method returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.relative_layout_product_offers_details, getBodyContainer(), true);

        progressContainer = (FrameLayout) rootView.findViewById(R.id.frame_layout_progress_action_content);
        buttonsLayout = (ViewGroup) rootView.findViewById(R.id.linear_layout_buttons);
        // Stays hidden until getBounds decides the product can be installed or managed.
        buttonsLayout.setVisibility(View.GONE);
        installButton = (Button) rootView.findViewById(R.id.button_install);
        notInstalledLabel = (TextView) rootView.findViewById(R.id.not_installed_label);

        // Products with maps to update or to add get the manage label at once; getBounds may
        // relabel the button later.
        if (productOffer != null &&
                (LicensingManager.hasUpdatableMaps(productOffer)
                        || LicensingManager.hasAvailableMaps(productOffer))) {
            installButton.setText(R.string.my_products_manage_maps_btn);
        }

        productOffersList = (ListView) rootView.findViewById(R.id.list_view_product_offers);
        if (productOffersList != null) {
            // The adapter reports taps to productOfferAdapterListener, which starts purchases.
            productOffersAdapter = new SaleOptionAdapter(getActivity(), productOfferAdapterListener);
            productOffersList.setAdapter(productOffersAdapter);
        }

        // The listener runs on every layout pass for the fragment's lifetime; the flags make the
        // scroll happen once for each getBounds call on a pinned offer.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // While the root is not shown the flags are kept, so a layout pass of a
                        // hidden view does not consume them.
                        if (rootView.isShown()) {
                            if (scrollPending) {
                                scrollPending = false;
                            }

                            if (scrollToEndPending) {
                                final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view_content);
                                // Posted so that fullScroll runs after the current layout pass has
                                // measured the content, which lets it reach the final bottom.
                                scrollView.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.fullScroll(View.FOCUS_DOWN);
                                            }
                                        }
                                );
                                scrollToEndPending = false;
                            }
                        }
                    }

                }
        );

        return view;

    }

    /**
     * Shows the offer details when licensed, otherwise dismisses the fragment.
     */
    @Override
    public final void show() {
        super.show();

        // Without a license the screen closes without drawing; otherwise getBounds fills the views
        // from productOffer.
        if (!LicensingManager.isLicensed()) {
            dismiss();
        } else {

            getBounds();
        }
    }

    /**
     * Called to ask the fragment to save its current dynamic state, so it
     * can later be reconstructed in a new instance if its process is
     * restarted.  If a new instance of the fragment later needs to be
     * created, the data you place in the Bundle here will be available in
     * the Bundle given to {@link #onCreate(Bundle)},
     * {@link #onCreateView}, and
     * {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>This corresponds to {@link Activity#onSaveInstanceState(Bundle)
     * Activity.onSaveInstanceState(Bundle)} and most of the discussion there
     * applies here as well.  Note however: <em>this method may be called
     * at any time before {@link #onDestroy()}</em>.  There are many situations
     * where a fragment may be mostly torn down (such as when placed on the
     * back stack with no UI showing), but its state will not be saved until
     * its owning activity actually needs to save its state.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null offer is not saved, so onCreate keeps the offer from the arguments.
        if (productOffer != null) {
            outState.putSerializable("productOffer", productOffer);
        }

        outState.putBoolean("waitingDialogShown", waitingDialogShown);

        outState.putSerializable("installStatus", installStatus);
        outState.putSerializable("uninstallStatus", uninstallStatus);
        outState.putInt("value", progressValue);
        outState.putBoolean("isUpdate", isUpdate);
        // Saved under the same key that onCreate reads back with an unchecked cast to List.
        outState.putSerializable("productsToInstall", (Serializable) productsToInstall);

        if (progressBar4 != null) {
            // Saved only when a bar exists; otherwise statusText is restored as null and
            // showInstallProgress falls back to the default text.
            outState.putString("statusText", progressBar4.getStatusText());
        }
    }

    /**
     * Called when a map contained in the current progress changes.
     *
     * @param cacheEntry Content that has changed.
     */
    @Override
    public final void onMapChanged(final CacheEntry cacheEntry) {
        if (progressBar4 != null) {
            // Uses the entry's own name and falls back to the product name when the sortKey has
            // none; the chosen name fills the install or update progress message.
            final String text = cacheEntry.sortKey.getName() != null ? cacheEntry.sortKey.getName() : productOffer.getName();
            progressBar4.setStatusText(getResources().getString(isUpdate ? R.string.my_products_update_product_progress_msg : R.string.install_progress_msg, text));
            // Cached so that showInstallProgress can restore this exact text after the bar is
            // rebuilt.
            statusText = progressBar4.getStatusText();
        }
    }

    /**
     * Progress callback: viewportCount drives both the bar and its label, so 42 sets the bar to 42
     * and the label to "42%", and it is kept in progressValue for later rebuilds.
     */
    @Override
    public final void onViewportChanged(final int viewportCount, final int progress) {
        if (progressBar4 != null) {
            progressBar4.setProgress(viewportCount);
            progressBar4.setProgressValue(String.format("%d%s", viewportCount, "%"));

            progressValue = viewportCount;
        }
    }

    /**
     * Dismisses the waiting dialog if it is shown
     */
    private void dismissWaitingDialog() {
        // The top fragment is dismissed only when the flag records that the waiting popup was
        // shown; the flag is then cleared, so a second call does nothing.
        if (waitingDialogShown) {
            FragmentNavigator.getInstance().getTopFragment().dismiss();
            waitingDialogShown = false;
        }
    }

    /**
     * Redraws the whole screen from productOffer and the install and uninstall states: the flag
     * image and notice, the description, the sale options, then the install or manage button, a
     * usage-right bar, or install or uninstall progress through showInstallProgress. It runs on
     * show, on offer selection, after deletion finishes and after a failed install, and it does
     * nothing while productOffer is null.
     */
    private void getBounds() {
        if (productOffer != null) {
            if (productOffer.isPinned() && productOffer.isFlagged()) {
                hideProgress();
            } else {
                showProgress();
            }

            final ImageView flagImg = (ImageView) rootView.findViewById(R.id.image_view_flag);
            final String imageUrl = Billing.buildImageUrl(productOffer);
            // With no image URL, the default flag is loaded; with one, the default flag is the
            // placeholder while the URL loads.
            if (TextUtils.isEmpty(imageUrl)) {
                PoiImageLoader.getPicasso().load(MenuButtonFactory.getStyleResourceId(R.attr.flag_default_cs4x1_icon)).into(flagImg);
            } else {
                PoiImageLoader.getPicasso().load(imageUrl).placeholder(MenuButtonFactory.getStyleResourceId(R.attr.flag_default_cs4x1_icon)).into(flagImg);
            }

            final TextView noticeText = (TextView) rootView.findViewById(R.id.text_view_notice);
            final Notice notice = productOffer.getNotice();
            // The notice color follows its level: HIGH uses the negative color, MEDIUM the medium
            // negative color and LOW the positive color. Any other level, or no notice at all,
            // hides the text.
            if (notice != null) {
                noticeText.setText(notice.getMessage());
                NoticeLevel level = notice.getLevel();
                if (level == NoticeLevel.HIGH) {
                    noticeText.setTextColor(getActivity().getResources().getColor(R.color.STORE_NEGATIVE_MESSAGE));
                    noticeText.setVisibility(View.VISIBLE);
                } else if (level == NoticeLevel.MEDIUM) {
                    noticeText.setTextColor(getActivity().getResources().getColor(R.color.STORE_MEDIUM_NEGATIVE_MESSAGE));
                    noticeText.setVisibility(View.VISIBLE);
                } else if (level == NoticeLevel.LOW) {
                    noticeText.setTextColor(getActivity().getResources().getColor(R.color.STORE_POSITIVE_MESSAGE));
                    noticeText.setVisibility(View.VISIBLE);
                } else {
                    noticeText.setVisibility(View.GONE);
                }
            } else {
                noticeText.setVisibility(View.GONE);
            }

            final TextView descriptionText = (TextView) rootView.findViewById(R.id.text_view_description);
            descriptionText.setText(productOffer.getDescription());

            ((ScrollView) rootView.findViewById(R.id.scroll_view_content)).scrollTo(0, 0);

            if (productOffersList != null) {

                // While an install is running or paused, the options are cleared and the list is
                // hidden, so only the progress view shows.
                if (installStatus != LoadState.STARTED && installStatus != LoadState.CANCELLED) {

                    // A non-empty option list is pushed into the adapter; a null or empty one
                    // clears the adapter through null options.
                    if (productOffer.getSaleOptions() != null && productOffer.getSaleOptions().size() > 0) {
                        if (productOffersAdapter != null) {
                            productOffersAdapter.notifyDataSetInvalidated();
                            productOffersAdapter.setOptions(productOffer, productOffer.getSaleOptions());
                            productOffersAdapter.notifyDataSetChanged();
                        }
                    } else {
                        final SaleOptionAdapter saleOptionAdapter = (SaleOptionAdapter) productOffersList.getAdapter();
                        if (saleOptionAdapter != null) {
                            saleOptionAdapter.setOptions(productOffer, null);
                        }
                    }

                    productOffersList.setVisibility(View.VISIBLE);
                    ListView listView = productOffersList;
                    ListAdapter adapter = listView.getAdapter();
                    if (adapter != null) {
                        // Size the list to the height of all its items
                        final int width = listView.getWidth();
                        // Each row is measured against the list width as an upper bound, and the
                        // height spec 0 is UNSPECIFIED, so every row takes its natural height.
                        final int measureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);

                        int totalHeight = 0;
                        for (int i = 0; i < adapter.getCount(); i++) {
                            final View view = adapter.getView(i, null, listView);
                            if (view != null) {
                                view.measure(measureSpec, 0);
                                totalHeight += view.getMeasuredHeight();
                            }
                        }

                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        final int dividerHeight = listView.getDividerHeight();
                        // The height is the sum of the rows plus one divider between each pair, so
                        // the list shows all rows inside the ScrollView. For example, 3 rows of
                        // 120 px with 2 px dividers give 360 + 2 * 2 = 364 px.
                        params.height = totalHeight + dividerHeight * (adapter.getCount() - 1);
                        listView.setLayoutParams(params);
                        listView.requestLayout();
                    }

                } else {
                    final SaleOptionAdapter saleOptionAdapter = (SaleOptionAdapter) productOffersList.getAdapter();
                    if (saleOptionAdapter != null) {
                        saleOptionAdapter.setOptions(productOffer, null);
                    }
                    productOffersList.setVisibility(View.GONE);
                }
            }

            // The normal layout applies only when no install is running or paused and no uninstall
            // is running; otherwise the progress view takes the place of the buttons.
            if (installStatus != LoadState.STARTED && installStatus != LoadState.CANCELLED && uninstallStatus != RequestState.STARTED) {
                // An available product with at most one map, with no owned parts, or that is a
                // bundle shows only the status text, with no install button.
                if (productOffer.getStatus() == ProductStatus.AVAILABLE &&
                        (LicensingManager.countMaps(productOffer.getId()) <= 1 || productOffer.getOwnedIds().isEmpty() || productOffer.isBundle())) {
                    rootView.findViewById(R.id.installation_status_text_view).setVisibility(View.VISIBLE);
                } else if (productOffer.getStatus() != ProductStatus.INSTALLED) {
                    if (productOffer != null && !productOffer.isBundle() && LicensingManager.countMaps(productOffer.getId()) > 1 && (LicensingManager.hasUpdatableMaps(productOffer) || LicensingManager.hasAvailableMaps(productOffer))) {
                        installButton.setText(R.string.my_products_manage_maps_btn);
                    } else {
                        if (productOffer.isUpdateAvailable()) {
                            installButton.setText(R.string.my_products_update_btn);
                        } else {
                            installButton.setText(R.string.install_btn);
                        }
                    }
                    // A button tap always goes through confirmation; only a successful trial in
                    // onResultReceived starts the flow without it.
                    installButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startInstallFlow(true);
                                }
                            }
                    );

                    // The buttons replace any progress bar left from before.
                    progressContainer.removeAllViews();
                    progressContainer.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }

                // Time-limited usage rights get a period bar styled for a trial or a rental.
                if (productOffer.getUsageRight() != null && (productOffer.getUsageRight().isTimeLimited() || productOffer.getUsageRight().isTimeLimited() && productOffer.getUsageRight().isUsableNow())) {


                    // Views are rebuilt only while the fragment is resumed; otherwise this part
                    // waits for the next getBounds.
                    if (isResumed()) {
                        progressContainer.removeAllViews();
                        progressContainer.setVisibility(View.GONE);

                        if (productOffer.getUsageRight().getType() == UsageRightType.TRIAL) {
                            progressBar4 = new DownloadProgressBar(getActivity(), new ProgressStyle(R.drawable.progress_bar_trial_period, R.color.PROGRESSBAR_TRIAL_PERIOD, R.color.PROGRESSBAR_EXPIRED));
                            progressBar4.setStatusText(getActivity().getResources().getString(R.string.my_products_trial_period));
                        } else if (productOffer.getUsageRight().getType() == UsageRightType.RENTAL) {
                            progressBar4 = new DownloadProgressBar(getActivity(), new ProgressStyle(R.drawable.progress_bar_subscription_period, R.color.PROGRESSBAR_SUBSCRIPTION_PERIOD, R.color.PROGRESSBAR_EXPIRED));
                            progressBar4.setStatusText(getActivity().getResources().getString(R.string.my_products_rent_period));
                        }
                        // A period bar has no pause or resume button.
                        progressBar4.hideStateButton();

                        // When the product is owned, or is partial with no updatable maps, the bar
                        // is hidden and the not-installed label is shown in the product's state
                        // color.
                        final boolean hasNoBenefits = productOffer.getStatus() == ProductStatus.OWNED || (productOffer.getStatus() == ProductStatus.PARTIAL && LicensingManager.countUpdatableMaps(productOffer) == 0);
                        if (hasNoBenefits) {
                            progressBar4.hideProgressBar();

                            notInstalledLabel.setTextColor(notInstalledLabel.getResources().getColor(productOffer.getStateColor()));
                            notInstalledLabel.setVisibility(View.VISIBLE);
                        }

                        // Filled from getElapsedDays; it drives the bar's share, while
                        // daysRemaining and totalDays go into the text.
                        final int remainingWholeDays = productOffer.getUsageRight().getElapsedDays();
                        final int daysRemaining = productOffer.getUsageRight().getRemainingDays();
                        final int totalDays = productOffer.getUsageRight().getTotalDays();


                        // A value of -1 in either the elapsed or the total days leaves the bar
                        // without progress or value.
                        if (remainingWholeDays != -1 && totalDays != -1) {
                            // The isUsableNow branch fills the bar to 100 and shows the expired
                            // text in the expired color; the other branch shows the elapsed share.
                            if (productOffer.getUsageRight().isUsableNow()) {
                                progressBar4.setProgress(100);

                                progressBar4.setValueColor(getActivity().getResources().getColor(R.color.STORE_MAP_EXPIRED_STATE));
                                progressBar4.setProgressValue(getActivity().getResources().getString(R.string.my_products_expired_details));
                            } else {
                                // Integer percent of elapsed days, truncated; for example, 7 of 30
                                // gives 100 * 7 / 30 = 23.
                                final int progress = 100 * remainingWholeDays / totalDays;
                                progressBar4.setProgress(progress);

                                // The text comes from a formatted resource with the remaining and
                                // total days; the index passed on is one past the last '/', or 0
                                // when the text has no '/'.
                                final String progressText = String.format(getActivity().getString(R.string.my_products_trial_period_days, daysRemaining, totalDays));
                                progressBar4.setColoredValue(progressText, progressText.lastIndexOf("/") + 1);
                            }
                        }

                        progressContainer.addView(progressBar4);
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a time-limited right, no bar is shown.
                    progressContainer.removeAllViews();
                    progressContainer.setVisibility(View.GONE);
                }
            } else {
                // An install running or paused, or an uninstall running, shows the progress view
                // instead of the buttons.
                showInstallProgress();
            }

            // Pinned offers scroll to the bottom on the next layout pass in which the view is
            // shown.
            if (productOffer.isPinned()) {
                scrollPending = true;
                scrollToEndPending = true;
            }
        }
    }

    /**
     * Picks the bar style from the usage right type: trial, rental, or the plain download style
     * when the offer has no right or any other type.
     */
    private ProgressStyle createProgressBarStyle() {
        final UsageRightType type = productOffer.getUsageRight() == null ? null : productOffer.getUsageRight().getType();
        final ProgressStyle progressBarStyle;
        if (type == UsageRightType.TRIAL) {
            progressBarStyle = new ProgressStyle(R.drawable.progress_bar_trial, R.color.PROGRESSBAR_INSTALLING_TRIAL_INPROGRESS, R.color.PROGRESSBAR_TRIAL_INSTALLATION_COMPLETED);
        } else if (type == UsageRightType.RENTAL) {
            progressBarStyle = new ProgressStyle(R.drawable.progress_bar_subscription, R.color.PROGRESSBAR_INSTALLING_SUBSCRIPTION_INPROGRESS, R.color.PROGRESSBAR_SUBSCRIPTION_INSTALLATION_COMPLETED);
        } else {
            progressBarStyle = new ProgressStyle(R.drawable.progress_bar_download, R.color.PROGRESSBAR_INSTALLING_INPROGRESS, R.color.PROGRESSBAR_INSTALLATION_COMPLETED);
        }
        return progressBarStyle;
    }

    /**
     * Rebuilds the progress bar from the stored state, and only while resumed. When
     * uninstallStatus is NONE it shows install progress or completion with a pause and resume
     * button; SUCCEEDED shows uninstall completion; any other value shows uninstall progress with
     * the stored percent.
     */
    private void showInstallProgress() {
        if (isResumed()) {

            progressContainer.removeAllViews();
            buttonsLayout.setVisibility(View.GONE);
            progressBar4 = new DownloadProgressBar(getActivity(), createProgressBarStyle());

            if (uninstallStatus == RequestState.NONE) {
                // A licensed offer counts as installed: the bar shows the completion text and no
                // percent.
                if (productOffer.isLicensed()) {
                    progressBar4.setStatusText(getResources().getString(isUpdate ? R.string.my_products_update_product_complete_msg : R.string.install_complete_msg, productOffer.getName()));
                } else {
                    // Restores the text last set by onMapChanged when there is one; otherwise it
                    // uses the default message with the product name.
                    if (statusText != null) {
                        progressBar4.setStatusText(statusText);
                    } else {
                        progressBar4.setStatusText(getResources().getString(isUpdate ? R.string.my_products_update_product_progress_msg : R.string.install_progress_msg, productOffer.getName()));
                    }
                    progressBar4.setProgress(progressValue);
                    progressBar4.setProgressValue(String.format("%d%s", progressValue, "%"));
                }

                progressBar4.setStateButtonListener(
                        new View.OnClickListener() {

                            /**
                             * Called when a view has been clicked.
                             *
                             * @param v The view that was clicked.
                             */
                            @Override
                            public void onClick(View v) {
                                // The button toggles: CANCELLED restarts, STARTED pauses, and any
                                // other state does nothing.
                                if (installStatus == LoadState.CANCELLED) {
                                    // restart
                                    eventTracker.logTimed("Installation status", 1L);
                                    // Without a saved list, only the product's bundle entry is
                                    // reinstalled. The saved list is passed as a copy because
                                    // startInstallation clears productsToInstall before refilling
                                    // it from its argument.
                                    if (productsToInstall.isEmpty()) {
                                        final CacheEntry productBundle = LicensingManager.getProductBundle(productOffer);
                                        final List<CacheEntry> cacheEntries = new ArrayList<CacheEntry>();
                                        if (productBundle != null) {
                                            cacheEntries.add(productBundle);
                                            startInstallation(cacheEntries, isUpdate);
                                        }
                                    } else {
                                        // restart from the list
                                        startInstallation(new ArrayList<CacheEntry>(productsToInstall), isUpdate);
                                    }
                                    // The icon switches to pause because the install is running
                                    // again.
                                    progressBar4.setStateIcon(R.attr.pause_icon);
                                } else if (installStatus == LoadState.STARTED) {
                                    // pause
                                    eventTracker.logTimed("Installation status", 0L);
                                    progressBar4.setStateIcon(R.attr.play_icon);

                                    // cancelInstallation sets CANCELLED, so the next tap takes the
                                    // restart branch.
                                    cancelInstallation();
                                }
                            }
                        }
                );
            } else if (uninstallStatus == RequestState.SUCCEEDED) {
                progressBar4.setStatusText(getResources().getString(R.string.my_products_uninstall_complete_msg));
            } else {
                if (statusText != null) {
                    progressBar4.setStatusText(statusText);
                } else {
                    progressBar4.setStatusText(getResources().getString(R.string.my_products_uninstall_progress_msg));
                }
                progressBar4.setProgress(progressValue);
                progressBar4.setProgressValue(String.format("%d%s", progressValue, "%"));
            }
            progressContainer.addView(progressBar4);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stop the current installation process
     */
    final void cancelInstallation() {
        // CANCELLED is treated by getBounds as paused, so the progress view stays and the restart
        // button can resume from productsToInstall.
        ProductInstaller.getInstance().cancel();
        installStatus = LoadState.CANCELLED;
    }

    /**
     * Non-bundle products with several maps open the manage screen unless InstallController has
     * started. Otherwise, when online, the bundle is expanded into productsToInstall, and the list
     * is either confirmed first or installed at once. Offline, only the network error is shown; a
     * null bundle keeps the previous list.
     */
    private void startInstallFlow(boolean withConfirmation) {
        if (!productOffer.isBundle() && LicensingManager.countMaps(productOffer.getId()) > 1 && !InstallController.getInstance().isStarted()) {
            eventTracker.logEvent("Manage Maps");
            showFragment(ManageProductsFragment.class, ManageProductsFragment.createArguments(productOffer));
        } else {
            if (!NetworkStateMonitor.instance.isConnected()) {
                Application.getMapActivity().showNetworkError();
            } else {
                CacheEntry productBundle = LicensingManager.getProductBundle(productOffer);

                if (productBundle != null) {
                    productsToInstall = LicensingManager.withProduct(productBundle);
                }

                if (!productsToInstall.isEmpty()) {
                    // This local shadows the field; the field is set later by startInstallation.
                    final boolean isUpdate = productOffer.isUpdateAvailable();
                    if (withConfirmation) {
                        showConfirmation(productsToInstall, isUpdate);
                    } else {
                        // A copy is passed because startInstallation clears productsToInstall
                        // before adding the given entries.
                        startInstallation(new ArrayList<CacheEntry>(productsToInstall), isUpdate);
                    }
                }
            }
        }
    }

    /**
     * Records the list and the update mode, then either hands the list to a running
     * InstallController or starts the installer here, after switching the screen to progress.
     */
    private void startInstallation(List<CacheEntry> productsToUpdate, boolean fromUpdate) {
        isUpdate = fromUpdate;

        // Cleared and refilled in place; if productsToUpdate were this same list, clear would
        // empty it first, which is why the restart paths pass copies.
        productsToInstall.clear();
        productsToInstall.addAll(productsToUpdate);

        // A running controller only receives the new list, and this screen's state and views stay
        // as they are.
        if (InstallController.getInstance().isStarted()) {
            InstallController.getInstance().setProductsToInstall(productsToUpdate);
        } else {
            buttonsLayout.setVisibility(View.GONE);
            ((ListView) rootView.findViewById(R.id.list_view_product_offers)).setVisibility(View.GONE);

            // start the updater
            installStatus = LoadState.STARTED;
            // Set before showInstallProgress, which needs NONE to show the install texts and the
            // pause button.
            uninstallStatus = RequestState.NONE;
            showInstallProgress();

            // showInstallProgress builds no bar when the fragment is not resumed, so the restyle
            // is guarded.
            if (progressBar4 != null) {
                progressBar4.setStyle(createProgressBarStyle());
            }

            // The installer starts last, once the state and the view are ready for its callbacks.
            ProductInstaller.getInstance().install(productsToUpdate);
        }
    }

    /**
     * Displays a dialog that takes confirmation from user
     * before actually starting an installation process
     */
    private void showConfirmation(List<CacheEntry> cacheEntries, boolean fromUpdate) {
        // A total size of zero or less shows no dialog, so no install starts.
        final long totalSize = LicensingManager.getTotalSizeOf(cacheEntries);

        if (totalSize > 0) {
            // Bytes still to download are the total minus the file sizes already present, floored
            // at 0; for example, a 500 MB total with 200 MB present needs 300 MB of free space.
            final long actualSizeToDownload = Math.max(0L, totalSize - LicensingManager.getTotalFileSize(cacheEntries));

            Bundle bundle;
            // A single entry uses the single-product message; two or more use the update or
            // install selection message.
            if (cacheEntries.size() < 2) {
                bundle = ProductConfirmationFragment.createArguments(cacheEntries, R.string.download_selected_product_msg, true, fromUpdate);
            } else {
                bundle = ProductConfirmationFragment.createArguments(cacheEntries, fromUpdate ? R.string.my_products_update_selected_msg : R.string.my_products_install_selected_msg, false, fromUpdate);
            }

            // Without enough space, the no-space dialog receives the confirmation bundle, which
            // onResultReceived later opens from successBundle.
            if (!Application.hasFreeSpace(actualSizeToDownload)) {
                showFragment(NoSpaceAvailableFragment.class, NoSpaceAvailableFragment.newArguments(actualSizeToDownload, false, bundle));
            } else {
                showFragment(ProductConfirmationFragment.class, bundle);
            }
        }
    }

    /**
     * While an installation is running, asks the user before leaving this screen.
     *
     * @param transition The requested transition.
     */
    @Override
    public final boolean canHandleTransition(final FragmentTransition.Transition transition) {
        // A started InstallController always lets the transition through. An install started here
        // opens a warning dialog that carries the transition and returns false; any other state
        // defers to the base class.
        boolean result;
        if (InstallController.getInstance().isStarted()) {
            result = true;
        } else if (installStatus == LoadState.STARTED) {
            showFragment(TransitionFragment.class, TransitionFragment.createArguments("",
                    getActivity().getString(R.string.store_download_pause_warning_msg, ErrorCode.ERROR_CODE_EXCEPTION),
                    getActivity().getString(R.string.cancel_btn),
                    getActivity().getString(R.string.ok_btn),
                    MenuEntry.ME,
                    transition));
            dismissed = false;
            result = false;
        } else {
            result = super.canHandleTransition(transition);
        }
        return result;
    }

    /**
     * Notifies a product purchase.
     *
     * @param purchaseResult the result of operation
     */
    @Override
    public final void onPurchaseResult(final PurchaseResult purchaseResult) {
        // Both the progress and the waiting popup are closed first, so getHeaderChild finds
        // waitingDialogShown false and skips its own dismissal.
        hideProgress();
        dismissWaitingDialog();
        if (purchaseResult.resultCode == PurchaseStatus.SUCCESS) {
            pendingAction = PendingAction.PURCHASED;
            // The offer from the result replaces the current one, so the page opened next shows
            // the purchased state.
            productOffer = purchaseResult.productOffer;
            getHeaderChild();
        } else if (purchaseResult.resultCode == PurchaseStatus.FAILED) {
            pendingAction = PendingAction.FAILED;
            Application.getNotificationCenter().enqueue(NotificationData.createPurchaseFailed());
            getHeaderChild();
        }

        // Re-enabled for every result, including statuses other than SUCCESS and FAILED.
        if (productOffersAdapter != null) {
            productOffersAdapter.setEnabled(true);
        }
    }

    /**
     * Routes the answers of child dialogs by the class name in ResultFragmentName and ignores
     * unknown sources. Install and update lists go to showConfirmation, uninstall lists go to
     * UninstallConfirmFragment with their remaining size, and confirmed answers start an
     * installation or a deletion.
     */
    @Override
    protected final void onResultReceived(final Bundle data) {
        String source = data.getString("ResultFragmentName");
        if (InstallProductsFragment.class.getName().equals(source)) {
            List<CacheEntry> cacheEntries = (List<CacheEntry>) data.getSerializable("productsToInstall");
            showConfirmation(cacheEntries, false);

        } else if (UpdateProductsFragment.class.getName().equals(source)) {
            List<CacheEntry> cacheEntries = (List<CacheEntry>) data.getSerializable("productsToUpdate");
            showConfirmation(cacheEntries, true);

        } else if (UninstallProductsFragment.class.getName().equals(source)) {
            List<CacheEntry> cacheEntries = (List<CacheEntry>) data.getSerializable("productsToUninstall");
            showFragment(UninstallConfirmFragment.class, UninstallConfirmFragment.createArguments(cacheEntries, LicensingManager.getRemainingSizeOf(cacheEntries)));

        } else if (UninstallConfirmFragment.class.getName().equals(source)) {

            // For a confirmed uninstall, the view switches to progress and the state is set before
            // deletion starts, so the deletion callbacks find a bar to update.
            if (data.getBoolean("confirmed")) {

                List<CacheEntry> cacheEntries = (List<CacheEntry>) data.getSerializable("productsToUninstall");

                buttonsLayout.setVisibility(View.GONE);
                ((ListView) rootView.findViewById(R.id.list_view_product_offers)).setVisibility(View.GONE);
                // Reset so that getBounds no longer treats a paused install as active.
                installStatus = LoadState.NONE;
                uninstallStatus = RequestState.STARTED;
                showInstallProgress();

                DeletionManager.getInstance().deleteAll(cacheEntries);
            }
        } else if (ProductConfirmationFragment.class.getName().equals(source)) {

            if (data.getBoolean("confirmed")) {
                List<CacheEntry> cacheEntries = (List<CacheEntry>) data.getSerializable("productsToInstall");
                boolean fromUpdate = data.getBoolean("fromUpdate");

                startInstallation(cacheEntries, fromUpdate);
            }
        } else if (NoSpaceAvailableFragment.class.getName().equals(source)) {

            // Once space is available, the stored confirmation bundle is shown.
            if (data.getBoolean("spaceAvailable")) {
                showFragment(ProductConfirmationFragment.class, data.getBundle("successBundle"));
            }

        } else if (TrialDownloadFragment.class.getName().equals(source)) {
            if (data.getBoolean("TrialSucceded")) {
                // getLong returns a primitive that is boxed here, so productOfferId is never null
                // and a missing key reads as 0. A different id opens that product; the same id
                // installs at once without confirmation.
                final Long productOfferId = data.getLong("ProductOfferId");

                if (productOfferId != null && !productOfferId.equals(productOffer.getId())) {
                    final Product product = LicensingManager.getProduct(productOfferId);
                    openProductDetails(product);
                } else {
                    startInstallFlow(false);
                }
            }
        }
    }

    @Override
    public final void onOfferSelected(final Product productOffer) {
        // Switches the screen to another offer and redraws it for that offer.
        this.productOffer = productOffer;
        getBounds();
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();

        if (!InstallController.getInstance().isStarted()) {
            // Cancel the last installation when leaving the screen.
            cancelInstallation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the two registrations in onCreate.
        ProductInstaller.getInstance().removeListener(this);
        DeletionManager.getInstance().removeListener(this);
    }

    /**
     * @return false while an installation is running.
     */
    @Override
    public final boolean isModal() {
        return installStatus != LoadState.STARTED;
    }

    /**
     * Pinned and flagged are cleared on the product before it is passed on; REPLACE mode swaps
     * this fragment out for the offer page.
     */
    private void openProductDetails(final Product product) {
        product.setPinned(false);
        product.setFlagged(false);

        showFragment(ProductOfferFragment.class, ProductOfferFragment.createArguments(product), ShowMode.REPLACE);
    }

    /**
     * Same handling as onViewportChanged: 75 sets the bar to 75 and the label to "75%", and is
     * stored in progressValue.
     */
    @Override
    public final void onConnectionChanged(final int progress) {
        if (progressBar4 != null) {
            progressBar4.setProgress(progress);
            progressBar4.setProgressValue(String.format("%d%s", progress, "%"));

            progressValue = progress;
        }
    }

    @Override
    public final void onFinished() {
        // With deletion finished, SUCCEEDED makes getBounds show the normal layout again, and
        // showInstallProgress would show the completion text.
        uninstallStatus = RequestState.SUCCEEDED;
        Application.enabled = true;
        // The bar is updated only while it exists and the fragment is resumed; the map refresh and
        // the redraw below run in every case.
        if (progressBar4 != null && isResumed()) {
            progressBar4.setStyle(createProgressBarStyle());
            progressBar4.hideStateButton();

            progressBar4.setProgress(100);
            progressBar4.setProgressValue("");

            progressBar4.setStatusText(getResources().getString(R.string.my_products_uninstall_complete_msg));
        }

        trackProductState();

        getBounds();
    }

    /**
     * Called when delete operation fails.
     */
    @Override
    public final void onDeleteFailed() {
        // Only the state changes here; the next getBounds treats FAILED as no uninstall running
        // and shows the buttons.
        uninstallStatus = RequestState.FAILED;
    }

    /**
     * Refreshes the map after an install or an uninstall: the visible area from the drawer, the
     * country states, and a reset of the highlight.
     */
    private final void trackProductState() {
        mapService.setVisibleRect(computeDrawerRect());
        mapService.applyCountryStates();
        mapService.resetHighlight();
    }

    /**
     * @return the tracking identifier for this screen.
     */
    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.PRODUCT_DETAILS;
    }

    /**
     * Install outcome: success marks SUCCEEDED, completes the bar and replaces this screen with
     * the product reloaded by id. Failure marks FAILED, queues a warning and redraws with the
     * buttons.
     */
    @Override
    public final void onStateChanged(final boolean succeeded) {
        if (succeeded) {
            installStatus = LoadState.SUCCEEDED;
            if (progressBar4 != null) {
                progressBar4.setStyle(createProgressBarStyle());
                progressBar4.hideStateButton();

                progressBar4.setProgress(100);
                progressBar4.setProgressValue("");

                progressBar4.setStatusText(getResources().getString(R.string.my_products_installed_hint));
            }

            openProductDetails(LicensingManager.getProduct(productOffer.getId()));

            Application.enabled = true;
            // The startup notification is removed only when the licensing manager reports no
            // pending changes.
            if (!LicensingManager.hasPendingChanges()) {
                // Remove notification
                Application.getMapActivity().cancelStartupNotification();
            }

            trackProductState();
        } else {
            installStatus = LoadState.FAILED;
            Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.install_failed_title, R.string.install_failed_generic_msg));
            // FAILED is neither STARTED nor CANCELLED, so getBounds shows the install button
            // again.
            getBounds();
        }
    }
}
