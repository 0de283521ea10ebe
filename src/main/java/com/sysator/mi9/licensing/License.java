/*
 * Holds the user's licence, which is a signed and encrypted JSON document kept in a file. The
 * constructor reads that file, and applyLicense overwrites it with a new document and parses it
 * again. processLicense uses RSA to decrypt the "signature" field, which gives a CRC and an AES
 * key and IV. It checks the CRC against the "licensing" text, decrypts that text with AES and
 * compares device ids. parseLicense then builds products, usage rights and files into fresh maps,
 * swaps them in and sets valid. Many queries answer empty, zero or null while valid is false, and
 * getIdsByKind must run before the unowned, other and owned id getters return anything.
 */
package com.sysator.mi9.licensing;

import android.text.TextUtils;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.http.AuthenticatedRequest;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.store.model.ContentType;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.ResourceItem;
import com.sysator.common.services.store.model.ResourceKind;
import com.sysator.common.services.store.model.UsageRight;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.crypto.CryptoHelper;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.extension_files.ExtensionFilesManager;
import com.sysator.soundplayer.VoiceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one licence file path for its whole life. Its maps are refilled in
 * place, so the collections returned by getProducts and getProductFiles are live views that change
 * after a reload.
 */
public final class License implements Cloneable {

	/**
	 * Keyed by product id and filled only by parseLicense.
	 */
	private final Map<Long, Product> products = new HashMap<Long, Product>();
	/**
	 * Keyed by file id. It holds only files whose id appears in the file list of some parsed
	 * product.
	 */
	private final Map<Long, ProductItem> productFiles = new HashMap<Long, ProductItem>();
	private final String filePath;
	/**
	 * Becomes true only at the end of a successful parseLicense and becomes false only inside
	 * loadLicenseFile. A later failed applyLicense leaves an earlier true value in place.
	 */
	private boolean valid = false;
	/**
	 * Set by fetchCrcs when the server answered at all; applyLicense reads it to decide whether to
	 * retry.
	 */
	private boolean crcsFetched = false;
	private long trialCount;
	private long revision;

	/**
	 * These six sets are caches rebuilt by getIdsByKind. They hold country ids taken from
	 * getCountryIds, not product ids.
	 */
	private final Set<Long> standardIds = new HashSet<Long>();
	private final Set<Long> partialIds = new HashSet<Long>();
	private final Set<Long> unownedIds = new HashSet<Long>();
	private final Set<Long> otherIds = new HashSet<Long>();
	private final Set<Long> ownedIds = new HashSet<Long>();
	private final Set<Long> thirdIds = new HashSet<Long>();

	/**
	 * Loading happens immediately. A missing or unreadable file does not throw; it leaves valid
	 * false and the maps empty.
	 */
	public License(final String filePath) {
		this.filePath = filePath;
		loadLicenseFile(this.filePath);
	}

	public final boolean isValid() {
		return valid;
	}

	/**
	 * Returns 0 when the licence is not valid.
	 */
	public final int countProductsOfType(final ProductKind filter) {
		int result = 0;

		if (valid) {
			for (final Product product : getProducts()) {
				if (product.getKind() == filter) {
					result++;
				}
			}
		}

		return result;
	}

	public final long getTrialCount() {
		return valid ? trialCount : 0;
	}

