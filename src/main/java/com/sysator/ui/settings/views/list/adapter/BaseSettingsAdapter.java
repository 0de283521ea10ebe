/*
 * Backs a list view with an ordered list of settings entries. getView hands each entry to
 * createRowView, which subclasses override for their own entry types, falling back to the base
 * version for separators. Row clicks reach onClick, which reads the entry from the view tag and
 * reports it to the shared listener.
 */
package com.sysator.ui.settings.views.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.widgets.ListSeparatorView;
import com.sysator.ui.widgets.buttons.SwitchListener;

import java.util.ArrayList;

public abstract class BaseSettingsAdapter extends BaseAdapter implements View.OnClickListener, SwitchListener {

  protected final SettingsItemListener     listener;
  private final ArrayList<SettingsEntry> entries = new ArrayList<SettingsEntry>();

  public BaseSettingsAdapter(final SettingsItemListener listener) {
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return entries.size();
  }

  @Override
  public Object getItem(final int arg0) {
    return entries.get(arg0);
  }

  @Override
  public long getItemId(final int arg0) {
    return entries.get(arg0).getEntryId();
  }

  @Override
  public View getView(final int arg0, final View view, final ViewGroup parent) {
    return createRowView((SettingsEntry) getItem(arg0), parent.getContext(), view, this);
  }

  /**
   * Linear scan that returns the first match or null. Every separator has id -1, so looking up -1
   * returns the first separator.
   */
  public final SettingsEntry findEntryById(final long id) {
    SettingsEntry result = null;
    for (SettingsEntry entry : entries) {
      if (entry.getEntryId() == id) {
        result = entry;
        break;
      }
    }
    return result;
  }

  /**
   * Null entries are dropped. Neither this nor clearEntries calls notifyDataSetChanged, so callers
   * must do that for a shown list to refresh.
   */
  public final void addEntry(final SettingsEntry entry) {
    if (entry != null) {
      entries.add(entry);
    }
  }

  public final void clearEntries() {
    entries.clear();
  }

  @Override
  public void onClick(final View v) {
    if ((listener != null) && ((v != null) && (v.getTag() instanceof SettingsEntry))) {
      listener.onEntryClick((SettingsEntry) v.getTag());
    }
  }

  /**
   * Returns null for anything that is not a separator, so a subclass must build rows for its own
   * entry types itself.
   */
  protected View createRowView(final SettingsEntry item, final Context ctx, final View view, final View.OnClickListener clkListener) {
    View result = null;
    // Separator entries carry the id -1
    if ((item instanceof SettingsEntry) && (item.getEntryId() == -1L)) {
      result = view instanceof ListSeparatorView ? view : new ListSeparatorView(ctx);
    }
    return result;
  }

  public final void addSeparator() {
    addEntry(new SettingsEntry(-1L) {
    });
  }

}
