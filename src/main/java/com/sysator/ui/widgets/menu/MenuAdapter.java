/*
 * Feeds MenuItem objects to an Android adapter view as MenuButton views and tracks which items are
 * selected. getView picks the button subclass from the item type, reuses a recycled view only when
 * it is that same subclass, then fills in the icon, text, style, padding, badge, enabled state and
 * selected state. Selection lives in two places that are kept in step: each item's own selected
 * flag and the selectedItems list. selectItem and deselectItem change both together.
 * refreshSelection rebuilds them for the current mode and runs after setItems, addItem and
 * setSelectionMode.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as given, so changes the caller makes to it show up in the
     * adapter.
     */
    private List<MenuItem> items;
    /**
     * Holds the same items whose flag is set; it may be null until something first selects.
     */
    private ArrayList<MenuItem> selectedItems;
    /**
     * Starts as SINGLE, so the first item becomes selected as soon as items are added.
     */
    private int selectionMode;

    private final MenuHost host;

    public MenuAdapter(final MenuHost host) {
        this.items = null;
        this.selectedItems = null;
        this.selectionMode = SelectionMode.SINGLE;
        this.host = host;
    }

    @Override
    public final int getCount() {
        // Zero when no list has been set or after clear().
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(final int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(final int position) {
        // Returns the MenuItem's own id, not the position, so callers can look items up again with
        // getItemById.
        return this.items != null ? this.items.get(position).getId() : 0L;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        MenuButton view = null;

        // Without a host no button is built and null is returned for every position.
        if (this.host != null) {
            final MenuItem item = (MenuItem) getItem(position);
            final Context context = parent.getContext();
            MenuButton convertView1 = null;

            // A recycled view is used only if it is a MenuButton; each branch below also checks
            // the exact subclass and builds a new button otherwise.
            if (convertView != null && convertView instanceof MenuButton) {
                convertView1 = (MenuButton) convertView;
            }

            final boolean isSelected = item.isSelected();

            if (item.getType() == MenuItemType.TEXT_AND_ICON) {
                TextAndIconMenuButton button = null;

                if (convertView1 != null && convertView1 instanceof TextAndIconMenuButton) {
                    button = (TextAndIconMenuButton) convertView1;
                } else {
                    button = new TextAndIconMenuButton(context);
                }

                // A resource icon wins over a URL icon, which wins over text. With an icon
                // resource, the selected-icon resource is shown while the item is not selected and
                // the plain icon while it is selected.
                if (item.getIconRes() != 0) {
                    if (!isSelected && item.getSelectedIconRes() != 0) {
                        button.setIconRes(item.getSelectedIconRes());
                    } else {
                        button.setIconRes(item.getIconRes());
                    }
                    // Text and icon are exclusive here: the setter that is not used is called with
                    // 0 or null so that the other part is hidden on a recycled button.
                    button.setTextRes(0);
                } else if (item.getSelectedIconUrl() != null) {
                    // The URL branch is taken only when a selected-icon URL exists; while selected
                    // the item loads that URL, otherwise iconUrl.
                    button.setIconUrl(isSelected ? item.getSelectedIconUrl() : item.getIconUrl());
                    button.setTextRes(0);
                } else {
                    button.setTextRes(item.getTextRes());
                    button.setIconRes(0);
                }

                // Styling comes after content because applyStyle chooses the icon or text
                // container by its current visibility.
                button.applyStyle(item.getStyle());

                // Only the first button keeps its left padding; later ones get 0 so that
                // neighbours sit flush. The left value is read back from the container, so a
                // recycled button keeps whatever left padding its previous binding left.
                if (position > 0) {
                    button.applyPadding(0, button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                } else {
                    button.applyPadding(button.getContainerPaddingLeft(), button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                }

                if (item.hasBadge()) {
                    // A badge with null text is shown as an empty badge, because null would hide
                    // the badge container.
                    button.setBadgeText(item.getBadgeText() != null ? item.getBadgeText() : "");
                } else {
                    button.setBadgeText(null);
                }

                view = button;
            } else if ((item.getType() == MenuItemType.ICON) || (item.getType() == MenuItemType.SMALL_ICON)) {
                IconMenuButton button = null;

                if (convertView1 != null && convertView1 instanceof IconMenuButton) {
                    button = (IconMenuButton) convertView1;
                } else {
                    button = new IconMenuButton(context, item.getType() == MenuItemType.SMALL_ICON);
                }

                // Icons swap only when a different selected-icon resource exists: with icon 5 and
                // selected icon 7, a selected item shows 5 and an unselected one shows 7. The
                // three-argument MenuItem constructors set both ids equal, so those items always
                // show iconRes.
                if (item.getSelectedIconRes() != 0 && item.getSelectedIconRes() != item.getIconRes()) {
                    button.setIconRes(isSelected ? item.getIconRes() : item.getSelectedIconRes());
                } else {
                    button.setIconRes(item.getIconRes());
                }

                button.applyStyle(item.getStyle());

                if (position > 0) {
                    button.applyPadding(0, button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                } else {
                    button.applyPadding(button.getContainerPaddingLeft(), button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                }

                view = button;
            } else if (item.getType() == MenuItemType.TEXT_OR_ICON) {
                TextOrIconMenuButton button = null;

                if (convertView1 != null && convertView1 instanceof TextOrIconMenuButton) {
                    button = (TextOrIconMenuButton) convertView1;
                } else {
                    button = new TextOrIconMenuButton(context);
                }

                if (item.getIconRes() != 0) {
                    if (!isSelected && item.getSelectedIconRes() != 0) {
                        button.setIconRes(item.getSelectedIconRes());
                    } else {
                        button.setIconRes(item.getIconRes());
                    }
                    button.setTextRes(0);
                } else if (item.getSelectedIconUrl() != null) {
                    // Unlike TextAndIconMenuButton, this button has no URL setter, so the adapter
                    // loads the URL into the icon view itself without a fade. A null URL hides the
                    // icon row.
                    final String url = isSelected ? item.getSelectedIconUrl() : item.getIconUrl();
                    LinearLayout linear = (LinearLayout) button.findViewById(R.id.linear_layout_image_button);
                    if (linear != null) {
                        if (url != null) {
                            ImageView imgIcon = (ImageView) linear.findViewById(R.id.image_view_horizontal_menu_button_icon);
                            if (imgIcon != null) PoiImageLoader.getPicasso().load(url).noFade().into(imgIcon);

                            linear.setVisibility(View.VISIBLE);
                        } else {
                            linear.setVisibility(View.GONE);
                        }
                    }
                    button.setTextRes(0);
                } else {
                    button.setTextRes(item.getTextRes());
                    button.setIconRes(0);
                }


                button.applyStyle(item.getStyle());

                if (position > 0) {
                    button.applyPadding(0, button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                } else {
                    button.applyPadding(button.getContainerPaddingLeft(), button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                }

                view = button;
            } else if (item.getType() == MenuItemType.TRAFFIC) {
                TrafficMenuButton button = null;

                if (convertView1 != null && convertView1 instanceof TrafficMenuButton) {
                    button = (TrafficMenuButton) convertView1;
                } else {
                    button = new TrafficMenuButton(context);
                }

                // Traffic buttons get no content from the item; their toggle manages its own
                // state, and only style and padding are applied.
                button.applyStyle(item.getStyle());

                if (position > 0) {
                    button.applyPadding(0, button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                } else {
                    button.applyPadding(button.getContainerPaddingLeft(), button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());
                }

                view = button;
            } else if (item.getType() == MenuItemType.FAVORITES) {
                FavoritesMenuButton button = null;

                if (convertView1 != null && convertView1 instanceof FavoritesMenuButton) {
                    button = (FavoritesMenuButton) convertView1;
                } else {
                    button = new FavoritesMenuButton(context);
                }

                button.applyStyle(item.getStyle());
                // The same first-position padding rule as the other branches, written as a single
                // call.
                button.applyPadding(position > 0 ? 0 : button.getContainerPaddingLeft(), button.getContainerPaddingTop(), button.getContainerPaddingRight(), button.getContainerPaddingBottom());

                view = button;
            }

            // An item type that matches no branch leaves view null, and null is returned.
            if (view != null) {
                view.setEnabled(item.isEnabled());
            }

            if (view != null) {
                view.setSelected(item.isSelected());
                // The item is stored as the view's tag so click handlers can get the MenuItem back
                // from the clicked view.
                view.setTag(item);
            }
        }

        return view;
    }

    public final void setItems(final List<MenuItem> items) {
        this.items = items;
        // This does not call notifyDataSetChanged, so the list view redraws only when something
        // else notifies it.
        refreshSelection();
    }

    public final void addItem(final MenuItem item) {
        if (this.items == null) {
            this.items = new ArrayList<MenuItem>();
        }
        this.items.add(item);

        if(this.selectedItems == null) {
            this.selectedItems = new ArrayList<MenuItem>();
        }

        // In SINGLE mode each add resets the selection to the first item: adding A, B and C leaves
        // only A selected after each call.
        refreshSelection();
    }

    public final MenuItem getItemById(final int id) {
        if (this.items != null) {
            // Linear search by id; with duplicate ids the first match wins, and null is returned
            // when nothing matches.
            for (final MenuItem item : this.items) {
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public final void clear() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }

        if (this.selectedItems != null) {
            // Flags are cleared before the list is dropped so that items reused elsewhere do not
            // stay marked as selected.
            for (final MenuItem item : this.selectedItems) {
                item.setSelected(false);
            }
            this.selectedItems.clear();
            this.selectedItems = null;
        }

        notifyDataSetChanged();
    }

    public final void setSelectionMode(final int selectionMode) {
        this.selectionMode = selectionMode;
        refreshSelection();
    }

    public final int getSelectionMode() {
        return this.selectionMode;
    }

    public final ArrayList<MenuItem> getSelectedItems() {
        // Returns a copy, so callers cannot change the adapter's selection list through it.
        final ArrayList<MenuItem> result = new ArrayList<MenuItem>();
        if (this.selectedItems != null) {
            result.addAll(this.selectedItems);
        }
        return result;
    }

    public final int getSelectedCount() {
        return this.selectedItems != null ? this.selectedItems.size() : 0;
    }

    public final void toggleItemSelection(final int id) {
        final MenuItem item = getItemById(id);
        // Works only in MULTIPLE mode; in other modes the call does nothing and does not notify.
        if (this.selectionMode == SelectionMode.MULTIPLE) {
            final boolean newSelectionState = !item.isSelected();
            item.setSelected(newSelectionState);
            if (newSelectionState) {
                selectItem(item);
            } else {
                deselectItem(item);
            }
            notifyDataSetChanged();
        }
    }

    // Syncs the selection list with each item's own selected flag.
    public final void toggleAllSelection() {
        if (this.items != null) {
            for (final MenuItem item : this.items) {
                if (item.isSelected()) {
                    selectItem(item);
                } else {
                    deselectItem(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    private final void refreshSelection() {
        // SINGLE mode always ends with exactly the first item selected when the list is not empty.
        // For example, with A, B, C and B selected, B's flag is cleared and A becomes selected.
        if (this.selectionMode == SelectionMode.SINGLE) {
            if (this.selectedItems == null) {
                this.selectedItems = new ArrayList<MenuItem>();
            }

            if (this.selectionMode == SelectionMode.SINGLE) {
                for (final MenuItem item : this.selectedItems) {
                    item.setSelected(false);
                }
                this.selectedItems.clear();
            }

            if (this.selectedItems.size() == 0 && this.items != null && this.items.size() > 0) {
                selectItem(this.items.get(0));
            }
        } else {
            // The flags of items already in the list are cleared before the scan, so the MULTIPLE
            // scan picks up only items flagged outside the adapter's list; NONE ends with nothing
            // selected.
            if (this.selectedItems != null) {
                for (final MenuItem item : this.selectedItems) {
                    item.setSelected(false);
                }
                this.selectedItems.clear();

                if (this.selectionMode == SelectionMode.MULTIPLE) {
                    for (final MenuItem item : this.items) {
                        if (item.isSelected()) {
                            selectItem(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the old selection first in SINGLE and NONE modes. It then adds the item unless the
     * mode is NONE, and returns true only when the mode allows selection. contains() uses
     * MenuItem's default equality, so it is the same object that is not added twice.
     */
    private final boolean selectItem(final MenuItem item) {
        boolean result = false;
        if (this.selectedItems == null) {
            this.selectedItems = new ArrayList<MenuItem>();
        }

        if (this.selectionMode == SelectionMode.SINGLE || this.selectionMode == SelectionMode.NONE) {
            for (final MenuItem curItem : this.selectedItems) {
                curItem.setSelected(false);
            }
            this.selectedItems.clear();
        }

        if (this.selectionMode != SelectionMode.NONE) {
            if (!this.selectedItems.contains(item)) {
                item.setSelected(true);
                this.selectedItems.add(item);
            }
            result = true;
        }
        return result;
    }

    private final void deselectItem(final MenuItem item) {
        if (this.selectedItems != null) {
            // An item not in the list is left untouched, so a flag set outside this adapter is not
            // cleared here.
            if (this.selectedItems.contains(item)) {
                item.setSelected(false);
                this.selectedItems.remove(item);
            }
        }
    }
}
