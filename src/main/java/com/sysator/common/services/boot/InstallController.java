/*
 * Runs the app's startup flow as a single shared instance. start() checks or resumes a session on
 * background ResultTasks, then loads map packages, the region found by location and trial offers
 * into an InstallState, and chooses the next screen. Each screen reports back through
 * onFragmentResult, which picks the following step by the reporting fragment's class name. A null
 * descriptor ends the flow in finish2. Confirmed products are installed through ProductInstaller,
 * whose MapListener callbacks feed a progress widget; flags such as started, resultShowing and
 * productsConfirmed are shared across all these asynchronous callbacks.
 */
package com.sysator.common.services.boot;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.ads.AdService;
import com.sysator.common.services.analytics.AnalyticsTracker;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.callbacks.MapListener;
import com.sysator.common.services.callbacks.ProductInstaller;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.favourites.kind.ItemKind;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.Cor3Mode;
import com.sysator.mi9.ErrorCode;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.environment.ServiceLocator;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.CreateAccountFragment;
import com.sysator.ui.account.DismissOnResultFragment;
import com.sysator.ui.account.FirstStartFragment;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.account.NoSpaceInstallFragment;
import com.sysator.ui.account.OfferListFragment;
import com.sysator.ui.account.ProductInstallFragment;
import com.sysator.ui.account.ProductOfferFragment;
import com.sysator.ui.account.SignInUpFragment;
import com.sysator.ui.account.SplashFragment;
import com.sysator.ui.account.TrialOffersFragment;
import com.sysator.ui.account.TrialWarningFragment;
import com.sysator.ui.common.fragments.FragmentDescriptor;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ResumeNavigationPopup;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.go_to.results.GoToMenuOption;
import com.sysator.ui.interstitial.SlideshowFragment;
import com.sysator.ui.me.MyProductsInstallFragment;
import com.sysator.ui.me.NoSpaceAvailableFragment;
import com.sysator.ui.me.ProductConfirmationFragment;
import com.sysator.ui.navigation.fragments.GpsDisabledFragment;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.search.StoreNoCatalogFragment;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.widgets.progress.ProgressBarWidget;
import com.sysator.ui.widgets.progress.ProgressData;
import com.sysator.ui.widgets.progress.ProgressPaints;
import com.sysator.ui.widgets.progress.ProgressTheme;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class InstallController implements MapListener {
    /**
     * Created eagerly; the private constructor keeps this the only instance reachable through
     * getInstance.
     */
    private static final InstallController INSTANCE = new InstallController();
    /**
     * Location config, selected region, trial offers and confirmed products collected during the
     * flow; finish2 clears it.
     */
    final InstallState state = new InstallState();
    private ProgressBarWidget progressWidget;
    private String productName;
    private final FragmentNavigator fragments = FragmentNavigator.getInstance();
    /**
     * Map packages from the session that are waiting for install; loadInstallState replaces its
     * contents and buildReadyFragment prunes and expands it in place.
     */
    final List<CacheEntry> pendingProducts = new ArrayList<CacheEntry>();

    /**
     * Set when the sign-in screen is first chosen; nothing shown here resets it, so later
     * nextFragment calls skip that step.
     */
    private boolean trialShown = false;
    private boolean started = false;
    private boolean finished = false;
    /**
     * Set by every showFragment call; the asynchronous callbacks in loadProducts and startNext
     * check it so they do not open a second screen once one is up. Cleared by finish2 and by the
     * network-warning retry.
     */
    boolean resultShowing = false;
    /**
     * Becomes true just before an install starts; until then createProgressView returns null.
     */
    private boolean showProgress = false;
    /**
     * Set by setProductsToInstall; afterwards a no-space retry goes through buildRetryFragment,
     * and store-category results no longer lead to the trial offers screen.
     */
    private boolean productsConfirmed = false;
    private int progress = 0;
    /**
     * Null while an install runs, then the outcome from onStateChanged; it selects the widget text
     * and the paused colour.
     */
    private Boolean installResult = null;

    private final TrackingService productManager = ServiceLocator.getTrackingService();
    private final MapController cor3Manager = ServiceLocator.getMapController();

    private InstallController() {}

    public static InstallController getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the trial offers screen from the region, location config and offers that
     * loadInstallState stored in state.
     */
    final FragmentDescriptor buildStateFragment() {
        return new FragmentDescriptor(TrialOffersFragment.class, TrialOffersFragment.newInstance(state.getSelected(),
                state.getConfig(), state.getItems()));
    }

    /**
     * Chooses the next screen. Sign-in is chosen only on the first call where a session refresh is
     * due and sign-in is enabled. Otherwise, with the trial warning disabled, pending products are
     * offered unless the list is empty or offers are disabled; with it enabled the choice goes to
     * buildResultFragment. A null result means nothing is left and showFragment then ends the
     * flow.
     */
    @SuppressWarnings("boxing")
    final FragmentDescriptor nextFragment() {
        final FragmentDescriptor result;

        if (trialShown || !SessionManager.checkSessionRefresh()
                || AppSettings.navigationSettings.startup.isSignInDisabled()) {
            final Product license = LicensingManager.getState();
            if (AppSettings.navigationSettings.startup.isTrialWarningDisabled()) {
                if (!pendingProducts.isEmpty() && !AppSettings.navigationSettings.startup.isInstallOfferDisabled()) {
                    result = buildReadyFragment(false);
                } else {
                    result = null;
                }
            } else {
                result = buildResultFragment(license);
            }

        } else {
            // Marked before returning so the next call falls through to the license-based branch.
            trialShown = true;
            result = new FragmentDescriptor(SignInUpFragment.class, SignInUpFragment.createDefaultArguments());
        }

        return result;
    }

    /**
     * Removes pending entries that are licensed, or in trial with updatable maps, and replaces
     * upgradable entries that have map data with their product entries. It then checks free space:
     * too little gives the no-space screen, otherwise install true gives the install screen and
     * false the offer list. An empty list after pruning returns null.
     */
    private FragmentDescriptor buildReadyFragment(final boolean install) {
        final FragmentDescriptor result;

        final List<CacheEntry> bundles = new ArrayList<CacheEntry>();
        LicensingManager.updateProductTypes(pendingProducts);
        // The index moves on only when nothing was removed, because remove shifts later entries
        // down; with [A, B, C], removing A puts B at index 0, which is then examined.
        for (int index = 0; index < pendingProducts.size();) {
            final CacheEntry instruction = pendingProducts.get(index);
            if (instruction.sortKey.isLicensed()
                    || (instruction.sortKey.isTrialState() && LicensingManager.hasUpdatableMaps(instruction.sortKey))) {
                pendingProducts.remove(index);
            } else if (instruction.sortKey.isUpgradable() && LicensingManager.hasMapsWithData(instruction.sortKey)) {
                pendingProducts.remove(index);
                bundles.addAll(LicensingManager.getProductEntries(instruction.sortKey));
            } else {
                ++index;
            }
        }

        // Expanded entries are added after the loop, so they are not themselves pruned or expanded
        // again.
        pendingProducts.addAll(bundles);

        final long size = LicensingManager.getTotalSizeOf(pendingProducts);
        if (!pendingProducts.isEmpty()) {
            // Space still needed is the total size minus the file size, clamped at zero: 500 and
            // 200 give 300, while 500 and 600 give 0, which then needs no free space.
            final long extra = Math.max(0, size - LicensingManager.getTotalFileSize(pendingProducts));
            if (!Application.hasFreeSpace(extra)) {
                final Class<NoSpaceInstallFragment> clazz = NoSpaceInstallFragment.class;
                final Bundle args = NoSpaceAvailableFragment.newArguments(
                        extra, false, ProductConfirmationFragment.createArguments(
                                pendingProducts, R.string.download_selected_product_msg,
                                pendingProducts.size() < 2, false));
                result = new FragmentDescriptor(clazz, args);

            } else if (install) {
                // Enables the progress view for the install screen that is about to open.
                showProgress = true;
                final Class<MyProductsInstallFragment> clazz = MyProductsInstallFragment.class;
                final Bundle args = MyProductsInstallFragment.createArguments(pendingProducts);
                result = new FragmentDescriptor(clazz, args);
            } else {
                final Class<OfferListFragment> clazz = OfferListFragment.class;
                final Bundle args = ProductConfirmationFragment.createArguments(
                        pendingProducts, R.string.products_ready_to_install_msg,
                        pendingProducts.size() < 2, false);
                result = new FragmentDescriptor(clazz, args);
            }

        } else {
            result = null;
        }

        return result;
    }

    /**
     * Picks the screen after sign-in from the license. Without a license, pending products are
     * offered if allowed, else null. A trial license first has its trip refreshed through the
     * tracking service. A license whose id is already in the warned list skips the warning and
     * goes to the offer list or null; otherwise the trial warning is shown.
     */
    private FragmentDescriptor buildResultFragment(final Product license) {
        final FragmentDescriptor result;

        if (license == null) {
            if (!pendingProducts.isEmpty() && !AppSettings.navigationSettings.startup.isInstallOfferDisabled()) {
                result = buildReadyFragment(false);
            } else {
                result = null;
            }
        } else {
            if (license.getUsageRight().isTrial()) {
                productManager.refreshTrip(license);
            }

            // The id is searched in a comma-separated setting; for example "12,40" with id 40
            // gives true and the warning is skipped.
            final Boolean show = StringUtils.commaListContains(
                    AppSettings.locationSettings.getWarnedProductIds(), String.valueOf(license.getId())
                            .toString());
            // A null answer is treated like false, so the warning screen is shown.
            if (show != null && show) {
                if (!pendingProducts.isEmpty()) {
                    result = buildReadyFragment(false);
                } else {
                    result = null;
                }
            } else {
                result = new FragmentDescriptor(TrialWarningFragment.class, TrialWarningFragment.createArguments(license));
            }
        }

        return result;
    }

    /**
     * Runs once until finish2 or the network-warning retry clears started. With neither a guest
     * nor a logged-in session, the session is resumed in the background; a terminal result goes on
     * to loadProducts, otherwise the network warning or startNext follows. A licensed app with no
     * changed session data goes straight to loadInstallState, skipping the purchase check.
     */
    @SuppressWarnings("boxing")
    public final void start() {
        if (!started) {
            started = true;
            if (AppSettings.accountSettings.isAdsEnabled()) {
                AdService.refresh();
            }
            if (AppSettings.navigationSettings.mainScreen.isEnabled()) {
                AnalyticsTracker.getInstance().trackEvent(EventType.STARTUP);
            }
            if (!SessionManager.hasGuestSession() && !SessionManager.hasLoggedInSession()) {
                new ResultTask() {
                    @Override
                    protected final Object compute() {
                        return SessionManager.resumeSession();
                    }

                    @Override
                    protected final void onResult(final Object value) {
                        final ItemKind result = (ItemKind) value;
                        if (result != null && result.isTerminal()) {
                            loadProducts();
                        } else {
                            final long storage = LicensingManager.getStorageUsed();
                            final boolean licensed = LicensingManager.isLicensed();
                            // Used storage or a missing license means the flow cannot go on
                            // offline, so the network warning is shown; only a licensed app with
                            // zero storage used continues.
                            if (storage > 0 || !licensed) {
                                showFragment(new FragmentDescriptor(NetworkWarningFragment.class, NetworkWarningFragment.getHeaderChild()));
                            } else {
                                startNext();
                            }
                        }
                    }

                }.execute();

            } else if (LicensingManager.isLicensed() && SessionManager.getChangedSessionData() == null) {
                loadInstallState();
            } else {
                loadProducts();
            }
        }
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * Ends the flow: detaches from the installer and cancels it, clears state and flags, marks
     * finished, and replaces every fragment with FreeroadFragment. It then opens the main screen
     * or the go-to menu as settings allow. Last comes at most one of: the pending intent in
     * STATE_ALT, the GPS warning, or, when permit is true, the resume-navigation popup.
     */
    private void finish2(final boolean permit) {
        ProductInstaller.getInstance().removeListener(this);
        ProductInstaller.getInstance().cancel();
        progressWidget = null;
        productName = null;
        state.clear();
        started = false;
        finished = true;
        resultShowing = false;
        // Shown first with DISMISS_EVERY_FRAGMENT so the screens opened below sit on a clean
        // stack.
        fragments.show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        Application.getInstance().registerSignInListener();
        TrafficManager.instance.getConnectionObserver().enable();
        if (AppSettings.navigationSettings.mainScreen.isEnabled()) {
            Application.getMapActivity().showMainFragment();
        } else if (AppSettings.navigationSettings.tuttoCitta.isEnabled()) {
            fragments.show(GoToMenuFragment.class, GoToMenuFragment.createArguments(GoToMenuOption.TUTTOCITTA));
        }
        if (Application.getState() == Cor3Mode.STATE_ALT) {
            Application.getMapActivity().consumePendingIntent();
        } else if (shouldShowNavigation()) {
            fragments.show(GpsDisabledFragment.class, GpsDisabledFragment.createArguments(true));
        } else if (permit) {
            // Whole seconds since the epoch; with a saved timestamp of 1000, a current value of
            // 1100 and a timeout of 300, the difference 100 is within the timeout and the popup is
            // shown.
            final int current = (int) (System.currentTimeMillis() / 1000);
            if (current - AppSettings.locationSettings.savedDestination.getTimestamp()
                    <= AppSettings.locationSettings.savedDestination.getResumeTimeout()) {
                fragments.show(ResumeNavigationPopup.class, ResumeNavigationPopup.createResumeArgs());
            }
        }
    }

    /**
     * Moves to whatever nextFragment chooses, ending the flow if it returns null.
     */
    public final void proceed() {
        showFragment(nextFragment());
    }

    public final void showProductInstall(final Product offer) {
        showFragment(new FragmentDescriptor(ProductInstallFragment.class, ProductOfferFragment.createArguments(offer, true)));
    }

    public final void showWelcomeFragment() {
        showFragment(new FragmentDescriptor(StoreCategoriesFragment.class));
    }

    /**
     * Every screen change in the flow passes through here. resultShowing is set even for null,
     * which then ends the flow through finish2 and clears it again. Non-null descriptors get a
     * result tag for level 1 in their arguments and are shown over everything but the bottom
     * fragment.
     */
    private void showFragment(final FragmentDescriptor descriptor) {
        resultShowing = true;
        if (descriptor != null) {
            final ShowMode mode = ShowMode.DISMISS_ALL_BUT_BOTTOM;
            Bundle args = descriptor.getArguments();
            // Some descriptors carry no arguments, such as the DismissOnResultFragment one, so a
            // fresh Bundle holds the tag.
            if (args == null) {
                args = new Bundle();
            }
            args.putString("NFragment-Result", FragmentNavigator.tagForLevel(1));
            fragments.show(descriptor.getFragmentClass(), args, mode);
        } else {
            finish2(true);
        }
    }

    /**
     * In the background, pushes any changed session data before checking purchases, so the check
     * sees the pushed state. Back on the result side nothing happens if a screen is already
     * showing; true loads the install state, false leads to the network warning or startNext.
     */
    final void loadProducts() {
        new ResultTask() {
            @Override
            protected final Object compute() {
                if (SessionManager.getChangedSessionData() != null) {
                    SessionManager.pushSession();
                }
                return SessionManager.checkPurchases();
            }

            @Override
            protected final void onResult(final Object value) {
                final Boolean result = (Boolean) value;
                if (!resultShowing) {
                    if (result) {
                        loadInstallState();
                    } else {
                        final long storage = LicensingManager.getStorageUsed();
                        final boolean licensed = LicensingManager.isLicensed();
                        if (storage > 0 || !licensed) {
                            showFragment(new FragmentDescriptor(NetworkWarningFragment.class, NetworkWarningFragment.getHeaderChild()));
                        } else {
                            startNext();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Three ResultTasks run in sequence, each started from the previous one's onResult: map
     * packages, then the region by location, then trial offers for that region. state is filled in
     * that order, so buildStateFragment only runs after all three are set. A null package list
     * skips straight to startNext.
     */
    final void loadInstallState() {
        new ResultTask() {
            @Override
            protected final Object compute() {
                return SessionManager.getMapPackages();
            }

            @Override
            protected final void onResult(final Object value) {
                final List<CacheEntry> result = (List<CacheEntry>) value;
                if (result == null) {
                    startNext();
                } else {
                    // Cleared first so a repeated load replaces the pending list instead of adding
                    // duplicates.
                    pendingProducts.clear();
                    pendingProducts.addAll(result);
                    if (!LicensingManager.isLicensed()) {
                        final long storage = LicensingManager.getStorageUsed();
                        final boolean licensed = LicensingManager.isLicensed();
                        if (storage > 0 || !licensed) {
                            showFragment(new FragmentDescriptor(NetworkWarningFragment.class, NetworkWarningFragment.getHeaderChild()));
                        } else {
                            startNext();
                        }
                    } else if (LicensingManager.getStorageUsed() == 0) {
                        startNext();

                    } else {
                        // The location config is fetched once and kept until finish2 clears state.
                        if (state.getConfig() == null) {
                            state.setConfig(Application.getDataSource());
                        }

                        new ResultTask() {
                            @Override
                            protected final Object compute() {
                                return SessionManager.findCountryByLocation(state.getConfig());
                            }

                            @Override
                            protected final void onResult(final Object value) {
                                final Region region = (Region) value;
                                state.setSelected(region);

                                new ResultTask() {
                                    @Override
                                    protected final Object compute() {
                                        // 0 is passed as the region id when no region was found by
                                        // location.
                                        return SessionManager.getTrialOffers(region != null ? region.getId() : 0L);
                                    }

                                    @Override
                                    protected final void onResult(final Object value) {
                                        final List<Product> offers = (List<Product>) value;
                                        state.setItems(offers);
                                        // The slideshow comes first when ads and slideshow are
                                        // enabled and licensing is loaded; its argument true makes
                                        // its result lead on to the trial offers. Otherwise trial
                                        // offers are shown unless disabled, and then nextFragment
                                        // decides.
                                        if (AppSettings.accountSettings.isAdsEnabled()
                                                && AppSettings.accountSettings.isSlideshowEnabled()
                                                && LicensingManager.isLoaded()) {
                                            showFragment(new FragmentDescriptor(SlideshowFragment.class,
                                                    SlideshowFragment.createArguments(true)));
                                        } else if (!AppSettings.navigationSettings.startup.isTrialOfferDisabled()) {
                                            showFragment(buildStateFragment());

                                        } else {
                                            showFragment(nextFragment());
                                        }
                                    }
                                }.execute();
                            }
                        }.execute();
                    }
                }
            }
        }.execute();
    }

    /**
     * Does nothing once a screen is showing. In STATE_ALT the flow ends without the resume popup.
     * Otherwise the slideshow is shown with argument false when enabled, so its result goes to
     * nextFragment. Failing that, an interstitial ad may run, and a next screen is chosen only in
     * STATE_DEFAULT; any other state leaves the flow open here.
     */
    final void startNext() {
        if (!resultShowing) {
            final int mode = Application.getState();
            if (mode == Cor3Mode.STATE_ALT) {
                finish2(false);
            } else if (AppSettings.accountSettings.isAdsEnabled() && AppSettings.accountSettings.isSlideshowEnabled()
                    && LicensingManager.isLoaded()) {
                showFragment(new FragmentDescriptor(SlideshowFragment.class, SlideshowFragment.createArguments(false)));
            } else {
                if (AppSettings.navigationSettings.mainScreen.isEnabled()) {
                    Application.getMapActivity().showInterstitialAd();
                }
                if (mode == Cor3Mode.STATE_DEFAULT) {
                    showFragment(nextFragment());
                }
            }
        }
    }

    /**
     * Routes each screen's result by the class name stored under "ResultFragmentName"; bundles
     * without that name are ignored.
     */
    @SuppressWarnings("boxing")
    public final void onFragmentResult(final Bundle args) {
        final String fragment = args.getString("ResultFragmentName");
        if (fragment != null) {
            if (NetworkWarningFragment.class.getName().equals(fragment)) {
                // Button 2 retries: clearing started and resultShowing lets start() run again from
                // the splash screen; any other button closes the activity.
                if (args.getInt("BUTTON_CLICKED") == 2) {
                    started = false;
                    resultShowing = false;
                    fragments.show(SplashFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
                } else {
                    Application.getMapActivity().finish();
                }
            } else if (ProductInstallFragment.class.getName().equals(fragment)) {
                // Confirmed trial products go straight to install; otherwise sign-in is offered
                // when a session refresh is due, else the flow ends.
                if (args.getBoolean("trialConfirmed")) {
                    final List<CacheEntry> products = (List<CacheEntry>) args.getSerializable("productsToDownload");
                    setProductsToInstall(products);
                } else if (SessionManager.checkSessionRefresh()) {
                    showFragment(new FragmentDescriptor(SignInUpFragment.class, SignInUpFragment.createDefaultArguments()));
                } else {
                    finish2(true);
                }
            } else if (SignInUpFragment.class.getName().equals(fragment)) {
                // Sign-in leads to accounts, and accounts to the license-based screen; account
                // creation leads to DismissOnResultFragment, then FirstStartFragment, then the end
                // of the flow.
                showFragment(new FragmentDescriptor(AccountsFragment.class, AccountsFragment.createEmptyArguments()));
            } else if (CreateAccountFragment.class.getName().equals(fragment)) {
                showFragment(new FragmentDescriptor(DismissOnResultFragment.class, null));
            } else if (AccountsFragment.class.getName().equals(fragment)) {
                showFragment(buildResultFragment(LicensingManager.getState()));
            } else if (DismissOnResultFragment.class.getName().equals(fragment)) {
                showFragment(new FragmentDescriptor(FirstStartFragment.class, null));
            } else if (FirstStartFragment.class.getName().equals(fragment)) {
                // The null descriptor makes showFragment call finish2(true).
                showFragment((FragmentDescriptor) null);
            } else if (TrialWarningFragment.class.getName().equals(fragment)) {
                showFragment(buildReadyFragment(false));
            } else if (OfferListFragment.class.getName().equals(fragment)) {
                if (args.getBoolean("confirmed")) {
                    showFragment(buildReadyFragment(true));
                } else {
                    finish2(true);
                }
            } else if (MyProductsInstallFragment.class.getName().equals(fragment)) {
                if (!LicensingManager.hasPendingChanges()) {
                    Application.getMapActivity().cancelStartupNotification();
                }
                finish2(true);
            } else if (NoSpaceInstallFragment.class.getName().equals(fragment)) {
                // A retry after confirmation goes back through the free-space check in
                // buildRetryFragment; before confirmation the offer list is rebuilt from
                // pendingProducts.
                if (args.getBoolean("retryConfirmation")) {
                    if (productsConfirmed) {
                        showFragment(buildRetryFragment());
                    } else {
                        showFragment(buildReadyFragment(false));
                    }
                } else {
                    finish2(true);
                }
            } else if (StoreCategoriesFragment.class.getName().equals(fragment)
                    || StoreNoCatalogFragment.class.getName().equals(fragment)) {
                // Before products are confirmed, the map is reset to the world overview and the
                // trial offers are shown again.
                if (!productsConfirmed) {
                    cor3Manager.resetHighlight();
                    cor3Manager.zoomToWorldOverview();

                    showFragment(buildStateFragment());
                }
            } else if (SlideshowFragment.class.getName().equals(fragment)
                    && args.getBoolean("STARTUP_FLOW") && !AppSettings.navigationSettings.startup.isTrialOfferDisabled()) {
                showFragment(buildStateFragment());
            } else if (SlideshowFragment.class.getName().equals(fragment)) {
                showFragment(nextFragment());
            }
        }
    }

    /**
     * Works on the confirmed list in state.pending. Too little free space gives the no-space
     * screen flagged as a retry. Otherwise the install starts with this controller as listener,
     * and the next screen is DismissOnResultFragment for a guest session or CreateAccountFragment
     * otherwise. A null or empty list returns null, which ends the flow.
     */
    private FragmentDescriptor buildRetryFragment() {
        final List<CacheEntry> instructions = state.getPending();
        final FragmentDescriptor result;
        if (instructions != null && !instructions.isEmpty()) {
            final long size = LicensingManager.getTotalSizeOf(instructions);
            final long extra = Math.max(0, size - LicensingManager.getTotalFileSize(instructions));
            if (!Application.hasFreeSpace(extra)) {
                result = new FragmentDescriptor(NoSpaceInstallFragment.class, NoSpaceAvailableFragment.newArguments(
                        extra, true, ProductConfirmationFragment.createArguments(instructions,
                                R.string.download_selected_product_msg, false, false)));

            } else {
                showProgress = true;
                // Only the first map package names the progress text; if there is none,
                // productName keeps its current value and the widget may use the general message.
                for (final CacheEntry bundle : instructions) {
                    if (bundle.sortKey.getKind() == ProductKind.MAP_PACKAGE) {
                        productName = bundle.sortKey.getName();
                        progress = 0;
                        break;
                    }
                }
                // Registered before install is called so the progress and state callbacks reach
                // this controller.
                ProductInstaller.getInstance().addListener(this);
                ProductInstaller.getInstance().install(instructions);

                result = new FragmentDescriptor(
                        SessionManager.hasGuestSession() ? DismissOnResultFragment.class : CreateAccountFragment.class,
                        null);
            }

        } else {
            result = null;
        }

        return result;
    }

    /**
     * Marks products as confirmed and stores the list as given in state before starting the retry
     * path.
     */
    public final void setProductsToInstall(final List<CacheEntry> products) {
        productsConfirmed = true;
        state.setPending(products);

        showFragment(buildRetryFragment());
    }

    /**
     * Returns null until an install has been prepared. Each call builds a new widget that replaces
     * the one held before, so later progress updates go only to the newest view. Success and
     * paused share one colour; the text value is passed as a resource id, not a resolved colour.
     */
    public final View createProgressView() {
        final View result;
        if (showProgress) {
            final Cor3MapActivity context = Application.getMapActivity();
            progressWidget = new ProgressBarWidget(context);

            final Resources resources = context.getResources();
            final int active = resources.getColor(R.color.PROGRESSBAR_BACKGROUND);
            final int success = resources.getColor(R.color.FIRST_VISIT_MESSAGE_TEXT_HIGHLIGHT);
            final int failure = resources.getColor(R.color.PROGRESSBAR_INSTALLATION_FAILED);
            final int paused = resources.getColor(R.color.FIRST_VISIT_MESSAGE_TEXT_HIGHLIGHT);
            final int text = R.color.TOOLTIP_BACKGROUND_STORE_MAP;
            final ProgressPaints paints = new ProgressPaints(active, success, failure, paused);
            progressWidget.setTheme(new ProgressTheme(text, paints));
            // Fills the new widget with the current progress and text right away instead of
            // waiting for the next callback.
            updateProgressWidget();
            result = progressWidget;
        } else {
            result = null;
        }
        return result;
    }

    public final boolean isShowingResult() {
        return resultShowing;
    }

    /**
     * Opens the quick search for the address over everything but the bottom fragment, then the GPS
     * warning on top when connect is set and the GPS check applies.
     */
    public final void goToAddress(final String address, final boolean connect) {
        fragments.show(QuickSearchFragment.selectFragmentClass(), AbstractGoToListFragment.createArguments(address),
                ShowMode.DISMISS_ALL_BUT_BOTTOM);
        if (connect && shouldShowNavigation()) {
            fragments.show(GpsDisabledFragment.class, GpsDisabledFragment.createArguments(false));
        }
    }

    /**
     * The error code is formatted into the message string.
     */
    public final void showAddressNotFound() {
        final Cor3MapActivity context = Application.getMapActivity();
        fragments.show(PopupFragment.class, PopupFragment.buildArgsNoProgress(
                context.getString(R.string.navigation_address_not_found_title),
                context.getString(R.string.address_resolution_failed_msg, ErrorCode.ERROR_CODE_EXCEPTION),
                context.getString(R.string.ok_btn), MenuEntry.GO_TO));

    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * True only when the GPS check is enabled in settings and GPS is off.
     */
    private static boolean shouldShowNavigation() {
        return AppSettings.navigationSettings.startup.isGpsCheckEnabled()
                && !Application.getGpsManager().isGpsEnabled();
    }

    @Override
    public final void onMapChanged(final CacheEntry entry) {
        // ignore
    }

    /**
     * The percent becomes the widget progress; the second value is ignored.
     */
    @Override
    public final void onViewportChanged(final int percent, final int unused) {
        progress = percent;
        updateProgressWidget();
    }

    /**
     * Does nothing until createProgressView has made a widget. While installing, the text names
     * the product or uses the general message; after the result it shows complete or failed with
     * the name, or the complete title without one.
     */
    private void updateProgressWidget() {
        if (progressWidget != null) {
            final Resources resources = Application.getMapActivity().getResources();
            ((ProgressData) progressWidget.getModel()).setProgress(progress);
            if (installResult == null) {
                if (productName != null) {
                    ((ProgressData) progressWidget.getModel())
                            .setText(resources.getString(R.string.install_progress_msg, productName));
                } else {
                    ((ProgressData) progressWidget.getModel())
                            .setText(resources.getString(R.string.my_products_install_progress_msg));
                }

            } else {
                if (productName != null) {
                    ((ProgressData) progressWidget.getModel()).setText(
                            resources.getString(installResult ? R.string.install_complete_msg : R.string.install_failed_msg,
                                    productName));
                } else {
                    ((ProgressData) progressWidget.getModel())
                            .setText(resources.getString(R.string.install_complete_title));
                }
            }
            ((ProgressData) progressWidget.getModel()).setPaused(installResult == Boolean.FALSE);
            ((ProgressData) progressWidget.getModel()).notifyChanged();
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public final void onStateChanged(final boolean state) {
        installResult = state;
        if (state) {
            progress = 100;
        }
        ProductInstaller.getInstance().removeListener(this);
        updateProgressWidget();
    }
}
