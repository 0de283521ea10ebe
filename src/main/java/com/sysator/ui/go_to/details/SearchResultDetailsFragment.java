/*
 * Shows the details of one MapPoi, passed in the arguments, as a tab fragment over the map.
 * onCreate reads the point and tracks it once, even across recreation; onLayoutReady then
 * highlights it on the map and, on first creation only, stops following and zooms to it.
 * setupActionBar picks the title and favourite icon. onActionBarDown opens FavouriteEditFragment,
 * and its result comes back in onResultReceived, which either reopens this fragment with the
 * updated point or passes the result up and closes.
 */
package com.sysator.ui.go_to.details;

import android.os.Bundle;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.common.services.places2.PlaceSearcher;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.common.services.recents.ResultKind;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.favourites.FavouriteEditFragment;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.go_to.connectors.ConnectorsShareFragment;
import com.sysator.ui.go_to.connectors.ContactsConnectorFragment;
import com.sysator.ui.go_to.detail.DetailFragment;
import com.sysator.ui.go_to.favourites.FavouritesResultFragment;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.ArrayList;
import java.util.List;

public class SearchResultDetailsFragment extends HorizontalTabFragment {

	/**
	 * Set in onCreate from the arguments; every later method reads it, so onCreate must run before
	 * them.
	 */
	private MapPoi searchResult = null;
	/**
	 * True only when created without saved state; it gates stopFollowing and zooming so a
	 * recreated fragment leaves the map view as it is.
	 */
	private boolean isFresh = true;
	/**
	 * Saved under "tagged" so that, after recreation, onCreate does not call trackPlaceDetails
	 * again for the same point.
	 */
	private boolean isTagged = false;

	/**
	 * The key "SEARCH_RESULT" must match the one onCreate reads.
	 */
	public static Bundle createArguments(MapPoi searchResult) {
		Bundle args = new Bundle();
		args.putSerializable("SEARCH_RESULT", searchResult);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args == null) {
			throw new IllegalArgumentException("Must provide an AbstractSearchResult!");
		}

		// Saved state means the fragment is being recreated, so it is not fresh and the tracking
		// flag is restored.
		if (savedInstanceState != null) {
			isFresh = false;
			isTagged = savedInstanceState.getBoolean("tagged");
		}

		final MapPoi result = (MapPoi) getArguments().getSerializable("SEARCH_RESULT");
		searchResult = result;

