/*
 * Adapts the value callback interface so that a chosen map POI is passed straight to the owning
 * fragment's onItemChosen.
 */
package com.sysator.ui.go_to;

import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.views.ValueCallback;

final class PoiCallback implements ValueCallback<MapPoi> {

   final AbstractGoToListFragment fragment;

   PoiCallback(final AbstractGoToListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void accept(final MapPoi value) {
      fragment.onItemChosen(value);
   }
}
