/*
 * Callback told which settings entry was clicked or had its switch toggled.
 */
package com.sysator.ui.settings.views.list.adapter;

import com.sysator.ui.settings.model.SettingsEntry;

public interface SettingsItemListener {

  void onEntryClick(SettingsEntry entry);

}
