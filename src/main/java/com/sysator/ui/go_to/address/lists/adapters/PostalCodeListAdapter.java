/*
 * Lists zip code results, each row showing the title over the description with a more-info icon on
 * the right. Clicking a row hands the result stored in its tag to an ItemRemoveListener. The
 * listener logic and a matching tooltip builder are static, so tooltip views can use the same
 * click handling and data binding without an adapter.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListPostalCodeView;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipPostalCodeView;

import java.util.List;

public class PostalCodeListAdapter extends ArrayListAdapter<ZipCodeResult> {
   /**
    * Built once in the constructor and shared by every row.
    */
   private View.OnClickListener itemClickListener = null;

   public PostalCodeListAdapter(ItemRemoveListener<ZipCodeResult> listener, List<ZipCodeResult> items) {
      super(items);
      itemClickListener = createClickListener(listener);
   }   

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Context ctx = parent.getContext();
      ZipCodeResult item = getItemAt(position);
      View.OnClickListener listener = itemClickListener;
      View view = convertView;
      // A recycled view is kept only if it is already a postal code row; otherwise a new one is
      // made and its right icon set once, since a reused view keeps it.
      if (null != view && view instanceof GoToAddressListPostalCodeView) {
         view = (GoToAddressListPostalCodeView )convertView;
      } else {
         view = new GoToAddressListPostalCodeView(ctx);
         ((GoToAddressListPostalCodeView )view).setRightIcon(R.attr.more_info_icon, 0);
      }
      if (null != view) {
         // A null item clears both texts so a recycled view shows no data from its previous row.
         if (item != null) {
            ((GoToAddressListPostalCodeView )view).setTitle(item.getTitle());
            ((GoToAddressListPostalCodeView )view).setSubtitle(item.getDescription());
         } else {
            ((GoToAddressListPostalCodeView )view).setTitle(null);
            ((GoToAddressListPostalCodeView )view).setSubtitle(null);
         }
         ((GoToAddressListPostalCodeView )view).setRowClickListener(listener);
         ((GoToAddressListPostalCodeView )view).setTag(item);
      }
      return view;
   }
      
   /**
    * icon holds the minimum width and then the minimum height, read only when a new view is built,
    * so two values are needed then; a reused tooltip view keeps its icons and sizes.
    */
   public final static View createTooltipView(Context ctx, View view, ZipCodeResult data, View.OnClickListener listener, int ... icon) {
      View retView = view;
      GoToPickTooltipPostalCodeView holder = null;
      if (null != retView && retView instanceof GoToPickTooltipPostalCodeView) {
         holder = (GoToPickTooltipPostalCodeView )retView;
      } else {
         holder = new GoToPickTooltipPostalCodeView(ctx);
         holder.setLeftIcon(R.attr.address_icon);
         holder.setRightIcon(R.attr.more_info_icon, 0);
         holder.setMinimumWidth(icon[0]);
         holder.setMinimumHeight(icon[1]);
      }
      // Title over description, matching the list row; null data clears both.
      if (null != data) {
         holder.setTitle(data.getTitle());
         holder.setSubtitle(data.getDescription());
      } else {
         holder.setTitle(null);
         holder.setSubtitle(null);
      }
      // The listener and tag are set even when data is null, so a click then finds a null tag.
      holder.setRowClickListener(listener);
      holder.setTag(data);
      return holder;
   }

   /**
    * Reads the zip code from the clicked view's tag and hands it to onItemRemoved; a null tag or a
    * null listener makes the click do nothing.
    */
   public final static View.OnClickListener createClickListener(final ItemRemoveListener<? super ZipCodeResult> listener) {
      return new View.OnClickListener() {
         public final void onClick(View v) {
            ZipCodeResult data = (ZipCodeResult )v.getTag();
            if (data != null
                && listener != null
                && listener instanceof ItemRemoveListener<?>) {
               listener.onItemRemoved(data);
            }
         }
      };
   }
}
