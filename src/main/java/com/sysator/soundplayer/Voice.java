package com.sysator.soundplayer;

/**
 * A voice the phone's speech engine offers, as the sound engine lists it: its locale code such
 * as "en_GB".
 */
public final class Voice {

    private final String locale;

    public Voice(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
