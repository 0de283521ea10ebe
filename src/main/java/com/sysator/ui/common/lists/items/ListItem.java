/*
 * Holds a row's fixed identity (id, type and name) together with display state that the screen
 * sets after construction: icons, subtitle, sort order, value and payload. getRightIconRes reads
 * the current checked flag on each call and uses it to pick between the two stored icon resources.
 */
package com.sysator.ui.common.lists.items;

/**
 * A checkable list row: its id, kind and name, its icons (the right one shows whether it is
 * checked), and the value and payload its screen keeps with it. Rows sort by priority, then
 * newest first.
 */
public final class ListItem {
    private final long id;
    private final int type;
    private final String name;
    private boolean checked;
    /**
     * Starts true, and no method of this class changes it.
     */
    private boolean enabled = true;
    /**
     * Holds the int-narrowed sort order. setSortOrder is its only setter.
     */
    private int priority;
    /**
     * No method here assigns it, so getTimestamp() returns 0.
     */
    private long timestamp;
    private String iconUrl;
    private int iconRes;
    private int selectedIconRes;
    private int unselectedIconRes;
    private int subtitleRes;
    /**
     * Boxed, so it stays null until setValue is called.
     */
    private Long value;
    private Object payload;

    public ListItem(final long id, final int type, final String name, final boolean checked) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.checked = checked;
    }

    public final long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(final boolean checked) {
        this.checked = checked;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setSortOrder(final long sortOrder) {
        // Narrowing wraps values outside the int range. For example, 4294967297L (2^32 + 1) is
        // stored as 1.
        this.priority = (int) sortOrder;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Stores the string in the iconUrl field that getIconUrl() returns.
     */
    public final void setIconUri(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final int getLeftIconRes() {
        return iconRes;
    }

    public final void setIconRes(final int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * The icon that shows whether the row is checked.
     */
    public final int getRightIconRes() {
        // The icon follows setChecked at once without either resource being reset. A resource that
        // was never set reads as 0.
        return checked ? selectedIconRes : unselectedIconRes;
    }

    public final void setSelectedIconRes(final int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public final void setUnselectedIconRes(final int unselectedIconRes) {
        this.unselectedIconRes = unselectedIconRes;
    }

    public final void setSubtitleRes(final int subtitleRes) {
        this.subtitleRes = subtitleRes;
    }

    public final Long getValue() {
        return value;
    }

    public final void setValue(final Long value) {
        this.value = value;
    }

    public final Object getPayload() {
        return payload;
    }

    public final void setPayload(final Object payload) {
        this.payload = payload;
    }
}
