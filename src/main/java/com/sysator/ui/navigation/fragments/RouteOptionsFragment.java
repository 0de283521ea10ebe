/*
 * Shows a screen where the user picks car or pedestrian mode and toggles three avoid options; when
 * opened as a route planner it also lets the user pick or clear a start point. The fragment copies
 * the avoid options and the start point from ItineraryController into its own fields and edits
 * only those copies as rows and buttons are tapped. It keeps them across state loss through the
 * instance-state bundle. getHeaderChild redraws the mode images and onDismissed2 redraws the three
 * option rows from routeOptions, while getBounds redraws the start-point row from origin. Changes
 * reach the controller only through the header's OK button, which then warns, clears and
 * recalculates, opens the route screen or just closes.
 */
package com.sysator.ui.navigation.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.history.HistoryEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.navigation.NavigationOptions;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;

/**
 * Route options on the way to destination to avoid highways,tolls, ferries etc
 */
public class RouteOptionsFragment extends ActionBarFragment {
    private ListViewSingleTextAndIconsRow ferriesRow;
    private ListViewSingleTextAndIconsRow motorwaysRow;
    private ListViewSingleTextAndIconsRow tollsRow;
    private ImageView carImage;
    private ImageView pedestrianImage;
    /**
     * Working copy of the options. Each tap replaces it with a new NavigationOptions built from
     * the current values instead of editing it. The fourth constructor argument, read back as
     * avoidUnpaved, is true for car mode and false for pedestrian mode.
     */
    NavigationOptions routeOptions = null;
    /**
     * Working copy of the point shown in the origin row; null means the row shows only its hint.
     */
    MapPoi origin = null;
    private TextView originText;
    private View originClearButton;

    /**
     * Set from the "newRoute" argument in onCreateView and false until then; it selects the
     * action-bar title, whether the origin row is shown, and the OK button's branch.
     */
    boolean routePlanner = false;

