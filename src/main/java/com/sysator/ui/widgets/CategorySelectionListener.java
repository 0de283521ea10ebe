package com.sysator.ui.widgets;

/**
 * Receives category tag toggles and clear requests from the category bar.
 */
public interface CategorySelectionListener {
    boolean onCategorySelected(String tag, boolean selected);

    void onCategoryCleared();
}
