/*
 * Converts speed camera responses into messages on a handler. A response is passed on only when
 * its status is not OK and the avoid-unpaved navigation option is set. In that case it hands the
 * input to the sound manager, loads the response into one reused SpeedCameraInfo, and posts the
 * type, range, restriction and distance as a Bundle. AlertObserver creates it with its main-looper
 * handler, which receives these messages.
 */
package com.sysator.common.services.cor3.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.routing.SpeedCameraInfo;
import com.sysator.soundplayer.SoundManager;
import com.sysator.ui.navigation.fragments.ItineraryController;

public final class AlertNotifier implements ResponseCallback {
    private final SpeedCameraInfo info = new SpeedCameraInfo();
    private Handler handler = null;

    /**
     * A null handler is rejected at once, since every posted alert goes through it.
     */
    public AlertNotifier( final Handler handler) {
        if (handler == null) {
            throw new IllegalArgumentException();
        }
        this.handler = handler;
    }

    @Override
    public final void onResponse( final MessageParser response) {
        if (!response.isStatusOk()) {
            boolean append = false;
            if (ItineraryController.getInstance().getAvoidOptions().avoidUnpaved) {
                append = true;
            }
            if (append) {
                SoundManager.navigationObserver(response.getInput());
                // info is shared across responses, so each load overwrites the previous values
                // before they are copied into a fresh Bundle.
                this.info.load(response);
                final Message message = this.handler.obtainMessage();
                final Bundle data = new Bundle();
                data.putString("speed_camera_type", info.getType().name());
                data.putFloat("speed_camera_range", info.getRange());
                data.putFloat("speed_camera_restriction", info.getRestriction());
                data.putFloat("speed_camera_distance", info.getDistance());
                message.setData(data);
                this.handler.sendMessage(message);
            }
        }
    }
}
