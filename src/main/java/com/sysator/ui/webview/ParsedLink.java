package com.sysator.ui.webview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What an in-app link of the search portal carries: the command to run (an ActionType name) and
 * the place it is about. The full address reads "street, postal code city, country"; its parts
 * are taken from it.
 */
public final class ParsedLink {

    private static final Pattern POSTAL_CODE = Pattern.compile("\\b\\d{4,5}(-\\d{3})?\\b");

    private final String city;
    private final String name;
    private final String uniqueId;
    private final String title;
    private final String command;
    private final float latitude;
    private final float longitude;
    private final float scale;
    private final String telephone;
    private final String fullAddress;
    private final String webpage;
    private final String email;

    public ParsedLink(String city, String name, String uniqueId, String title, String command, float latitude,
            float longitude, float scale, String telephone, String fullAddress, String webpage, String email) {
        this.city = city;
        this.name = name;
        this.uniqueId = uniqueId;
        this.title = title;
        this.command = command;
        this.latitude = latitude;
        this.longitude = longitude;
        this.scale = scale;
        this.telephone = telephone;
        this.fullAddress = fullAddress;
        this.webpage = webpage;
        this.email = email;
    }

    public String getActionName() {
        return command;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return uniqueId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    /**
     * The place's category, as the link's title gives it.
     */
    public String getCategory() {
        return title;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWebpage() {
        return webpage;
    }

    public String getEmail() {
        return email;
    }

    public String getStreet() {
        final String[] parts = addressParts();
        return parts.length > 1 ? parts[0] : null;
    }

    public String getCountry() {
        final String[] parts = addressParts();
        return parts.length > 2 ? parts[parts.length - 1] : null;
    }

    /**
     * The postal code in the address, or null when it has none.
     */
    public String getPostalCode() {
        if (fullAddress == null) {
            return null;
        }
        final Matcher matcher = POSTAL_CODE.matcher(fullAddress);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * Stands for the postal code when the address has none: no code.
     */
    public String getDefaultPostalCode() {
        return "";
    }

    private String[] addressParts() {
        if (fullAddress == null || fullAddress.trim().length() == 0) {
            return new String[0];
        }
        final String[] parts = fullAddress.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
