package com.sysator.common.services.token;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Token with a name, a value and an expiry time.
 */
public final class ExpiringToken {
    private String name = null;

    private String value = null;

    private long expiry = 0;

    /**
     * Default constructor with params
     * 
     * @param n The token name
     * @param v The token value
     * @param e Expiry as timestamp in ms
     */
    public ExpiringToken(final String n, final String v, final long e) {
        this.name = n;
        this.value = v;
        this.expiry = e;
    }

    /**
     * Constructor with params and date
     * 
     * @param n The token name
     * @param v The token value
     * @param d Expiry as Date
     */
    @SuppressWarnings("deprecation")
    public ExpiringToken(final String n, final String v, final Date d) {
        this.name = n;
        this.value = v;
        try {
            // The deprecated getters read d in the JVM's local time zone, and the same fields are
            // reinterpreted as GMT, so expiry is shifted by the local offset. Milliseconds are not
            // copied, but the calendar starts from the current instant and keeps its millisecond
            // field.
            final Calendar expirycal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            expirycal.set(d.getYear() + 1900, d.getMonth(), d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
            this.expiry = expirycal.getTime().getTime();
        } catch (final NullPointerException npe) {
            // A null date gives expiry 0, which isExpired always treats as past.
            this.expiry = 0;
        }
    }

    /**
     * Get token value
     * 
     * @return token value
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Get token expiry
     * 
     * @return expiry as timestamp in ms
     */
    public final long getExpiry() {
        return this.expiry;
    }

    /**
     * Check if the token is expired
     * 
     * @return true if the expiry is not after the current time
     */
    @SuppressWarnings("deprecation")
    private boolean isExpired() {
        boolean expired = true;
        try {
            final Date now = new Date();
            final Calendar expirycal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
            // The current time is built the same way as the Date constructor's expiry, so both
            // values carry the same local-to-GMT shift and compare consistently.
            expirycal.set(now.getYear() + 1900, now.getMonth(), now.getDate(), now.getHours(), now.getMinutes(), now.getSeconds());
            // Equal times count as expired.
            expired = this.expiry <= expirycal.getTime().getTime();
        } catch (final NullPointerException npe) {
            expired = true;
        }
        return expired;
    }

    /**
     * Check if the token is valid
     * 
     * @return true if the token has a name and a value and is not yet expired
     */
    public final boolean isValid() {
        // Empty strings count as missing, so a token with "" as name or value is never valid.
        return this.name != null && this.name.length() > 0 && this.value != null && this.value.length() > 0 && !isExpired();
    }

}
