/*
 * Lists road results as rows of title over subtitle with a more-info icon on the right, and passes
 * the result stored in a clicked row's tag to an ItemRemoveListener. The static tooltip builder
 * goes further than the list row: it shows the road's traffic level from its severity and
 * substitutes an unknown-street label when the road has no name. The static click listener factory
 * lets tooltips share the list's click handling.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.Severity;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListStreetView;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipStreetView;

import java.util.List;

public class StreetListAdapter extends ArrayListAdapter<RoadResult> {
   /**
    * Built once from the constructor's listener and shared by every row.
    */
   private View.OnClickListener itemClickListener = null;

   public StreetListAdapter(ItemRemoveListener<RoadResult> listener, List<RoadResult> items) {
      super(items);
      itemClickListener = createClickListener(listener);
   }   

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Context ctx = parent.getContext();
      RoadResult item = getItemAt(position);
      View.OnClickListener listener = itemClickListener;
      View view = convertView;
      // Only an existing street row is reused; otherwise a new row is made and its right icon set
      // once.
      if (null != view && view instanceof GoToAddressListStreetView) {
         view = (GoToAddressListStreetView )convertView;
      } else {
         view = new GoToAddressListStreetView(ctx);
         ((GoToAddressListStreetView )view).setRightIcon(R.attr.more_info_icon, 0);
      }
      if (null != view) {
         // A null item clears both texts so a recycled row shows nothing from its previous road.
         if (item != null) {
            ((GoToAddressListStreetView )view).setTitle(item.getTitle());
            ((GoToAddressListStreetView )view).setSubtitle(item.getSubtitle());
         } else {
            ((GoToAddressListStreetView )view).setTitle(null);
            ((GoToAddressListStreetView )view).setSubtitle(null);
         }
         ((GoToAddressListStreetView )view).setRowClickListener(listener);
         ((GoToAddressListStreetView )view).setTag(item);
      }
      return view;
   }
      
   /**
    * icon holds the minimum width and then the minimum height, read only when a new view is built,
    * so it must then have two values; reused views keep their icons and sizes.
    */
   public final static View createTooltipView(Context ctx, View view, RoadResult data, View.OnClickListener listener, int ... icon) {
      View retView = view;
      GoToPickTooltipStreetView holder = null;
      if (null != retView && retView instanceof GoToPickTooltipStreetView) {
         holder = (GoToPickTooltipStreetView )retView;
      } else {
         holder = new GoToPickTooltipStreetView(ctx);
         holder.setLeftIcon(R.attr.street_icon);
         holder.setRightIcon(R.attr.more_info_icon, 0);
         holder.setMinimumWidth(icon[0]);
         holder.setMinimumHeight(icon[1]);
      }
      if (null != data) {
         // A null or empty title is replaced with the map_current_street_unknown string, so an
         // unnamed road still gets a visible label.
         String street = data.getTitle();
         holder.setTitle((street != null) && (street.length() > 0)
            ? street
            : ctx.getString(R.string.map_current_street_unknown));
         holder.setSubtitle(data.getSubtitle());
         // Severity drives the traffic level shown on the tooltip.
         holder.setTrafficLevel(data.getSeverity());
      } else {
         holder.setTitle(null);
         holder.setSubtitle(null);
         // The traffic level is cleared along with the texts so a reused view drops the previous
         // road's level.
         holder.setTrafficLevel((Severity )null);
      }
      holder.setRowClickListener(listener);
      holder.setTag(data);
      return holder;
   }

   /**
    * Passes the RoadResult from the clicked view's tag to onItemRemoved; clicks with a null tag or
    * no listener are ignored.
    */
   public final static View.OnClickListener createClickListener(final ItemRemoveListener<? super RoadResult> listener) {
      return new View.OnClickListener() {
         public final void onClick(View v) {
            RoadResult data = (RoadResult )v.getTag();
            if (data != null
                && listener != null
                && listener instanceof ItemRemoveListener<?>) {
               listener.onItemRemoved(data);
            }
         }
      };
   }
}
