/*
 * Shows one map point passed in through the arguments: its title lines, a header picture, a row of
 * contact actions, and buttons to navigate there or to zoom the map to it. Each show() restarts
 * loading: LoadDetailsTask binds the point to the shared request factory, then marks the data
 * ready and refreshes the views if the fragment is resumed, and always hides the progress.
 * Alongside it, a reverse-geocoding lookup can relabel the point, but only when isEmpty() is true.
 * Callbacks that run after onDestroyView check isViewDestroyed so that they do not touch views
 * that are gone.
 */
package com.sysator.ui.go_to.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.ImageItem;
import com.sysator.common.services.model.ItemAction;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.widgets.menu.HorizontalMenu;
import com.sysator.ui.widgets.menu.MenuAdapter;
import com.sysator.ui.widgets.menu.MenuHost;
import com.sysator.ui.widgets.menu.MenuItem;
import com.sysator.ui.widgets.menu.MenuItemType;
import com.sysator.ui.widgets.menu.SelectionMode;

import java.util.List;

import com.sysator.common.base.SimpleTask;
import com.sysator.ui.widgets.menu.FilterAcceptor;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.ZipCodeResult;
/**
 * Details tab of a point: its picture, title lines and actions (call, mail, web), with buttons to
 * navigate there and to show it on the map. Details are loaded off the UI thread each time the
 * tab is shown; a point without an address of its own gets one from reverse geocoding.
 */
public class PointDetailsFragment extends ActionBarFragment {

    /**
     * Read from the "poi" argument in onCreate; every later step reads this one object.
     */
    protected MapPoi poi;
    /** The native result the point stands for, whose label the resolved address may replace. */
    protected SearchResult displayItem;
    /**
     * Taken once when the fragment is built and shared by the details load (bind) and the address
     * lookup (convertItems).
     */
    protected final RequestFactory detailsRequest = Environment2.ServiceLocator.getRequestFactory();
    protected View rootView;
    protected View contentView;
    protected View headerView;
    protected View overlayView;
    /**
     * Starts true and becomes false only once onCreateView has wired the views, so updateViews and
     * the callbacks do nothing before then or after onDestroyView.
     */
    protected boolean isViewDestroyed = true;
    /**
     * Set only by LoadDetailsTask when it finishes while the fragment is resumed; refreshContent
     * returns early until then.
     */
    private boolean dataReady = false;
    /**
     * Built in onCreateView and emptied and refilled on each refreshContent.
     */
    private MenuAdapter actionsAdapter;

