/*
 * Groups a Product with its list of ProductItems, keeps the summed download size of the non-null
 * items, and orders entries by product so they can be sorted.
 */
package com.sysator.mi9.licensing;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class CacheEntry implements Serializable, Comparable {

    public final Product sortKey;
    public final ArrayList<ProductItem> children;
    public boolean flagged;
    public long totalSize;

    @Override
    public int compareTo(Object obj) {
        CacheEntry cacheentry = (CacheEntry) obj;
        // Entries with a product sort before entries without one, and two entries without one
        // compare equal; otherwise Product's own ordering decides.
        return sortKey != null && cacheentry.sortKey != null ? sortKey.compareTo(cacheentry.sortKey)
                : sortKey != null ? -1 : cacheentry.sortKey != null ? 1 : 0;
    }

    public CacheEntry(Product product, ArrayList<ProductItem> children) {
        flagged = false;
        sortKey = product;
        this.children = children;
        // The download sizes are summed only here, so totalSize does not follow later changes to
        // the list; children must not be null, since its iterator is read.
        long l = 0L;
        ProductItem productitem;
        for (Iterator<ProductItem> iterator = children.iterator(); iterator.hasNext(); ) {
            productitem = (ProductItem) iterator.next();
            if (productitem != null) {
                l += productitem.getDownloadSize();
            }
        }

        totalSize = l;
    }
}
