/*
 * Fixed Adobe lead kinds: label names the action sent to the library, and weight is the string
 * that buildParams writes verbatim after event30=.
 */
package com.sysator.common.services.analytics;

enum LeadType {
    PHONECALL("lead.phonecall", "0.9"),
    HOMEPAGE("lead.homepage", "0.3"),
    EMAIL("lead.email", "0.5"),
    ADD_FAVORITE("lead.addfavorite", "0"),
    MAP("lead.map", "0"),
    ROUTE("lead.route", "0.65"),
    LIST_CLICK("lead.listclick", "0"),
    LIST_ROUTE("lead.listroute", "0");

    public final String label;
    public final String weight;

    LeadType(String label, String weight) {
        this.label = label;
        this.weight = weight;
    }
}
