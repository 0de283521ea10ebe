/*
 * Holds one store product: its identity and texts, sale options, file ids, related product ids,
 * status and usage right. Product.fromJson builds it from a store JSON object and leaves a default
 * wherever a field is missing or malformed. With download false it then either takes status, usage
 * right, owned children and file list from LicensingManager for an installed product, or marks it
 * AVAILABLE. The status int drives the is* queries and getStateColor, and compareWith orders
 * products by kind, then name. The getters hand out the live lists and sets, so a caller that
 * changes them changes the product.
 */
package com.sysator.common.services.store.model;

import com.sysator.nlifeiberiatb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sysator.mi9.licensing.LicensingManager;

public final class Product implements Serializable, Comparable {

	private final long id;
	private String name = null;
	private String description = null;
	private String hint = null;
	private Notice notice = null;
	private List<SaleOption> saleOptions = null;
	/**
	 * File ids, which fromJson reads from JSON when downloading or copies from the locally held
	 * product when it is installed.
	 */
	private final List<Long> files = new ArrayList<Long>();
	private final Set<Long> parentIds = new HashSet<Long>();

	private final Set<Long> childIds = new HashSet<Long>();
	/**
	 * fromJson fills ownedIds with the licence's child ids, while childIds and linkedIds grow only
	 * through their add methods.
	 */
	private final Set<Long> ownedIds = new HashSet<Long>();
	private final Set<Long> linkedIds = new HashSet<Long>();
	private final ProductKind kind;
	/**
	 * One of the ProductStatus int codes; isLicensed, isInstalled, isPurchasable, isTrialState and
	 * isUpgradable read only this value.
	 */
	private int status = ProductStatus.INITIAL;
	private ProductCategory category = ProductCategory.NOT_SET;
	private UsageRight usageRight = null;
	private long totalSize = 0L;
	private int refCount = 0;
	private boolean bundle = false;
	private boolean flagged = false;
	/**
	 * Filled only by fromJson with download true: a list of versions, each a set of profiles, and
	 * each profile a set of items.
	 */
	private List<Set<Set<ProductItem>>> oldVersions = new ArrayList<Set<Set<ProductItem>>>();
	private String icon = null;
	private List<Region> countries = null;
	private boolean pinned = false;
	private long hostProductId = 0L;

	public Product(ProductKind kind, long id, String name) {
		this.id = id;
		this.name = name;
		this.kind = kind;
	}

	public final long getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final String getHint() {
		return hint;
	}

	public final Notice getNotice() {
		return notice;
	}

	public final boolean isPinned() {
		return pinned;
	}

	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public final String getIcon() {
		return icon;
	}

	public final List<SaleOption> getSaleOptions() {
		return saleOptions;
	}

	public final List<Long> getFiles() {
		return files;
	}

	public final Set<Long> getParentIds() {
		return parentIds;
	}

	public final ProductKind getKind() {
		return kind;
	}

	public final void setBundle(boolean bundle) {
		this.bundle = bundle;
	}

	public final boolean isBundle() {
		return bundle;
	}

	public final ProductCategory getCategory() {
		return category;
	}

	public final void setUsageRight(UsageRight usageRight) {
		this.usageRight = usageRight;
	}

