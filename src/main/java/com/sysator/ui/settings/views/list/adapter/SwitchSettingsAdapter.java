/*
 * Builds rows for a mixed list of switch entries, plain text entries and separators. createRowView
 * picks a row class from the entry type and from whether the entry has a subtitle. It reuses the
 * recycled view only when that view is already the right class, and it sets every field again
 * because a reused view still shows its previous entry. Switch changes come back through
 * onSwitchChanged, which stores the new state in the entry before calling the listener used for
 * row clicks.
 */
package com.sysator.ui.settings.views.list.adapter;

import android.content.Context;
import android.view.View;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchListener;

public class SwitchSettingsAdapter extends BaseSettingsAdapter implements SwitchListener {

  /**
   * Colours applied to the switch of every switch row on each bind.
   */
  private final SwitchButtonColors switchListener;

  public SwitchSettingsAdapter(final SettingsItemListener listener, final SwitchButtonColors switchListener) {
    super(listener);
    this.switchListener = switchListener;
  }

  @Override
  protected View createRowView(final SettingsEntry item, final Context context, final View convertView, final View.OnClickListener clickListener) {
    View result = null;
    // SwitchEntry is a subclass of TextEntry, so this test must come before the TextEntry one, or
    // switch entries would get plain text rows.
    if (item instanceof SwitchEntry) {
      SwitchEntry switchEntry = (SwitchEntry) item;
      // For example, SwitchEntry(5, "Sync", "Every hour") takes the two-line row, while
      // SwitchEntry(6, "Sync") has an empty subtitle and takes the single-line row.
      if (switchEntry.hasSubtitle()) {
        TwoTextLinesSettingsListRowView rowView2 = null;
        if (convertView == null || !(convertView instanceof TwoTextLinesSettingsListRowView)) {
          rowView2 = new TwoTextLinesSettingsListRowView(context);
        } else {
          rowView2 = (TwoTextLinesSettingsListRowView) convertView;
        }

        if (rowView2 != null) {
          rowView2.setPrimaryText(switchEntry.getTitle());
          rowView2.setSwitchOptions(switchListener);
          rowView2.setSwitchLabels(switchEntry.getOnLabel(), switchEntry.getOffLabel());
          rowView2.setSecondaryText(switchEntry.getSubtitle());
          rowView2.setSwitchChecked(switchEntry.isChecked());
          // The entry becomes the switch tag so onSwitchChanged can update it. The row tag lets
          // the inherited onClick report the same entry.
          rowView2.setSwitchListener(this, switchEntry);
          rowView2.setOnClickListener(this);
          rowView2.setTag(switchEntry);
          result = rowView2;
        }
      } else {
        SingleTextLineSettingsListRowView rowView1;
        if (!(convertView instanceof SingleTextLineSettingsListRowView)) {
          rowView1 = new SingleTextLineSettingsListRowView(context);
          result = rowView1;
        } else {
          rowView1 = (SingleTextLineSettingsListRowView) convertView;
          result = rowView1;
        }

        rowView1.setText(switchEntry.getTitle());
        rowView1.setSwitchOptions(switchListener);
        rowView1.setSwitchLabels(switchEntry.getOnLabel(), switchEntry.getOffLabel());
        rowView1.setSwitchChecked(switchEntry.isChecked());
        rowView1.setSwitchListener(this, switchEntry);
        rowView1.setOnClickListener(this);
        // This is set on every bind so a reused row does not keep the enabled state of the entry
        // it showed before.
        rowView1.setRowEnabled(switchEntry.isEnabled());
        rowView1.setTag(switchEntry);
      }
    } else if (item instanceof TextEntry) {
      final TextEntry textEntry = (TextEntry) item;
      if (textEntry.hasSubtitle()) {
        ListViewDoubleTextAndIconsRow rowView3 = null;
        if (convertView != null && convertView instanceof ListViewDoubleTextAndIconsRow) {
          rowView3 = (ListViewDoubleTextAndIconsRow) convertView;
          result = rowView3;
        } else {
          rowView3 = new ListViewDoubleTextAndIconsRow(context);
          result = rowView3;
        }

        if (rowView3 != null) {
          rowView3.setTitle(textEntry.getTitle());
          rowView3.setSubtitle(textEntry.getSubtitle());
          rowView3.setLeftIcon(0);
          rowView3.setRightIcon(R.attr.more_info_icon, 0);
          rowView3.setRowClickListener(this);
          rowView3.setTag(textEntry);
        }
      } else {
        ListViewSingleTextAndIconsRow rowView4 = null;
        if (convertView != null && convertView instanceof ListViewSingleTextAndIconsRow) {
          rowView4 = (ListViewSingleTextAndIconsRow) convertView;
          result = rowView4;
        } else {
          rowView4 = new ListViewSingleTextAndIconsRow(context);
          result = rowView4;
        }

        if (rowView4 != null) {
          rowView4.setTitle(textEntry.getTitle());
          rowView4.setLeftIcon(0);
          rowView4.setRightIcon(R.attr.more_info_icon, 0);
          rowView4.setRowClickListener(this);
          rowView4.setTag(textEntry);
        }
      }
      // Both branches above assign a row, so result is not null here, and the row's enabled state
      // comes from the entry.
      result.setEnabled(((TextEntry) item).isEnabled());
    } else {
      // Anything else, including separators, goes to the base class, which returns null for
      // entries that are not separators.
      result = super.createRowView(item, context, convertView, clickListener);
    }
    return result;
  }

  @Override
  public final void onSwitchChanged(Object param, boolean checked) {
    // A param that is not a SwitchEntry throws ClassCastException; a null param is ignored.
    SwitchEntry entry = (SwitchEntry) param;
    if (entry != null) {
      entry.setChecked(checked);

      if (this.listener != null) {
        // Switch changes reuse onEntryClick, so the listener sees the entry after its checked
        // state has been updated and can read isChecked.
        listener.onEntryClick(entry);
      }
    }
  }


}
