/*
 * Lists house number results with two click actions per row. The row click passes the tagged
 * result to an ItemRemoveListener, and the navigate click logs a HOUSE_NUMBER_ADDED event and
 * passes the result to the same listener cast to ItemAddListener. Each view stores its result as
 * its tag, which is how both listeners find the data. A static createTooltipView fills a reusable
 * tooltip view from one result without needing an adapter instance.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemAddListener;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListHouseNumberView;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipHouseNumberView;

import java.util.List;

public class HouseNumberListAdapter extends ArrayListAdapter<HouseNumberResult> {
   /**
    * Built once by createClickListener and shared by every row.
    */
   private View.OnClickListener itemClickListener = null;
   /**
    * Bound to each row's navigate control rather than the row itself.
    */
   private View.OnClickListener trackedClickListener = null;

   public HouseNumberListAdapter(ItemRemoveListener<HouseNumberResult> listener, List<HouseNumberResult> items) {
      super(items);
      itemClickListener = createClickListener(listener);
      // The listener must also implement ItemAddListener, since a listener that is not one makes
      // this cast throw ClassCastException during construction; a null listener passes the cast,
      // and the navigate click then does nothing.
      final ItemAddListener<HouseNumberResult> aListener = (ItemAddListener<HouseNumberResult> )listener;
      trackedClickListener = new View.OnClickListener() {
         public final void onClick(View v) {
            // The tag is the result set in getView, so rows bound to a null item ignore the click.
            HouseNumberResult data = (HouseNumberResult )v.getTag();
            if (null != data && null != aListener) {
               // The event is logged before the add callback, and only when both the data and the
               // listener exist.
               Tracker2.dispatch(EventType.HOUSE_NUMBER_ADDED, null);
               aListener.onItemAdded(data);
            }
         }
      };
   }   

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Context ctx = parent.getContext();
      HouseNumberResult item = getItemAt(position);
      View.OnClickListener itemListener = itemClickListener;
      View.OnClickListener trackedListener = trackedClickListener;
      View view = convertView;
      // A null or differently typed recycled view is replaced, since instanceof is false for null.
      if (!(convertView instanceof GoToAddressListHouseNumberView)) {
         view = new GoToAddressListHouseNumberView(ctx);
      }
      GoToAddressListHouseNumberView holder = (GoToAddressListHouseNumberView )view;
      // With a parent, the row shows the result's title over the parent's title; without one, it
      // shows the description over the result's own subtitle.
      if (item != null) {
         if (item.getParent() != null) {
            holder.setTitle(item.getTitle());
         } else holder.setTitle(item.getDescription());
         if (item.getParent() != null) {
            holder.setSubtitle(item.getParent().getTitle());
         } else {
            holder.setSubtitle(item.getSubtitle());
         }
      } else {
         holder.setTitle((String )null);
         holder.setSubtitle((String )null);
      }
      // Listeners and tag are set on every bind because a recycled view still holds the previous
      // row's.
      holder.setRowClickListener(itemListener);
      holder.setNavigateClickListener(trackedListener);
      holder.setTag(item);
      return view;
   }

   /**
    * icon holds the minimum width and then the minimum height, and is read only when a new tooltip
    * view is built, so it must then have two values; a reused view keeps its icon and sizes.
    */
   public final static View createTooltipView(Context ctx, View view, HouseNumberResult data, View.OnClickListener listener, int ... icon) {
      View retView = view;
      GoToPickTooltipHouseNumberView holder = null;
      if (null != retView && retView instanceof GoToPickTooltipHouseNumberView) {
         holder = (GoToPickTooltipHouseNumberView )retView;
      } else {
         holder = new GoToPickTooltipHouseNumberView(ctx);
         holder.setLeftIcon(R.attr.address_icon);
         holder.setMinimumWidth(icon[0]);
         holder.setMinimumHeight(icon[1]);
      }
      if (null != data) {
         holder.setTitle(data.getTitle());
         // Without a road, the result's own subtitle is shown instead of the road's name.
         holder.setSubtitle(data.getParent() != null ? data.getParent().getTitle() : data.getSubtitle());
      } else {
         holder.setTitle(null);
         holder.setSubtitle(null);
      }
      holder.setRowClickListener(listener);
      holder.setTag(data);
      return holder;
   }

   /**
    * Reads the result from the clicked view's tag and hands it to onItemRemoved; clicks on a view
    * with no tag, or with no listener, are ignored.
    */
   public final static View.OnClickListener createClickListener(final ItemRemoveListener<? super HouseNumberResult> listener) {
      return new View.OnClickListener() {
         public final void onClick(View v) {
            HouseNumberResult data = (HouseNumberResult )v.getTag();
            if (data != null
                && listener != null
                && listener instanceof ItemRemoveListener<?>) {
               listener.onItemRemoved(data);
            }
         }
      };
   }
}
