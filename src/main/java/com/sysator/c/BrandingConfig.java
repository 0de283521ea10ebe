/*
 * Loads the top-level branding flags and strings from the Persistency store, then asks each of the
 * ten section objects to load itself, and reports success only if every step did. The section
 * loads run one after another, and each runs even when an earlier one failed, so one bad section
 * does not leave the others stale. The store-backed values declared in the middle of the class are
 * not touched by load(); their getters query those value objects on each call.
 */
package com.sysator.c;

import com.sysator.mi9.settings.BooleanValue;
import com.sysator.mi9.settings.StringValue;
import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingConfig implements Serializable {
	/**
	 * Passed as the key to both loadAttributes calls; nothing in this class reassigns it.
	 */
	private long attributeKey = 0;

	public final BrandingFeatures features = new BrandingFeatures();
	public final BrandingTheme theme = new BrandingTheme();
	public final BrandingPermissions permissions = new BrandingPermissions();
	public final BrandingIdentity identity = new BrandingIdentity();
	public final BrandingSplash splash = new BrandingSplash();
	public final BrandingToggle toggle = new BrandingToggle();
	public final BrandingFlag flag = new BrandingFlag();
	private boolean enabled;
	private boolean showSplash;
	public final BrandingStatus status = new BrandingStatus();
	public final BrandingMedia media = new BrandingMedia();
	public final BrandingDetails details = new BrandingDetails();
	private String brandingName;
	private String brandingUrl;
	private boolean debugMode;
	private boolean autoUpdate;
	
	public boolean isEnabled() {
		return this.enabled;
	}

	// Branded features the app reads besides the sections above; each value is kept in the
	// settings store.
	public final AdServerConfig serverConfig = new AdServerConfig();
	public final StartupConfig startup = new StartupConfig();
	public final GuideMode guideMode = new GuideMode();
	public final PartnerCredentials apontadorSettings = new PartnerCredentials(3152);
	public final BrandingSwitch ServerConfig = new BrandingSwitch(3154, 3155);
	public final BrandingSwitch phoneSignUp = new BrandingSwitch(3156, 3157);
	public final BrandingSwitch mainScreen = new BrandingSwitch(3158, 3159);
	public final BrandingSwitch tuttoCitta = new BrandingSwitch(3160, 3161);
	public final BrandingSwitch onlineServices = new BrandingSwitch(3162, 3163);
	public final BrandingSwitch mappy = new BrandingSwitch(3164, 3165);
	public final BrandingSwitch yellowPages = new BrandingSwitch(3166, 3167);
	public final BrandingSwitch webSearch = new BrandingSwitch(3168, 3169);
	public final BrandingSwitch trafficFeatures = new BrandingSwitch(3170, 3171);
	public final BrandingSwitch socialNetworks = new BrandingSwitch(3172, 3173);
	public final BrandingSwitch sendNavigationStats = new BrandingSwitch(3174, 3175);
	public final BrandingSwitch placeSearch = new BrandingSwitch(3176, 3177);
	public final BrandingSwitch goToMenuBarSettings = new BrandingSwitch(3178, 3179);
	public final BrandingSwitch exitConfirmation = new BrandingSwitch(3180, 3181);
	public final BrandingSwitch eniroPeopleSearch = new BrandingSwitch(3182, 3183);
	public final BrandingSwitch dummyBoxSettings = new BrandingSwitch(3184, 3185);
	public final BrandingSwitch customSplash = new BrandingSwitch(3186, 3187);
	public final BrandingSwitch countryPlaces = new BrandingSwitch(3188, 3189);
	public final BrandingSwitch connectorSettings = new BrandingSwitch(3190, 3191);
	public final BrandingSwitch remoteSearch = new BrandingSwitch(3204, 3205);
	public final BrandingSwitch partnerSearch = new BrandingSwitch(3206, 3207);
	// Eniro's country codes by the map's country codes (JSON object)
	public final StringValue eniroCountries = new StringValue(3208);
	// Eniro's search service address
	public final StringValue eniroUrl = new StringValue(3209);
	// Apontador's places service address
	public final StringValue apontadorUrl = new StringValue(3218);
	// Values: the category bar is off, the search icon and the menu handle are hidden
	public final BooleanValue categoryBar = new BooleanValue(3192);
	public final BooleanValue searchIcon = new BooleanValue(3193);
	public final BooleanValue menuHandle = new BooleanValue(3194);
	// The route info toggler's fields (JSON array of codes) and the go-to menu's tabs (CSV)
	public final StringValue infoToggler = new StringValue(3195);
	public final StringValue goToMenuOptions = new StringValue(3196);
	private final BooleanValue voiceDisabled = new BooleanValue(3197);
	private final BooleanValue v11Import = new BooleanValue(3198);

	/**
	 * Reads the store-backed value on each call instead of a field cached by load().
	 */
	public final boolean isVoiceDisabled() {
		return voiceDisabled.get();
	}

	public final boolean isV11ImportEnabled() {
		return v11Import.get();
	}
	public boolean isShowSplash() {
		return this.showSplash;
	}
	public boolean isDebugMode() {
		return this.debugMode;
	}
	
    public static final int ATTR_COUNT = 5;
    
	/**
	 * Returns false if either read of the own fields fails or throws, or if any section's load()
	 * returns false; k counts those failures, so two failing sections, for example, give k = 2 and
	 * a false result.
	 */
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			// The lock spans writing the ids, the call and the reads, since intBuffer and
			// byteBuffer are shared statics that another load could overwrite in between.
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				// Each id's index decides which slice of byteBuffer holds its value after the
				// call, so the reads below must use the same index as the id written here; the ids
				// run in ascending order.
				intBuffer[0] = 1034; // enabled
				intBuffer[1] = 1075; // showSplash
				intBuffer[2] = 1076; // brandingName
				intBuffer[3] = 1077; // brandingUrl
				intBuffer[4] = 1122; // debugMode
				// A count short of ATTR_COUNT leaves all five fields at their previous values;
				// parseBoolean yields true only for the text true in any case, so any other stored
				// text reads as false.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.enabled = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
					this.showSplash = Boolean.parseBoolean(new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8"));
					this.brandingName = new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8");
					this.brandingUrl = new String(byteBuffer, intBuffer[3], intBuffer[4] - intBuffer[3], "UTF-8");
					this.debugMode = Boolean.parseBoolean(new String(byteBuffer, intBuffer[4], intBuffer[5] - intBuffer[4], "UTF-8"));
				} else {
					ret = false;
				}
				// The first call left offsets in intBuffer, so the id is written again at index 0;
				// this second read runs even when the first one failed, and its own failure also
				// makes the result false.
				intBuffer[0] = 1109; // autoUpdate
				if(Persistency.loadAttributes(false, attributeKey, 1, false) == 1) {
					this.autoUpdate = Boolean.parseBoolean(new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8"));
				} else {
					ret = false;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			ret = false;
		}
		if(!ret) {
			k++;
		}
		// Every section load is called regardless of earlier failures, and each failure adds one
		// to k.
		if(!features.load()) {
			k++;
		}
		if(!theme.load()) {
			k++;
		}
		if(!permissions.load()) {
			k++;
		}
		if(!identity.load()) {
			k++;
		}
		if(!splash.load()) {
			k++;
		}
		if(!toggle.load()) {
			k++;
		}
		if(!flag.load()) {
			k++;
		}
		if(!status.load()) {
			k++;
		}
		if(!media.load()) {
			k++;
		}
		if(!details.load()) {
			k++;
		}
		return k == 0;
	}

}
