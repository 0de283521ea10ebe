/*
 * Supplies list rows for a product's sale options, each showing a description, a hint and a price
 * label whose colour and text depend on the price type and the option type. setOptions stores the
 * product and its options without refreshing the list, while setEnabled refreshes every row. Each
 * row layout carries its SaleOption as a tag and shares one click listener, which reads the
 * product and listener fields held here to report the selection.
 */
package com.sysator.ui.sale_options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.common.services.store.model.SaleOptionType;
import com.sysator.nlifeiberiatb.R;

import java.util.List;

public final class SaleOptionAdapter extends BaseAdapter {

   private Context context = null;
   /**
    * Package-visible so that ItemClickListener can read the product and listener when a row is
    * clicked.
    */
   Product product = null;
   private List<SaleOption> options = null;
   SaleOptionListener listener = null;
   private boolean enabled = true;
   /**
    * One instance serves every row; the clicked row is identified by its tag, not by its position.
    */
   private final ItemClickListener clickListener = new ItemClickListener(this);

   public SaleOptionAdapter(final Context context, final SaleOptionListener listener) {
      this.context = context;
      this.listener = listener;
   }

   @Override
   public final int getCount() {
      // With no options set the list is empty, and getItem returns null.
      return options != null ? options.size() : 0;
   }

   @Override
   public final Object getItem(final int position) {
      return options != null ?  options.get(position) : null;
   }

   @Override
   public final long getItemId(final int position) {
      return 0;
   }

   @Override
   public final View getView(final int position, final View convertView, final ViewGroup parent) {
      if (options == null) {
         return null;
      }
      View view = convertView;
      // Reuses a recycled row when one is given, otherwise inflates a new one without a parent.
      if (view == null) {
         final LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = inflater.inflate(R.layout.linear_layout_store_sale_option, null);
      }
      final SaleOption option = options.get(position);

      final LinearLayout layout = (LinearLayout) view.findViewById(R.id.linear_layout_sale_option_row);
      final TextView description = (TextView) view.findViewById(R.id.text_view_description);
      description.setText(option.getDescription());

      final TextView hint = (TextView) view.findViewById(R.id.text_view_hint);
      final TextView price = (TextView) view.findViewById(R.id.text_view_price);
      switch (option.getPriceType()) {
         case PAID:
            // Paid rental options get the subscription hint colour; other paid options get the
            // paid colour.
            if (option.getType() == SaleOptionType.RENTAL) {
               hint.setTextColor(context.getResources().getColor(R.color.TEXT_SUBSCRIPTION));
            } else {
               hint.setTextColor(context.getResources().getColor(R.color.TEXT_PAID));
            }
            // The price label shows the promo code when one is present, otherwise a loading
            // placeholder.
            if (option.getPromoCode() != null) {
               price.setText(option.getPromoCode());
            } else {
               price.setText("loading...");
            }
            break;
         case FREE:
            price.setText(view.getContext().getString(R.string.store_free_btn));
            // Trial options show the trial label and trial colour; other free options show the
            // free label with the paid colour.
            if (option.getType() == SaleOptionType.TRIAL) {
               hint.setTextColor(context.getResources().getColor(R.color.TEXT_TRIAL));
               price.setText(view.getContext().getString(R.string.store_trial_btn));
            } else {
               hint.setTextColor(context.getResources().getColor(R.color.TEXT_PAID));
               price.setText(view.getContext().getString(R.string.store_free_btn));
            }
            break;
      }
      hint.setText(option.getHint());
      layout.setOnClickListener(clickListener);
      // This tag is what ItemClickListener reads to know which option was tapped.
      layout.setTag(option);
      // Applied on every bind, so a recycled view also picks up the current enabled flag.
      view.setEnabled(enabled);
      return view;
   }

   public final void setOptions(final Product product, final List<SaleOption> options) {
      this.product = product;
      // Observers are not notified here, so a list already on screen only changes at its next
      // refresh, for example through setEnabled.
      this.options = options;
   }

   public final void setEnabled(final boolean enabled) {
      this.enabled = enabled;
      notifyDataSetChanged();
   }

}
