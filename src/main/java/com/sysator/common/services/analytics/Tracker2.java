/*
 * Builds analytics events for search, route, navigation, push and menu actions, and hands each one
 * to a single TrackingListener as an EventType code plus a map from TrackingParam to string
 * values. All methods are static and share one state: the singleton's listener, which is fixed
 * when the class loads. When tracking is off the listener is null, and every tracking call then
 * sends nothing. buildRouteParams turns an item into coordinates, city, country, travel mode and
 * traffic state by parsing labels, tags or address strings. buildSearchParams and
 * buildNavigationParams reduce an item mostly to a search type and a POI category.
 */
package com.sysator.common.services.analytics;

import android.content.Intent;
import android.os.Bundle;

import com.sysator.common.base.SimpleTask;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.client.TrafficState;
import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.common.services.search.result.CrossingResult;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.history.HistoryEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.go_to.results.GoToMenuOption;
import com.sysator.ui.navigation.NavigationOptions;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class Tracker2 {

	private static final HashMap<Long, Boolean> seen = new HashMap<Long, Boolean>();

	/**
	 * Created during class initialization, so the constructor runs once and the tracking setting
	 * is read only at that point.
	 */
	private static final Tracker2 instance = new Tracker2();

	/**
	 * Null means tracking is off, and the public methods check it before doing any work. Only the
	 * constructor assigns it, so later changes to the setting are not seen by this class.
	 */
	private TrackingListener listener;

	private Tracker2() {
		// events are only sent when tracking is enabled in the settings
		if (AppSettings.displaySettings.isTrackingEnabled()) {
			listener = AnalyticsTracker.getInstance();
		} else {
			listener = null;
		}
	}

	/**
	 * Silently drops the event when tracking is off. The data may be null, as trackGoToSource and
	 * trackClick can pass, so the listener has to accept a null map.
	 */
	public static void dispatch(int type, Map data) {
		if (instance.listener != null) {
			instance.listener.onEvent(type, data);
		}
	}

	/**
	 * One intent can produce up to two events, one for a top-level key and one for the nested
	 * payload bundle.
	 */
	public static void trackPushIntent(Intent intent) {
		if (intent == null || instance.listener == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			if (bundle.containsKey("xto")) {
				Map data = new HashMap();
				data.put(TrackingParam.XTO, bundle.getString("xto"));
				dispatch(EventType.PUSH_XTO, data);
			}

			// The payload event goes straight to AnalyticsTracker.trackAfterA4sId instead of
			// through dispatch. Still, it is only reached when the listener is set.
			if (bundle.containsKey("com.ad4screen.sdk.extra.GCM_PAYLOAD")) {
				Bundle tmp = bundle.getBundle("com.ad4screen.sdk.extra.GCM_PAYLOAD");
				if (tmp.containsKey("xto")) {
					Map data = new HashMap();
					data.put(TrackingParam.XTO, tmp.getString("xto"));
					AnalyticsTracker.getInstance().trackAfterA4sId(EventType.PUSH_GCM, data);
				}
			}
		}
	}

	public static void trackSearchResult(MapPoi item, boolean isOnline, boolean isLandscape) {
		if (instance.listener == null) {
			return;
		}
		// With useHW false, HOME_WORK_SHORTCUT is left out. With a null origin, the origin
		// coordinates come from Application.getDataSource().
		Map data = buildRouteParams(false, item, isOnline, isLandscape, null);
		dispatch(EventType.SEARCH_RESULT, data);
	}

	public static void trackRouteResult(MapPoi destination, boolean isOnline, boolean isLandscape, MapPoi origin) {
		if (instance.listener == null) {
			return;
		}
		Map data = buildRouteParams(true, destination, isOnline, isLandscape, origin);
		dispatch(EventType.ROUTE_RESULT, data);
	}

	/**
	 * Returns null when tracking is off. The item must be non-null because its location and score
	 * are read without a check. Every other key from ORIGIN_COORDS to DISPLAY is always filled,
	 * falling back to "" when the item offers nothing.
	 */
	private static Map<TrackingParam, String> buildRouteParams(boolean useHW, MapPoi item, boolean isOnline,
															   boolean landscape, MapPoi origin) {
		if (instance.listener == null) {
			return null;
		}
		Map<TrackingParam, String> data = new HashMap();
		String type = "";
		String city = "";
		String country = "";
		String categ = "";
		int hwFav = 0;

		// origin point
		Coordinate origPoint = null;
		if (origin != null) {
			origPoint = origin.getLocation();
		} else {
			origPoint = Application.getDataSource();
		}
		// The coordinate's toString is wrapped in brackets, so a value "x" is sent as "[x]".
		data.put(TrackingParam.ORIGIN_COORDS, String.format("[%s]", origPoint.toString()));

		// destination point
		Coordinate destPoint = item.getLocation();
		data.put(TrackingParam.DESTINATION_COORDS, String.format("[%s]", destPoint.toString()));
		
	    // The score is rounded and then printed as a float. For example, a score of 1234.6 rounds
	    // to 1235 and is sent as "1235.0".
	    data.put(TrackingParam.ROUTE_DISTANCE, Float.toString((float) Math.round(item.getScore())));

		// The first matching instanceof branch wins, so the order matters for any item that
		// matches more than one class. An item of none of these classes keeps an empty type, city
		// and country.
		if (item instanceof HomeWorkFavourite) {
			HomeWorkFavourite hw = (HomeWorkFavourite) item;

			type = "Favourites";
			// A comma-separated address: the last part is the country. The city is the second part
			// when there are at least three parts and the first contains a digit, otherwise the
			// first part. For example, "12 Main St, Lyon, France" gives Lyon/France and "Lyon,
			// France" gives Lyon/France.
			String[] name = ((Favourite) hw.getValue()).getPostalCode().split(",");
			if (name.length > 1) {
				country = name[name.length - 1].trim();
				if (name.length > 2 && name[0].trim().matches(".*\\d.*")) {
					city = name[1].trim();
				} else {
					city = name[0].trim();
				}
			} else {
				city = "";
				country = "";
			}

			// 1 for home, 2 for work, 0 otherwise
			if (FavouritesManager.getInstance().isHomePoint(hw)) {
				hwFav = 1;
			} else {
				hwFav = FavouritesManager.getInstance().isWorkPoint(hw) ? 2 : 0;
			}

		} else if (item instanceof SearchResult) {
			type = "People";
		} else if (item instanceof SettlementResult) {
			type = "Address";
			SettlementResult settlement = (SettlementResult) item;

			// "Lyon, Rhone" gives the city "Lyon". A label without a comma is used whole and
			// untrimmed.
			String[] name = settlement.getLabel().split(",");
			if (name.length > 1) {
				city = name[0].trim();
			} else {
				city = settlement.getLabel();
			}

			// The parent's label is preferred. Otherwise the last tag is used, and with neither
			// the country stays "".
			if (settlement.getParent() != null) {
				country = settlement.getParent().getLabel();
			} else if (settlement.getTags() != null && settlement.getTags().size() > 0) {
				ArrayList<String> tags = settlement.getTags();
				country = tags.get(tags.size() - 1);
			}

		} else if (item instanceof RoadResult) {
			type = "Address";
			RoadResult road = (RoadResult) item;
			// Needs both a parent and a grandparent. The city comes from the parent label's first
			// comma part, and the country is the grandparent's label.
			if (road.getParent() != null && road.getParent().getParent() != null) {
				String[] name = road.getParent().getLabel().split(",");
				if (name.length > 1) {
					city = name[0].trim();
				} else {
					city = road.getParent().getLabel();
				}
				country = road.getParent().getParent().getLabel();
			} else if (road.getTags() != null && road.getTags().size() > 1) {
				ArrayList<String> tags = road.getTags();
				country = tags.get(tags.size() - 1);
				if (tags.size() > 2 && tags.get(0).matches(".*\\d.*")) {
					city = tags.get(1);
				} else {
					city = tags.get(0);
				}
			} else {
				city = "";
				country = "";
			}

		} else if (item instanceof CrossingResult) {
			type = "Address";
			CrossingResult crossing = (CrossingResult) item;
			// The region is parsed by the same rule as the favourite's postal code. A null or
			// one-part region leaves both fields empty.
			if (crossing.getRegion() != null) {
				String[] name = crossing.getRegion().split(",");
				if (name.length > 1) {
					country = name[name.length - 1].trim();
					if (name.length > 2 && name[0].trim().matches(".*\\d.*")) {
						city = name[1].trim();
					} else {
						city = name[0].trim();
					}
				}
			}

		} else if (item instanceof CoordinateResult) {
			type = "Address";
			CoordinateResult coordinate = (CoordinateResult) item;
			if (coordinate.getRegion() != null) {
				String[] name = coordinate.getRegion().split(",");
				if (name.length > 1) {
					country = name[name.length - 1].trim();
					if (name.length > 2 && name[0].trim().matches(".*\\d.*")) {
						city = name[1].trim();
					} else {
						city = name[0].trim();
					}
				}
			}

		} else if (item instanceof HouseNumberResult) {
			type = "Address";
			HouseNumberResult hnr = (HouseNumberResult) item;
			// The city is the grandparent's label and the country the great-grandparent's label,
			// so the full three-level chain is required.
			if (hnr.getParent() != null && hnr.getParent().getParent() != null
					&& hnr.getParent().getParent().getParent() != null) {
				city = hnr.getParent().getParent().getLabel();
				country = hnr.getParent().getParent().getParent().getLabel();

			} else if (hnr.getTags() != null && hnr.getTags().size() > 1) {
				ArrayList<String> tags = hnr.getTags();
				country = tags.get(tags.size() - 1);
				if (tags.size() > 2 && tags.get(0).matches(".*\\d.*")) {
					city = tags.get(1);
				} else {
					city = tags.get(0);
				}
			} else {
				city = "";
				country = "";
			}

		} else if (item instanceof PoiResult) {
			PoiResult poi = (PoiResult) item;
			type = "Place";
			// The street goes into DESTINATION_CITY and the POI name into DESTINATION_COUNTRY.
			city = poi.getStreet();
			country = poi.getPoiName();
			categ = poi.getCategory() != null && poi.getCategory().getName() != null ? poi.getCategory().getName() : "";
		} else if (item instanceof ZipCodeResult) {
			type = "Address";
			ZipCodeResult zip = (ZipCodeResult) item;
			// Only the city is set here; the country stays "".
			city = zip.getSubtitle2();
		} else if (item instanceof StateResult) {
			type = "Address";
			StateResult state = (StateResult) item;
			if (state.getRegion() != null) {
				String[] name = state.getRegion().split(",");
				if (name.length > 1) {
					country = name[name.length - 1].trim();
					if (name.length > 2 && name[0].trim().matches(".*\\d.*")) {
						city = name[1].trim();
					} else {
						city = name[0].trim();
					}
				}
			}

		} else if (item instanceof SearchItem) {
			type = "History";
			// The value is cast to HistoryEntry, so any SearchItem whose value is of another type
			// throws a ClassCastException here.
			HistoryEntry history = (HistoryEntry) ((SearchItem) item).getValue();
			String addr = history.getPostalCode();
			if (addr != null && addr.length() > 0) {
				String[] name = addr.split(",");
				if (name.length > 1) {
					country = name[name.length - 1].trim();
					if (name.length > 2 && name[0].trim().matches(".*\\d.*")) {
						city = name[1].trim();
					} else {
						city = name[0].trim();
					}
				}
			}
		}
		data.put(TrackingParam.DESTINATION_CITY, city);
		data.put(TrackingParam.DESTINATION_COUNTRY, country);

		// The travel mode is read from the itinerary controller's current avoid options, not from
		// the item. avoidUnpaved false gives "Pedestrian".
		if (!ItineraryController.getInstance().getAvoidOptions().avoidUnpaved) {
			data.put(TrackingParam.TRANSPORTATION, "Pedestrian");
		} else {
			data.put(TrackingParam.TRANSPORTATION, "Car");
		}

		// Online searches send an empty SEARCH_TYPE, whatever the item type.
		if (isOnline) {
			data.put(TrackingParam.SEARCH_TYPE, "");
		} else {
			data.put(TrackingParam.SEARCH_TYPE, type);
		}

		data.put(TrackingParam.POI_CATEGORY, categ);

		// Traffic is reported "ON" only when the traffic display, the online traffic setting and a
		// fully connected TrafficManager are all true.
		boolean isTrafficMale = AppSettings.displaySettings.isTrafficEnabled() && AppSettings.locationSettings.onlineTraffic.get()
				&& TrafficManager.instance.getStatus() == TrafficState.EnableAndAllConnectionsAreConnected;
		data.put(TrackingParam.TRAFFIC, isTrafficMale ? "ON" : "OFF");

		// check GPS coord
		if (item instanceof CoordinateResult) {
			data.put(TrackingParam.GPS_COORDINATE, "1");
		} else {
			data.put(TrackingParam.GPS_COORDINATE, "0");
		}

		// check display (landscape or portrait)
		if (landscape) {
			data.put(TrackingParam.DISPLAY, "landscape");
		} else {
			data.put(TrackingParam.DISPLAY, "portrait");
		}

		// check home work
		if (useHW) {
			// Only route results carry this key. Items that are not home/work favourites report
			// "0".
			data.put(TrackingParam.HOME_WORK_SHORTCUT, Integer.toString(hwFav));
		}

		return data;
	}

	/**
	 * Sends a CLICK with the search type and POI category. Unlike buildSearchParams, it first
	 * loads a missing POI category.
	 */
	public static void trackSearchSelection(MapPoi item) {
		if (instance.listener == null) {
			return;
		}

		// the category is filled in below, loading it first when missing
		final Map data = new HashMap();
		String type = "";

		if (item instanceof HomeWorkFavourite) {
			type = "Favourites";
		} else if (item instanceof SearchResult) {
			type = "People";
		} else if (item instanceof SettlementResult) {
			type = "Address";
		} else if (item instanceof RoadResult) {
			type = "Address";
		} else if (item instanceof CrossingResult) {
			type = "Address";
		} else if (item instanceof CoordinateResult) {
			type = "Address";
		} else if (item instanceof HouseNumberResult) {
			type = "Address";
		} else if (item instanceof PoiResult) {
			type = "Place";
		} else if (item instanceof ZipCodeResult) {
			type = "Address";
		} else if (item instanceof StateResult) {
			type = "Address";
		} else if (item instanceof SearchItem) {
			type = "History";
		}
		data.put(TrackingParam.SEARCH_TYPE, type);
		// The empty default keeps the key present even if the category cannot be loaded.
		data.put(TrackingParam.POI_CATEGORY, "");

		if (item instanceof PoiResult) {
			final PoiResult poi = (PoiResult) item;
			if (poi.getCategory() == null) {
				// data is final because the anonymous task captures it and fills it in later.
				new SimpleTask() {
					@Override
					protected void doWork() {
						poi.bind(Environment2.ServiceLocator.getRequestFactory());
					}

					@Override
					protected void onFinished() {
						// The category can still be null after bind, in which case the empty
						// default is kept.
						if (poi.getCategory() != null) {
							data.put(TrackingParam.POI_CATEGORY, poi.getCategory().getName());
						}
						dispatch(EventType.CLICK, data);
					}
				}.execute();
				// Returning here means the event is dispatched only from onFinished, and only
				// once.
				return;
			}
			data.put(TrackingParam.POI_CATEGORY, poi.getCategory().getName());
		}
		dispatch(EventType.CLICK, data);
	}

	/**
	 * Maps the item class to a search type; returns null when tracking is off. A PoiResult without
	 * a category reports an empty category.
	 */
	private static Map<TrackingParam, String> buildSearchParams(MapPoi item) {
		if (instance.listener == null) {
			return null;
		}

		Map<TrackingParam, String> data = new HashMap();
		String type = "";
		String categ = "";

		if (item instanceof HomeWorkFavourite) {
			type = "Favourites";
		} else if (item instanceof SearchResult) {
			type = "People";
		} else if (item instanceof SettlementResult) {
			type = "Address";
		} else if (item instanceof RoadResult) {
			type = "Address";
		} else if (item instanceof CrossingResult) {
			type = "Address";
		} else if (item instanceof CoordinateResult) {
			type = "Address";
		} else if (item instanceof HouseNumberResult) {
			type = "Address";
		} else if (item instanceof PoiResult) {
			PoiResult poi = (PoiResult) item;
			type = "Place";
			categ = poi.getCategory() != null ? poi.getCategory().getName() : "";
		} else if (item instanceof ZipCodeResult) {
			type = "Address";
		} else if (item instanceof StateResult) {
			type = "Address";
		} else if (item instanceof SearchItem) {
			type = "History";
		}
		data.put(TrackingParam.SEARCH_TYPE, type);
		data.put(TrackingParam.POI_CATEGORY, categ);
		return data;
	}

	/**
	 * Uses the same SEARCH_RESULT code as trackSearchResult, but sends only the search type and
	 * category.
	 */
	public static void trackResultView(MapPoi item) {
		if (instance.listener == null) {
			return;
		}
		Map data = buildSearchParams(item);
		dispatch(EventType.SEARCH_RESULT, data);
	}

	/**
	 * There is no listener check here. buildSearchParams returns null when tracking is off, the
	 * null check skips the put, and dispatch drops the event.
	 */
	public static void trackClick(MapPoi item) {
		Map<TrackingParam, String> data = buildSearchParams(item);
		if (data != null) {
			data.put(TrackingParam.CLICK, "AdresseDet::Yaller");
		}
		dispatch(EventType.CLICK, data);
	}

	/**
	 * With no options and no origin, TRANSPORTATION is omitted and START_LOCATION is "0".
	 */
	public static void trackNavigationStart(MapPoi item) {
		Map data = buildNavigationParams(item, null, null);
		dispatch(EventType.NAVIGATION_START, data);
	}

	public static void trackNavigationEnd(MapPoi item, NavigationOptions options, MapPoi origin) {
		Map data = buildNavigationParams(item, options, origin);
		dispatch(EventType.NAVIGATION_END, data);
	}

	/**
	 * Sent under the SEARCH_RESULT code, not a navigation code.
	 */
	public static void trackNavigation(MapPoi item, NavigationOptions options) {
		Map data = buildNavigationParams(item, options, null);
		dispatch(EventType.SEARCH_RESULT, data);
	}

	private static Map<TrackingParam, String> buildNavigationParams(MapPoi item, NavigationOptions options, MapPoi origin) {
		if (instance.listener == null) {
			return null;
		}
		Map<TrackingParam, String> data = new HashMap();
		String type = "";
		String categ = "";

		if (item instanceof HomeWorkFavourite) {
			type = "Favourites";
		} else if (item instanceof SearchResult) {
			type = "People";
		} else if (item instanceof SettlementResult) {
			type = "Address";
		} else if (item instanceof RoadResult) {
			type = "Address";
		} else if (item instanceof CrossingResult) {
			type = "Address";
		} else if (item instanceof CoordinateResult) {
			type = "Address";
		} else if (item instanceof HouseNumberResult) {
			type = "Address";
		} else if (item instanceof PoiResult) {
			PoiResult poi = (PoiResult) item;
			type = "Place";
			categ = poi.getCategory() != null ? poi.getCategory().getName() : "";
		} else if (item instanceof ZipCodeResult) {
			type = "Address";
		} else if (item instanceof StateResult) {
			type = "Address";
		} else if (item instanceof SearchItem) {
			type = "History";
		}

		// options
		if (options != null) {
			if (!options.avoidUnpaved) {
				data.put(TrackingParam.TRANSPORTATION, "Pedestrian");
			} else {
				data.put(TrackingParam.TRANSPORTATION, "Car");
			}
		}

		data.put(TrackingParam.SEARCH_TYPE, type);
		data.put(TrackingParam.POI_CATEGORY, categ);

		boolean isTrafficMale = AppSettings.displaySettings.isTrafficEnabled() && AppSettings.locationSettings.onlineTraffic.get()
				&& TrafficManager.instance.getStatus() == TrafficState.EnableAndAllConnectionsAreConnected;
		data.put(TrackingParam.TRAFFIC, isTrafficMale ? "ON" : "OFF");

		// 1 when a start point was given, else 0
		int start = origin != null ? 1 : 0;
		data.put(TrackingParam.START_LOCATION, Integer.toString(start));
		return data;
	}

	public static void startSession() {
	}

	public static void endSession() {
	}

	public static void flushSession() {
	}

	/**
	 * Each of the five options maps to its own event with no data. Any other option, or null,
	 * sends nothing, since only reference comparisons are made.
	 */
	public static void trackGoToSource(GoToMenuOption option) {
		if (option == GoToMenuOption.ADDRESS) {
			dispatch(EventType.GO_TO_ADDRESS, null);
		} else if (option == GoToMenuOption.HISTORY) {
			dispatch(EventType.GO_TO_HISTORY, null);
		} else if (option == GoToMenuOption.PLACES) {
			dispatch(EventType.GO_TO_PLACES, null);
		} else if (option == GoToMenuOption.FAVOURITES) {
			dispatch(EventType.GO_TO_FAVOURITES, null);
		} else if (option == GoToMenuOption.PEOPLE) {
			dispatch(EventType.GO_TO_PEOPLE, null);
		}
	}

}