		// Tracking runs only when enabled in settings and not already done for this point.
		if (AppSettings.displaySettings.isTrackingEnabled() && !isTagged) {
			PlaceSearcher.getInstance().trackPlaceDetails(searchResult);
			isTagged = true;
		}
	}

	@Override
	protected final void onLayoutReady() {
		mapService.setVisibleRect(computeDrawerRect());
		// a search result that is already saved as a favourite is shown as that favourite
		final MapPoi element;
		if (searchResult instanceof SearchResult) {
			final HomeWorkFavourite favourite = findStoredFavourite();
			element = favourite != null ? favourite : searchResult;
		} else {
			element = searchResult;
		}
		// Favourites are highlighted by their stored key, search results as results, and any other
		// point by a "[lon,lat]" string, longitude first; longitude 2.17 and latitude 41.38,
		// printed as such, give "[2.17,41.38]".
		if (element instanceof HomeWorkFavourite) {
			final String id = FavouritesManager.getInstance().getKeyOf((HomeWorkFavourite) element);
			mapService.highlight(id);
			if (isFresh) {
				NavigationManager.instance.stopFollowing();
				mapService.zoomTo(id);
			}
		} else if (searchResult instanceof SearchResult)  {
			mapService.highlightResult((SearchResult) element, getActivity());
			if (isFresh) {
				NavigationManager.instance.stopFollowing();
				getActivity();
				mapService.showResult((SearchResult) element);
			}
		} else {
			// A point without a location gets no highlight or zoom.
			if (searchResult.getLocation() != null) {
				mapService.highlightCoordinates(String.format("[%s,%s]", element.getLocation().getLon(), element.getLocation().getLat()));
				if (isFresh) {
					NavigationManager.instance.stopFollowing();
					mapService.zoomToPoint(element.getLocation());
				}
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("shouldZoomToPoint", false);
		// Lets onCreate restore the flag after recreation.
		outState.putBoolean("tagged", isTagged);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes the highlight set in onLayoutReady once the fragment is no longer visible.
		mapService.resetHighlight();
	}

	@Override
	public final void setupActionBar() {
		// Home and work targets get a fixed header and icon; any other target shows the point's
		// own title.
		if (NavigationController.instance.getCurrentTarget() == RoutePointType.HOME) {
			showActionBarTitleRes(R.string.details_favourites_default_home_header, R.attr.home_icon);
		} else if (NavigationController.instance.getCurrentTarget() == RoutePointType.WORK) {
			showActionBarTitleRes(R.string.details_favourites_default_work_header, R.attr.workplace_icon);
		} else {
			setTitle(searchResult.getTitle(), searchResult.getFlags());
		}

		// The favourite icon appears only for the destination target: edit for a favourite, filled
		// for a result already stored, plain otherwise.
		if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
			if (searchResult instanceof HomeWorkFavourite) {
				setActionBarMode(R.attr.edit_icon);
			} else {
				if (isStoredFavourite()) {
					setActionBarMode(R.attr.favorite_created_icon);
				} else {
					setActionBarMode(R.attr.favorite_icon);
				}
			}
		}
	}

	@Override
	public final void onActionBarDown() {
		// edits an existing favourite or adds the result as a new one; the outcome arrives in onResultReceived
		if (searchResult instanceof HomeWorkFavourite && FavouritesManager.getInstance().isHomeOrWork((HomeWorkFavourite) searchResult)) {

			// An existing home or work favourite opens the editor on its own list, marked as not
			// newly created.
			final HomeWorkFavourite favourite = (HomeWorkFavourite)searchResult;
			final PlainFavourite destinationList = FavouritesManager.getInstance().getListOf(favourite);
			showFragment(FavouriteEditFragment.class, FavouriteEditFragment.createArguments(destinationList, favourite, false));

		} else {

			HomeWorkFavourite newFavourite = FavouritesManager.getInstance().fromSearchEntry(searchResult);

			final PlainFavourite destinationList;
			boolean newCreated = false;

			// A result already stored is edited as the stored copy in its list; otherwise it is
			// added to the last selected list and fetched back by name, and a null from either
			// step ends the action with nothing shown.
			if (isStoredFavourite()) {
				newFavourite = findStoredFavourite();
				destinationList = FavouritesManager.getInstance().getListOf(newFavourite);
			} else {
				destinationList = FavouritesManager.getInstance().getLastSelectedList();
				if (FavouritesManager.getInstance().addFavourite(destinationList, newFavourite) == null) {
					return;
				}
				newFavourite = FavouritesManager.getInstance().findFavourite(((Favourite) newFavourite.getValue()).getName());
				if (newFavourite == null) {
					return;
				}
				newCreated = true;
				// Runs only after a new favourite was created from this result.
				eventTracker.clearItem(searchResult);
			}
			showFragment(FavouriteEditFragment.class, FavouriteEditFragment.createArguments(destinationList, newFavourite, newCreated));
		}
	}

	@Override
	protected final int getDefaultOffset() {
		return PaneType.DEFAULT_OFFSET;
	}

	@Override
	protected final  int getHeaderMinHeight() {
		// Returns a theme attribute id, not a height in pixels.
		return R.attr.tooltip_minimum_height_3;
	}

	@Override
	protected final MenuButtonStyle getMenuButtonStyle() {
		return new MenuButtonStyle(R.drawable.selector_horizontal_go_to_options_menu_button, R.color.selector_horizontal_go_to_options_menu_button_text);
    }

	/**
	 * One details tab is chosen by the type of the point, in this order;
	 * services.search.result.SearchResult and results.SearchResult are different types. A
	 * SearchItem of kind UNKNOWN falls through to PointDetailsFragment.
	 */
	@Override
	protected final List<TabItem> createTabs() {
		final List<TabItem> tabs = new ArrayList<TabItem>();
        if (searchResult instanceof HomeWorkFavourite) {
        	tabs.add(new TabItem(FavouritesResultFragment.class, R.string.details_details_btn));
        } else if (searchResult instanceof com.sysator.common.results.SearchResult) {
        	tabs.add(new TabItem(ContactsConnectorFragment.class, R.string.details_details_btn));
        } else if ((searchResult instanceof SearchItem) && (((SearchItem) searchResult).resultKind() != ResultKind.UNKNOWN)) {
        	tabs.add(new TabItem(DetailFragment.class, R.string.details_details_btn));
        } else {
        	tabs.add(new TabItem(PointDetailsFragment.class, R.string.details_details_btn));
        }
        final TabItem shareButton = new TabItem(ConnectorsShareFragment.class, R.string.details_share_btn);

        // The share tab is added only when the capability is enabled, and never for a
        // results.SearchResult that comes from contacts or is of type USER.
        if (SearchProviderRegistry.hasCapabilityEnabled()) {
	        if (searchResult instanceof com.sysator.common.results.SearchResult) {
	        	final com.sysator.common.results.SearchResult result = (com.sysator.common.results.SearchResult) searchResult;
	        	if (result.source != ProviderType.CONTACTS && result.itemType != com.sysator.common.results.ResultType.USER) {
		        	tabs.add(shareButton);
	        	}
	        } else {
	        	tabs.add(shareButton);
	        }
        }
        return tabs;
	}

	@Override
	protected final boolean hasTabIcons() {
		return false;
	}

	@Override
	protected final Bundle createArguments(int index, Class<? extends ActionBarFragment> fragment) {
		// Index 0 gets PointDetailsFragment arguments and every other index
		// ConnectorsShareFragment arguments, whichever fragment class the tab holds.
		return index == 0 ? PointDetailsFragment.createArguments(searchResult) : ConnectorsShareFragment.createArguments(searchResult);
	}

	private boolean isStoredFavourite() {
		return findStoredFavourite() != null;
	}

	/**
	 * Returns null when the point cannot be turned into a favourite or when no stored favourite
	 * has the same name; the match is by name only.
	 */
	private HomeWorkFavourite findStoredFavourite() {
		HomeWorkFavourite newFavourite = FavouritesManager.getInstance().fromSearchEntry(searchResult);
		if (newFavourite != null) {
			newFavourite = FavouritesManager.getInstance().findFavourite(((Favourite) newFavourite.getValue()).getName());
		}
		return newFavourite;
	}

	@Override
	protected final void onResultReceived(Bundle result) {
		super.onResultReceived(result);
		// reopen with the updated point, otherwise pass the result on and close
		final String resultFragmentName = result.getString("ResultFragmentName");
		// Only results from FavouriteEditFragment are handled; others are left to the base class.
		if (FavouriteEditFragment.class.getName().equals(resultFragmentName)) {
			if (result.containsKey("updatedPoint")) {
				// Replaces this fragment with a fresh one for the updated point, so it is shown
				// again as fresh.
				showFragment(SearchResultDetailsFragment.class, createArguments((MapPoi) result.getSerializable("updatedPoint")), ShowMode.REPLACE);
			} else {
				returnResult(result);
				dismiss();
			}
		}
	}

}
