/*
 * Mutable holder for one settings row. Id, position and enabled state are set at construction,
 * while title, subtitle, footer, detail with image, and icon are filled in later through setters.
 */
package com.sysator.ui.settings.model;

import android.net.Uri;

import com.sysator.nlifeiberiatb.R;

public final class SettingsItem extends SettingsEntry {

  private boolean   enabled  = false;
  private String    title    = null;
  private String    subtitle = null;
  private String    detail   = null;
  private Uri       imageUri = null;
  /**
   * Zero means no icon until setDefaultIcon stores a theme attribute id rather than a drawable id.
   */
  private int       icon     = 0;
  private int       position = 0;
  private String    footer   = null;

  /**
   * The int id widens to the long id kept by SettingsEntry.
   */
  public SettingsItem(final int entryId, final int position, final boolean enabled) {
    super(entryId);
    this.position = position;
    this.enabled = enabled;
  }

  public final void setDefaultIcon() {
    icon = R.attr.logout_icon;
  }

  public final int getIcon() {
    return icon;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setTitle(final String title) {
    this.title = title;
  }

  public final void setSubtitle(final String subtitle) {
    this.subtitle = subtitle;
  }

  public final String getTitle() {
    return title;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  public final void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Detail text and image are set together, so passing null for one clears it.
   */
  public final void setDetailAndImage(final String detail, final Uri imageUri) {
    this.detail = detail;
    this.imageUri = imageUri;
  }

  public final int getPosition() {
    return position;
  }

  public final String getDetail() {
    return detail;
  }

  public final void setFooter(final String footer) {
    this.footer= footer;
  }

  public final String getFooter() {
    return footer;
  }

}