	public final UsageRight getUsageRight() {
		return usageRight;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getStatus() {
		return status;
	}

	/**
	 * Linear scan that returns the first option matching both type and price type; returns null
	 * when nothing matches or no options were parsed.
	 */
	public final SaleOption findSaleOption(SaleOptionType type, PriceType priceType) {
		if (saleOptions != null) {
			for (SaleOption option : saleOptions) {
				if (option.getType() == type && option.getPriceType() == priceType) {
					return option;
				}
			}
		}
		return null;
	}

	public final SaleOption getFirstSaleOption() {
		if ((saleOptions != null) && (saleOptions.size() > 0)) {
			return saleOptions.get(0);
		} else
			return null;
	}

	public final Region getFirstCountry() {
		if ((countries != null) && (countries.size() > 0)) {
			return countries.get(0);
		} else
			return null;
	}


	public final long getTotalSize() {
		return totalSize;
	}


	public final List<Region> getCountries() {
		return countries;
	}
	
	/**
	 * Creates the list on the first add, so getCountries returns null until a country is added.
	 */
	public final void addCountry(Region region) {
	    if (countries == null) {
	        countries = new ArrayList<Region>();
	    }
	    countries.add(region);
	}

	/**
	 * Returns null when type or id can't be read or type names no ProductKind; each later field is
	 * optional and falls back to its default on failure. With download true it also reads file ids
	 * and old versions and skips the licence merge at the end.
	 */
	public static final Product fromJson(JSONObject jobj, boolean download) {
		Product product = null;

		try {
			product = new Product(ProductKind.valueOf(jobj.getString("type")),jobj.getLong("id"),optStringOrEmpty(jobj, "name"));
		} catch (Exception e) {
			return product;
		}

		product.description = optStringOrEmpty(jobj, "description");
		product.icon = optStringOrEmpty(jobj, "icon");

		// The notice is built only when both keys exist; an unknown level string leaves notice
		// null.
		try {
		    if (jobj.has("notice") && jobj.has("notice_level")) {
    			final String noticeMessage = jobj.getString("notice");
    			final NoticeLevel noticeLevel = NoticeLevel.valueOf(jobj.getString("notice_level").toUpperCase(Locale.getDefault()));
    			product.notice = new Notice(noticeMessage, noticeLevel);
		    }
		} catch (Exception e) {
		}

		product.hint = optStringOrEmpty(jobj, "hint");

        // An absent or non-numeric total_size keeps 0.
        try {
            product.totalSize = jobj.getLong("total_size");
        } catch (JSONException ignored) {
        }

        if (download) {
            try {
                JSONArray files = jobj.getJSONArray("files");
                int fsize = files.length();

                for (int j = 0; j < fsize; j++) {
                    final long file = files.getLong(j);
                    product.files.add(file);
                }
            } catch (JSONException ignored) {
            }
        }

		// A bad entry ends the loop through the outer catch, so the parent ids read before it are
		// kept.
		try {
			JSONArray parents = jobj.getJSONArray("parents");
			int psize = parents.length();

			for (int j = 0; j < psize; j++) {
				final long id = parents.getLong(j);
				product.parentIds.add(id);
			}
		} catch (JSONException ignored) {
		}

		try {
			JSONArray options = jobj.getJSONArray("sale_options");
			int osize = options.length();

			// Each option is parsed in its own try, so one bad entry, such as an unknown type or
			// install_type, is dropped and the rest still load; saleOptions stays null if none
			// parse.
			for (int j = 0; j < osize; j++) {
				try {
					final JSONObject option = options.getJSONObject(j);

					final SaleOption saleOption = new SaleOption(SaleOptionType.valueOf(option.getString("type")),
                        option.getLong("id"),
                        optStringOrEmpty(option, "description"),
                        optStringOrEmpty(option, "hint")
                    );
					saleOption.setInappProductId(optStringOrEmpty(option, "inapp_product_id"));
					saleOption.setPriceType(PriceType.valueOf(option.getString("install_type")));
					// An absent duration reads as 0.
					saleOption.setDuration(option.optLong("duration", 0));

					if (product.saleOptions == null) {
						product.saleOptions = new ArrayList<SaleOption>();
					}

                    product.saleOptions.add(saleOption);
				} catch (Exception ignored) {
				}
			}
		} catch (JSONException ignored) {
		}

		try {
			JSONArray options = jobj.getJSONArray("country_codes");
			if (options != null) {
				int csize = options.length();
				for (int j = 0; j < csize; j++) {
					// Each code becomes a Region with no name.
					final Region region = new Region(options.getLong(j));
	                product.addCountry(region);
				}
			}
		} catch (JSONException ignored) {
		}

		try {
			// An unknown group name makes ProductCategory.parse throw IllegalArgumentException,
			// which leaves the category at its default.
			product.category = ProductCategory.parse(jobj.getString("group"));
		} catch (Exception ignored) {
		}

		try {
			product.bundle = jobj.getBoolean("bundle");
		} catch (JSONException ignored) {
		}

		if (download) {
            try {
                final JSONArray oldVersions = jobj.getJSONArray("old_versions");
                final List<Set<Set<ProductItem>>> setSet = new ArrayList<Set<Set<ProductItem>>>();

                // Iterate over version list
                for (int j = 0; j < oldVersions.length(); j++) {
                    final Set<Set<ProductItem>> versionSet = new HashSet<Set<ProductItem>>();
                    final JSONArray versionItems = oldVersions.getJSONArray(j);

                    // Iterate over profile for each version
                    for (int k = 0; k < versionItems.length(); k++) {
                        final Set<ProductItem> profileSet = new HashSet<ProductItem>();
                        final JSONArray profileItems = versionItems.getJSONArray(k);

                        // Iterate over old items list
                        for (int l = 0; l < profileItems.length(); l++) {
                            final JSONObject item = profileItems.getJSONObject(l);
                            // map_offer_id is optional and stays null when it is missing.
                            Long mapOfferId = null;
                            try {
                                mapOfferId = item.getLong("map_offer_id");
                            } catch (JSONException e) {
                            }
                            final String name = item.getString("name");
                            final String sku = item.getString("sku");
                            String displayName = null;
                        	final ContentType type = ContentType.valueOf(item.getString("product_type"));
                        	// The item gets id 0, a null file name, and a display name resolved by
                        	// LicensingManager from its content type and name.
                        	displayName = LicensingManager.resolvePath(false, type, name);
                            final ProductItem productItem = new ProductItem(0, type, null, displayName, mapOfferId);
                            productItem.setSku(sku);
                            profileSet.add(productItem);
                        }

                        // Empty profiles and empty versions are dropped, so indexes in oldVersions
                        // need not line up with those in the JSON array.
                        if (!profileSet.isEmpty()) {
                            versionSet.add(profileSet);
                        }
                    }
                    if (!versionSet.isEmpty()) {
                        setSet.add(versionSet);
                    }
                }
                // Assigned only after the whole array parses; any parse error keeps the previous
                // empty list.
                product.oldVersions = setSet;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		// If product is installed, overwrite product info by local data
		if (!download && LicensingManager.isInstalled(product)) {
            // For an installed product, status becomes the licence's installed count, ownedIds
            // gain its child ids, and the JSON file list is replaced by the files of the locally
            // held product.
            final long id = product.id;
            product.status = LicensingManager.getInstalledCount(id);
            product.usageRight = LicensingManager.getProductInfo(id);
            final Set<Long> childs = LicensingManager.getChildIds(id);
            product.ownedIds.addAll(childs);
            final Product ownProduct = LicensingManager.getProduct(id);
            product.files.clear();
            product.files.addAll(ownProduct.files);
		} else if (!download) {
			// an offer the licence does not hold is there to buy
			product.status = ProductStatus.AVAILABLE;
		}
		
		return product;
	}

    /**
     * An absent key gives null, while a value that reads as the text null becomes an empty string.
     */
    private static String optStringOrEmpty(JSONObject jobj, String name) {
        String s = jobj.optString(name, null);
        if ("null".equals(s)) {
            s = "";
        }
        return s;
    }
	
	public final void incrementRefCount() {
		refCount++;
	}

	public final int getRefCount() {
		return refCount;
	}

	public final void setRefCount(int refCount) {
		this.refCount = refCount;
	}

	public final boolean isLicensed() {
		return status == ProductStatus.LICENSED;
	}

	public final boolean isInstalled() {
		// Only LICENSED and UPDATE_AVAILABLE count as installed; TRIAL does not.
		return (status == ProductStatus.LICENSED) || (status == ProductStatus.UPDATE_AVAILABLE);
	}

	public final boolean isUpdateAvailable() {
		return status == ProductStatus.UPDATE_AVAILABLE;
	}

	public final boolean isPurchasable() {
		// True for every status except LICENSED, TRIAL and UPDATE_AVAILABLE, so INITIAL and
		// AVAILABLE both count as purchasable.
		return !(status == ProductStatus.LICENSED || status == ProductStatus.TRIAL || status == ProductStatus.UPDATE_AVAILABLE);
	}

	public final boolean isTrialState() {
		return status == ProductStatus.TRIAL;
	}

	public final boolean isUpgradable() {
		return status == ProductStatus.UPDATE_AVAILABLE;
	}

	public final Set<Long> getOwnedIds() {
		return ownedIds;
	}

	public final Set<Long> getLinkedIds() {
		return linkedIds;
	}

	public final void addOwnedId(long id) {
		ownedIds.add(id);
	}

	public final void addLinkedId(long id) {
		linkedIds.add(id);
	}

	public final List<Set<Set<ProductItem>>> getOldVersions() {
		return oldVersions;
	}

	/**
	 * Sorts by kind ordinal in descending order, so a RESOURCE (ordinal 5) against a VOICE
	 * (ordinal 1) gives 1 - 5 = -4 and comes first. For equal kinds it compares names, where a
	 * null name on this product gives -1 and a null name only on the other gives 1.
	 */
	public final int compareWith(Product another) {
		if (kind.ordinal() != another.kind.ordinal()) {
			return another.kind.ordinal() - kind.ordinal();
		} else {
			String name1 = this.name;
			String name2 = another.name;

			if (name1 != null && name2 != null) {
				return name1.compareTo(name2);
			} else {
				if (name1 == null) {
					return -1;
				} else {
				    if (name2 == null) {
				        return 1;
				    } else {
				        return 0;
				    }
				}
			}
		}
	}

    @Override
    public final int compareTo(Object another) {
        // The unchecked cast throws ClassCastException for anything other than a Product.
        return compareWith((Product) another);
    }	

	public final boolean isFlagged() {
		return flagged;
	}

	public final void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public final Set<Long> getChildIds() {
		return childIds;
	}

	public final void addChildId(long id) {
		childIds.add(id);
	}

	/**
	 * True for any lifetime right, and for a trial or rental right while isUsableNow answers
	 * false; false when there is no usage right.
	 */
	public final boolean canRenew() {
		if ((usageRight != null) && (usageRight.isLifeTime() ||
		        (usageRight.isTimeLimited() && !usageRight.isUsableNow()))) {
			return true;
		} else
			return false;
	}

    /**
     * Looks only at parent and linked ids; child and owned ids play no part.
     */
    public final boolean hasNoRelations() {
        if (parentIds.isEmpty() && linkedIds.isEmpty()) {
            return true;
        }
        return false;
    }

	/**
	 * A TRIAL right picks one of the trial colours by install state. Otherwise LICENSED gives the
	 * licensed colour, UPDATE_AVAILABLE the update colour, and any other status the not-installed
	 * colour.
	 */
	public final int getStateColor() {
		int color;
		final UsageRightType type = usageRight == null ? null : usageRight.getType();
		final boolean installed = isInstalled();
		if (type == UsageRightType.TRIAL) {
			color = installed ? R.color.STORE_MAP_TRIAL_STATE : R.color.STORE_MAP_TRIAL_NOT_INSTALLED_STATE;
		} else if (isLicensed()) {
			color = R.color.STORE_MAP_LICENSED_STATE;
		} else {
			color = isInstalled() ? R.color.STORE_MAP_UPDATE_AVAILABLE_STATE : R.color.STORE_MAP_NOT_INSTALLED_STATE;
		}
		return color;
	}
    
    /**
     * Skips null regions and returns a new list each call, which is empty when no countries are
     * set.
     */
    public final List<Long> getCountryIds() {
        final List<Long> ids = new ArrayList<Long>();
        if (countries != null) {
            for (Region region : countries) {
                if (region != null) {
                    ids.add(region.getId());
                }
            }
        }
        return ids;
    }

	/**
	 * Packages only group other products; every other known kind brings files of its own.
	 */
	public final boolean isPlayable() {
		return (kind != ProductKind.NOT_SET) && (kind != ProductKind.MAP_PACKAGE);
	}

	/**
	 * Set for a product that the licence lists inside a package.
	 */
	public final void setHostProductId(long hostProductId) {
		this.hostProductId = hostProductId;
	}

	/**
	 * A product inside a package that has an update available has one too.
	 */
	public final void setUpdate(boolean update) {
		// Can only raise the status; passing false leaves it as it is.
		if (update) {
			status = ProductStatus.UPDATE_AVAILABLE;
		}
	}

}
