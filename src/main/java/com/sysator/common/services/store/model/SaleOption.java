/*
 * One way to buy a product: type, id, texts, in-app product id, promo code, price type and
 * duration. Product.fromJson builds each one from a sale_options entry, and findSaleOption picks
 * one by type and price type.
 */
package com.sysator.common.services.store.model;

import java.io.Serializable;

public final class SaleOption implements Serializable {

	private final SaleOptionType type;
	private final long id;

	private String description = null;
	private final String hint;
	private String inappProductId = null;
	/**
	 * Not read from JSON; only setPromoCode sets it.
	 */
	private String promoCode = null;
	/**
	 * Stays NOT_SET until setPriceType is called; fromJson sets it from install_type.
	 */
	private PriceType priceType = PriceType.NOT_SET;

	private boolean enabled = false;
	/**
	 * fromJson sets this from the optional duration field, or 0 when that field is absent.
	 */
	private long duration = 0;
	
	public SaleOption(SaleOptionType type, long id, String description, String hint) {
		this.type = type;
		this.id = id;
		this.description = description;
		this.hint = hint;
	}

	public final SaleOptionType getType() {
		return type;
	}

	public final long getId() {
		return id;
	}

	public final String getDescription() {
		return description;
	}

	public final String getHint() {
		return hint;
	}

	public final void setInappProductId(String inappProductId) {
		this.inappProductId = inappProductId;
	}

	public final String getInappProductId() {
		return inappProductId;
	}

	public final void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public final String getPromoCode() {
		return promoCode;
	}

	public final void setPriceType(PriceType priceType) {
		this.priceType = priceType;
	}

	public final PriceType getPriceType() {
		return priceType;
	}

	public final long getDuration() {
		return duration;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
}
