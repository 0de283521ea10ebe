package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

/**
 * Stand-in for the Smart AdServer SDK's ad view (the SDK is served by no registry here). There is
 * no ad server to load from: a load fails and the view stays closed.
 */
public class SASAdView extends FrameLayout {
    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent event);
    }

    public interface AdResponseHandler {
        void adLoadingFailed(Exception e);

        void adLoadingCompleted(SASAdElement adElement);
    }

    public static class StateChangeEvent {
        private final int type;

        StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public SASAdView(Context context) {
        super(context);
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler, int timeout) {
        handler.adLoadingFailed(new Exception("no ad server"));
    }

    public void close() {
    }

    public void onDestroy() {
    }
}
