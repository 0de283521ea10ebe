package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.cor3.navigation.routing.Itinerary;

/**
 * UI callbacks used by route calculation, which can be called from background threads.
 */
public interface NavigationUi {


    public abstract void cancel();

    public abstract void finish();

    public abstract void setStep( final int step);

    public abstract void setLoading( final boolean isLoading);

    public abstract void setCancelable( final boolean cancelable);

    public abstract void showRoute( final Itinerary itinerary);

    public abstract void showUnavailable( final Itinerary itinerary);

    public abstract void showRouteWithOptions( final boolean animate,  final Itinerary itinerary);

    /**
     * The call sites pass a RouteProgress stage as the first argument and the current progress as the
     * second.
     */
    public abstract void updateProgress( final int maxProgress2,  final int curProgress2,  final boolean limitedProgress);

    public abstract void setProgressVisible( final boolean visible);
}
