package com.sysator.c;

import com.sysator.mi9.settings.StoredSettings;

/**
 * The guided mode: whether help is offered, and the help page (the same page the settings open).
 */
public final class GuideMode extends StoredSettings {

    GuideMode() {
    }

    public final boolean isEnabled() {
        return readBoolean(3151);
    }

    public final String getHelpUrl() {
        return read(3118);
    }
}