	/**
	 * The document is written to disk before it is parsed. If saving succeeds, the current valid
	 * flag is returned. A CRC mismatch or a JSON error inside processLicense is swallowed, so
	 * valid then keeps its previous value. If saving fails (no "licensing" key or an I/O error) or
	 * processing throws, the method falls back: when a valid licence is already held and CRCs were
	 * never fetched, it tries one fetch and returns true only if the server answered.
	 */
	public final boolean applyLicense(final JSONObject root) {
		if (saveLicenseFile(root, filePath)) {
			try {
				processLicense(root);
				return valid;
			} catch (final Exception e) {
				DebugTrace.logException("Exceptions", e);
			}
		}

		if (valid && !crcsFetched) {
			fetchCrcs();
			if (crcsFetched) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a JSON body that maps each file id, as a string, to its current CRC. The request is a
	 * POST named "info" with a "uid" parameter and a short timeout. The reply is read as an object
	 * keyed by the same id strings, each holding "Crc" and "Size".
	 */
	private void fetchCrcs() {
		// Cleared first, so a request that fails leaves the flag false.
		crcsFetched = false;
		final JSONObject request = new JSONObject();

		for (final ProductItem productFile : getProductFiles()) {
			try {
				request.put(Long.toString(productFile.getId()), productFile.getCrc());
			} catch (final JSONException e) {
				DebugTrace.logExceptionDetail("Exceptions", e, "Error requsting CRC");
			}
		}
		final AuthenticatedRequest authenticatedClient = new AuthenticatedRequest();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", SessionManager.getInesUid());
		final HttpRequest httpRequest = HttpRequest.create("info").setParams(params).setBody(request)
				.setMethod(HttpMethod.POST).enableShortTimeout();
		final JSONObject response = authenticatedClient.fetchJson(httpRequest);

		// A null response leaves every stored CRC and size unchanged. Files missing from a
		// non-null reply are logged and skipped, yet the flag still becomes true.
		if (response != null) {
			for (final ProductItem productFile : getProductFiles()) {
				try {
					final JSONObject crcObject = response.getJSONObject(Long.valueOf(productFile.getId()).toString());
					productFile.setCrc(crcObject.getLong("Crc"));
					productFile.setDownloadSize(crcObject.getLong("Size"));
				} catch (final JSONException e) {
					DebugTrace.logExceptionDetail("Exceptions", e, "Error requsting CRC");
				}
			}
			crcsFetched = true;
		}
	}

	/**
	 * Matches by id, not by object identity, so a different Product instance with the same id
	 * counts as contained.
	 */
	public final boolean containsProduct(final Product product) {
		if (valid) {
			for (final Product target : getProducts()) {
				if (target.getId() == product.getId()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns usage right an user has on product.
	 *
	 * @param productId
	 *            - target product id.
	 * @return null if product doen't exist or user doesn't have usage right to
	 *         it.
	 */
	public final UsageRight getUsageRight(final long productId) {
		// Also returns null whenever the licence is not valid.
		if (valid) {
			final Product product = getProduct(productId);
			return product != null ? product.getUsageRight() : null;
		}

		return null;
	}

	/**
	 * 0 is returned both when the licence is invalid and when the id is unknown.
	 */
	public final int getStatusCode(final long productId) {
		if (valid) {
			final Product product = getProduct(productId);
			return product != null ? product.getStatus() : 0;
		}

		return 0;
	}

	/**
	 * Null when the licence is invalid or the id is unknown; otherwise the product's own linked-id
	 * set.
	 */
	public final Set<Long> getLinkedIds(final long id) {
		if (valid) {
			final Product product = getProduct(id);
			return product != null ? product.getLinkedIds() : null;
		}

		return null;
	}

	/**
	 * Returns the first product, in HashMap iteration order, that has at least one file whose SKU
	 * is in skus. If several products match, which one is returned is not fixed. index only counts
	 * matches and is only tested against zero.
	 */
	public final Product findProductBySkus(final List<String> skus) {
		if (valid) {
			for (final Product product : getProducts()) {
				final ArrayList<ProductItem> productFiles = getFilesOf(product);
				int index = 0;
				for (final ProductItem productFile : productFiles) {
					if (skus.contains(productFile.getSku())) {
						index++;
					}
				}

				if (index > 0) {
					return product;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first MAP_PACKAGE whose linked ids include the content's id, or null.
	 */
	public final Product findParentPackage(final Product content) {
		if (valid) {
			for (final Product product : getProducts()) {
				if (product.getKind() == ProductKind.MAP_PACKAGE
						&& product.getLinkedIds().contains(content.getId())) {
					return product;
				}
			}
		}

		return null;
	}

	/**
	 * Does not check valid. File ids with no entry in productFiles are skipped; that is the case
	 * for files dropped during parsing. A null product gives an empty list.
	 */
	public final ArrayList<ProductItem> getFilesOf(final Product product) {
		final ArrayList<ProductItem> result = new ArrayList<ProductItem>();
		if (product != null) {
			for (final Long productFileId : product.getFiles()) {
				if (productFiles.containsKey(productFileId)) {
					result.add(productFiles.get(productFileId));
				}
			}
		}
		return result;
	}

	/**
	 * Item collection is delegated to LicensingManager.getProductItems with false, and only
	 * MAP-type items are kept.
	 */
	public final List<ProductItem> getMapFiles(final long productId) {
		final List<ProductItem> result = new ArrayList<ProductItem>();

		if (valid) {
			final Product product = getProduct(productId);

			if (product != null) {
				final Collection<ProductItem> fileDownloads = LicensingManager.getProductItems(product, false);
				for (final ProductItem productFile : fileDownloads) {
					if (productFile.getType() == ContentType.MAP) {
						result.add(productFile);
					}
				}
			}
		}

		return result;
	}

	/**
	 * A live view of the map values, not a copy.
	 */
	public final Collection<ProductItem> getProductFiles() {
		return productFiles.values();
	}

	/**
	 * Gathers items only from bundle products, using the same false flag as getMapFiles.
	 */
	public final ArrayList<ProductItem> getPackageFiles() {
		final ArrayList<ProductItem> result = new ArrayList<ProductItem>();

		if (valid) {
			for (final Product product : getProducts()) {
				if (product.isBundle()) {
					result.addAll(LicensingManager.getProductItems(product, false));
				}
			}
		}

		return result;
	}

	/**
	 * Unlike getMapFiles and getPackageFiles, this passes true to getProductItems.
	 */
	public final List<ProductItem> getAllFiles() {
		final ArrayList<ProductItem> result = new ArrayList<ProductItem>();

		if (valid) {
			for (final Product product : getProducts()) {
				result.addAll(LicensingManager.getProductItems(product, true));
			}
		}

		return result;
	}

	public final Collection<Product> getProducts() {
		return products.values();
	}

	/**
	 *
	 * @param filter
	 *            user all products if filter is null.
	 * @return list of user products that meet filter criteria.
	 */
	public final ArrayList<Product> getProductsOfTypes(final EnumSet<ProductKind> filter) {
		final ArrayList<Product> result = new ArrayList<Product>();

		for (final Product product : getProducts()) {
			if (filter != null && !filter.contains(product.getKind())) {
				continue;
			}
			result.add(product);
		}

		return result;
	}

	public final long getRevision() {
		return valid ? revision : 0;
	}

	/**
	 * A package is counted unless its right is an active trial with both day counts known. For
	 * example, an active trial with 5 of 30 days left is skipped, while a non-trial package or an
	 * expired trial makes this return true.
	 */
	public final boolean hasPendingPackage() {
		int result = 0;

		if (valid) {
			for (final Product product : getProducts()) {
				if (product.getKind() == ProductKind.MAP_PACKAGE) {
					int daysToExpire = -1;
					int initialDays = -1;
					if (product.getUsageRight().isTrial()) {
						daysToExpire = product.getUsageRight().getRemainingDays();
						initialDays = product.getUsageRight().getTotalDays();
					}

					if (daysToExpire != -1 && initialDays != -1 && product.getUsageRight().isActive()) {
						continue;
					}
					result++;
				}
			}
		}

		return result > 0 ? true : false;
	}

	/**
	 * Only trial packages can be picked. A non-trial keeps daysToExpire at -1 and fails the check
	 * below, and trials with an unknown day count are skipped. Active trials win, and among them
	 * the one with the fewest remaining days. If there are none, the inactive trial with the
	 * fewest remaining days is returned. For example, active trials with 12 and 4 days give the
	 * 4-day one. Ties keep the first one met in map order.
	 */
	public final Product findActivePackage() {
		Product prioritizedProduct = null;

		Product normalProductWithLowestAge = null;

		if (valid) {
			for (final Product product : getProducts()) {
				if (product.getKind() == ProductKind.MAP_PACKAGE) {
					int daysToExpire = -1;
					if (product.getUsageRight().getType() == UsageRightType.TRIAL) {
						daysToExpire = product.getUsageRight().getRemainingDays();
						final int daysToAge = product.getUsageRight().getTotalDays();

						if (daysToExpire == -1 || daysToAge == -1) {
							continue;
						}

					}

					if (daysToExpire != -1) {
						if (product.getUsageRight().isActive()) {
							if ((prioritizedProduct == null)
									|| (prioritizedProduct.getUsageRight().getRemainingDays() > daysToExpire)) {
								prioritizedProduct = product;
							}
						} else {
							if (normalProductWithLowestAge == null
									|| normalProductWithLowestAge.getUsageRight().getRemainingDays() > daysToExpire) {
								normalProductWithLowestAge = product;
							}
						}
					}
				}
			}

			if (prioritizedProduct == null) {
				prioritizedProduct = normalProductWithLowestAge;
			}
		}

		return prioritizedProduct;
	}

	/**
	 * True for a MAP product whose status is STANDARD or THIRD.
	 */
	public final boolean hasMapProduct() {
		if (valid) {
			for (final Product product : getProducts()) {
				if (product.getKind() == ProductKind.MAP
						&& (product.getStatus() == ProductStatus.STANDARD || product.getStatus() == ProductStatus.THIRD)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Uses a different status pair from hasMapProduct: a playable product with status PARTIAL or
	 * THIRD.
	 */
	public final boolean hasPlayableProduct() {
		if (valid) {
			for (final Product product : getProducts()) {
				if (product.isPlayable()
						&& (product.getStatus() == ProductStatus.PARTIAL || product.getStatus() == ProductStatus.THIRD)) {
					return true;
				}
			}
		}

		return false;
	}

	public final Product getProduct(final long id) {
		return products.get(id);
	}

	/**
	 * Every call clears and refills all six sets, then returns the set matching kind, which is
	 * compared against ProductStatus constants. Only STANDARD, PARTIAL and THIRD return a set. Any
	 * other kind still refreshes the sets that the unowned, other and owned getters read, but
	 * returns null.
	 */
	public final Set getIdsByKind(final int kind) {
		if (!valid) {
			return null;
		}

		standardIds.clear();
		partialIds.clear();
		unownedIds.clear();
		otherIds.clear();
		ownedIds.clear();
		thirdIds.clear();

		// Only MAP_PACKAGE products feed the sets. An active trial adds its countries to owned. An
		// inactive trial spreads its linked MAP products into unowned (STANDARD) or other. A
		// non-trial package is sorted by its own status.
		for (final Entry<Long, Product> product : products.entrySet()) {
			if (product.getValue().getKind() == ProductKind.MAP_PACKAGE) {
				if (product.getValue().getUsageRight().isTrial() && product.getValue().getUsageRight().isActive()) {
					ownedIds.addAll(product.getValue().getCountryIds());
				} else if (product.getValue().getUsageRight().isTrial() && !product.getValue().getUsageRight().isActive()) {
					for (final Long id : product.getValue().getLinkedIds()) {
						// Linked products are looked up through LicensingManager.getProduct, not
						// in this licence's own products map.
						final Product packageProduct = LicensingManager.getProduct(id);
						if (packageProduct.getKind() == ProductKind.MAP) {
							if (packageProduct.getStatus() == ProductStatus.STANDARD) {
								unownedIds.addAll(packageProduct.getCountryIds());
							} else {
								otherIds.addAll(packageProduct.getCountryIds());
							}
						}
					}
				} else {
					if (product.getValue().getStatus() == ProductStatus.PARTIAL) {
						partialIds.addAll(product.getValue().getCountryIds());
					} else if (product.getValue().getStatus() == ProductStatus.THIRD) {
						thirdIds.addAll(product.getValue().getCountryIds());
					} else if (product.getValue().getStatus() == ProductStatus.STANDARD) {
						standardIds.addAll(product.getValue().getCountryIds());
					} else if (product.getValue().getStatus() == ProductStatus.OTHER) {
						// A package with status OTHER adds the countries of its linked MAP
						// products: STANDARD maps go to the standard set and all others to the
						// partial set.
						for (final Long id : product.getValue().getLinkedIds()) {
							final Product packageProduct = LicensingManager.getProduct(id);
							if (packageProduct.getKind() == ProductKind.MAP) {
								if (packageProduct.getStatus() == ProductStatus.STANDARD) {
									standardIds.addAll(packageProduct.getCountryIds());
								} else {
									partialIds.addAll(packageProduct.getCountryIds());
								}
							}
						}
					}
				}
			}
		}

		switch (kind) {
			case ProductStatus.STANDARD:
				return standardIds;
			case ProductStatus.PARTIAL:
				return partialIds;
			case ProductStatus.THIRD:
				return thirdIds;
			default:
				break;
		}

		return null;
	}

	/**
	 * Returns the set as the last getIdsByKind call left it; it is empty until that method has
	 * run.
	 */
	public final Set<Long> getUnownedIds() {
		return !valid ? null : unownedIds;
	}

	public final Set<Long> getOtherIds() {
		return !valid ? null : otherIds;
	}

	public final Set<Long> getOwnedIds() {
		return !valid ? null : ownedIds;
	}

	/**
	 * Does not check valid. The cast relies on parseLicense creating a ResourceItem for every
	 * RESOURCE file. An item must also belong to the product being scanned.
	 */
	public final ArrayList<ProductItem> getResourceFiles(final ResourceKind resourceType) {
		final ArrayList<ProductItem> result = new ArrayList<ProductItem>();

		for (final Entry<Long, Product> product : products.entrySet()) {
			if (product.getValue().getKind() != ProductKind.RESOURCE) {
				continue;
			}

			final ArrayList<ProductItem> productFiles = getFilesOf(product.getValue());

			for (final ProductItem productFile : productFiles) {
				if (productFile.getProductId() == product.getValue().getId()
						&& productFile.getType() == ContentType.RESOURCE
						&& ((ResourceItem) productFile).getResourceKind() == resourceType) {
					result.add(productFile);
				}
			}
		}

		return result;
	}

	/**
	 * Does not check valid; this is the single-kind form of getProductsOfTypes.
	 */
	public final ArrayList<Product> getProductsOfType(final ProductKind filter) {
		final ArrayList<Product> result = new ArrayList<Product>();

		for (final Entry<Long, Product> product : products.entrySet()) {
			if (product.getValue().getKind() != filter) {
				continue;
			}

			result.add(product.getValue());
		}

		return result;
	}

	/**
	 * Starts from the source id plus its linked ids, then collects the products linked from each
	 * of those. The source itself appears in the result only if one of those products links back
	 * to it.
	 */
	public final Set<Product> getRelatedProducts(final Product sourceProduct) {
		final Set<Product> products = new HashSet<Product>();

		final Set<Long> ids = new HashSet<Long>();
		ids.add(sourceProduct.getId());
		ids.addAll(sourceProduct.getLinkedIds());

		for (final Long id : ids) {
			final Product product = this.products.get(id);

			for (final Long productId : product.getLinkedIds()) {
				products.add(this.products.get(productId));
			}
		}

		return products;
	}

	/**
	 * Returns null when the key is absent: the null fallback makes compareToIgnoreCase throw, and
	 * the exception is caught. A value equal to the text "null", ignoring case, becomes an empty
	 * string.
	 */
	private static String optStringValue(final JSONObject object, final String name) {
		String result = null;
		try {
			result = object.optString(name, null);
			if (result.compareToIgnoreCase("null") == 0) {
				result = "";
			}
		} catch (final NullPointerException e) {
		}

		return result;
	}

	/**
	 * When expansion files exist and the stored expansion version differs from the current main
	 * version, the cached file is not read and the licence stays invalid. Otherwise the whole file
	 * is read in 4096-character chunks into one string, parsed and processed. Any exception marks
	 * the licence invalid.
	 */
	private void loadLicenseFile(final String path) {
		if (ExtensionFilesManager.getInstance().hasExpansionFiles()
				&& !TextUtils.equals(AppSettings.expansionVersion.get(),
						String.valueOf(ExtensionFilesManager.getInstance().getMainVersion()))) {
			valid = false;
		} else {
			try {
				final File file = new File(path);

				final FileInputStream stream = new FileInputStream(file);
				final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				int count;
				final int size = 4096;
				final char[] buffer = new char[size];
				String readJson = new String();

				do {
					count = reader.read(buffer);
					if (count != -1) {
						readJson += String.copyValueOf(buffer, 0, count);
					}
				} while (count != -1);
				reader.close();

				final JSONObject root = new JSONObject(readJson);
				processLicense(root);

			} catch (final Exception e) {
				DebugTrace.logException("Exceptions", e);
				valid = false;
			}
		}
	}

	/**
	 * Writes only documents that contain "licensing" and overwrites the file. If the write fails,
	 * the file is deleted. After a successful write, the current expansion main version is stored,
	 * and loadLicenseFile compares against it at the next start. result stays false; only the
	 * final line returns true.
	 */
	private static boolean saveLicenseFile(final JSONObject root, final String path) {
		final boolean result = false;

		try {
			if (!root.has("licensing")) {
				return result;
			}
			final File file = new File(path);
			final FileOutputStream stream = new FileOutputStream(file);
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
			try {
				writer.write(root.toString());
				writer.flush();
				writer.close();
			} catch (final IOException e) {
				file.delete();
				return result;
			}
		} catch (final Exception e) {
			DebugTrace.logExceptionDetail("Exceptions", e, "Error saving licenseFile");
			return result;
		}

		if (ExtensionFilesManager.getInstance().hasExpansionFiles()) {
			AppSettings.expansionVersion.set(String
					.valueOf(ExtensionFilesManager.getInstance().getMainVersion()));
		}

		return true;
	}

	private void processLicense(final JSONObject root) throws Exception {
		try {
			// The order matters. The signature must be decrypted first because it carries the CRC
			// and the AES key and IV. The CRC is checked on the still-encrypted licensing text
			// before any AES work. On a mismatch the method returns quietly and nothing changes.
			final String signatureBase64 = root.getString("signature");
			final String signatureDecrypted = CryptoHelper.decryptRsa(signatureBase64);
			final JSONObject signature = new JSONObject(signatureDecrypted);
			final String licensingBase64 = root.getString("licensing");

			if (verifyCrc(signature, licensingBase64.getBytes())) {
				final String aesKey = signature.getString("aes_key");
				final String aesIv = signature.getString("aes_iv");
				final String licensingDecrypted = CryptoHelper
						.decryptAes(licensingBase64, aesKey, aesIv);
				final JSONObject license = new JSONObject(licensingDecrypted);
				final String licenseDeviceId = optStringValue(license, "device_id");
				final String inesDeviceId = Application.getDeviceIdentifier();

				// A licence without device_id gives null here and skips the check. A mismatch
				// clears the session and throws; that exception is not one of the two caught
				// below, so it reaches the caller.
				if (licenseDeviceId != null && inesDeviceId != null
						&& !licenseDeviceId.equalsIgnoreCase(inesDeviceId)) {
					SessionManager.clearSession(false);
					throw new Exception("Unexpected device id!");
				}
				parseLicense(license);

				// CRCs are fetched at this point only when AppBoot.isCor3Setup is true; otherwise
				// applyLicense's fallback may fetch them later.
				if (AppBoot.isCor3Setup()) {
					fetchCrcs();
				}

				VoiceManager.getInstance().onVoiceDataReady();
			}
		} catch (final JSONException e) {
			DebugTrace.logException("Exceptions", e);
		} catch (final NullPointerException e) {
			DebugTrace.logException("Exceptions", e);
		}
	}

	/**
	 * Everything is built into local maps first. If the product_offers, rights or files array is
	 * missing, the JSONException leaves the method before the swap, so the previous content stays.
	 * The steps run in this order: products, rights, child links, files, package links, swap.
	 */
	private void parseLicense(final JSONObject license) throws JSONException {
		final long revision = license.optLong("revision", 0);

		final Map<Long, Product> products = new HashMap<Long, Product>();
		final JSONArray productOffers = license.getJSONArray("product_offers");
		for (int i = 0; i < productOffers.length(); i++) {
			final JSONObject product = productOffers.getJSONObject(i);
			final Product decodedProduct = Product.fromJson(product, true);

			if (decodedProduct == null) {
				DebugTrace.logExceptionDetail("Exceptions", new Exception(), "Error parsing product offer");
				continue;
			}

			products.put(decodedProduct.getId(), decodedProduct);
		}

		final Set<UsageRight> usageRights = new HashSet<UsageRight>();
		final JSONArray rights = license.getJSONArray("rights");
		for (int i = 0; i < rights.length(); i++) {
			final JSONObject right = rights.getJSONObject(i);
			final UsageRight decodedRight = UsageRight.fromJson(right);

			if (decodedRight == null) {
				DebugTrace.logExceptionDetail("Exceptions", new Exception(), "Error parsing usage right");
				continue;
			}

			usageRights.add(decodedRight);
		}

		// Rights are attached recursively: nested contents are attached with their owning product
		// as host.
		attachUsageRights(products, usageRights, null);

		linkDependentProducts(products);

		final Map<Long, ProductItem> productFiles = new HashMap<Long, ProductItem>();
		final JSONArray files = license.getJSONArray("files");
		for (int i = 0; i < files.length(); i++) {
			final JSONObject file = files.getJSONObject(i);

			// The file's "id" is used to find its owner by searching the products' file lists.
			// Files that no product lists are dropped. The same id becomes the item's id below.
			final long offerId = file.optLong("id", 0);
			final Product product = findProductContainingFile(products.values(), offerId);

			if (product == null) {
				continue;
			}

			try {
				final boolean isUpdate = product.isUpdateAvailable();

				// An unknown type name makes valueOf throw IllegalArgumentException. The
				// JSONException handler here does not catch it, and neither does processLicense.
				final ContentType fileType = ContentType.valueOf(file.getString("product_type"));
				final long fileId = file.optLong("id", 0);
				final String fileSource = file.getString("url");
				final String fileName = file.getString("name");
				final String sku = file.getString("sku");

				if (fileType == null) {
					throw new RuntimeException("Cannot read type for productFile:" + file);
				}

				// The resolved local path depends on whether the owning product has an update
				// available.
				final String filePath = LicensingManager.resolvePath(isUpdate, fileType, fileName);
				if (filePath == null) {
					throw new RuntimeException("Cannot build uri for productFile:" + file);
				}

				final ProductItem productFile;
				if (fileType == ContentType.RESOURCE) {
					productFile = new ResourceItem(fileId,
							ResourceKind.valueOf(file.getString("resource_type")), fileSource, filePath);
				} else {
					productFile = new ProductItem(fileId, fileType, fileSource, filePath);
				}

				// This size comes from the licence; fetchCrcs may overwrite it later with the
				// server's "Size".
				productFile.setDownloadSize(file.getLong("size"));
				productFile.setSku(sku);
				productFile.setProductId(product.getId());

				productFiles.put(productFile.getId(), productFile);
			} catch (final JSONException e) {
				DebugTrace.logExceptionDetail("Exceptions", e, "Error parsing product file");
			}
		}

		buildPackageLinks(products);

		this.products.clear();
		this.products.putAll(products);

		this.productFiles.clear();
		this.productFiles.putAll(productFiles);

		// The swap is complete at this point, so the revision and trial count read next belong to
		// the same licence.
		this.valid = true;

		if (this.valid) {
			this.revision = revision;
			this.trialCount = license.optLong("trial_count", 0);
		}
	}

	/**
	 * For each package, the items in every old-version subgroup are grouped by their map offer id.
	 * Each group is added, wrapped in a one-element set, to that map product's old versions,
	 * provided the product is in this licence. For example, {a(7), b(7), c(9)} gives product 7
	 * {{a,b}} and product 9 {{c}}. Items with a null offer id are dropped.
	 */
	private static void buildPackageLinks(final Map<Long, Product> products) {
		for (final Entry<Long, Product> entry : products.entrySet()) {
			final Product product = entry.getValue();

			if (product.getKind() == ProductKind.MAP_PACKAGE) {
				for (final Set<Set<ProductItem>> group : product.getOldVersions()) {

					for (final Set<ProductItem> subGroup : group) {
						final Map<Long, Set<ProductItem>> itemGroups = new HashMap<Long, Set<ProductItem>>();

						// group items in the set by productIds.
						for (final ProductItem item : subGroup) {
							final Long productId = item.getMapOfferId();
							if (productId != null) {
								Set<ProductItem> itemGroup = itemGroups.get(productId);
								if (itemGroup == null) {
									itemGroup = new HashSet<ProductItem>();
									itemGroups.put(productId, itemGroup);
								}
								itemGroup.add(item);
							}
						}

						for (final Entry<Long, Set<ProductItem>> itemEntry : itemGroups.entrySet()) {

							final Long productId = itemEntry.getKey();

							final Set<Set<ProductItem>> productItems = new HashSet<Set<ProductItem>>();
							productItems.add(itemEntry.getValue());

							if (!productItems.isEmpty() && products.get(productId) != null) {
								products.get(productId).getOldVersions().add(productItems);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A linear scan. If several products list the same file, the first one in iteration order owns
	 * it.
	 */
	private static Product findProductContainingFile(final Collection<Product> products,
			final long fileId) {
		for (final Product product : products) {
			if (product.getFiles().contains(fileId)) {
				return product;
			}
		}

		return null;
	}

	/**
	 * Reverses the parent links: each parent that is present records the target as a child. Parent
	 * ids unknown to this licence are ignored.
	 */
	private static void linkDependentProducts(final Map<Long, Product> products) {
		for (final Product target : products.values()) {
			for (final Long dependencyId : target.getParentIds()) {
				final Product dependentProduct = products.get(dependencyId);

				if (dependentProduct != null) {
					dependentProduct.addChildId(target.getId());
				}
			}
		}
	}

	/**
	 * Each right's offer id selects a product. When a host is given, the host gains that id as
	 * linked and owned, and the product takes the host's id and update flag. A right for an
	 * unknown offer is skipped together with its nested contents.
	 */
	private void attachUsageRights(final Map<Long, Product> products,
			final Set<UsageRight> usageRights, final Product hostProduct) {

		for (final UsageRight usageRight : usageRights) {
			final long productId = usageRight.getOfferId();
			final Product product = products.get(productId);

			if (product == null) {
				continue;
			}

			product.setUsageRight(usageRight);

			if (hostProduct != null) {
				hostProduct.addLinkedId(productId);
				hostProduct.addOwnedId(productId);
				product.setHostProductId(hostProduct.getId());
				product.setUpdate(hostProduct.isUpdateAvailable());
			}

			attachUsageRights(products, usageRight.getContents(), product);
		}
	}

	/**
	 * Compares the CRC32 of the licensing bytes with the "crc" field of the decrypted signature. A
	 * missing field or null input gives false.
	 */
	private static boolean verifyCrc(final JSONObject source, final byte[] payload) {
		boolean result = false;

		if (payload != null) {
			try {
				final long crc = source.getLong("crc");

				final CRC32 crcValue = new CRC32();
				crcValue.update(payload);
				result = (crcValue.getValue() == crc);

				// fall back to feeding the checksum one byte at a time
				if (!result) {
					crcValue.reset();
					for (int i = 0; i < payload.length; i++) {
						crcValue.update(payload[i]);
					}
					result = (crcValue.getValue() == crc);
				}
			} catch (final JSONException e) {
			} catch (final NullPointerException e) {
			}
		}
		return result;
	}
}
