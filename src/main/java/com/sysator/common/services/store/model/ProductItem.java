/*
 * Describes one item of a product: id, content type, names, size, download size, file state, SKU,
 * version and owning product id. Product.fromJson builds these for old versions with id 0 and a
 * null name.
 */
package com.sysator.common.services.store.model;

import java.io.Serializable;

public class ProductItem implements Serializable {

	private final long id;

	private String name = null;
	private String displayName = null;
	/**
	 * Also serves as the CRC through getCrc and setCrc, so setting either one overwrites the
	 * other.
	 */
	private long size = 0;
	private long downloadSize = 0;
	/**
	 * Starts as FileState.MISSING; setState stores whatever other FileState code it is given.
	 */
	private int state = FileState.MISSING;
	/**
	 * Null when the item has no map offer, as with the four-argument constructor.
	 */
	private final Long mapOfferId;
    private String sku = null;
    private long version = 0;
    private final ContentType type;   
    private long productId = 0;

	public ProductItem(long id, ContentType type, String name, String displayName, Long mapOfferId) {
		this.id = id;
		this.name = name;
		this.displayName = displayName;
		this.type = type;
		this.mapOfferId = mapOfferId;
	}
	
    /**
     * Leaves mapOfferId null.
     */
    public ProductItem(long id, ContentType type, String name, String displayName) {
        this(id, type, name, displayName, null);
    }

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final long getSize() {
		return size;
	}

	public final void setSize(long size) {
		this.size = size;
	}

    public final long getDownloadSize() {
		return downloadSize;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}

	public final void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
	
    public final void setSku(String sku) {
        this.sku = sku;
    }

    public final String getSku() {
        return sku;
    }
    
    public final ContentType getType() {
        return type;
    }
    
    public final long getVersion() {
        return version;
    }

    public final void setVersion(long version) {
        this.version = version;
    }
    
    public final Long getMapOfferId() {
        return mapOfferId;
    }

    /**
     * The CRC the store lists for the file is held as its size, which the installer checks a
     * download against and the update check compares the file with.
     */
    public final long getCrc() {
        return size;
    }

    public final void setCrc(long crc) {
        this.size = crc;
    }

    /**
     * The product whose licence lists this item.
     */
    public final long getProductId() {
        return productId;
    }

    public final void setProductId(long productId) {
        this.productId = productId;
    }
}
