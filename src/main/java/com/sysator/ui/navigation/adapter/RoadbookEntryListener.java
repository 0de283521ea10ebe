/*
 * Callback for a tap on a roadbook row, receiving the entry shown in that row.
 */
package com.sysator.ui.navigation.adapter;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;

public interface RoadbookEntryListener {

    void onEntryClick(RoadbookEntry item);

}
