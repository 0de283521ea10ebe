/*
 * Carries one contact's key, name, address and city, plus a flag for each of the three strings.
 * SearchResult.copyAddresses copies the strings crosswise into a result (name to phone, address to
 * website, city to e-mail) and uses each flag to route that action through a contact view opened
 * with the key.
 */
package com.sysator.common.results;

/**
 * Contact address
 */
public final class ContactDetails {

    /**
     * Fixed at construction; it is the only value without a setter.
     */
    private final String key;
    private String name = null;
    private String address = null;
    private String city = null;
    private boolean addressEnabled = false;
    private boolean cityEnabled = false;
    private boolean nameEnabled = false;

    /**
     * Constructor
     */
    public ContactDetails(String key) {
	this.key = key;
    }

    public final String getName() { return name; }
    public final String getAddress() { return address; }
    public final void setAddress(String address) { this.address = address; }
    public final String getCity() { return city; }
    public final void setCity(String city) { this.city = city; }
    public final boolean isAddressEnabled() { return addressEnabled; }
    public final void setAddressEnabled(boolean addressEnabled) { this.addressEnabled = addressEnabled; }
    public final boolean isCityEnabled() { return cityEnabled; }
    public final void setCityEnabled(boolean cityEnabled) { this.cityEnabled = cityEnabled; }
    public final boolean isNameEnabled() { return nameEnabled; }
    public final void setNameEnabled(boolean nameEnabled) { this.nameEnabled = nameEnabled; }
    public final String getKey() { return key; }
    public final void setName(String name) { this.name = name; }

}
