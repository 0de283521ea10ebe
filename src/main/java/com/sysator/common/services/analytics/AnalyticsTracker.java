/*
 * Turns app event ids and their data maps into page, site and custom parameters and sends them
 * through the tracking library. A single eagerly created instance sets up the shared static logger
 * when the class loads, and the logger's device id becomes the session id. Callers use trackEvent
 * or trackAfterA4sId: these fetch the A4S id asynchronously, add it to the data and dispatch the
 * event id. onEvent receives events as a TrackingListener, builds TrackingParams per event type
 * and sends them only when the data holds every key that type requires. The translate helpers turn
 * the app's English values into the labels the x-parameters carry.
 */
package com.sysator.common.services.analytics;

import com.dradaza.TrackingParams;
import com.dradaza.PageEventType;
import com.dradaza.Tracker2;
import com.dradaza.OfflineMode;
import com.ad4screen.sdk.A4S;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker implements TrackingListener {

	/**
	 * Read once at class initialisation and passed as the third argument of Tracker2.initialize in
	 * the constructor.
	 */
	private static final String logTag = AppSettings.displaySettings.getTrackingSiteId();

	/**
	 * Static initialisers run in textual order, so this field and logTag must stay above INSTANCE;
	 * if this "= null" ran after INSTANCE is built, it would wipe the logger the constructor just
	 * created.
	 */
	private static Tracker2 logger = null;
	private static String sessionId;
	/**
	 * Creating the instance during class initialisation means logger and sessionId are set before
	 * any static method or getInstance can return.
	 */
	private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

	private AnalyticsTracker() {
		logger = Tracker2.initialize(Application.getInstance(), "logc246", logTag, "2");
		// Set right after initialisation so every hit goes through the library's offline cache,
		// which onEvent inspects with getCachedCount.
		logger.offlineMode = OfflineMode.OfflineModeRequired;
		// Until the class is initialised this is unset; getSessionId triggers that initialisation,
		// so it returns the device id.
		sessionId = logger.getDeviceId();
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static AnalyticsTracker getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Maps the search source to its tracking label, for example "People" gives "personnes"; any
	 * other value, including null, gives an empty string because equals is called on the literal.
	 */
	private static String translateSearchType(final String searchType) {
		if ("Address".equals(searchType))
			return "adresse";
		else if ("Favourites".equals(searchType))
			return "favoris";
		else if ("People".equals(searchType))
			return "personnes";
		else if ("History".equals(searchType))
			return "historique";
		else if ("Place".equals(searchType))
			return "lieux";
		return "";
	}
	
	/**
	 * Only the exact string "Pedestrian" counts as walking; every other value, null included, is
	 * reported as "voiture".
	 */
	private static String translateTransportation(final String transportation) {
		if ("Pedestrian".equals(transportation))
			return "pieton";
		else
			return "voiture"; 
	}
	
	/**
	 * Known category codes map to a label, for example "T251" gives "sport"; any unlisted code or
	 * null gives "other".
	 */
	private static String translatePoiCategory(final String poiCategory) {
		if ("T156".equals(poiCategory))
			return "loisir"; 
		else if ("T191".equals(poiCategory))
			return "transport"; 
		else if ("T259".equals(poiCategory))
			return "tourisme"; 
		else if ("T232".equals(poiCategory))
			return "service public"; 
		else if ("T251".equals(poiCategory))
			return "sport"; 
		else if ("T278".equals(poiCategory))
			return "lieux religieux"; 
		else
			return "other";
	}
	
	/**
	 * Case-sensitive: only "ON" gives "1", so "on", "OFF" or null all give "0".
	 */
	private static String translateTrafficFlag(final String trafficFlag) {
		if ("ON".equals(trafficFlag))
			return "1"; 
		else
			return "0"; 
	}
	
	/**
	 * A fresh mutable map is needed because the A4S callback puts the A4S id into it before
	 * dispatching.
	 */
	public void trackEvent(int eventId) {
		trackAfterA4sId(eventId, new HashMap());
	}

	/**
	 * The caller's map is changed in place by the success callback. When A4S.get returns null, no
	 * callback is registered and nothing is dispatched for this event.
	 */
	public void trackAfterA4sId(final int eventId, final Map data) {
		A4S a4s = A4S.get(Application.getInstance());
		if (a4s != null) {
			a4s.getA4SId(new A4S.Callback() { 
				@Override
				public void onResult(Object result) {
					// The callback result is cast to String, so the SDK must deliver the id as a
					// String.
					final String id = (String) result;
					data.put(TrackingParam.A4SID, id);
					com.sysator.common.services.analytics.Tracker2.dispatch(eventId, data);
				}
				@Override
				public void onError(int errorId, String message) {
					// On error the event is dispatched with null data, so in onEvent only the
					// cases that need no data keys still send a hit.
					com.sysator.common.services.analytics.Tracker2.dispatch(eventId, null);
				}
			});
		}
	}

	/**
	 * Before handling the event, the cache is trimmed or flushed: with 120 cached hits,
	 * deleteCached(120) removes them all; with 5 cached hits and a connection, trackLaunch runs;
	 * with 0 cached hits, nothing happens. Then the switch fills params and the final block sends
	 * them only if send is still true.
	 */
	@Override
	public void onEvent(int source, final Map data) {
		// Drop the offline cache once it is full, otherwise flush it when connected
		if (logger.getCachedCount() >= 100)
			logger.deleteCached(logger.getCachedCount());
		else if (logger.getCachedCount() > 0 && NetworkStateMonitor.instance.isConnected())
			Tracker2.trackLaunch();
		TrackingParams params = new TrackingParams();
		// Starts true; each case that lacks its required data keys sets it to false, as does the
		// default for unknown ids, so no hit is sent.
		boolean send = true;
		switch (source) {
		// Action events use site "3" and repeat the page label in setPageAndType with
		// PageEventType.action.
		case EventType.sendPictureMissingStatHome:
			params.setPageId("Ajout::maison");
			params.setSiteId("3");
			params.setPageAndType("3", "Ajout::maison", PageEventType.action);
			break;
		case EventType.sendPictureMissingStatWork:
			params.setPageId("Ajout::travail");
			params.setSiteId("3");
			params.setPageAndType("3", "Ajout::travail", PageEventType.action);
			break;
		case EventType.sendDemo:
			params.setPageId("Demo");
			params.setSiteId("3");
			params.setPageAndType("3", "Demo", PageEventType.action);
			break;
		case EventType.sendFAQ:
			params.setPageId("FAQ");
			params.setSiteId("3");
			params.setPageAndType("3", "FAQ", PageEventType.action);
			break;
		case EventType.sendHistoryDeleteAll:
			params.setPageId("Historique::Supprimer");
			params.setSiteId("3");
			params.setPageAndType("3", "Historique::Supprimer", PageEventType.action);
			break;
		case EventType.sendLRLieuYaller:
			params.setPageId("LR::Yaller");
			params.setSiteId("3");
			params.setPageAndType("3", "LR::Yaller", PageEventType.action);
			break;
		case EventType.sendTrafficAlternative:
			params.setPageId("Trafic::alternatif");
			params.setSiteId("3");
			params.setPageAndType("3", "Trafic::alternatif", PageEventType.action);
			break;
		// Without a CLICK entry the hit still goes out with page id and site but no action label.
		case EventType.showFinderLeftMenuConnected:
			params.setPageId("Accueil::MenuAvecConnexion");
			params.setSiteId("3");
			if (data != null && data.containsKey(TrackingParam.CLICK)) {
				params.setPageAndType("3", (String)data.get(TrackingParam.CLICK), PageEventType.action);
			}
			break;
		// Plain screen views: page id and site "2" only, with no action type.
		case EventType.showFinderLeftMenu:
			params.setPageId("Accueil::MenuSansConnexion");
			params.setSiteId("2");
			break;
		case EventType.sendRoadBook:
			params.setPageId("MonItineraire::MI_GuideRoutier");
			params.setSiteId("2");
			break;
		case EventType.sendButtonClick:
			if (data != null && data.containsKey(TrackingParam.CLICK)) {
				// Only CLICK is checked, so missing PAGE_NAME or DOWNLOAD_STATE entries appear as
				// the text "null", for example "Home::Start::null".
				String value = (String)data.get(TrackingParam.PAGE_NAME)+"::"+(String)data.get(TrackingParam.CLICK)+"::"+(String)data.get(TrackingParam.DOWNLOAD_STATE);
				params.setPageId(value);
				params.setSiteId("3");
				params.setPageAndType("3", value, PageEventType.action);
			} else {
				send = false;
			}
			break;
		case EventType.sendShowFinderAddress:
			params.setPageId("Recherche::RechercheAdresse");
			params.setSiteId("2");
			break;
		case EventType.sendShowFinderAddressOld:
			params.setPageId("Recherche::RechercheAdresseOld");
			params.setSiteId("2");
			break;
		case EventType.sendShowFinderPeople:
			params.setPageId("Recherche::RecherchePersonne");
			params.setSiteId("2");
			break;
		case EventType.sendShowFinderFavorites:
			params.setPageId("Recherche::RechercheFavoris");
			params.setSiteId("2");
			break;
		case EventType.sendShowFinderHistory:
			params.setPageId("Recherche::RechercheHistorique");
			params.setSiteId("2");
			break;
		case EventType.sendShowFinderPlace:
			params.setPageId("Recherche::RechercheLieu");
			params.setSiteId("2");
			break;
		case EventType.sendRoutingStarted:
			// All eleven keys must be present or nothing is sent; HOME_WORK_SHORTCUT is not
			// checked, so f-parameter 4 may be null.
			if (data != null && data.containsKey(TrackingParam.ORIGIN_COORDS)
			&& data.containsKey(TrackingParam.DESTINATION_COORDS)
			&& data.containsKey(TrackingParam.ROUTE_DISTANCE)
			&& data.containsKey(TrackingParam.DESTINATION_CITY)
			&& data.containsKey(TrackingParam.DESTINATION_COUNTRY)
			&& data.containsKey(TrackingParam.TRANSPORTATION)
			&& data.containsKey(TrackingParam.SEARCH_TYPE)
			&& data.containsKey(TrackingParam.POI_CATEGORY)
			&& data.containsKey(TrackingParam.TRAFFIC)
			&& data.containsKey(TrackingParam.GPS_COORDINATE)
			&& data.containsKey(TrackingParam.DISPLAY)) {
				params.setPageId("Navigation::NA::NA::Cockpit");
				params.setSiteId("2");
				// x-parameter 2 carries the short screen label; 10 to 13 go through the translate
				// helpers, so TRAFFIC "ON" is sent as "1".
				params.setXParam("2", "Cockpit");
				params.setXParam("5", (String)data.get(TrackingParam.ORIGIN_COORDS));
				params.setXParam("6", (String)data.get(TrackingParam.DESTINATION_COORDS));
				params.setXParam("7", (String)data.get(TrackingParam.ROUTE_DISTANCE));
				params.setXParam("8", (String)data.get(TrackingParam.DESTINATION_CITY));
				params.setXParam("9", (String)data.get(TrackingParam.DESTINATION_COUNTRY));
				params.setXParam("10", translateTransportation((String)data.get(TrackingParam.TRANSPORTATION)));
				params.setXParam("11", translateSearchType((String)data.get(TrackingParam.SEARCH_TYPE)));
				params.setXParam("12", translatePoiCategory((String)data.get(TrackingParam.POI_CATEGORY)));
				params.setXParam("13", translateTrafficFlag((String)data.get(TrackingParam.TRAFFIC)));
				params.setFParam("1", (String)data.get(TrackingParam.GPS_COORDINATE));
				params.setFParam("2", (String)data.get(TrackingParam.DISPLAY));
				params.setFParam("4", (String)data.get(TrackingParam.HOME_WORK_SHORTCUT));
			} else {
				send = false;
			}
			break;
		case EventType.sendShowCategories:
			if (data != null && data.containsKey(TrackingParam.CATEGORY_NAME)) {
				params.setPageId("Recherche::Rubrique");
				params.setSiteId("3");
				params.setXParam("2", "Rubrique");
				params.setXParam("4", (String)data.get(TrackingParam.CATEGORY_NAME));
			}
			break;
		case EventType.sendShowDetails:
			if (data != null && data.containsKey(TrackingParam.SEARCH_TYPE)
			&& data.containsKey(TrackingParam.POI_CATEGORY)) {
				params.setPageId("Recherche::AdresseDet");
				params.setSiteId("2");
				// With a CLICK entry the event is recorded as a site "3" action instead of
				// carrying the x-parameters.
				if (data.containsKey(TrackingParam.CLICK)) {
					params.setPageAndType("3", (String)data.get(TrackingParam.CLICK), PageEventType.action);
				} else {
					params.setXParam("2", "AdresseDet");
					params.setXParam("11", translateSearchType((String)data.get(TrackingParam.SEARCH_TYPE)));
					params.setXParam("12", translatePoiCategory((String)data.get(TrackingParam.POI_CATEGORY)));
				}
			} else {
				send = false;
			}
			break;
		// Always sent; the search and category x-parameters are added only when both keys are
		// present.
		case EventType.sendShowDisplayMap:
			params.setPageId("Navigation::Map");
			params.setSiteId("2");
			params.setXParam("2", "Map");
			if (data != null && data.containsKey(TrackingParam.SEARCH_TYPE)
			&& data.containsKey(TrackingParam.POI_CATEGORY)) {
				params.setXParam("11", translateSearchType((String)data.get(TrackingParam.SEARCH_TYPE)));
				params.setXParam("12", translatePoiCategory((String)data.get(TrackingParam.POI_CATEGORY)));
			}
			break;
		// Sent only when search type, category and traffic are all present.
		case EventType.sendRoutingOptions:
			if (data != null && data.containsKey(TrackingParam.SEARCH_TYPE)
					&& data.containsKey(TrackingParam.POI_CATEGORY)
					&& data.containsKey(TrackingParam.TRAFFIC)) {
				params.setPageId("Navigation::Options_itineraire");
				params.setSiteId("2");
				params.setXParam("2", "Options_itineraire");
				params.setXParam("11", translateSearchType((String)data.get(TrackingParam.SEARCH_TYPE)));
				params.setXParam("12", translatePoiCategory((String)data.get(TrackingParam.POI_CATEGORY)));
				params.setXParam("13", translateTrafficFlag((String)data.get(TrackingParam.TRAFFIC)));
			} else {
				send = false;
			}
			break;
		// Like the routing start but smaller: transportation, search, category and traffic become
		// x-parameters and the start location becomes f-parameter 3.
		case EventType.sendRoutingDetail:
			if (data != null && data.containsKey(TrackingParam.TRANSPORTATION)
			&& data.containsKey(TrackingParam.SEARCH_TYPE)
			&& data.containsKey(TrackingParam.POI_CATEGORY)
			&& data.containsKey(TrackingParam.TRAFFIC)
			&& data.containsKey(TrackingParam.START_LOCATION)) {
				params.setPageId("Navigation::NA::NA::Resume");
				params.setSiteId("2");
				params.setXParam("2", "Resume");
				params.setXParam("10", translateTransportation((String)data.get(TrackingParam.TRANSPORTATION)));
				params.setXParam("11", translateSearchType((String)data.get(TrackingParam.SEARCH_TYPE)));
				params.setXParam("12", translatePoiCategory((String)data.get(TrackingParam.POI_CATEGORY)));
				params.setXParam("13", translateTrafficFlag((String)data.get(TrackingParam.TRAFFIC)));
				params.setFParam("3", (String)data.get(TrackingParam.START_LOCATION));
			} else {
				send = false;
			}
			break;
		case EventType.sendAdvertDisplay:
			if (data != null && data.containsKey(TrackingParam.XT_AD)) {
				// Only the exact string "YES" marks the display as an ad.
				final boolean xtAd = ((String)data.get(TrackingParam.XT_AD)).contentEquals("YES");
				final String idCampaign = (String)data.get(TrackingParam.ID_CAMPAIGN);
				data.get(TrackingParam.ID_CREATION);
				data.get(TrackingParam.VARIANT);
				final String format = (String)data.get(TrackingParam.FORMAT);
				data.get(TrackingParam.EMPLACEMENT);
				data.get(TrackingParam.EMPLACEMENT_DETAIL);
				data.get(TrackingParam.ANNONCEUR);
				final String idProduct = (String)data.get(TrackingParam.ID_PRODUCT);
				// Only the ad flag, campaign id, format and product id reach the tracker.
				params.setAtInfo(xtAd, idCampaign, format, idProduct);
			} else {
				send = false;
			}
			break;
		case EventType.sendPush:
			// Push sources set no site id; the XTO value goes to x-parameter "to".
			if (data != null && data.containsKey(TrackingParam.XTO)) {
				params.setPageId("Source");
				params.setXParam("to", (String)data.get(TrackingParam.XTO));
			} else {
				send = false;
			}
			break;
		case EventType.sendApplicationLeft:
			params.setPageId("initialisation::Background");
			params.setSiteId("1");
			break;
		case EventType.sendApplicationReturn:
			params.setPageId("initialisation::Foreground");
			params.setSiteId("1");
			break;
		case EventType.showScreenWithAd:
			params.setPageId("initialisation::SplashScreen");
			params.setSiteId("1");
			// The splash screen is sent even without an A4S id; the ad4pushID parameter is added
			// only when trackAfterA4sId supplied one.
			if (data != null && data.containsKey(TrackingParam.A4SID)) {
				params.setXParam("ad4pushID", (String)data.get(TrackingParam.A4SID));
			}
			break;
		case EventType.showScreenWithAdDetails:
			params.setPageId("initialisation::Interstitiel");
			params.setSiteId("1");
			break;
		case EventType.showScreenAlertDevice:
			params.setPageId("initialisation::Avertissement");
			params.setSiteId("1");
			break;
		case EventType.sendPushWithA4S:
			if (data != null && data.containsKey(TrackingParam.XTO)
			&& data.containsKey(TrackingParam.A4SID)) {
				params.setPageId("Source");
				// Unlike sendPush, the XTO value is stored directly under the key "xto" rather
				// than as an x-parameter, together with the A4S id.
				params.put("xto", (String) data.get(TrackingParam.XTO));
				params.setXParam("ad4pushID", (String)data.get(TrackingParam.A4SID));
			} else {
				send = false;
			}
			break;
		case EventType.sendShowMenu:
			params.setPageId("MenuNdrive::Menu");
			params.setSiteId("2");
			params.setXParam("2", "Menu");
			break;
		case EventType.sendShowMenuMoi:
			params.setPageId("MenuNdrive::Moi");
			params.setSiteId("2");
			break;
		case EventType.sendShowMenuInformations:
			params.setPageId("MenuNdrive::MesInfos");
			params.setSiteId("2");
			break;
		case EventType.sendShowMenuStore:
			params.setPageId("MenuNdrive::Boutique");
			params.setSiteId("2");
			break;
		case EventType.sendShowMenuOptions:
			params.setPageId("MenuNdrive::Options");
			params.setSiteId("2");
			break;
		case EventType.showLRLieu:
			// Sent only when a category is present, so its label fills x-parameter 12.
			if (data != null && data.containsKey(TrackingParam.POI_CATEGORY)) {
				params.setPageId("LR::LRLieu");
				params.setSiteId("2");
				params.setXParam("2", "LRLieu");
				params.setXParam("12", translatePoiCategory((String)data.get(TrackingParam.POI_CATEGORY)));
			} else {
				send = false;
			}
			break;
		case EventType.showScreenPortableManualLocation:
			params.setPageId("Navigation::Manual_location");
			params.setSiteId("2");
			params.setXParam("2", "Manual_location");
			break;
		default:
			// Unknown event ids are ignored rather than sent with empty parameters.
			send = false;
			break;
		}
		if (send) {
			// Each sent hit is followed by trackLaunch.
			Tracker2.track(params);
			Tracker2.trackLaunch();
		}
	}

}
