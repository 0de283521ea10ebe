/*
 * Base for settings list entries, identified by a numeric id set once.
 */
package com.sysator.ui.settings.model;

public abstract class SettingsEntry {

  private long entryId = 0;

  public SettingsEntry(final long entryId) {
    this.entryId = entryId;
  }

  public final long getEntryId() {
    return entryId;
  }

}
