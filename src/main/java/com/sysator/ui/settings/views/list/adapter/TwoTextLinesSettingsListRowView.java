/*
 * Row with two lines of text and a switch. Both lines live in one text widget, set as its first
 * and second text, and the switch setters forward to the switch button. SwitchSettingsAdapter uses
 * this row for switch entries that have a subtitle and sets every value again each time the row is
 * reused.
 */
package com.sysator.ui.settings.views.list.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;
import com.sysator.ui.widgets.buttons.SwitchButton;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchListener;

public class TwoTextLinesSettingsListRowView extends LinearLayout {

  private TextWidget   primaryText  = null;
  private SwitchButton switchButton = null;

  public TwoTextLinesSettingsListRowView(final Context context) {
    super(context);

    initViews(context);
  }

  public TwoTextLinesSettingsListRowView(final Context context, final AttributeSet attrs) {
    super(context);

    initViews(context);
  }

  public final void setPrimaryText(final String text) {
    primaryText.setFirstText(text);
  }

  public final void setSecondaryText(final String text) {
    primaryText.setSecondText(text);
  }


  public final void setSwitchOptions(final SwitchButtonColors colors) {
    switchButton.applyColors(colors);
  }

  public final void setSwitchChecked(final boolean checked) {
    switchButton.setCheckedAnimated(checked, false);
  }

  public final void setSwitchLabels(final int onLabel, final int offLabel) {
    switchButton.setLabels(onLabel, offLabel);
  }

  /**
   * The tag is the SwitchEntry that SwitchSettingsAdapter casts back in onSwitchChanged.
   */
  public final void setSwitchListener(final SwitchListener listener, final Object tag) {
    switchButton.setListener(listener, tag);
  }

  private void initViews(final Context context) {
    // The layout is attached with this row as root, so findViewById below finds its children. Both
    // constructors run this first, so the setters have views to call.
    final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.relative_layout_settings_two_text_lines_and_switch_button_row, this);
    primaryText = (TextWidget) findViewById(R.id.text_widget_text);
    switchButton = (SwitchButton) findViewById(R.id.custom_switch_button);
  }

}
