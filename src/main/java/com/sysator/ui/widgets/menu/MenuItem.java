/*
 * Data for one menu entry: its type, id, icon resources or URLs, style, badge, and its enabled and
 * selected flags. The type, id, text, icon and style are fixed at construction, while the enabled,
 * selected and tag values can change. MenuAdapter reads it to choose and fill a button and writes
 * the selected flag as it manages selection. Every constructor shown sets textRes to 0.
 */
package com.sysator.ui.widgets.menu;

public final class MenuItem {

    private final int type;
    private final int id;
    private final int textRes;
    private final int iconRes;
    private boolean hasBadge;
    private String badgeText;
    private boolean enabled;
    private final MenuItemStyle style;
    private boolean selected;
    private Object tag;
    /**
     * Not final: each constructor first sets it to 0 and then assigns it again.
     */
    private int selectedIconRes;
    private String selectedIconUrl;
    private String iconUrl;

    /**
     * Takes a separate selected-icon id; the adapter swaps icons by selection state only when this
     * id is non-zero and differs from iconRes.
     */
    public MenuItem(final int type, final int id, final int iconRes, final int selectedIconRes) {
        this.hasBadge = false;
        this.badgeText = null;
        this.enabled = true;
        this.tag = null;
        this.selected = false;
        this.selectedIconRes = 0;
        this.selectedIconUrl = null;
        this.iconUrl = null;

        this.type = type;
        this.id = id;
        this.textRes = 0;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.style = null;
    }

    /**
     * Uses iconRes as the selected icon too, so the adapter shows the same icon whatever the
     * selection state.
     */
    public MenuItem(final int type, final int id, final int iconRes) {
        this.hasBadge = false;
        this.badgeText = null;
        this.enabled = true;
        this.tag = null;
        this.selected = false;
        this.selectedIconRes = 0;
        this.selectedIconUrl = null;
        this.iconUrl = null;

        this.type = type;
        this.id = id;
        this.textRes = 0;
        this.iconRes = iconRes;
        this.selectedIconRes = iconRes;
        this.style = null;
    }

    /**
     * Same as the three-argument form but with a style, which the adapter passes to the button's
     * applyStyle.
     */
    public MenuItem(final int type, final int id, final int iconRes, final MenuItemStyle style) {
        this.hasBadge = false;
        this.badgeText = null;
        this.enabled = true;
        this.tag = null;
        this.selected = false;
        this.selectedIconRes = 0;
        this.selectedIconUrl = null;
        this.iconUrl = null;

        this.type = type;
        this.id = id;
        this.textRes = 0;
        this.iconRes = iconRes;
        this.selectedIconRes = iconRes;
        this.style = style;
    }

    /**
     * For icons loaded from URLs. Only TEXT_AND_ICON and TEXT_OR_ICON are accepted; any other type
     * throws IllegalAccessException, so callers must handle that checked exception. The resource
     * ids stay 0, which sends the adapter to its URL branch when selectedIconUrl is non-null.
     */
    public MenuItem(final int type, final int id, final MenuItemStyle style, String selectedIconUrl, String iconUrl) throws IllegalAccessException
    {
        this.hasBadge = false;
        this.badgeText = null;
        this.enabled = true;
        this.tag = null;
        this.selected = false;
        this.selectedIconRes = 0;
        this.selectedIconUrl = null;
        this.iconUrl = null;

        if((type == MenuItemType.TEXT_AND_ICON || type == MenuItemType.TEXT_OR_ICON)) {
            this.type = type;
            this.style = style;
            this.selectedIconUrl = selectedIconUrl;
            this.iconUrl = iconUrl;

            this.id = id;
            this.textRes = 0;
            this.iconRes = 0;
            this.selectedIconRes = 0;
        } else {
            throw new IllegalAccessException("Not ready!");
        }
    }


    public final int getType() {
        return this.type;
    }

    public final int getId() {
        return this.id;
    }

    public final int getTextRes() {
        return this.textRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getSelectedIconRes() { return this.selectedIconRes; }

    public final MenuItemStyle getStyle() {
        return this.style;
    }

    public final boolean hasBadge() {
        return this.hasBadge;
    }

    public final String getBadgeText() {
        return this.badgeText;
    }

    public final void setEnabled(final boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Only the flag changes here; MenuAdapter keeps its own selection list, so calling this
     * directly does not update getSelectedItems until the adapter re-syncs.
     */
    public final void setSelected(final boolean isSelected) {
        this.selected = isSelected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setTag(final Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final String getSelectedIconUrl() { return this.selectedIconUrl; }

    public final String getIconUrl() {
        return this.iconUrl;
    }
}
