/*
 * Serializable holder for the startup flow's location config, selected region, trial offers and
 * products confirmed for install. All four fields start null, are filled step by step by the
 * controller, and are reset together by clear().
 */
package com.sysator.common.services.boot;

import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.licensing.CacheEntry;

import java.io.Serializable;
import java.util.List;

/**
 * A wrapper for all state elements.
 * 
 */
public final class InstallState implements Serializable {
    private Coordinate config = null;
    private Region selected = null;
    private List<Product> items = null;
    /**
     * Products confirmed for install; read by the retry step, which treats null like an empty
     * list.
     */
    private List<CacheEntry> pending = null;

    public final List<Product> getItems() {
        return items;
    }

    public final void setItems(final List<Product> items) {
        this.items = items;
    }

    public final Region getSelected() {
        return selected;
    }

    public final void setSelected(final Region selected) {
        this.selected = selected;
    }

    public final Coordinate getConfig() {
        return config;
    }

    public final void setConfig(final Coordinate config) {
        this.config = config;
    }

    public final List<CacheEntry> getPending() {
        return pending;
    }

    public final void setPending(final List<CacheEntry> pending) {
        this.pending = pending;
    }

    /**
     * Returns every field to null as at construction; called when the startup flow ends.
     */
    public final void clear() {
        config = null;
        selected = null;
        items = null;
        pending = null;
    }
}
