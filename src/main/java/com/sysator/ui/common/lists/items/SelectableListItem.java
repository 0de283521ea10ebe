/*
 * Models a single-choice row that carries either a literal title or a string resource; each
 * constructor leaves the other one empty (null or 0). The row is always one line with no left
 * icon. The right icon stays empty until markSelectable() is called, and after that it shows the
 * selected state and the enabled state.
 */
package com.sysator.ui.common.lists.items;

import android.content.Context;

import com.sysator.nlifeiberiatb.R;

/**
 * A row of a single-choice list: its id, its title (text or a string resource), whether it is
 * the chosen one, and, once marked selectable, the radio icon that shows it.
 */
public final class SelectableListItem {
    private final int id;
    private final String title;
    private final int titleRes;
    private boolean selected;
    private boolean enabled = true;
    private boolean selectable;

    public SelectableListItem(final int id, final String title, final boolean selected) {
        this.id = id;
        this.title = title;
        // Kept at 0 because the literal title is the one in use.
        this.titleRes = 0;
        this.selected = selected;
    }

    public SelectableListItem(final int id, final int titleRes, final boolean selected) {
        this.id = id;
        // Kept null so that getFirstLine falls back to the resource.
        this.title = null;
        this.titleRes = titleRes;
        this.selected = selected;
    }

    public final int getId() {
        return id;
    }

    /**
     * Returns the same int id, widened to long.
     */
    public final long getItemId() {
        return id;
    }

    public final String getFirstLine(final Context context) {
        // A non-null title takes precedence, and the resource is looked up only when title is
        // null.
        return title != null ? title : context.getString(titleRes);
    }

    public final String getSecondLine(final Context context) {
        return null;
    }

    public final boolean hasSecondLine() {
        return false;
    }

    public final boolean isSingleLine() {
        return true;
    }

    public final int getLeftIconRes() {
        return 0;
    }

    public final int getRightIconRes() {
        // Until markSelectable() runs, the row shows no right icon (0), whatever the value of
        // selected.
        if (!selectable) {
            return 0;
        }
        if (selected) {
            // This and the next line return theme attribute ids (R.attr), not drawable ids.
            return R.attr.radio_button_selected_icon;
        }
        // A selected row keeps the selected icon even when disabled. Only unselected rows switch
        // to the disabled variant.
        return enabled ? R.attr.radio_button_unselected_icon : R.attr.radio_button_unselected_disabled_icon;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Shows the row's choice with a radio icon.
     */
    public final void markSelectable() {
        this.selectable = true;
    }
}
