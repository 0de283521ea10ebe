/*
 * Builds a request payload for one ping type. The static table maps each type to a name, and that
 * name selects a section in the rule store. The section's enabled items become payload keys, with
 * values copied from subject, and the name itself is stored under the platform key. The payload is
 * built once in the constructor and returned unchanged afterwards.
 */
package com.garlano.agcrossselling2.ping;

import com.garlano.agcrossselling2.matrix.RuleStore;
import com.garlano.agcrossselling2.support.RequestKeys;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;

/**
 * Request abstraction.
 */
public final class Ping implements PingSource {
	
	private String typeName;
	private HashMap<String, Object> payload;
	private static HashMap<PingType, String> typeNames = null;
	static {
		typeNames = new HashMap<PingType, String>();
		typeNames.put(PingType.AGCrossSelling2PingInitial, RequestKeys.productInfo);
		typeNames.put(PingType.AGCrossSelling2PingSession, RequestKeys.productSet);
		typeNames.put(PingType.AGCrossSelling2PingUpdate, RequestKeys.productUrl);
		typeNames.put(PingType.AGCrossSelling2PingTracking, RequestKeys.productType);
		typeNames.put(PingType.AGCrossSelling2PingToken, RequestKeys.productKey);
    }

    /**
     * Builds a ping of the given type from the attributes the rule store enables.
     */
    public static Ping create(PingType type, AbstractMap<String, Object> subject,
    		RuleStore ruleStore) {
        return new Ping(type, subject, ruleStore);
    }

    private Ping(PingType type, AbstractMap<String, Object> subject,
    		RuleStore ruleStore) {
    	// A type without a table entry, such as AGCrossSelling2PingINVALID, leaves typeName null.
    	String pctName = typeNames.get(type);
		if (pctName != null) {
    		typeName = pctName;
    	}
    	List<String> atts = ruleStore.getItems(pctName, subject);
    	HashMap<String, Object> result = new HashMap<String, Object>();
    	// For example, enabled items [a, b] with subject {a: "x"} give {a: "x", b: ""} before the
    	// platform key is added.
    	for (String attr : atts) {
    		Object value = subject.get(attr);
    		if (value != null) {
    			result.put(attr, value);
    		} else {
    			result.put(attr, "");
    		}
    	}
		// This key is put last, so it overwrites any enabled item that has the same key.
		result.put(RequestKeys.platform, typeName);
		payload = result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
	public final String toString() {
        return "Ping " + this.typeName;
    }

	/* (non-Javadoc)
	 * @see com.garlano.agcrossselling2.ping.PingSource#getPayload()
	 */
	@Override
	public final HashMap<String, Object> getPayload() {
		return payload;
	}
}
