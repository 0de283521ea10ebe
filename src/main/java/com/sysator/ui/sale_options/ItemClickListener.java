/*
 * One click handler shared by all sale option rows: it reads the SaleOption stored in the clicked
 * view's tag and, if the adapter has a listener, reports it together with the adapter's current
 * product.
 */
package com.sysator.ui.sale_options;

import android.view.View;

import com.sysator.common.services.store.model.SaleOption;

final class ItemClickListener implements View.OnClickListener {

   final SaleOptionAdapter adapter;

   ItemClickListener(final SaleOptionAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(final View v) {
      if (v.getTag() != null && v.getTag() instanceof SaleOption) {
         if (adapter.listener != null) {
            adapter.listener.onOptionSelected(adapter.product, (SaleOption) v.getTag());
         }
      }
   }
}
