/*
 * Text entry with an on/off state and fixed label string ids. SwitchSettingsAdapter shows that
 * state and updates it through setChecked when the switch changes.
 */
package com.sysator.ui.settings.views.list.adapter;

import com.sysator.nlifeiberiatb.R;

public final class SwitchEntry extends TextEntry {

  /**
   * Starts unchecked until setChecked is called.
   */
  private boolean checked  = false;
  final int onLabel  = R.string.settings_on_btn;
  final int offLabel = R.string.settings_off_btn;

  public SwitchEntry(final long entryId, final String title) {
    super(entryId, title);
  }

  public SwitchEntry(final long entryId, final String title, final String subtitle) {
    super(entryId, title, subtitle);
  }

  public final int getOnLabel() {
    return onLabel;
  }

  public final int getOffLabel() {
    return offLabel;
  }

  public final void setChecked(final boolean checked) {
    this.checked = checked;
  }

  public final boolean isChecked() {
    return checked;
  }


}
