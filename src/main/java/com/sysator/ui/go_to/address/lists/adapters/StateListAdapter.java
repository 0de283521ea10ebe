/*
 * Lists state results by title alone, each row with a more-info icon on the right, and hands the
 * result stored in a clicked row's tag to an ItemRemoveListener. A static builder fills a state
 * tooltip view the same way, and the static click listener factory lets tooltips share the list's
 * click handling.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.StateResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListStateView;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipStateView;

import java.util.List;

public class StateListAdapter extends ArrayListAdapter<StateResult> {
   /**
    * Created once from the constructor's listener and reused for every row.
    */
   private View.OnClickListener itemClickListener = null;

   public StateListAdapter(ItemRemoveListener<StateResult> listener, List<StateResult> items) {
      super(items);
      itemClickListener = createClickListener(listener);
   }   

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      Context ctx = parent.getContext();
      StateResult item = getItemAt(position);
      View.OnClickListener listener = itemClickListener;
      View view = convertView;
      // Only an existing state row is reused; any other recycled view, or none, gets a new row
      // with the right icon set once.
      if (null != view && view instanceof GoToAddressListStateView) {
         view = (GoToAddressListStateView )convertView;
      } else {
         view = new GoToAddressListStateView(ctx);
         ((GoToAddressListStateView )view).setRightIcon(R.attr.more_info_icon, 0);
      }
      if (null != view) {
         // A null item clears the title so a recycled row drops its old text.
         if (item != null) {
            ((GoToAddressListStateView )view).setTitle(item.getTitle());
         } else {
            ((GoToAddressListStateView )view).setTitle(null);
         }
         ((GoToAddressListStateView )view).setRowClickListener(listener);
         ((GoToAddressListStateView )view).setTag(item);
      }
      return view;
   }
      
   /**
    * Unlike the other tooltip builders, icon here holds one value, the minimum height, read only
    * when a new view is built; no minimum width is set.
    */
   public final static View createTooltipView(Context ctx, View view, StateResult data, View.OnClickListener listener, int ... icon) {
      View retView = view;
      GoToPickTooltipStateView holder = null;
      if (null != retView && retView instanceof GoToPickTooltipStateView) {
         holder = (GoToPickTooltipStateView )retView;
      } else {
         holder = new GoToPickTooltipStateView(ctx);
         // A state icon on the left, where the address tooltips use the address icon.
         holder.setLeftIcon(R.attr.state_icon);
         holder.setRightIcon(R.attr.more_info_icon, 0);
         holder.setMinimumHeight(icon[0]);
      }
      if (null != data) {
         holder.setTitle(data.getTitle());
      } else {
         holder.setTitle(null);
      }
      // The tag is what the click listener later reads back as the StateResult.
      holder.setRowClickListener(listener);
      holder.setTag(data);
      return holder;
   }

   /**
    * Hands the StateResult found in the clicked view's tag to onItemRemoved, ignoring clicks with
    * no tag or no listener.
    */
   public final static View.OnClickListener createClickListener(final ItemRemoveListener<? super StateResult> listener) {
      return new View.OnClickListener() {
         public final void onClick(View v) {
            StateResult data = (StateResult )v.getTag();
            if (data != null
                && listener != null
                && listener instanceof ItemRemoveListener<?>) {
               listener.onItemRemoved(data);
            }
         }
      };
   }
}
