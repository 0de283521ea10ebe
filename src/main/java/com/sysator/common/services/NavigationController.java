package com.sysator.common.services;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Environment2;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.FragmentStackListener;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.go_to.address.AddressResolutionFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;

/**
 * Applies selected pois to the current target: home, work, route start & destination points
 */
public final class NavigationController implements FragmentStackListener {

	/**
	 * The constructor subscribes to fragment stack changes, so the instance must be created after
	 * the FragmentNavigator and service locator are available.
	 */
	public static final NavigationController instance = new NavigationController();

	private int fragmentLevel;
	private RoutePointType currentTarget;
	private final RequestFactory navigator;

	private NavigationController() {
		navigator = Environment2.instance.getRequestFactory();
		fragmentLevel = 0;
		currentTarget = RoutePointType.DESTINATION;
		FragmentNavigator.getInstance().addListener(this);
	}

	public final RoutePointType getCurrentTarget() {
		return currentTarget;
	}

	public final void setTarget(RoutePointType aType) {
		setTargetWithFragment(aType, FragmentNavigator.getInstance().getTopFragment());
	}

	/**
	 * Sets the current target and remembers the stack level of the given
	 * fragment
	 * 
	 * @param aType
	 *            the new target
	 * @param fragment
	 *            the fragment whose level in the fragment stack is remembered
	 */
	public final void setTargetWithFragment(RoutePointType aType, NavigableFragment fragment) {
		currentTarget = aType;
		String theTag = FragmentNavigator.getInstance().pathOf(fragment);
		// The remembered level decides where navigateTo returns for home/work targets and when
		// onLevelChanged resets the target.
		fragmentLevel = FragmentNavigator.getInstance().levelFromTag(theTag);
	}

	/** applies the given map-poi to the current navigation target */
	public final void navigateTo(MapPoi mapPoi) {
		navigateTo(mapPoi, false, false);
	}

	public final void navigateTo(MapPoi mapPoi, boolean jumpTo) {
		navigateTo(mapPoi, jumpTo, false);
	}

	/**
	 * Applies the given MapPoi to the current target. A poi without location
	 * gets its address resolved first; route targets start a route, home and
	 * work targets store the poi as favourite and return to the remembered
	 * fragment level.
	 * 
	 * @param mapPoi
	 *            the target mapPoi
	 * @param jumpTo
	 *            passed on when starting a route
	 * @param fromFavourites
	 *            passed on when starting a route
	 */
	public final void navigateTo(MapPoi mapPoi, boolean jumpTo, boolean fromFavourites) {
		// A poi without a location is handed to address resolution and the current target stays
		// unchanged.
		if (mapPoi.getLocation() == null) {
			FragmentNavigator.getInstance().show(AddressResolutionFragment.class,
					AddressResolutionFragment.createArguments(mapPoi, false));
			return;
		}

		// navigate to route preview
		if (currentTarget.isRoute) {
			ItineraryController.getInstance().startRoute(currentTarget, mapPoi, jumpTo, fromFavourites);
		} else {
			FavouritesManager favouritesManager = FavouritesManager.getInstance();
			final RoutePointType reqType = currentTarget;
			// Copied to locals before any navigation runs, because a level change during
			// navigation can reset currentTarget through onLevelChanged.
			final int fragmentLevel = this.fragmentLevel;

			if (reqType.isFavourite) {

				// favourite entry built from the selected poi
				final HomeWorkFavourite homeWorkItem = FavouritesManager.fromSearchEntry(mapPoi);
				// Home and work favourites are looked up by these fixed names in the home/work
				// list.
				final String homeWorkKey = reqType == RoutePointType.HOME ? "HomePoint" : "WorkPoint";
				HomeWorkFavourite fav = null;

				// search for that type of favourite in the list
				for (HomeWorkFavourite favItem : favouritesManager.getHomeWorkItems()) {
					if (TextUtils.equals(favItem.getValue().getName(), homeWorkKey)) {
						fav = favItem;
						break;
					}
				}

				// fav stays null if no item with the matching name exists, so this needs a
				// preexisting home or work entry.
				fav.setLocation(mapPoi.getLocation());
				fav.getValue().setLatitude(mapPoi.getLocation().getLat());
				fav.getValue().setLongitude(mapPoi.getLocation().getLon());

				// take the postal code of the selected poi
				fav.getValue().setPostalCode(homeWorkItem.getValue().getPostalCode());

				// update home or work item
				FavouritesManager.getInstance().addFavourite(FavouritesManager.findList(homeWorkKey), fav);
				if (reqType == RoutePointType.HOME) {
					Tracker2.dispatch(EventType.HOME_POINT, null);
				} else if (reqType == RoutePointType.WORK) {
					Tracker2.dispatch(EventType.WORK_POINT, null);
				}
			}

			// Levels 0 and 1 both return to level 1 without delivering a reload result.
			if (fragmentLevel <= 1) {
				FragmentNavigator.getInstance().dismissToLevel(1);
			} else {
				final String fTag = FragmentNavigator.getInstance().tagForLevel(fragmentLevel);
				final NavigableFragment aTargetFrag = FragmentNavigator.getInstance().findFragmentByPath(fTag);
				final Bundle reloadArgs = new Bundle();
				reloadArgs.putBoolean("needsToReload", true);
				// The target fragment gets the reload flag before the stack above it is dismissed.
				aTargetFrag.deliverResult(reloadArgs);
				FragmentNavigator.getInstance().dismissToLevel(fragmentLevel, true);
			}
		}
	}

	@Override
	public final void onLevelChanged(int level) {
		// Leaving the stack at or below the remembered level resets the target, so a later
		// selection starts a route to the destination again.
		if (level <= fragmentLevel)
			currentTarget = RoutePointType.DESTINATION;
	}
}
