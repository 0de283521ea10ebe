/*
 * Row view that inflates a layout holding a title text view and a switch button into itself. Each
 * setter then forwards to the matching child. The title setter guards against null, while the
 * switch setters call the switch directly.
 */
package com.sysator.ui.settings.views.list.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.SwitchButton;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchListener;

public class SingleLineExpandableSettingsListRowView extends LinearLayout {

  private TextView     titleView    = null;
  private SwitchButton switchButton = null;

  public SingleLineExpandableSettingsListRowView(final Context context) {
    super(context);
    initViews(context);
  }

  public SingleLineExpandableSettingsListRowView(final Context context, final AttributeSet attrs) {
    super(context);
    initViews(context);
  }

  public final void setTitle(final String title) {
    // A null title leaves the previous text in place, so a reused row keeps its old title unless
    // it is given a non-null one.
    if ((titleView != null) && (title != null)) {
      titleView.setText(title);
    }
  }


  public final void setSwitchOptions(final SwitchButtonColors colors) {
    switchButton.applyColors(colors);
  }

  public final void setSwitchLabels(final int onLabel, final int offLabel) {
    switchButton.setLabels(onLabel, offLabel);
  }

  public final void setSwitchChecked(final boolean checked) {
    switchButton.setCheckedAnimated(checked, false);
  }

  /**
   * The tag comes back to the listener's onSwitchChanged. The other switch rows here receive a
   * SwitchEntry, which SwitchSettingsAdapter casts back from that argument.
   */
  public final void setSwitchListener(final SwitchListener listener, final Object tag) {
    switchButton.setListener(listener, tag);
  }

  private void initViews(final Context context) {
    // Without a context nothing is inflated and both child fields stay null. setTitle then does
    // nothing, and the switch setters would fail.
    if (context != null) {
      final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      layoutInflater.inflate(R.layout.relative_layout_settings_row, this);
      switchButton = (SwitchButton) findViewById(R.id.custom_switch_button);
      titleView = (TextView) findViewById(R.id.text_view_text);
    }
  }

}
