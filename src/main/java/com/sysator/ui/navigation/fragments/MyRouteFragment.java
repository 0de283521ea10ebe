/*
 * Shows the routes calculated for the current trip as up to routeCount selectable route widgets,
 * each with time and distance figures, toll and ferry icons and a label, plus a traffic-delay row,
 * a start/stop button and a demo button. Route summaries come from ItineraryController. The
 * fragment registers as a listener in show() and unregisters in onPause(), and each onStateChanged
 * replaces routesInfo and may redraw through showRoute(). Start requests pass through
 * handleStartRequest, which shows a trial warning, a confirmation popup or the navigation screen.
 * Answers from those child fragments come back through onResultReceived, which picks the next
 * step. The options, summaries, selected index and traffic-popup flag survive recreation through
 * the saved-instance bundle.
 */
package com.sysator.ui.navigation.fragments;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.client.TrafficState;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.TrialWarningFragment;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.FragmentTransition;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.RouteCalculationFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.fragments.TransitionFragment;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.navigation.NavigationOptions;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;
import com.sysator.ui.widgets.buttons.TextButtonStyle;
import com.sysator.ui.widgets.navigation.InfoField;
import com.sysator.ui.widgets.navigation.IntValueListener;
import com.sysator.ui.widgets.navigation.ItineraryInfoSingleToggleWidget;
import com.sysator.ui.widgets.navigation.ItineraryWidget;
import com.sysator.utils.string.DistanceFormatter;
import com.sysator.utils.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyRouteFragment extends ActionBarFragment implements ItineraryListener {

	/**
	 * Evaluated once, when the class is initialised: the number of alternatives in the settings
	 * plus the main route, so a setting of 2 gives three route widgets; later changes to the
	 * setting do not resize the arrays.
	 */
	public static final int routeCount = AppSettings.locationSettings.alternatives.get() + 1;

	/**
	 * One summary per route, in widget order, so entry i drives itineraryWidgets[i] and
	 * infoWidgets[i]; onStateChanged replaces the whole list.
	 */
	List<RoadbookSummary> routesInfo = new ArrayList<>();

	/**
	 * Index into both itineraryWidgets and routesInfo of the highlighted route; restored from
	 * saved state in onCreate.
	 */
	int selectedRouteIndex = 0;

	ItineraryWidget itineraryWidgets[];
	private ItineraryInfoSingleToggleWidget[] infoWidgets;
	private ItineraryWidget trafficDelayWidget;

	private MapPoi routeData;
	private NavigationOptions routeOptions;
	/**
	 * Two text sizes filled by show() for the current orientation and handed to the distance
	 * formatters; showRoute reads them, so show() sets them before its first call.
	 */
	private final int[] textSizes = new int[2];

	private ImageAndTextButton startButton;

	final ItineraryController navigationManager = ItineraryController.getInstance();
	/**
	 * Last rectangle that showAlternatives accepted, or null; updateTrafficBounds compares against
	 * it to skip pushing an unchanged rectangle.
	 */
	private Rect trafficBounds = null;
	private boolean fromMappy = false;
	/**
	 * Keeps TrafficDownloadFragment to a single showing for this screen, including across
	 * recreation.
	 */
	private boolean trafficShown = false;

	private View demoButton;
	private ImageView demoIcon;

	/**
	 * The returned bundle is read by onCreate under the same "fromMappy" key.
	 */
	public static Bundle createArguments(final boolean fromMappy) {
		final Bundle arguments = new Bundle();
		arguments.putBoolean("fromMappy", fromMappy);
		return arguments;
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.MY_ROUTE;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		routeData = navigationManager.getOrigin();
		routeOptions = navigationManager.getAvoidOptions();

		// getArguments() is null unless arguments were set, so this fragment must be created with
		// a bundle such as the one from createArguments.
		this.fromMappy = getArguments().getBoolean("fromMappy", false);

		// Saved values override the options just read from the controller, so a recreated screen
		// keeps its own options, summaries and selection.
		if (savedInstanceState != null) {
			trafficShown = savedInstanceState.getBoolean("skipTrafficShown");
			routeOptions = (NavigationOptions) savedInstanceState.getSerializable("routeOptions");
			routesInfo = (List<RoadbookSummary>) savedInstanceState.getSerializable("routesInfo");
			selectedRouteIndex = savedInstanceState.getInt("alternativeRoutesWidgetSelectedIndex");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with addListener in show(), so no state changes reach a paused screen.
		navigationManager.removeListener(this);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("routeOptions", routeOptions);
		outState.putInt("alternativeRoutesWidgetSelectedIndex", selectedRouteIndex);
		// The cast needs the list held here to be Serializable, as an ArrayList is.
		outState.putSerializable("routesInfo", (Serializable) routesInfo);
		outState.putBoolean("skipTrafficShown", trafficShown);
	}

	@Override
	public final void setupActionBar() {
		showActionBarTitleRes(R.string.navigation_routeplanner_my_route_header, R.attr.my_route_icon);
		actionBar.setLeftIcon(R.attr.back_icon);
		int iconRes;

		// avoidUnpaved chooses between the car and the pedestrian mode icons; the same flag picks
		// driving or walking texts elsewhere in this class.
		if (routeOptions.avoidUnpaved) {
			iconRes = R.attr.car_mode_selected_icon;
		} else {
			iconRes = R.attr.pedestrian_mode_selected_icon;
		}

		final LinearLayout rightIcon = (LinearLayout) actionBar.findViewById(R.id.layout_right_icon);
		if (rightIcon != null) {
			((ImageView) rightIcon.findViewById(R.id.image_view_right_icon)).setImageResource(MenuButtonFactory.getStyleResourceId(iconRes));
			rightIcon.setVisibility(View.VISIBLE);
			rightIcon.invalidate();
		}
	}

	@Override
	protected final boolean isSheetEnabled() {
		return false;
	}

	@Override
	protected final int getContentResId() {
		return RouteStatus.ROUTE_OK;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View body = super.onCreateView(inflater, container, savedInstanceState);

		final ViewGroup content = (ViewGroup) inflater.inflate(R.layout.my_route, getBodyContainer(), true);

		demoButton = content.findViewById(R.id.demo_button);
		demoIcon = (ImageView) demoButton.findViewById(R.id.demo_icon);

		demoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {

				// When no demo runs, a demo starts with warningAllowed false, so the destination
				// confirmation popup is skipped; while a demo runs, the tap goes to getHeaderChild
				// instead.
				if (!NavigationManager.instance.isDemonstrating()) {
					Tracker2.dispatch(EventType.START_DEMO, null);
					handleStartRequest(true, false);

				} else {
					getHeaderChild();
				}
				// Refreshes the demo button's visibility and play/stop icon after either branch.
				onDismissed2();
			}
		});

		// All widgets start hidden, and only the first is enabled; showRoute enables and shows
		// each widget whose summary is marked fromRoute.
		itineraryWidgets = new ItineraryWidget[routeCount];
		itineraryWidgets[0] = (ItineraryWidget) content.findViewById(R.id.route_widget_first_route);
		if (routeCount > 1) {
			itineraryWidgets[1] = (ItineraryWidget) content.findViewById(R.id.route_widget_second_route);
			itineraryWidgets[2] = (ItineraryWidget) content.findViewById(R.id.route_widget_third_route);
		}

		infoWidgets = new ItineraryInfoSingleToggleWidget[routeCount];
		for (int i = 0; i < infoWidgets.length; i++) {
			infoWidgets[i] = new ItineraryInfoSingleToggleWidget(getActivity());
			infoWidgets[i].setClickable(false);
			itineraryWidgets[i].setContent(i, infoWidgets[i]);

			itineraryWidgets[i].setVisibility(View.GONE);
			itineraryWidgets[i].setEnabled(i == 0);
		}
		itineraryWidgets[0].setVisibility(View.VISIBLE);

		for (final ItineraryWidget widget : itineraryWidgets) {
			widget.setListener(new IntValueListener() {

				// value is the route index the widget reports; disabled widgets are ignored.
				// Example: with route 0 selected, a tap on route 2 deselects widget 0, sets the
				// map level to 2 and recomputes the delay from routesInfo.get(2).duration. A tap
				// on the default route 0 before any summary exists reads nothing from the list,
				// because value equals the selection.
				@Override
				public final void notifyValue(final int value) {
					if (itineraryWidgets[value].isEnabled()) {
						updateTrafficBounds(true);

						if (value != selectedRouteIndex) {
							eventTracker.logTimed("<route_name>", value);
							NavigationManager.instance.setMapLevel(value);

							itineraryWidgets[selectedRouteIndex].setSelected(false);
							selectedRouteIndex = value;
							itineraryWidgets[selectedRouteIndex].setSelected(true);

							updateTrafficDelay(routesInfo.get(selectedRouteIndex).duration);
						}
					}
				}
			});
		}

		trafficDelayWidget = (ItineraryWidget) content.findViewById(R.id.route_widget_traffic_delay);

		startButton = new ImageAndTextButton(getActivity());
		startButton.applyStyle(new TextButtonStyle(R.drawable.selector_start_navigation_button));
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// A running demo counts as not navigating, so the button starts real navigation
				// with the confirmation popup allowed; during real navigation it opens the route
				// screens instead.
				if (!navigationManager.isNavigating() || NavigationManager.instance.isDemonstrating()) {
					handleStartRequest(false, true);
				} else {
					getHeaderChild();
				}
			}
		});

		updateStartButton();

		return body;
	}

	/**
	 * The demo button appears only when a route is settled and no real navigation runs; its icon
	 * is stop during a demo and play otherwise.
	 */
	final void onDismissed2() {
		boolean yes = ItineraryController.getInstance().isSettled();
		yes = yes && (!ItineraryController.getInstance().isNavigating() || NavigationManager.instance.isDemonstrating());
		demoButton.setVisibility(yes ? View.VISIBLE : View.GONE);

		demoIcon.setImageResource(MenuButtonFactory.getStyleResourceId(NavigationManager.instance.isDemonstrating() ? R.attr.stop_icon : R.attr.play_icon));
	}

	@Override
	protected final void onLayoutReady() {
		// receiveEvents false means the bounds reach the map only if they differ from the last
		// ones accepted.
		updateTrafficBounds(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		NavigationManager.instance.stopFollowingMonitor(false);
		TrafficManager.instance.updateGpsFollow(true);
		TrafficManager.instance.setAltColors(false);

		// The map tint switched on here is switched off again in onStop.
		mapService.setSmokeColor(MenuButtonFactory.getColor(R.color.MODAL_TINT_ROUTE_PLANNER));
		mapService.setSmokeVisible(true);
		Tracker2.trackNavigationEnd(routeData, routeOptions, ItineraryController.getInstance().getDestination());
	}

	@Override
	public final void show() {
		super.show();
		// textSizes[0] sizes the main figure (medium in portrait, small in landscape);
		// textSizes[1] is extra small in both.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			textSizes[0] = MenuButtonFactory.getStyleDimension(R.attr.medium_text_size);
			textSizes[1] = MenuButtonFactory.getStyleDimension(R.attr.extra_small_text_size);
		} else {

			textSizes[0] = MenuButtonFactory.getStyleDimension(R.attr.small_text_size);
			textSizes[1] = MenuButtonFactory.getStyleDimension(R.attr.extra_small_text_size);
		}

		navigationManager.addListener(this);
		showRoute();

		// In car mode, with traffic shown, online traffic enabled, a network connection and
		// traffic data still connecting, the traffic popup is offered once. Its result reaches
		// onResultReceived, which calls startNavigationServices. If the popup was already shown,
		// this call starts nothing. In any other case services start at once.
		if (navigationManager.getState() == ItineraryState.READY) {
			if (AppSettings.displaySettings.isTrafficVisible() && ItineraryController.getInstance().getAvoidOptions().avoidUnpaved && AppSettings.locationSettings.onlineTraffic.get() && NetworkStateMonitor.instance
					.isConnected()
					&& (TrafficManager.instance.getStatus() == TrafficState.EnableAndConnecting || TrafficManager.instance.getStatus() == TrafficState.EnableAndNoneConnectionsAreConnected)) {
				if (!trafficShown) {
					trafficShown = true;
					showFragment(TrafficDownloadFragment.class);
				}
			} else {
				startNavigationServices();
			}
		}

		updateTrafficBounds(true);
	}

	@Override
	protected final View getDefaultContent() {
		return startButton;
	}

	private void showRoute() {
		updateStartButton();

		// Starts at -1 and is incremented first, so the first summary maps to widget 0.
		int index = -1;
		for (final RoadbookSummary summary: routesInfo) {
			index++;
			final ItineraryWidget widget = itineraryWidgets[index];
			if (summary.fromRoute) {
				widget.setEnabled(true);
				widget.hideProgress();
				if (!TextUtils.isEmpty(summary.label)) {
					setRouteLabel(index, summary.label);
				} else {
					// Without a label, routes are lettered from their index: index 0 gives 'A' and
					// index 1 gives 'B' in the format string.
					setRouteLabel(index, getActivity().getString(R.string.navigation_routeplanner_route_label, (char) ('A' + index)));
				}

				// The REMAINING_TIME field is filled from summary.ascent, formatted as an ETA
				// span.
				float value = summary.ascent;
				infoWidgets[index].setDisplayText(InfoField.REMAINING_TIME, DistanceFormatter.formatEtaSpan(value, textSizes), value);
				infoWidgets[index].refreshDisplay(false);

				value = summary.distance;
				infoWidgets[index].setDisplayText(InfoField.DISTANCE_TO_DESTINATION, DistanceFormatter.formatDistance(value, textSizes), value);
				infoWidgets[index].refreshDisplay(false);

				if (index == selectedRouteIndex) {
					updateTrafficDelay(summary.duration);
				}

				// Clears the highlight on every widget and sets it again on selectedRouteIndex, so
				// exactly one widget stays selected however the summaries change.
				int routeLevel = selectedRouteIndex;
				for (int i = 0; i < itineraryWidgets.length; i++) {
					itineraryWidgets[i].setSelected(false);
				}
				selectedRouteIndex = routeLevel;
				itineraryWidgets[selectedRouteIndex].setSelected(true);
				itineraryWidgets[selectedRouteIndex].invalidate();

				// Icon slot 0 holds the tolls icon and slot 1 the ferries icon; a resource of 0
				// clears the slot.
				if (summary.hasTolls) {
					if (index >= 0 && index < itineraryWidgets.length) {
						itineraryWidgets[index].setIcon(0, R.attr.tolls_small_icon);
						itineraryWidgets[index].setVisibility(View.VISIBLE);
					}
				} else {
					if (index >= 0 && index < itineraryWidgets.length) {
						itineraryWidgets[index].setIcon(0, 0);
					}
				}
				if (summary.hasFerries) {
					if (index >= 0 && index < itineraryWidgets.length) {
						itineraryWidgets[index].setIcon(1, R.attr.ferry_small_icon);
					}
				} else {
					if (index >= 0 && index < itineraryWidgets.length) {
						itineraryWidgets[index].setIcon(1, 0);
					}
				}

				setRouteVisible(index, true);
			} else {
				// Summaries not marked fromRoute hide their widget.
				setRouteVisible(index, false);
			}
		}

		// In car mode every info widget gets the arrival icon; in pedestrian mode only the
		// selected one gets the pedestrian icon.
		if (routeOptions.avoidUnpaved) {
			for (final ItineraryInfoSingleToggleWidget info: infoWidgets) {
				info.setDisplayValue(InfoField.DISTANCE_TO_DESTINATION, R.attr.length_arrival_small_icon);
				info.refreshDisplay(true);
			}
		} else {
			infoWidgets[selectedRouteIndex].setDisplayValue(InfoField.DISTANCE_TO_DESTINATION, R.attr.length_arrival_pedestrian_icon);
			infoWidgets[selectedRouteIndex].refreshDisplay(true);
		}
		if (navigationManager.isSettled()) {
			updateTrafficBounds(false);
		}
	}

	private void updateStartButton() {
		onDismissed2();
		// During real navigation the button shows stop; otherwise it shows start and is enabled
		// only once a route is settled.
		if (navigationManager.isNavigating() && !NavigationManager.instance.isDemonstrating()) {
			startButton.setIconResource(R.attr.stop_navigation_icon);
			if (routeOptions.avoidUnpaved) {
				startButton.setTextResource(R.string.stop_navigation_btn);
			} else {
				startButton.setTextResource(R.string.stop_walking_btn);
			}
			startButton.setEnabled(true);
		} else {
			startButton.setIconResource(R.attr.navigation_icon);
			if (routeOptions.avoidUnpaved) {
				startButton.setTextResource(R.string.start_navigation_btn);
			} else {
				startButton.setTextResource(R.string.start_walking_btn);
			}
			startButton.setEnabled(navigationManager.isSettled());
		}
	}

	public final void getHeaderChild() {
		Tracker2.trackNavigation(routeData, routeOptions);
		navigationManager.showRouteFragments(false, false);
	}

	public final void handleStartRequest(final boolean demo, final boolean warningAllowed) {

		// Disables the route widgets first, so the selection cannot change while the start request
		// is being handled.
		for (final ItineraryWidget widget : itineraryWidgets) {
			widget.setEnabled(false);
		}
		final List<String> names = NavigationManager.instance.getTbtInstructions();
		// If turn-by-turn instructions still need a licence and a matching product exists, the
		// trial warning is shown and map touch and POIs are locked until onResultReceived unlocks
		// them; with no matching product the screen is dismissed.
		if (!names.isEmpty()) {
			final Product product = LicensingManager.findProduct(names);
			if (product != null) {
				showFragment(TrialWarningFragment.class, TrialWarningFragment.createArguments(product, false));
				mapService.setTouchEnabled(false);
				mapService.setPoisEnabled(false);
			} else {
				dismiss();
			}
		} else {
			// In onResultReceived, a PopupFragment result with RESULT_KEY 2 and BUTTON_CLICKED 2
			// calls this method again with warningAllowed false, so the second pass skips this
			// popup.
			if (warningAllowed && ItineraryController.getInstance().getDestination() != null) {
				final Bundle args = PopupFragment
						.buildArgs("", getString(R.string.navigation_route_calculated_current_location_msg), getString(R.string.cancel_btn), getString(R.string.ok_btn), MenuEntry.GO_TO, 2);
				showFragment(PopupFragment.class, args);
			} else {
				// The navigation screen replaces every other fragment, but only if the controller
				// accepts the start.
				if (navigationManager.startNavigation(demo)) {
					showFragment(MapNavigationFragment.class, MapNavigationFragment.newArguments(fromMappy), ShowMode.DISMISS_EVERY_FRAGMENT);
				}
			}
		}
	}

	private void updateTrafficBounds(final boolean receiveEvents) {
		final Rect bounds;
		// A body height of 0 means layout is not done yet; bounds stay null and the stored
		// rectangle is cleared.
		if (getBodyContainer().getHeight() == 0) {
			bounds = null;
		} else {
			bounds = new Rect();
			getBodyContainer().getLocalVisibleRect(bounds);

			// Worked example: local rect (0,0,1080,1600) with two_rows_height 200 gives bottom
			// 1400. A screen offset of (0,100) gives top 100 and bottom 1500. A status bar of 60
			// gives 40 and 1440. A cell icon of 48 (half 24) gives (24,88,1056,1416). A widget 400
			// wide moves left to 424, and with two visible routes a height of 150 moves top to
			// 238.
			bounds.bottom -= MenuButtonFactory.getStyleDimension(R.attr.two_rows_height);

			final int xy[] = new int[2];
			getBodyContainer().getLocationOnScreen(xy);
			bounds.left += xy[0];
			bounds.top += xy[1];
			bounds.right += xy[0];
			bounds.bottom += xy[1];

			int visibleRouteCount = 0;
			for (int i = 0; i < infoWidgets.length; i++) {
				if (itineraryWidgets[i].getVisibility() == View.VISIBLE) {
					visibleRouteCount++;
				}
			}
			final Rect widgetBounds = new Rect();
			// Only the first widget's size is measured; its width and height are taken for all
			// route widgets.
			itineraryWidgets[0].getHitRect(widgetBounds);

			// .. remove status bar
			final int statusbar = Application.getVisibleTop();
			bounds.top -= statusbar;
			bounds.bottom -= statusbar;

			// .. remove padding
			final int cell_margin_half = MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size) / 2;
			bounds.left += cell_margin_half;
			bounds.top += 2 * cell_margin_half;
			bounds.right -= cell_margin_half;
			bounds.bottom -= cell_margin_half;

			// .. remove active/non-active portion of display
			bounds.left += widgetBounds.width();

			if (visibleRouteCount > 1) {
				bounds.top += widgetBounds.height(); // assumes all have same
				// height
			}
		}

		if (bounds == null) {
			trafficBounds = null;
		} else {
			// With receiveEvents true the bounds are pushed even if unchanged. They are stored
			// only when a route is settled and showAlternatives returns true; otherwise the stored
			// rectangle is cleared.
			if (receiveEvents || !bounds.equals(trafficBounds)) {
				if (navigationManager.isSettled() && NavigationManager.instance.showAlternatives(bounds.left, bounds.top, bounds.right, bounds.bottom)) {
					trafficBounds = bounds;
				} else {
					trafficBounds = null;
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		mapService.setSmokeVisible(false);
	}

	@Override
	public final boolean canHandleTransition(final FragmentTransition.Transition type) {
		boolean handled = true;

		// With a settled route that is not being navigated, the transition is blocked and a
		// cancel-route prompt is shown instead; returning false also clears the inherited
		// dismissed flag.
		if (navigationManager.isSettled() && !navigationManager.isNavigating()) {
			// prompt for cancelation
			showFragment(TransitionFragment.class, TransitionFragment.createArgumentsWithRoute("",
					getActivity().getString(R.string.navigation_route_cancel_msg), getActivity().getString(R.string.cancel_btn), getActivity().getString(R.string.ok_btn), MenuEntry.GO_TO, type,
					TrackingScreen.MY_ROUTE_BACK_WARNING));
			dismissed = false;
			handled = false;
		}

		return handled;
	}

	@Override
	public final void onDismissed() {
		super.onDismissed();

		mapService.reapplyMode();

		// A settled route or a calculation still in progress, without navigation, is handed to
		// RouteClearingFragment; its result leads back to startNavigationServices.
		if (!navigationManager.isNavigating() && (navigationManager.isSettled() || navigationManager.isBusy())) {
			showFragment(RouteClearingFragment.class, RouteClearingFragment.createArguments(false, false));
		}
	}

	private void startNavigationServices() {
		// While navigating, the fragment stack is reset to FreeroadFragment and a new
		// MyRouteFragment is pushed on top with fromMappy false; otherwise route calculation
		// starts only if this fragment is the current level.
		if (navigationManager.isNavigating()) {
			showFragment(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
			showFragment(MyRouteFragment.class, createArguments(false));
		} else {
			if (navigationState.isCurrentLevel(this)) {
				showFragment(RouteCalculationFragment.class);
			}
		}
	}

	private final void updateTrafficDelay(final float minutes) {
		// Zero or negative minutes hide the delay row. A positive value builds a new label on each
		// call and keys it with Integer.MIN_VALUE, a value no route index (0 upward) takes.
		if (minutes > 0) {

			final int cell_margin = MenuButtonFactory.getStyleDimension(R.attr.cell_margin);

			trafficDelayWidget.setTextColor(getActivity().getResources().getColor(R.color.TRAFFICBAR_HIGH_LEVEL));
			trafficDelayWidget.setHeavyTrafficIcon(cell_margin);

			trafficDelayWidget.showTrafficLabel();

			final TextView item = new TextView(getActivity());

			item.setHeight(MenuButtonFactory.getStyleDimension(R.attr.two_rows_height));
			item.setTextAppearance(getActivity(), R.style.RouteWidgetTrafficDelay);
			final int padding = cell_margin * 2;
			item.setPadding(padding, cell_margin, 0, 0);

			final String format = DistanceFormatter.formatEta(minutes);

			item.setText(StringUtils.formatUsLocale(getActivity().getString(R.string.navigation_traffic_delay_minutes_lbl), format));
			trafficDelayWidget.setContent(Integer.MIN_VALUE, item);

			trafficDelayWidget.setVisibility(View.VISIBLE);
		} else {
			trafficDelayWidget.setVisibility(View.GONE);
		}
	}

	private final void setRouteLabel(final int route, final String label) {
		// Indexes outside the widget array are ignored.
		if (route >= 0 && route < itineraryWidgets.length) {
			itineraryWidgets[route].setText(label);
		}
	}

	private final void setRouteVisible(final int route, final boolean visible) {
		if (route >= 0 && route < itineraryWidgets.length) {
			itineraryWidgets[route].setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected final void onResultReceived(final Bundle result) {
		// The sender's class name chooses the follow-up; a result without a sender is a request to
		// start navigation.
		final String sender = result.getString("ResultFragmentName");

		if (TextUtils.equals(sender, TrialWarningFragment.class.getName())) {
			mapService.setTouchEnabled(true);
			mapService.setPoisEnabled(true);
			final int result_code = result.getInt("buttonPressed");
			// Button 1 with a successful purchase removes the instructions covered by the bought
			// package, so the next start request can find none left.
			if (result_code == 1) {
				final boolean success = result.getBoolean("purchaseSucceeded");
				if (success) {
					final long itemCode = result.getLong("productOfferId");
					NavigationManager.instance.removeTbtInstructions(LicensingManager.getPackageContents(itemCode));
				}
			}
		} else if (TextUtils.equals(sender, RouteCalculationFragment.class.getName())) {
			dismiss();
		} else if (TextUtils.equals(sender, PopupFragment.class.getName())) {
			final int message = result.getInt("RESULT_KEY");

			// RESULT_KEY 1 dismisses this screen unless a MapNavigationFragment is on top, in
			// which case the route screens are shown again.
			if (message == 1) {
				if (FragmentNavigator.getInstance().findTopFragment(MapNavigationFragment.class) == null) {
					dismiss();
				} else {
					ItineraryController.getInstance().showRouteFragments(false, false);
				}
			} else if (message == 2) {
				final int buttonClicked = result.getInt("BUTTON_CLICKED");
				if (buttonClicked == 2) {
					handleStartRequest(false, false);
				}
			}
		} else if (TextUtils.equals(sender, RouteClearingFragment.class.getName())) {
			startNavigationServices();
		} else if (TextUtils.equals(sender, TrafficDownloadFragment.class.getName())) {
			startNavigationServices();
		} else if (sender == null) {
			final boolean startNav = result.getBoolean("startNavigation");
			if (startNav) {
				handleStartRequest(false, true);
			}
		}
	}

	@Override
	public final boolean allowsBackNavigation() {
		return false;
	}

	@Override
	public final void onStateChanged(final ItineraryState state, final ProgressInfo pinfo, final List<RoadbookSummary> summary) {
		// The summaries are replaced on every state, but the widgets are redrawn only while
		// alternatives are calculated or when calculation is done.
		routesInfo = summary;
		if (state == ItineraryState.CALCULATING_ALTERNATIVES || state == ItineraryState.CALCULATION_DONE) {
			showRoute();
		}
	}

	@Override
	public final void onCalculationError(final int error, final int extendedError, final TrackingScreen screen) {
	}
}