    /**
     * "fromMappy" is stored only for a new route. Otherwise the key is absent, so
     * getBoolean("fromMappy") in the OK handler reads Bundle's default of false.
     */
    public static Bundle createArguments(boolean newRoute, boolean fromMappy) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("newRoute", newRoute);
        if (newRoute) {
            bundle.putBoolean("fromMappy", fromMappy);
        }
        return bundle;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return getArguments().getBoolean("newRoute") ? TrackingScreen.ROUTEPLANNER : TrackingScreen.ROUTE_OPTIONS;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so onCreateView can restore the user's unconfirmed edits instead
        // of the controller's values.
        outState.putSerializable("routeOptions", routeOptions);
        outState.putSerializable("newOrigin", origin);
    }

    @Override
    public final void setupActionBar() {
        if (routePlanner) {
            showActionBarTitleRes(R.string.navigation_routeplanner_header, R.attr.routeplanner_icon);
        } else {
            showActionBarTitleRes(R.string.navigation_route_options_header, R.attr.options_icon);
        }
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        routePlanner = getArguments().getBoolean("newRoute");
        // Fetched only when the field is still null, so a working copy that already exists on this
        // instance is kept when the view is rebuilt.
        if (routeOptions == null) {
            routeOptions = ItineraryController.getInstance().getAvoidOptions();
        }
        // Unlike routeOptions, origin is reloaded from the controller every time, and only saved
        // state can override it.
        origin = ItineraryController.getInstance().getDestination();

        if (savedInstanceState != null) {
            final NavigationOptions navigationOptions = (NavigationOptions) savedInstanceState.getSerializable("routeOptions");
            // A missing saved entry keeps the controller value instead of replacing it with null.
            routeOptions = navigationOptions == null ? routeOptions : navigationOptions;
            final MapPoi location = (MapPoi) savedInstanceState.getSerializable("newOrigin");
            origin = location == null ? origin : location;
        }

        // The parent view must exist before the body is inflated into getBodyContainer().
        final View parentView = super.onCreateView(inflater, container, savedInstanceState);

        final ViewGroup body = (ViewGroup) inflater.inflate(R.layout.route_options, getBodyContainer(), true);

        final ViewGroup originDestinationContainer = (ViewGroup) body.findViewById(R.id.origin_destination_container);
        originText = (TextView) originDestinationContainer.findViewById(R.id.origin_text_view);
        originClearButton = originDestinationContainer.findViewById(R.id.origin_clear_button);
        originClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing is local only; the controller still holds its value until OK compares
                // and writes it.
                origin = null;
                getBounds();
            }
        });

        if (this.routePlanner) {
            // The text and the left icon share one listener. It marks the ORIGIN slot as the
            // search target and opens the quick search or the go-to menu, depending on the server
            // setting. The chosen point comes back through onResultReceived.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Tracker2.dispatch(EventType.H, null);
                    NavigationController.instance.setTarget(RoutePointType.ORIGIN);
                    if (AppSettings.navigationSettings.ServerConfig.isEnabled()) {
                        showFragment(QuickSearchFragment.selectFragmentClass());
                    } else {
                        showFragment(GoToMenuFragment.class);
                    }
                }
            };
            originText.setHint(getString(R.string.navigation_routeplanner_current_location_hint));
            originText.setOnClickListener(clickListener);
            final View originButton = originDestinationContainer.findViewById(R.id.origin_left_icon);
            originButton.setOnClickListener(clickListener);
            // Fills the origin row now that the views are bound; before this line originText and
            // originClearButton are null.
            getBounds();

            final TextView destinationText = (TextView) originDestinationContainer.findViewById(R.id.destination_text);
            destinationText.setText(formatLocation(ItineraryController.getInstance().getOrigin()));
        } else {
            originDestinationContainer.setVisibility(View.GONE);
        }

        ferriesRow = (ListViewSingleTextAndIconsRow) body.findViewById(R.id.option_ferries);
        motorwaysRow = (ListViewSingleTextAndIconsRow) body.findViewById(R.id.option_motorways);
        tollsRow = (ListViewSingleTextAndIconsRow) body.findViewById(R.id.option_tolls);

        ferriesRow.setSubtitleRes(R.string.navigation_route_options_avoid_ferries_lbl);
        ferriesRow.clearText();

        motorwaysRow.setSubtitleRes(R.string.navigation_route_options_avoid_highways_lbl);
        motorwaysRow.clearText();

        tollsRow.setSubtitleRes(R.string.navigation_route_options_avoid_tolls_lbl);
        tollsRow.clearText();

        carImage = (ImageView) body.findViewById(R.id.mode_car_image);
        pedestrianImage = (ImageView) body.findViewById(R.id.mode_pedestrian_image);

        // Both redraws need the row and image fields found above, so they run only after every
        // findViewById.
        getHeaderChild();
        onDismissed2();

        final View carButton = body.findViewById(R.id.mode_car_button);
        carButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventTracker.logEvent("Navigation car");
                // Keeps the three avoid flags and sets the mode flag to true (car); the rows are
                // then redrawn and re-enabled.
                routeOptions = new NavigationOptions(routeOptions.avoidTolls, routeOptions.avoidHighways, routeOptions.avoidFerries, true);
                getHeaderChild();
                onDismissed2();
            }
        });
        final View pedestrianButton = body.findViewById(R.id.mode_pedestrian_button);
        pedestrianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventTracker.logEvent("Navigation pedestrian");
                // Sets the mode flag to false (pedestrian), which makes onDismissed2 grey out and
                // disable all three option rows.
                routeOptions = new NavigationOptions(routeOptions.avoidTolls, routeOptions.avoidHighways, routeOptions.avoidFerries, false);
                getHeaderChild();
                onDismissed2();
            }
        });

        ferriesRow.setRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The logged value is the new state of the flag this row toggles, computed before
                // the options object is replaced.
                eventTracker.logFlag("Avoid ferries", !routeOptions.avoidTolls);
                routeOptions = new NavigationOptions(!routeOptions.avoidTolls, routeOptions.avoidHighways, routeOptions.avoidFerries, routeOptions.avoidUnpaved);
                onDismissed2();
            }
        });

        motorwaysRow.setRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventTracker.logFlag("Avoid motorways", !routeOptions.avoidHighways);
                routeOptions = new NavigationOptions(routeOptions.avoidTolls, !routeOptions.avoidHighways, routeOptions.avoidFerries, routeOptions.avoidUnpaved);
                onDismissed2();
            }
        });

        tollsRow.setRowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventTracker.logFlag("Avoid tolls", !routeOptions.avoidFerries);
                routeOptions = new NavigationOptions(routeOptions.avoidTolls, routeOptions.avoidHighways, !routeOptions.avoidFerries, routeOptions.avoidUnpaved);
                onDismissed2();
            }
        });
        return parentView;
    }

    /**
     * Car icon is selected when avoidUnpaved is true and the pedestrian icon otherwise; exactly
     * one of the two shows as selected.
     */
    final void getHeaderChild() {
        if (routeOptions.avoidUnpaved) {
            carImage.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.car_mode_selected_icon));
            pedestrianImage.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.pedestrian_mode_unselected_icon));
        } else {
            carImage.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.car_mode_unselected_icon));
            pedestrianImage.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.pedestrian_mode_selected_icon));
        }
    }

    /**
     * In car mode each row's right icon shows its flag as checked or unchecked. In pedestrian mode
     * all three get disabled icons regardless of the flags and stop taking clicks, while the flag
     * values are kept for when car mode returns.
     */
    final void onDismissed2() {
        final boolean enabled = routeOptions.avoidUnpaved;
        if (enabled) {
            ferriesRow.setRightIcon(routeOptions.avoidTolls ? R.attr.ok_goto_icon : R.attr.unselected_icon, 0);
            motorwaysRow.setRightIcon(routeOptions.avoidHighways ? R.attr.ok_goto_icon : R.attr.unselected_icon, 0);
            tollsRow.setRightIcon(routeOptions.avoidFerries ? R.attr.ok_goto_icon : R.attr.unselected_icon, 0);

            ferriesRow.setLeftIcon(R.attr.ferry_icon);
            motorwaysRow.setLeftIcon(R.attr.highway_icon);
            tollsRow.setLeftIcon(R.attr.tolls_icon);
        } else {
            ferriesRow.setRightIcon(R.attr.ok_disabled_icon, 0);
            motorwaysRow.setRightIcon(R.attr.ok_disabled_icon, 0);
            tollsRow.setRightIcon(R.attr.ok_disabled_icon, 0);

            ferriesRow.setLeftIcon(R.attr.ferry_disabled_icon);
            motorwaysRow.setLeftIcon(R.attr.highway_disabled_icon);
            tollsRow.setLeftIcon(R.attr.tolls_disabled_icon);
        }

        ferriesRow.setEnabled(enabled);
        motorwaysRow.setEnabled(enabled);
        tollsRow.setEnabled(enabled);
    }

    @Override
    protected final View createHeaderView(final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);
        final Button okButton = (Button) view.findViewById(R.id.firstButton);
        final ButtonStyle style = new ButtonStyle(R.drawable.selector_go_to_button, R.drawable.selector_go_to_button_text);
        okButton.setStyle(style);
        okButton.setText(R.string.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                eventTracker.logEvent("Ok");
                // update is true when the options differ by equals, or when origin is not the same
                // object the controller holds. Two different objects for the same place count as a
                // change.
                final boolean update = !routeOptions.equals(ItineraryController.getInstance().getAvoidOptions()) || origin != ItineraryController.getInstance().getDestination();
                // The route planner writes origin and options to the controller before navigating
                // away. It clears and recalculates only when something changed and the itinerary
                // is settled; otherwise it opens the route screen on top.
                if (routePlanner) {
                    ItineraryController.getInstance().setDestination(origin);
                    ItineraryController.getInstance().setAvoidOptions(routeOptions);
                    if (update && ItineraryController.getInstance().isSettled()) {
                        showFragment(RouteClearingFragment.class, RouteClearingFragment.createArguments(false, true));
                    } else {
                        final boolean fromMappy = getArguments().getBoolean("fromMappy");
                        showFragment(MyRouteFragment.class, MyRouteFragment.createArguments(fromMappy), ShowMode.ON_TOP);
                    }
                } else if (update) {
                    // While navigating, the options go to a warning screen as arguments and are
                    // not written here. When not navigating they are saved first, then the
                    // clearing screen replaces this one. With no change the fragment just closes.
                    if (ItineraryController.getInstance().isNavigating()) {
                        showFragment(NewRouteWarningFragment.class, NewRouteWarningFragment.createNewRouteArguments(routeOptions));
                    } else {
                        ItineraryController.getInstance().setAvoidOptions(routeOptions);
                        showFragment(RouteClearingFragment.class, RouteClearingFragment.createArguments(false, true), ShowMode.REPLACE);
                    }
                } else {
                    dismiss();
                }
            }
        });

        return view;
    }

    @Override
    protected final void onResultReceived(final Bundle resultData) {
        super.onResultReceived(resultData);
        // Only results carrying an "origin" key change the start point; the row is redrawn later
        // by show, not here.
        if (resultData.containsKey("origin")) {
            origin = (MapPoi) resultData.getSerializable("origin");
        }
    }

    /**
     * origin null hides the clear button and empties the text so the hint shows. Otherwise the
     * button is visible and the text comes from formatLocation.
     */
    final void getBounds() {
        if (origin == null) {
            originClearButton.setVisibility(View.GONE);
            originText.setText(null);
        } else {
            originClearButton.setVisibility(View.VISIBLE);
            originText.setText(formatLocation(origin));
        }
    }

    /**
     * Returns null for a null location. Any other location whose text ends up null or empty gets
     * the unknown-street string, so a non-null input never gives an empty label.
     */
    private static String formatLocation(final MapPoi location) {

        String text = null;

        if (location != null) {
            if (location instanceof HouseNumberResult) {
                final HouseNumberResult result = (HouseNumberResult) location;
                if (result.getParent() != null) {
                    // Example: a parent labelled "Main Street" and a result labelled "12" give
                    // "Main Street, 12".
                    text = String.format("%s, %s", result.getParent().getLabel(), result.getLabel());
                } else {
                    text = result.getStreetNumber();
                }
            } else if (location instanceof SearchResult) {
                text = ((SearchResult) location).getLabel();
            } else if (location instanceof com.sysator.common.results.SearchResult) {
                text = location.getTitle();
                if (text == null) {
                    text = ((com.sysator.common.results.SearchResult) location).text;
                }
            } else if (location instanceof HomeWorkFavourite) {
                text = ((HomeWorkFavourite) location).getTitle();
            } else if (location instanceof SearchItem) {
                text = location.getTitle();
                if (TextUtils.isEmpty(text)) {
                    // falls back to the postal code of the underlying history entry
                    text = ((HistoryEntry) ((SearchItem) location).getValue()).getPostalCode();
                }
            }

            if (TextUtils.isEmpty(text)) {
                text = Application.getMapActivity().getString(R.string.map_current_street_unknown);
            }
        }
        return text;
    }

    @Override
    public final void show() {
        super.show();
        // Redraws the origin row on each show, so an origin set by onResultReceived while another
        // fragment was on top appears here.
        getBounds();
    }
}
