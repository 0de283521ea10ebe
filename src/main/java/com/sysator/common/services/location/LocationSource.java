/*
 * Receiver of compass popup requests, shown when the field turns unreliable.
 */
package com.sysator.common.services.location;

public interface LocationSource {
    public boolean hideCompassPopup(boolean stop, boolean vibrate);

    public boolean showCompassPopup();
}
