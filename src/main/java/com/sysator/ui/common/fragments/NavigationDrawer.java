/*
 * Builds and runs the app's slide-out main menu as one shared instance that also listens for
 * itinerary changes. init() must run once the map activity's layout exists: it finds the drawer,
 * locks it closed and calls buildMenu(), which fills the list with the general entries. Tapping an
 * entry only records it and closes the drawer; the drawer-closed callback then runs that entry's
 * action. When the itinerary's busy or navigating state changes, refreshMenu() swaps the list for
 * route entries, or for an empty list when no route is settled or busy.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.fragments.ItineraryListener;
import com.sysator.ui.navigation.fragments.ItineraryState;
import com.sysator.ui.navigation.fragments.MyRouteFragment;
import com.sysator.ui.navigation.fragments.ProgressInfo;
import com.sysator.ui.navigation.fragments.RoadbookFragment;
import com.sysator.ui.navigation.fragments.RoadbookSummary;
import com.sysator.ui.navigation.fragments.RouteOptionsFragment;
import com.sysator.ui.navigation_drawer.NavigationDrawerAdapter;
import com.sysator.ui.navigation_drawer.NavigationDrawerItem;
import com.sysator.ui.settings.SettingsSection;
import com.sysator.utils.view.ResourceLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Itinerary callbacks arrive through ItineraryListener; only onStateChanged acts on them.
 */
public final class NavigationDrawer implements ItineraryListener {
    /**
     * Created when the class loads, so the constructor's listener registration happens before
     * init() has set any views.
     */
    public static final NavigationDrawer instance = new NavigationDrawer();

    private DrawerLayout drawerLayout;

    ListView drawerList;

    /**
     * Entry tapped while the drawer is open, held until onDrawerClosed runs its action; null means
     * nothing is pending.
     */
    NavigationDrawerItem selectedItem = null;
    NavigationDrawerAdapter drawerAdapter = null;
    private View dragMargin = null;

    /**
     * Cached itinerary flags from the last refreshMenu, compared in onStateChanged to skip
     * rebuilds when nothing relevant changed.
     */
    private boolean routeActive = false;
    private boolean navigating = false;
    static final FragmentNavigator navigator = FragmentNavigator.getInstance();
    final TrackingService tracker = Environment2.ServiceLocator.getTrackingService();

    /**
     * Registering here means ItineraryController can call onStateChanged before init(), while
     * drawerLayout and drawerAdapter are still null.
     */
    private NavigationDrawer() {
        ItineraryController.getInstance().addListener(this);
    }

    /**
     * Must run before buildMenu, toggleDrawer or refreshMenu, since each of them dereferences the
     * views and adapter set up here.
     */
    public void init() {
        this.drawerLayout = (DrawerLayout) Application.getMapActivity().findViewById(R.id.drawer_layout);
        this.drawerLayout.setScrimColor(MenuButtonFactory.getColor(R.color.MAIN_MENU_MODAL_TINT));
        this.dragMargin = Application.getMapActivity().findViewById(R.id.drag_margin);
        // The drawer starts locked closed, so toggleDrawer does nothing until another caller
        // passes false.
        this.setDrawerLocked(true);
        this.buildMenu();
        // Together these callbacks implement tap-then-close: an action runs only after the drawer
        // has fully closed.
        this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int drawerState) {
                // A user drag throws away any pending entry, so closing by hand never runs a stale
                // tap.
                if (drawerState == android.support.v4.widget.DrawerLayout.STATE_DRAGGING) {
                    NavigationDrawer.this.selectedItem = null;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                NavigationDrawer.this.tracker.screenOpened(TrackingScreen.MAIN_MENU);
                Tracker2.dispatch(EventType.MAIN_MENU_OPENED, null);
                // Clears any leftover pending entry so that opening the drawer starts with no
                // action queued.
                NavigationDrawer.this.selectedItem = null;
                NavigableFragment currentFragment = FragmentNavigator.getInstance().getTopFragment();
                if (currentFragment != null) {
                    currentFragment.hideKeyboard(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Run the action of the item picked from the list
                if (NavigationDrawer.this.selectedItem != null && NavigationDrawer.this.selectedItem.clickListener != null) {
                    NavigationDrawer.this.selectedItem.clickListener.onClick(null);
                    NavigationDrawer.this.selectedItem = null;
                }
                // Moves the list back to its first entry, so the next opening starts from the top.
                NavigationDrawer.this.drawerList.setSelectionAfterHeaderView();
            }
        });
    }

