/*
 * Describes a point-of-interest category, either parsed from an eleven-slot message array or
 * created with only an id. Besides naming and counting places it carries selection, search and
 * visibility flags plus ordering numbers, and may link to a parent category set after
 * construction.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;

import java.io.Serializable;

public final class PoiCategoryResult extends SearchResult implements Serializable {
    private String categoryName = null;
    private long categoryId = 0;
    private long count = 0;
    private boolean selectable = false;
    private boolean searchable = false;
    private boolean visible = false;
    private long sortOrder = 0;
    private long weight = 0;
    private long priority = 0;
    private SearchResult parentCategory = null;

    /**
     * Slot 1 is the category name and slot 2 the display label; slots 3 to 10 are the numeric id,
     * count, three flags, sort order, weight and priority.
     */
    public PoiCategoryResult(MessageArray args) {
        super(args.getString(0), ResultType.POI_CATEGORY);
        this.categoryName = args.getString(1);
        this.label = args.getString(2);
        this.categoryId = args.getLong(3);
        this.count = args.getLong(4);
        this.selectable = args.getBoolean(5);
        this.searchable = args.getBoolean(6);
        this.visible = args.getBoolean(7);
        this.sortOrder = args.getLong(8);
        this.weight = args.getLong(9);
        this.priority = args.getLong(10);
    }

    /**
     * Builds an id-only category; every other field keeps its default of null, zero or false.
     */
    public PoiCategoryResult(final String id) {
        super(id, ResultType.POI_CATEGORY);
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final long getCount() {
        return this.count;
    }

    public final boolean isSelectable2() {
        return this.selectable;
    }

    public final boolean isSearchable() {
        return this.searchable;
    }

    public final boolean isVisible2() {
        return this.visible;
    }

    public final void setParentCategory(SearchResult res) {
        this.parentCategory = res;
    }

    public final SearchResult getParentCategory() {
        return this.parentCategory;
    }

    public final long getPriority() {
        return this.priority;
    }

    public final long getWeight() {
        return this.weight;
    }
}
