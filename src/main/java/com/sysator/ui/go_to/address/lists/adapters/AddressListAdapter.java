/*
 * Backs a list of CategoryResult rows in which a null entry stands for a separator. Callers fill
 * it through addItem and addSeparator, and getView turns each position into either a
 * ListSeparatorView for null or a GoToAddressListHolderView filled by bindView. bindView takes the
 * title from a string resource id, and the content from the item's parent search result, chosen by
 * its type, or else from a second resource id. The RowColorStates given to setCallback is passed
 * to each bound row's applyColors, and setting it makes the list redraw.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListHolderView;
import com.sysator.ui.go_to.address.lists.views.RowColorStates;
import com.sysator.ui.go_to.results.category.CategoryResult;
import com.sysator.ui.widgets.ListSeparatorView;

import java.util.ArrayList;

public final class AddressListAdapter extends BaseAdapter {
   /**
    * Rows in display order; null entries are separators added by addSeparator.
    */
   private ArrayList<CategoryResult> items = null;
   private View.OnClickListener clickListener = null;
   /**
    * Colour state handed to every bound row; it stays null until setCallback is called.
    */
   private RowColorStates callback = null;

   /**
    * The list starts empty, so getCount is 0 until items are added; the click listener is attached
    * to every bound row.
    */
   public AddressListAdapter(View.OnClickListener clickListener) {
      items = new ArrayList<CategoryResult>();
      this.clickListener = clickListener;
   }
   
   public final int getCount() {
      return items != null
         ? items.size()
         : 0;
   }

   public final Object getItem(int position) {
      return items != null
         ? items.get(position)
         : null;
   }

   public final long getItemId(int position) {
      return 0;
   }

   /**
    * A null item gives a ListSeparatorView, reusing the recycled view only when it already is one,
    * and any other item goes through bindView.
    */
   public final View getView(int position, View view, ViewGroup parent) {
      View result = view;
      if (null == view) {
         result = new GoToAddressListHolderView(parent.getContext());
      }
      if (null != result) {
         CategoryResult item = (CategoryResult )getItem(position);
         if (null == item) {
            Context ctx = parent.getContext();
            if ((null == result) || (!(result instanceof ListSeparatorView))) {
               result = new ListSeparatorView(ctx);
            }
         } else {
            result = bindView(result, item, parent.getContext());
         }
      }
      return result;
   }
   
   /**
    * A recycled separator or any other view type is replaced with a fresh holder, so the cast
    * below always holds.
    */
   private View bindView(View v, CategoryResult item, Context ctx) {
      View view = v;
      if (null == v || !(v instanceof GoToAddressListHolderView)) {
         view = new GoToAddressListHolderView(ctx);
      }
      if (null != view) {
         GoToAddressListHolderView holder = (GoToAddressListHolderView )view; 
         // -1 means no title; any other value is read as a string resource id.
         int res = item.getPosition();
         if (res != -1) {
            holder.setTitle(holder.getContext().getResources().getString(res));
         } else {
            holder.setTitle((String )null);
         }
         // Same convention as the title: -1 means no content resource, and this id is used only
         // when the item has no parent.
         int sub = item.getCount();
         // false once the row is backed by a search result
         boolean isPlainItem = true;
         // Content comes from a SearchResult parent first; any other parent clears it, and only a
         // parentless item falls back to sub. For example, a RoadResult parent shows the road
         // title, while no parent and sub of -1 shows nothing.
         if (null != item.getParent()) {
            if (item.getParent() instanceof SearchResult) {
               SearchResult result = (SearchResult )item.getParent();
               // Each type is cast to its matching result class; AREA shares the SettlementResult
               // title, and STATE uses the display name rather than a title.
               switch (result.getType2()) {
                  case AREA:
                  case SETTLEMENT:
                     holder.setContent(((SettlementResult )result).getTitle());
                     break;
                  case STATE:
                     holder.setContent(((StateResult )result).getDisplayName());
                     break;
                  case COUNTRY:
                     holder.setContent(((CountryResult )result).getTitle());
                     break;
                  case ROAD:
                     holder.setContent(((RoadResult )result).getTitle());
                     break;
                  default:
                     holder.setContent(null);
                     break;
               }
               // Set for every SearchResult parent, including types that fall to default, so
               // applyColors then gets false.
               isPlainItem = false;
            } else {
               holder.setContent(null);
            }
         } else if (sub != -1) {
            holder.setContent(holder.getContext().getResources().getString(sub));
         } else {
            holder.setContent(null);
         }
         // The tag carries the item so the shared click listener can tell which row was clicked.
         holder.setTag(item);
         holder.setRowClickListener(clickListener);
         // Rows whose item reports isVisible3 as false are drawn disabled.
         holder.setEnabled(item.isVisible3());
         try {
            // A NullPointerException thrown by applyColors is caught and ignored, and the row is
            // still returned.
            holder.applyColors(isPlainItem, callback);
         } catch (NullPointerException npe) {}
      }
      return view;
   }
   
   public final void addItem(CategoryResult item) {
      if (null != items) {
         items.add(item);
      }
   }
   
   public final void clear() {
      if (null != items) {
         items.clear();
      }
   }

   /**
    * Walks the rows in order, skipping separators, and returns the first whose getName equals the
    * given string, or null when none does.
    */
   public final CategoryResult findItem(String item) {
      if (null != items) {
         for (CategoryResult i : items) {
            if (null != i && i.getName().equals(item)) {
               return i;
            }
         }
      }
      return null;
   }

   /**
    * The null entry is drawn by getView as a ListSeparatorView and skipped by findItem.
    */
   public final void addSeparator() {
      if (null != items) {
         items.add(null);
      }
   }

   /**
    * notifyDataSetChanged makes the list rebind its visible rows so they pick up the new colour
    * state.
    */
   public final void setCallback(RowColorStates cb) {
      callback = cb;
      notifyDataSetChanged();
   }
}
