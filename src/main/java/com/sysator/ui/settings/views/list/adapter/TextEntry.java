/*
 * Settings entry with a fixed title, a changeable subtitle and an enabled flag that defaults to
 * true.
 */
package com.sysator.ui.settings.views.list.adapter;

import com.sysator.ui.settings.model.SettingsEntry;

public class TextEntry extends SettingsEntry {

  protected final String title;
  protected boolean      enabled = true;
  protected String       subtitle;

  public TextEntry(final long entryId, final String title) {
    super(entryId);
    this.title = title;
    // An empty subtitle makes hasSubtitle return false, which selects the single-line row.
    this.subtitle = "";
  }

  public TextEntry(final long entryId, final String title, final String subtitle) {
    super(entryId);
    this.title = title;
    this.subtitle = subtitle;
  }

  public final String getTitle() {
    return title;
  }

  public final void setSubtitle(final String subtitle) {
    this.subtitle = subtitle;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  public final boolean hasSubtitle() {
    // True for any non-empty subtitle. The subtitle must not be null, because equals is called on
    // it and a null would throw NullPointerException.
    boolean result = false;
    result = !subtitle.equals("");
    return result;
  }

  public final void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }


}
