/*
 * Callback that receives the provider's entry list and whether all expected entries have arrived.
 */
package com.sysator.ui.navigation.dialogs.roadbook;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;

import java.util.List;

public interface RoadbookListener {

    void onEntriesChanged(List<RoadbookEntry> entries, boolean complete);

}