    /**
     * Safe to call again: the container is emptied first, and the adapter and the list it is set
     * on are both replaced.
     */
    public void buildMenu() {
        // Width of the edge strip, taken from the current theme's left_margin attribute.
        this.dragMargin.getLayoutParams().width = MenuButtonFactory.getStyleDimension(R.attr.left_margin);

        ViewGroup leftDrawerContainer = (ViewGroup)Application.getMapActivity().findViewById(R.id.left_drawer_container);
        // Without this, each rebuild would inflate one more list into the container.
        leftDrawerContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(Application.getMapActivity());
        View leftDrawerlayoutContainer = inflater.inflate(R.layout.navigation_drawer_list_view, leftDrawerContainer);
        drawerList = (ListView) leftDrawerlayoutContainer.findViewById(R.id.left_drawer);
        // Stores the entry and closes the drawer; onDrawerClosed then runs the entry's click
        // listener.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View str, int position, long id) {
                NavigationDrawerItem selectedItem = NavigationDrawer.this.drawerAdapter.getItemAt(position);
                NavigationDrawer.this.selectedItem = selectedItem;
                NavigationDrawer.this.openDrawer();
            }
        });

        List<NavigationDrawerItem> items = new ArrayList<>();
        // Map
        items.add(new NavigationDrawerItem(R.string.map_menu_btn, R.attr.maps_icon, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logScreen("Map");
                Tracker2.dispatch(EventType.MAP_SELECTED, null);
                navigator.popToRoot();
            }
        }));
        // Go To
        items.add(new NavigationDrawerItem(R.string.go_to_menu_btn, R.attr.advanced_search_icon, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logScreen("Go To");
                // When guide mode is on, the main fragment is shown instead of the Go To screen.
                boolean topLevelIsGuide = AppSettings.navigationSettings.guideMode.isEnabled();
                if (topLevelIsGuide) {
                    Application.getMapActivity().showMainFragment();
                } else {
                    Application.getMapActivity().showGoToFragment();
                }
            }
        }));
        // Me
        items.add(new NavigationDrawerItem(R.string.me_menu_btn, R.attr.me_icon, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logScreen("Me");
                Tracker2.dispatch(EventType.ME_SELECTED, null);
                Application.getMapActivity().showMeFragment();
            }
        }));
        // Store
        items.add(new NavigationDrawerItem(R.string.store_menu_btn, R.attr.store_icon, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logScreen("Store");
                Tracker2.dispatch(EventType.STORE_SELECTED, null);
                Application.getMapActivity().showSecondaryFragment();
            }
        }));
        // Settings
        items.add(new NavigationDrawerItem(R.string.settings_menu_btn, R.attr.settings_icon, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logScreen("Settings");
                Tracker2.dispatch(EventType.SETTINGS_SELECTED, null);
                Application.getMapActivity().showSettings((SettingsSection) null);
            }
        }));
        // FAQ
        boolean loggedIn = AppSettings.navigationSettings.guideMode.isEnabled();
        // The help entry exists only while guide mode is enabled; otherwise the About entry below
        // takes its place.
        if (loggedIn) {
            Application.getMapActivity().getApplicationContext();
            final int faqRes = ResourceLookup.getStaticIntField("faq_icon");
            items.add(new NavigationDrawerItem(R.string.mappy_about_settings_help_btn, faqRes, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The help page is shown only while online; otherwise the activity's network
                    // error is shown instead.
                    final boolean network = NetworkStateMonitor.instance.isConnected();
                    if (network) {
                        Bundle b = WebLoginFragment.createArguments(Application.getMapActivity().getString(R.string.mappy_about_settings_help_header),
                                AppSettings.navigationSettings.guideMode.getHelpUrl());
                        Tracker2.dispatch(EventType.HELP_SELECTED, null);
                        // If a PlainFragment is already on top it is replaced, so repeated taps do
                        // not stack help pages.
                        if (navigator.getTopFragment() instanceof PlainFragment) {
                            navigator.show(PlainFragment.class, b, ShowMode.REPLACE);
                        } else {
                            navigator.show(PlainFragment.class, b);
                        }
                    } else {
                        Application.getMapActivity().showNetworkError();
                    }
                }
            }));
        }
        // About, which the partner's help entry above replaces
        if (!loggedIn) {
            items.add(new NavigationDrawerItem(R.string.about_settings_help_btn, R.attr.warning_icon, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Application.getMapActivity().setupDrawerSheets();
                }
            }));
        }
        // A new adapter each time; refreshMenu later changes the items of this adapter, not of a
        // new one.
        drawerAdapter = new NavigationDrawerAdapter(items);
        drawerList.setAdapter(drawerAdapter);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Called while the drawer is open (an item tapped, the menu key); it closes the drawer, and the
     * closed callback runs the tapped item's action.
     */
    public void openDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Does nothing while locked. Otherwise it flips the start-side drawer between open and closed.
     */
    public void toggleDrawer() {
        if (!isDrawerLocked()) {
            if (isDrawerOpen()) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * The lock mode is set without a gravity, so it applies to every drawer in the layout.
     */
    public void setDrawerLocked(boolean locked) {
        drawerLayout.setDrawerLockMode(
                locked ? android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED : android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED
        );
    }

    /**
     * Only the start-side drawer's lock mode is checked, which is the one setDrawerLocked(true)
     * sets to locked-closed.
     */
    public boolean isDrawerLocked() {
        return drawerLayout.getDrawerLockMode(GravityCompat.START) == android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    /**
     * Builds the route menu from the current ItineraryController state and hands it to the
     * existing adapter, replacing the general entries buildMenu added.
     */
    public void refreshMenu() {
        NavigationDrawerAdapter mAdapter = this.drawerAdapter;
        ArrayList<NavigationDrawerItem> items = new ArrayList<>();
        // If the itinerary is neither settled nor busy, items stays empty and the adapter ends up
        // with no entries. The cached flags are also left unchanged in that case.
        if (ItineraryController.getInstance().isSettled() || ItineraryController.getInstance().isBusy()) {
            // routeActive mirrors isBusy. For example, while a route is still being calculated,
            // busy is true, so My route and Roadbook below are disabled and use their disabled
            // icons.
            routeActive = ItineraryController.getInstance().isBusy();
            navigating = ItineraryController.getInstance().isNavigating();

            // Stop navigation
            if (navigating) {
                // During a demo the stop entry uses the demo label. Both stop entries call
                // showRouteFragments(false, false).
                if (NavigationManager.instance.isDemonstrating()) {
                    NavigationDrawerItem item = new NavigationDrawerItem(R.string.navigation_stop_demo_menu_btn, R.attr.stop_icon, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tracker.logScreen("Stop demo");

                            ItineraryController.getInstance().showRouteFragments(false, false);
                        }
                    });
                    items.add(item);
                } else {
                    boolean drivingFlag = ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
                    // The label depends on avoidUnpaved: true gives the navigation label, false
                    // gives the walking label. The start entry below applies the same rule.
                    int stringRes = drivingFlag ? R.string.stop_navigation_btn : R.string.stop_walking_btn;
                    NavigationDrawerItem item = new NavigationDrawerItem(stringRes, R.attr.stop_navigation_icon, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tracker.logScreen("Stop navigation");

                            ItineraryController.getInstance().showRouteFragments(false, false);
                        }
                    });
                    items.add(item);
                }
            // Start navigation
            } else {
                boolean drivingFlag2 = ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
                int stringRes2 = drivingFlag2 ? R.string.start_navigation_btn : R.string.start_walking_btn;
                // Does nothing if no MyRouteFragment is on the stack.
                NavigationDrawerItem item = new NavigationDrawerItem(stringRes2, R.attr.navigation_icon, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MyRouteFragment myRouteFragment = navigator.findTopFragment(MyRouteFragment.class);
                        if (myRouteFragment != null) {
                            tracker.logScreen("Start navigation");

                            // When MyRouteFragment is on top it handles the start itself.
                            // Otherwise it gets a startNavigation=true result and is then
                            // dismissed.
                            if (myRouteFragment == navigator.getTopFragment()) {
                                myRouteFragment.handleStartRequest(false, true);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("startNavigation", true);
                                myRouteFragment.deliverResult(bundle);
                                navigator.dismissFragment(myRouteFragment);
                            }
                        }
                    }
                });
                items.add(item);
            }

            // My route
            items.add(new NavigationDrawerItem(R.string.navigation_my_route_menu_btn,
                    this.routeActive ? R.attr.routeplanner_disabled_icon : R.attr.my_route_icon,
                    !this.routeActive, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts as a toggle: it shows My route above the bottom fragment if none
                    // exists, and dismisses it if it does.
                    final MyRouteFragment myRouteFragment = navigator.findFragment(MyRouteFragment.class);
                    if (myRouteFragment == null) {
                        navigator.show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.DISMISS_ALL_BUT_BOTTOM);
                    } else {
                        navigator.dismissFragment(myRouteFragment);
                    }
                }
            }));

            // Route options
            items.add(new NavigationDrawerItem(R.string.navigation_route_options_menu_btn, R.attr.options_icon, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Does nothing when Route options is already on top. Outside
                            // navigation an open My route is dismissed first and the options are
                            // pushed normally; otherwise the options are shown above the bottom
                            // fragment.
                            if (!(navigator.getTopFragment() instanceof RouteOptionsFragment)) {
                                final MyRouteFragment myRouteFragment = navigator.findFragment(MyRouteFragment.class);
                                if (myRouteFragment != null && !ItineraryController.getInstance().isNavigating()) {
                                    navigator.dismissFragment(myRouteFragment);
                                    navigator.show(RouteOptionsFragment.class, RouteOptionsFragment.createArguments(false, false));
                                } else {
                                    navigator.show(RouteOptionsFragment.class, RouteOptionsFragment.createArguments(false, false), ShowMode.DISMISS_ALL_BUT_BOTTOM);
                                }
                            }
                        }
                    }
            ));

            // Roadbook
            items.add(new NavigationDrawerItem(R.string.navigation_roadbook_header,
                    this.routeActive ? R.attr.roadbook_disabled_icon : R.attr.roadbook_icon,
                    !this.routeActive, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follows the same rules as Route options, applied to RoadbookFragment.
                    if (!(navigator.getTopFragment() instanceof RoadbookFragment)) {
                        final MyRouteFragment myRouteFragment = navigator.findFragment(MyRouteFragment.class);
                        if (myRouteFragment != null && !ItineraryController.getInstance().isNavigating()) {
                            navigator.dismissFragment(myRouteFragment);
                            navigator.show(RoadbookFragment.class, null);
                        } else {
                            navigator.show(RoadbookFragment.class, null, ShowMode.DISMISS_ALL_BUT_BOTTOM);
                        }
                    }
                }
            }));

        }
        // Needs buildMenu to have run; before that drawerAdapter is null.
        mAdapter.setItems(items);
    }

    @Override
    public void onStateChanged(ItineraryState state, ProgressInfo progress, List<RoadbookSummary> roadbook) {
        boolean newRouteActive = state.busy;
        boolean newNavigating = ItineraryController.getInstance().isNavigating();
        // Rebuilds only when the busy or navigating flag differs from the cached value and the
        // navigator is idle; a change that arrives while the navigator is busy is not applied by
        // this call.
        if ((newRouteActive != this.routeActive || newNavigating != this.navigating) && navigator.isIdle()) {
            navigator.getTopFragment();
            refreshMenu();
        }
    }

    /**
     * Calculation errors leave the menu unchanged.
     */
    @Override
    public void onCalculationError(int errorCode, int status, TrackingScreen fallback) {
    }
}
