/*
 * Builds favourite point rows, choosing one of three row views for each item. Home and work points
 * with a valid location get a home/work row, home and work points without one get an edit row, and
 * every other point gets a plain point row. Two click listeners are built once and shared by all
 * rows. A row tap goes to the remove listener. The navigate control goes to the same listener cast
 * to ItemAddListener, after an analytics event is sent. Each populated row is tagged with itself
 * and bound to its item, so the listeners can find the tapped favourite.
 */
package com.sysator.ui.go_to.favourites.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemAddListener;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteHomeWorkPointEditView;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteHomeWorkPointView;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteListAbstractView;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteListPointView;
import com.sysator.utils.string.DistanceFormatter;

public class FavouritePointsAdapter extends ArrayListAdapter<FavouriteBase<?>> {

    /**
     * Row-tap listener from createClickListener, shared by all row types.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Navigate-control listener. Point and valid home/work rows use it, while edit rows clear it.
     */
    private View.OnClickListener editClickListener = null;

    /**
     * When true, plain point rows show the favourite icon; otherwise their icon resource is set to
     * 0.
     */
    private boolean showFavoriteIcon = false;

    public FavouritePointsAdapter(final ItemRemoveListener<FavouriteBase<?>> removeListener, final boolean showFavoriteIcon) {
        super(null);
        this.showFavoriteIcon = showFavoriteIcon;
        this.clickListener = createClickListener(removeListener);

        // The remove listener must also be an ItemAddListener, or this cast throws
        // ClassCastException. A null listener casts to null, and the edit listener then does
        // nothing.
        final ItemAddListener<FavouriteBase<?>> addListener = (ItemAddListener<FavouriteBase<?>>) removeListener;
        editClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final FavouriteBase<?> data = (((GoToFavouriteListAbstractView) v.getTag()).getListener());
                if (data != null && addListener != null) {
                    // The analytics event is sent before the item is forwarded, and only when both
                    // the item and the listener are non-null.
                    Tracker2.dispatch(EventType.A, null);
                    addListener.onItemAdded(data);
                }
            }
        };
    }

    @Override
    public View getView(final int position, final View reusedView, final ViewGroup parent) {
        GoToFavouriteListAbstractView itemView = null;
        final FavouriteBase<?> pl = getItemAt(position);

        // Every item is cast to HomeWorkFavourite before the home/work check, so items of other
        // FavouriteBase types would fail here.
        if (FavouritesManager.getInstance().isHomeOrWork((HomeWorkFavourite) pl)) {
            // For home or work, a valid location gives the plain home/work row. An invalid one
            // gives the edit row, whose navigate control is disabled.
            if (pl.getLocation().isValid()) {
                itemView = createHomeWorkPoiView(pl, reusedView, parent.getContext());
            } else {
                itemView = createEditHomeWorkPoiView(pl, reusedView, parent.getContext());
            }

        } else {
            itemView = createPoiView(pl, reusedView, parent.getContext());
        }
        return (View) itemView;
    }

    private GoToFavouriteListAbstractView createPoiView(final FavouriteBase<?> pl, final View reusedView, final Context context) {
        GoToFavouriteListPointView itemView;
        // A recycled view is reused only when it is the same row class, because the three row
        // types are not interchangeable.
        if (reusedView != null && reusedView instanceof GoToFavouriteListPointView) {
            itemView = (GoToFavouriteListPointView) reusedView;
        } else {
            itemView = new GoToFavouriteListPointView(context);
        }
        final View.OnClickListener rowClickListener = this.clickListener;
        final View.OnClickListener navigateClickListener = this.editClickListener;
        final boolean showFavoriteIcon = this.showFavoriteIcon;
        if (pl != null) {
            final HomeWorkFavourite fv = (HomeWorkFavourite) pl;

            final Favourite record = fv.getValue();
            itemView.setTitle(fv.getTitle());
            // The subtitle is formatted from the record's postal code, longitude and latitude
            // together with the favourite's score.
            itemView.setSubtitle(DistanceFormatter.formatLocationDistance(record.getPostalCode(), record.getLongitude(), record.getLatitude(),
                fv.getScore()));
            itemView.setRowClickListener(rowClickListener);
            itemView.setNavigateClickListener(navigateClickListener);
            itemView.setListener(pl);
            itemView.setTag(itemView);
            // Resource 0 clears the icon, so a recycled row does not keep a favourite icon from an
            // earlier binding.
            if (showFavoriteIcon) {
                itemView.setIconResource(R.attr.favorite_icon);
            } else {
                itemView.setIconResource(0);
            }
        } else {
            // A null item clears every binding, so the shared listeners cannot act on a recycled
            // row's old item.
            itemView.setTitle((String) null);
            itemView.setSubtitle((String) null);
            itemView.setRowClickListener(null);
            itemView.setNavigateClickListener(null);
            itemView.setListener(null);
            itemView.setTag(null);
            itemView.setIconResource(0);
        }
        return itemView;
    }

    private GoToFavouriteListAbstractView createHomeWorkPoiView(final FavouriteBase<?> pl, final View reusedView, final Context context) {
        GoToFavouriteHomeWorkPointView itemView;
        if (reusedView != null && reusedView instanceof GoToFavouriteHomeWorkPointView) {
            itemView = (GoToFavouriteHomeWorkPointView) reusedView;
        } else {
            itemView = new GoToFavouriteHomeWorkPointView(context);
        }
        final View.OnClickListener rowClickListener = this.clickListener;
        final View.OnClickListener navigateClickListener = this.editClickListener;
        if (pl != null) {
            final HomeWorkFavourite fv = (HomeWorkFavourite) pl;

            // The title and icon come from whether the point is home or work, not from the
            // favourite's own title.
            if (FavouritesManager.getInstance().isHomePoint(fv)) {
                itemView.setTitle(context.getString(R.string.favourites_default_home));
                itemView.setIconResource(R.attr.home_icon);
            } else if (FavouritesManager.getInstance().isWorkPoint(fv)) {
                itemView.setTitle(context.getString(R.string.favourites_default_work));
                itemView.setIconResource(R.attr.workplace_icon);
            }

            itemView.setRowClickListener(rowClickListener);
            itemView.setNavigateClickListener(navigateClickListener);
            itemView.setListener(pl);
            itemView.setTag(itemView);
        } else {
            itemView.setTitle((String) null);
            itemView.setSubtitle((String) null);
            itemView.setRowClickListener(null);
            itemView.setNavigateClickListener(null);
            itemView.setListener(null);
            itemView.setTag(null);
            itemView.setIconResource(0);
        }
        return itemView;
    }

    private GoToFavouriteListAbstractView createEditHomeWorkPoiView(final FavouriteBase<?> pl, final View reusedView, final Context context) {
        GoToFavouriteHomeWorkPointEditView itemView;
        if (reusedView != null && reusedView instanceof GoToFavouriteHomeWorkPointEditView) {
            itemView = (GoToFavouriteHomeWorkPointEditView) reusedView;
        } else {
            itemView = new GoToFavouriteHomeWorkPointEditView(context);
        }
        final View.OnClickListener rowClickListener = this.clickListener;
        if (pl != null) {
            final HomeWorkFavourite fv = (HomeWorkFavourite) pl;
            // Edit rows always show the more-info icon and react only to row taps, because the
            // navigate listener is cleared.
            itemView.setMoreInfoIconResource(R.attr.more_info_icon);
            itemView.setRowClickListener(rowClickListener);
            itemView.setNavigateClickListener(null);
            itemView.setListener(pl);
            itemView.setTag(itemView);

            if (FavouritesManager.getInstance().isHomePoint(fv)) {
                itemView.setTitle(context.getString(R.string.favourites_default_home));
                // The row is enabled, with the normal home icon, only while the current navigation
                // target is DESTINATION; otherwise it is disabled and shows the disabled icon.
                if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
                    itemView.setEnabled(true);
                    itemView.setIconResource(R.attr.home_icon);
                } else {
                    itemView.setEnabled(false);
                    itemView.setIconResource(R.attr.home_disabled_icon);
                }
            } else if (FavouritesManager.getInstance().isWorkPoint(fv)) {
                itemView.setTitle(context.getString(R.string.favourites_default_work));
                // Follows the same DESTINATION rule as the home branch, using the workplace icons.
                if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
                    itemView.setEnabled(true);
                    itemView.setIconResource(R.attr.workplace_icon);
                } else {
                    itemView.setEnabled(false);
                    itemView.setIconResource(R.attr.workplace_disabled_icon);
                }
            }
        } else {
            itemView.setTitle((String) null);
            itemView.setSubtitle((String) null);
            itemView.setRowClickListener(null);
            itemView.setNavigateClickListener(null);
            itemView.setListener(null);
            itemView.setTag(null);
            itemView.setIconResource(0);
        }
        return itemView;
    }

    /**
     * Static, so the click behaviour can be built without an adapter instance. It reads the tapped
     * row's tag, which getView sets only on populated rows.
     */
    public static final View.OnClickListener createClickListener(ItemRemoveListener<? super FavouriteBase<?>> removeListener){
         return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final FavouriteBase<?> data = ((GoToFavouriteListAbstractView) v.getTag()).getListener();
                if (data != null && removeListener != null && removeListener instanceof ItemRemoveListener) {
                    removeListener.onItemRemoved(data);
                }
            }
        };
    }
}
