/*
 * Forwards toggles from the category bar. A positive id updates the stored setting, notifies the
 * listener and toggles the selected item.
 */
package com.sysator.ui.widgets;

import com.sysator.ui.widgets.bar.ToggleMenuListener;

final class CategoryToggleListener implements ToggleMenuListener {
    final CategoryMenuBar owner;
    final CategorySelectionListener listener;

    CategoryToggleListener(final CategoryMenuBar owner, final CategorySelectionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final boolean onItemToggled(final int i, final boolean selected) {
        boolean handled = false;

        // Ids of zero or below are not stored, and the toggle reports false.
        if (i > 0) {
            String tag;
            if (selected) {
                tag = CategoryMenuBar.selectCategoryTag(i);
            } else {
                tag = CategoryMenuBar.deselectCategoryTag(i);
            }
            if (tag != null) {
                listener.onCategorySelected(tag, selected);
                owner.getSelectedItem().toggleItemSelection(i);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public final void onCloseClicked() {
        // Only the listener is told; the stored setting is not changed here.
        listener.onCategoryCleared();
    }
}
