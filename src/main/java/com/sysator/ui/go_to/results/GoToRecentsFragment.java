/*
 * Lists recent searches loaded by a PlaceLoader around Application.getDataSource(), ranked by rank
 * and shown even for an empty query. When the navigation target is DESTINATION, a clear row is
 * offered as an extra action. Tapping it opens ClearRecentsClickListener's popup, whose result
 * comes back through onResultReceived, which clears SearchHistory and reloads the list. The clear
 * row is shown only while at least one loaded item is a SearchItem.
 */
package com.sysator.ui.go_to.results;

import android.os.Bundle;
import android.view.View;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.PlaceLoader;
import com.sysator.ui.go_to.quicksearch.SearchSection;
import com.sysator.ui.widgets.pane.PaneType;

public class GoToRecentsFragment extends AbstractGoToListFragment<SearchItem> {

	private ListViewSingleTextAndIconsRow clearButtonRow = null;

	@Override
	protected final SearchSection getSelectedSortingOption() {
		return new SearchSection(0, 0, ResultComparators.byRank());
	}

	@Override
	protected final Loader[] createSearchTasks(String searchQuery) {
		// searchQuery is not passed on, so every query loads the same recents.
		return new Loader[] { new PlaceLoader(null,
				Application.getDataSource()) };
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.GO_TO_HISTORY;
	}

	@Override
	protected final boolean allowsEmptyQuery() {
		return true;
	}

	@Override
	protected final void showNoResults() {
		emptyMessageView.setText(getString(R.string.go_to_recents_call_to_action));
	}

	@Override
	protected final int getDefaultOffset() {
		return PaneType.LIST_OFFSET;
	}

	@Override
	protected final View[] onDismissed2() {
		// Returns null, meaning no actions, unless the target is DESTINATION. The row is built
		// once and reused afterwards. A failure while building it is logged and yields null for
		// that call.
		View[] actions = null;
		if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
			if (clearButtonRow != null)
				actions = new View[] { clearButtonRow };
			else
				try {
					clearButtonRow = new ListViewSingleTextAndIconsRow(
							getActivity());
					clearButtonRow
							.setSubtitleRes(R.string.go_to_recents_clear_btn);
					clearButtonRow
							.setRightIcon(
									R.attr.subtract_confirmation_icon,
									getResources().getColor(
											R.color.NEGATIVE_WARNINGS));
					clearButtonRow
							.setRowClickListener(new ClearRecentsClickListener(
									this));
					clearButtonRow.setVisibility(View.VISIBLE);
					if (clearButtonRow != null)
						actions = new View[] { clearButtonRow };
				} catch (Throwable t) {
					DebugTrace.logThrowable(t);
				}
		}
		return actions;
	}

	@Override
	public final void show() {
		super.show();
		updateSortingSelector();
	}

	@Override
	protected final void onConnectionChanged(int networkStatus) {
		super.onConnectionChanged(networkStatus);
		updateSortingSelector();
	}

	private void updateSortingSelector() {
		// Acts only when the list has footer views, and clearButtonRow must already exist by then.
		if (getListView().getFooterViewsCount() != 0) {
			boolean hasRecents = false;
			// One SearchItem is enough to show the row, while a list with no SearchItem hides it;
			// the adapter is notified in both cases so the change is drawn.
			for ( MapPoi s :  getItems()) {
				if (s instanceof SearchItem) {
					hasRecents = true;
					break;
				}
			}
			if (hasRecents) {
				clearButtonRow.setVisibility(View.VISIBLE);
				((ArrayListAdapter) getAdapter()).notifyDataSetChanged();
			} else {
				clearButtonRow.setVisibility(View.GONE);
				((ArrayListAdapter) getAdapter()).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onResultReceived(Bundle b) {
		super.onResultReceived(b);
		// Only a BUTTON_CLICKED value of 2 clears the cached history and reloads the list; any
		// other value leaves the history untouched.
		int button = b.getInt("BUTTON_CLICKED");
		if (2 == button) {
			SearchHistory.clearCache();
			reloadItems();
		}
	}
}
