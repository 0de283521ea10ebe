/*
 * Holds the brand's company, contact, legal and text details. Twenty-one of them come from one
 * locked batch read of the Persistency store, and two keys come from a second read. Every value is
 * sliced out of the shared byteBuffer using offsets the code reads back from intBuffer after each
 * call, and all but two are kept as UTF-8 strings. setApiKey writes the key back to the store
 * under the same lock and updates the cached copy only when that write reports success.
 */
package com.sysator.c;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class BrandingDetails implements Serializable {
	private long attributeKey = 0;

	private String companyName;
	private String tagline;
	private String address;
	private String copyright;
	private String country;
	private String street;
	private String title;
	private String city;
	private String postalCode;
	private boolean premium;
	private int maxRouteStops;
	private String region;
	private String phone;
	private String email;
	private String supportEmail;
	private String contactName;
	private String licenseKey;
	private String language;
	private String description;
	private String legalNotice;
	private String website;
	private String slogan;
	
	public boolean isPremium() {
		return this.premium;
	}
	public String getSupportEmail() {
		return this.supportEmail;
	}
	public String getPhone() {
		return this.phone;
	}
	public String getDescription() {
		return this.description;
	}
	public String getAddress() {
		return this.address;
	}
	public int getMaxRouteStops() {
		return this.maxRouteStops;
	}
	
    /**
     * Must equal the number of ids written at indices 0 to 20 below; the last read uses
     * intBuffer[21] as its end offset, so the buffer needs one entry more than this count.
     */
    public static final int ATTR_COUNT = 21;
    
    public String getRegion() {
		return this.region;
	}
    public String getCompanyName() {
		return this.companyName;
	}
    public String getTagline() {
		return this.tagline;
	}
    public String getSlogan() {
		return this.slogan;
	}
    public String getApiKey() {
		return this.apiKey;
	}
    /**
     * Uses the same id, 1067, that load() reads apiKey from, so a later load() sees the stored
     * value; the write is stamped with the current seconds, and if setStringProperty returns false
     * the field keeps its old key.
     */
    public void setApiKey(String apiKey) {
		synchronized(Persistency.byteBuffer) {
			int currentSeconds = Persistency.getCurrentSeconds();
			if(Persistency.setStringProperty(this.attributeKey, 1067, apiKey, currentSeconds, false)) {
				this.apiKey = apiKey;
			}
		}
	}
	private String apiKey;
    public String getLegalNotice() {
		return this.legalNotice;
	}
    public String getEmail() {
		return this.email;
	}
	
	public boolean load() {
		boolean ret = true;
		int k = 0;
		String.format("Loading object %s\n", "com.sysator.branding");
		try {
			synchronized(Persistency.byteBuffer) {
				int[] intBuffer = Persistency.intBuffer.array();
				byte[] byteBuffer = Persistency.byteBuffer.array();
				intBuffer[0] = 1056; // companyName
				intBuffer[1] = 1057; // tagline
				intBuffer[2] = 1058; // address
				intBuffer[3] = 1059; // copyright
				intBuffer[4] = 1060; // country
				intBuffer[5] = 1061; // street
				intBuffer[6] = 1062; // title
				intBuffer[7] = 1063; // city
				intBuffer[8] = 1064; // postalCode
				intBuffer[9] = 1065; // premium
				intBuffer[10] = 1066; // maxRouteStops
				intBuffer[11] = 1081; // region
				intBuffer[12] = 1082; // phone
				intBuffer[13] = 1083; // email
				intBuffer[14] = 1084; // supportEmail
				intBuffer[15] = 1085; // contactName
				intBuffer[16] = 1086; // language
				intBuffer[17] = 1087; // description
				intBuffer[18] = 1105; // legalNotice
				intBuffer[19] = 1107; // website
				intBuffer[20] = 1135; // slogan
				// Values are sliced by offset: if after the call intBuffer held 0 and 6 at indices
				// 0 and 1, companyName would be bytes 0 to 5 decoded as UTF-8.
				if(Persistency.loadAttributes(true, attributeKey, ATTR_COUNT, false) == ATTR_COUNT) {
					this.companyName = new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8");
					this.tagline = new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8");
					this.address = new String(byteBuffer, intBuffer[2], intBuffer[3] - intBuffer[2], "UTF-8");
					this.copyright = new String(byteBuffer, intBuffer[3], intBuffer[4] - intBuffer[3], "UTF-8");
					this.country = new String(byteBuffer, intBuffer[4], intBuffer[5] - intBuffer[4], "UTF-8");
					this.street = new String(byteBuffer, intBuffer[5], intBuffer[6] - intBuffer[5], "UTF-8");
					this.title = new String(byteBuffer, intBuffer[6], intBuffer[7] - intBuffer[6], "UTF-8");
					this.city = new String(byteBuffer, intBuffer[7], intBuffer[8] - intBuffer[7], "UTF-8");
					this.postalCode = new String(byteBuffer, intBuffer[8], intBuffer[9] - intBuffer[8], "UTF-8");
					this.premium = Boolean.parseBoolean(new String(byteBuffer, intBuffer[9], intBuffer[10] - intBuffer[9], "UTF-8"));
					// parseInt throws on empty or non-numeric text; the catch below then makes the
					// result false, while the ten fields assigned above keep their new values and
					// the rest stay as before.
					this.maxRouteStops = Integer.parseInt(new String(byteBuffer, intBuffer[10], intBuffer[11] - intBuffer[10], "UTF-8"));
					this.region = new String(byteBuffer, intBuffer[11], intBuffer[12] - intBuffer[11], "UTF-8");
					this.phone = new String(byteBuffer, intBuffer[12], intBuffer[13] - intBuffer[12], "UTF-8");
					this.email = new String(byteBuffer, intBuffer[13], intBuffer[14] - intBuffer[13], "UTF-8");
					this.supportEmail = new String(byteBuffer, intBuffer[14], intBuffer[15] - intBuffer[14], "UTF-8");
					this.contactName = new String(byteBuffer, intBuffer[15], intBuffer[16] - intBuffer[15], "UTF-8");
					this.language = new String(byteBuffer, intBuffer[16], intBuffer[17] - intBuffer[16], "UTF-8");
					this.description = new String(byteBuffer, intBuffer[17], intBuffer[18] - intBuffer[17], "UTF-8");
					this.legalNotice = new String(byteBuffer, intBuffer[18], intBuffer[19] - intBuffer[18], "UTF-8");
					this.website = new String(byteBuffer, intBuffer[19], intBuffer[20] - intBuffer[19], "UTF-8");
					this.slogan = new String(byteBuffer, intBuffer[20], intBuffer[21] - intBuffer[20], "UTF-8");
				} else {
					ret = false;
				}
				// The batch read left offsets in intBuffer, so the ids are written again; this
				// read runs even if the first failed, and it updates licenseKey and apiKey only
				// when both come back.
				intBuffer[0] = 1054; // licenseKey
				intBuffer[1] = 1067; // apiKey
				if(Persistency.loadAttributes(false, attributeKey, 2, false) == 2) {
					this.licenseKey = new String(byteBuffer, intBuffer[0], intBuffer[1] - intBuffer[0], "UTF-8");
					this.apiKey = new String(byteBuffer, intBuffer[1], intBuffer[2] - intBuffer[1], "UTF-8");
				} else {
					ret = false;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			ret = false;
		}
		// k is at most 1 here, so the result is the negation of any failure in either read.
		if(!ret) {
			k++;
		}
		return k == 0;
	}

}
