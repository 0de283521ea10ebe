/*
 * Row with one line of text and a switch, inflated into itself. SwitchSettingsAdapter uses it for
 * switch entries without a subtitle and calls every setter again, including setRowEnabled, each
 * time the row is reused.
 */
package com.sysator.ui.settings.views.list.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;
import com.sysator.ui.widgets.buttons.SwitchButton;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchListener;

public class SingleTextLineSettingsListRowView extends LinearLayout {

  private TextWidget   textWidget   = null;
  private SwitchButton switchButton = null;
  /**
   * Container inside the inflated layout; setRowEnabled toggles its enabled state together with
   * the row itself.
   */
  private View         contentView;

  public SingleTextLineSettingsListRowView(final Context context) {
    super(context);

    initViews(context);
  }

  public SingleTextLineSettingsListRowView(final Context context, final AttributeSet attrs) {
    super(context);

    initViews(context);
  }

  public final void setText(final String text) {
    textWidget.setFirstText(text);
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

  public final void setSwitchListener(final SwitchListener listener, final Object tag) {
    switchButton.setListener(listener, tag);
  }

  private void initViews(final Context context) {
    // Inflating with this as root attaches the layout as children of the row, so the findViewById
    // calls below search that layout and must run after the inflate.
    final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(R.layout.relative_layout_settings_single_text_line_and_switch_button_row, this);
    textWidget = (TextWidget) findViewById(R.id.text_widget_text);
    switchButton = (SwitchButton) findViewById(R.id.custom_switch_button);
    contentView = findViewById(R.id.main_content);
  }

  /**
   * Disables the row, its content and its text, and stops the switch from taking input, so a
   * disabled entry cannot be toggled from this row.
   */
  public final void setRowEnabled(final boolean enabled) {
    setEnabled(enabled);
    contentView.setEnabled(enabled);
    textWidget.setEnabled(enabled);
    switchButton.setInteractive(enabled);
  }

}
