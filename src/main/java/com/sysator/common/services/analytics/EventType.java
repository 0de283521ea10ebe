/*
 * Integer ids of tracked events. The first group numbers the events from 1 to 47 with no gaps, and
 * no event uses 0. The second group adds compile-time aliases equal to those ids, so code written
 * against either naming passes the same int.
 */
package com.sysator.common.services.analytics;

/**
 * The events the app tracks. The second names are those AnalyticsTracker files the event's hit
 * under; events that share a hit share a value, and events with no hit of their own have no
 * second name.
 */
public final class EventType {
    public static final int PUSH_XTO = 1;
    public static final int PUSH_GCM = 2;
    public static final int ROUTE_RESULT = 3;
    public static final int NAVIGATION_START = 4;
    public static final int NAVIGATION_END = 5;
    public static final int SEARCH_RESULT = 6;
    /**
     * Equal to SEARCH_RESULT (6), so a switch can't list both as case labels, and a hit sent for a
     * click can't be told apart from one sent for a search result.
     */
    public static final int CLICK = SEARCH_RESULT;
    public static final int POI_CATEGORY_SELECTED = 7;
    public static final int STARTUP = 8;
    public static final int APP_RESTARTED = 9;
    public static final int APP_PAUSED = 10;
    public static final int INTERSTITIAL_EXPANDED = 11;
    public static final int GO_TO_ADDRESS = 12;
    public static final int GO_TO_PEOPLE = 13;
    public static final int GO_TO_FAVOURITES = 14;
    public static final int GO_TO_HISTORY = 15;
    public static final int GO_TO_PLACES = 16;
    public static final int ROADBOOK = 17;
    public static final int RECENTS_CLEARED = 18;
    public static final int START_DEMO = 19;
    public static final int MAIN_MENU_OPENED = 20;
    public static final int ME_SELECTED = 21;
    public static final int STORE_SELECTED = 22;
    public static final int SETTINGS_SELECTED = 23;
    public static final int HOME_SET = 24;
    public static final int WORK_SET = 25;
    /** The signed-in side menu. */
    public static final int L = 26;
    /** The side menu without an account. */
    public static final int K = 27;
    public static final int HELP_SELECTED = 28;
    public static final int MAP_SELECTED = 29;
    /** The traffic alternative route. */
    public static final int H = 30;
    /** Go to a place of a list. */
    public static final int A = 31;
    public static final int STEP_BY_STEP_SEARCH = 32;
    /**
     * This id and the eight after it, 33 through 41, get no second name in the list below.
     */
    public static final int SEARCH_OPENED = 33;
    public static final int ADVANCED_SEARCH = 34;
    public static final int LIST_SECONDARY_ACTION = 35;
    public static final int HOUSE_NUMBER_ADDED = 36;
    public static final int HOME_POINT = 37;
    public static final int WORK_POINT = 38;
    public static final int HELP_PARTNER_CLICK = 39;
    public static final int TERMS_AND_CONDITIONS = 40;
    public static final int DESTINATION_SELECTED = 41;
    public static final int BUTTON_CLICK = 42;
    public static final int ADVERT_DISPLAY = 43;
    public static final int ALERT_DEVICE = 44;
    public static final int MENU_INFORMATION = 45;
    public static final int MANUAL_LOCATION = 46;
    public static final int CATEGORIES_SHOWN = 47;

    /**
     * For example, sendShowDetails, SEARCH_RESULT and CLICK all evaluate to 6.
     */
    public static final int sendPush = PUSH_XTO;
    public static final int sendPushWithA4S = PUSH_GCM;
    public static final int sendRoutingStarted = ROUTE_RESULT;
    public static final int sendRoutingOptions = NAVIGATION_START;
    public static final int sendRoutingDetail = NAVIGATION_END;
    public static final int sendShowDetails = SEARCH_RESULT;
    public static final int showLRLieu = POI_CATEGORY_SELECTED;
    public static final int showScreenWithAd = STARTUP;
    public static final int sendApplicationReturn = APP_RESTARTED;
    public static final int sendApplicationLeft = APP_PAUSED;
    public static final int showScreenWithAdDetails = INTERSTITIAL_EXPANDED;
    public static final int sendShowFinderAddress = GO_TO_ADDRESS;
    public static final int sendShowFinderPeople = GO_TO_PEOPLE;
    public static final int sendShowFinderFavorites = GO_TO_FAVOURITES;
    public static final int sendShowFinderHistory = GO_TO_HISTORY;
    public static final int sendShowFinderPlace = GO_TO_PLACES;
    public static final int sendRoadBook = ROADBOOK;
    public static final int sendHistoryDeleteAll = RECENTS_CLEARED;
    public static final int sendDemo = START_DEMO;
    public static final int sendShowMenu = MAIN_MENU_OPENED;
    public static final int sendShowMenuMoi = ME_SELECTED;
    public static final int sendShowMenuStore = STORE_SELECTED;
    public static final int sendShowMenuOptions = SETTINGS_SELECTED;
    public static final int sendPictureMissingStatHome = HOME_SET;
    public static final int sendPictureMissingStatWork = WORK_SET;
    /**
     * These two names and the two aliases after them reuse the one- and two-letter ids as they
     * stand.
     */
    public static final int showFinderLeftMenuConnected = L;
    public static final int showFinderLeftMenu = K;
    public static final int sendFAQ = HELP_SELECTED;
    public static final int sendShowDisplayMap = MAP_SELECTED;
    public static final int sendTrafficAlternative = H;
    public static final int sendLRLieuYaller = A;
    /**
     * Points at STEP_BY_STEP_SEARCH (32), not GO_TO_ADDRESS (12), so the two address hits keep
     * separate ids.
     */
    public static final int sendShowFinderAddressOld = STEP_BY_STEP_SEARCH;
    public static final int sendButtonClick = BUTTON_CLICK;
    public static final int sendAdvertDisplay = ADVERT_DISPLAY;
    public static final int showScreenAlertDevice = ALERT_DEVICE;
    public static final int sendShowMenuInformations = MENU_INFORMATION;
    public static final int showScreenPortableManualLocation = MANUAL_LOCATION;
    public static final int sendShowCategories = CATEGORIES_SHOWN;
}