    /**
     * The "poi" key must match the one onCreate reads back.
     */
    public static Bundle createArguments(final MapPoi poi) {
        final Bundle args = new Bundle();
        args.putSerializable("poi", poi);
        return args;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        poi = (MapPoi) getArguments().getSerializable("poi");
        // When the point is also a SearchResult, displayItem is the same object, so relabelling it
        // in AddressCallback changes the point itself.
        if (poi instanceof SearchResult) {
            displayItem = (SearchResult) poi;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot set to true, inflate returns the body container rather than the
        // inflated layout, so rootView is that container and the lookups below search inside it.
        rootView = inflater.inflate(R.layout.relative_layout_point_details, getBodyContainer(), true);
        contentView = rootView.findViewById(R.id.relative_layout_point_details_content);
        headerView = rootView.findViewById(R.id.relative_layout_point_details_header);
        overlayView = rootView.findViewById(R.id.image_view_point_details_overlay);

        final HorizontalMenu actionsMenu = (HorizontalMenu) rootView.findViewById(R.id.horizontal_menu_contacts_options);
        actionsAdapter = new MenuAdapter(new MenuHost());
        actionsAdapter.setSelectionMode(SelectionMode.NONE);
        actionsMenu.setAdapter(actionsAdapter);
        actionsMenu.disableAutoSelect();
        // Taps on an action item reach ActionFilter, which runs the ItemAction stored as the
        // item's tag.
        actionsMenu.setFilter(new ActionFilter(this));

        rootView.findViewById(R.id.button_point_details_navigate).setOnClickListener(new PrimaryActionClickListener(this));
        rootView.findViewById(R.id.button_point_details_show).setOnClickListener(new SecondaryActionClickListener(this));

        // Must be cleared before updateViews, which returns at once while the flag is set;
        // getHeaderChild runs first so that a subclass can adjust views before they are filled.
        isViewDestroyed = false;
        getHeaderChild();
        updateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        isViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void show() {
        super.show();
        // Reloads on every show, so the details and the actions are fetched again each time the
        // tab appears.
        startContactsQuery();
    }

    /**
     * Loads the point's details, and its address when it has none.
     */
    public void startContactsQuery() {
        // The matching hideProgress comes from LoadDetailsTask.onFinished through onTaskFinished,
        // whether or not the fragment is still resumed.
        showProgress();
        new LoadDetailsTask(this).execute();
        // In this class isEmpty() always returns false, so the lookup runs only for subclasses
        // that override it and only for points that have a location. No order is kept between this
        // lookup and the details task.
        if (isEmpty() && poi.getLocation() != null) {
            final AddressCallback callback = new AddressCallback(this);
            new com.sysator.common.base.SimpleTask() {
                private List<SearchResult> addresses;

                @Override
                protected void doWork() {
                    addresses = detailsRequest.convertItems(poi.getLocation(), "HRZ");
                }

                @Override
                protected void onFinished() {
                    // A null or empty result list becomes null, which AddressCallback ignores;
                    // otherwise only the first address is used.
                    callback.onResult(addresses == null || addresses.isEmpty() ? null : addresses.get(0));
                }
            }.execute();
        }
    }

    /** Lets a subclass adjust the inflated views before they are filled. */
    protected void getHeaderChild() {
    }

    /** True when the point has no address of its own to show. */
    protected boolean isEmpty() {
        return false;
    }

    public final void setDataReady(final boolean ready) {
        dataReady = ready;
    }

    final void onTaskFinished() {
        hideProgress();
    }

    /** Fills the views again once the details are loaded. */
    public final void refreshContent() {
        // The data must be loaded and the views must exist; without either guard, poi.getDetails()
        // or the views could be read too early or too late.
        if (!dataReady || isViewDestroyed) {
            return;
        }
        updateViews();
        // Cleared first so that repeated refreshes, one per show, do not pile up duplicate
        // actions.
        actionsAdapter.clear();
        final ItemDetails details = poi.getDetails();
        if (details != null) {
            // Ids count only the available actions. For actions [call (unavailable), mail, web],
            // mail gets id 0 and web gets id 1.
            int id = 0;
            for (final ItemAction action : details.getActions()) {
                if (action.isAvailable()) {
                    final MenuItem item = new MenuItem(MenuItemType.ICON, id++, MenuButtonFactory.getStyleResourceId(action.getIconRes()));
                    // The tag is what ActionFilter runs when the item is tapped.
                    item.setTag(action);
                    actionsAdapter.addItem(item);
                }
            }
        }
        final ImageItem picture = poi.getPayload();
        final ImageView image = (ImageView) rootView.findViewById(R.id.image_view_point_details_picture);
        // With a picture URL, the overlay's visibility is settled later by HeaderImageCallback;
        // without one, the overlay is hidden at once.
        if (picture != null && !TextUtils.isEmpty(picture.url)) {
            PoiImageLoader.getPicasso().load(picture.url).placeholder(MenuButtonFactory.getStyleResourceId(picture.placeholderAttr))
                    .into(image, new HeaderImageCallback(this));
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    /** Shows the point's title lines. */
    final void updateViews() {
        if (isViewDestroyed) {
            return;
        }
        // Until the details load, details is null and the title and subtitle fall back to the
        // point's own fields.
        final ItemDetails details = poi.getDetails();
        ((TextView) rootView.findViewById(R.id.text_view_title)).setText(details != null ? details.getTitle() : poi.getTitle());
        ((TextView) rootView.findViewById(R.id.text_view_subtitle)).setText(details != null ? details.getSubtitle() : poi.getDisplaySubtitle());
        // a native result's address line: its own, else its label (which a resolved address replaces)
        final String line = displayItem == null ? (details != null ? details.getDetail() : null)
                : details != null && details.getNote() != null ? details.getNote() : displayItem.getTitle();
        ((TextView) rootView.findViewById(R.id.text_view_first_text_line)).setText(line);
    }

    /** The resolved address becomes the map's focus. */
    final void onLocationResolved(final Coordinate location) {
        // A result without a location leaves the map unchanged.
        if (location != null) {
            mapService.zoomToPoint(location);
        }
    }

    final void onPrimaryAction(final MapPoi point) {
        NavigationController.instance.navigateTo(point);
    }

    final void onSecondaryAction(final MapPoi point) {
        if (point.getLocation() != null) {
            mapService.zoomToPoint(point.getLocation());
        }
    }

    /**
     * Not resumed on finish: dataReady is not set and the views are not refreshed, but the
     * progress is still hidden.
     */
    static final class LoadDetailsTask extends SimpleTask {
    	final PointDetailsFragment fragment;

    	LoadDetailsTask(final PointDetailsFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	protected final void doWork() {
    		// Runs in doWork; refreshContent later reads the point's details and payload.
    		this.fragment.poi.bind(this.fragment.detailsRequest);
    	}

    	@Override
    	protected final void onFinished() {
    		if (this.fragment.isResumed()) {
    			this.fragment.setDataReady(true);
    			this.fragment.refreshContent();
    		}
    		this.fragment.onTaskFinished();
    	}
    }

    static final class ActionFilter implements FilterAcceptor {
    	final PointDetailsFragment fragment;

    	ActionFilter(PointDetailsFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public final boolean accepts(MenuItem item) {
    		// Items without a tag run nothing. The method returns true in every case.
    		ItemAction item_action = (ItemAction)item.getTag();
    		if (item_action != null) {
    			item_action.perform();
    		}
    		return true;
    	}
    }

    static final class PrimaryActionClickListener implements android.view.View.OnClickListener {
    	final PointDetailsFragment fragment;

    	PrimaryActionClickListener(PointDetailsFragment pointdetailsfragment) {
    		fragment = pointdetailsfragment;
    	}

    	@Override
    	public final void onClick(View view) {
    		fragment.onPrimaryAction(fragment.poi);
    	}
    }

    static final class SecondaryActionClickListener implements android.view.View.OnClickListener {
    	final PointDetailsFragment fragment;

    	SecondaryActionClickListener(PointDetailsFragment pointdetailsfragment) {
    		fragment = pointdetailsfragment;
    	}

    	@Override
    	public final void onClick(View view) {
    		fragment.onSecondaryAction(fragment.poi);
    	}
    }

    static final class HeaderImageCallback implements com.squareup.picasso.Callback {
    	final PointDetailsFragment fragment;

    	HeaderImageCallback(PointDetailsFragment pointdetailsfragment) {
    		fragment = pointdetailsfragment;
    	}

    	@Override
    	public final void onSuccess() {
    		// 0 is View.VISIBLE and 8 is View.GONE; the overlay is shown on success and hidden on
    		// error.
    		fragment.overlayView.setVisibility(0);
    	}

    	@Override
    	public final void onError() {
    		fragment.overlayView.setVisibility(8);
    		// The payload is not null here, because a load is only started when it is; a colour
    		// resource of 0 leaves the header background unchanged.
    		if (fragment.poi.getPayload().backgroundColorRes != 0) {
    			fragment.headerView.setBackgroundColor(MenuButtonFactory.getColor(fragment.poi.getPayload().backgroundColorRes));
    		}
    	}
    }

    static final class AddressCallback implements com.sysator.common.base.Callback {
    	final PointDetailsFragment fragment;

    	AddressCallback(PointDetailsFragment pointdetailsfragment) {
    		fragment = pointdetailsfragment;
    	}

    	@Override
    	public final void onResult(Object objResult) {
    		// A null result, or a view that was destroyed meanwhile, leaves everything unchanged.
    		final SearchResult result_address = (SearchResult) objResult;
    		if (result_address != null && !fragment.isViewDestroyed) {
    			if (fragment.displayItem != null) {
    				if (result_address != null) {
    					try {
    						// A ZIP_CODE result labels the point with its postal code; any other
    						// type uses its label. A failure is only logged, and the text line
    						// below is still refreshed.
    						if (result_address.getType2() == ResultType.ZIP_CODE) {
    							fragment.displayItem.setLabel(((ZipCodeResult) result_address).getZipCode());
    						} else {
    							fragment.displayItem.setLabel(result_address.getLabel());
    						}
    					} catch (final Exception e) {
    						DebugTrace.logException("Exceptions", e);
    					}
    				}
    				final TextView tvPoiObject = (TextView) fragment.contentView.findViewById(R.id.text_view_first_text_line);
    				tvPoiObject.setText(fragment.displayItem.getTitle());

    				// The text length may change, so the content is redrawn and laid out again
    				// before the map moves to the resolved location.
    				fragment.contentView.invalidate();
    				fragment.contentView.requestLayout();
    				fragment.onLocationResolved(result_address.getLocation());
    			}
    			// Runs even when the point is not a SearchResult, rewriting the title lines from
    			// whatever details are present.
    			fragment.updateViews();
    		}
    	}
    }
}
