/*
 * Keeps one License loaded from disk and turns its product and file data into install states,
 * download work lists and registrations with a messaging service. load and applyUpdate follow the
 * same path. They recompute file states and then product statuses, remove local files the license
 * no longer lists, and (applyUpdate only) unregister stale SKUs, register present ones and notify
 * listeners. registerProducts and removeProducts send "AddProducts" and "RemoveProducts" requests
 * and keep installedProducts in step with the per-item replies. INSTANCE.lock guards the license,
 * and the CacheEntry helpers build the lists and sizes that the download code uses.
 */
package com.sysator.mi9.licensing;

import android.util.Pair;

import com.sysator.common.base.ApkUri;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.callbacks.ProductInstaller;
import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.store.model.ContentType;
import com.sysator.common.services.store.model.FileState;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.ResourceItem;
import com.sysator.common.services.store.model.ResourceKind;
import com.sysator.common.services.store.model.UsageRight;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.extension_files.ExtensionFilesManager;
import com.sysator.soundplayer.SoundManager;
import com.sysator.soundplayer.VoiceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class LicensingManager {

    /**
     * Base name of the license file. load adds the directory and the ".m9l" suffix, so base
     * "/data/m" gives "/data/m/mi9v2.m9l".
     */
    private static final String LOCAL_LICENSE_FILENAME = "mi9v2";

    /**
     * Deletes each listed absolute path through the application listener on a background thread.
     * syncLocalFiles schedules it with the files that no license entry claims.
     */
    private final static class CleanupTask extends BackgroundTask<Object, Void, Object> {

        private final List<String> files;

        CleanupTask(List<String> files) {
            this.files = files;
        }

        @Override
        protected Object doInBackground(Object... params) {
            for (String path : files) {
                Application.getListener().deleteFile(path);
            }

            return null;
        }
    }

    /**
     * Channel for the "AddProducts" and "RemoveProducts" requests. It is built in the static
     * initializer, so Environment2.instance must already exist the first time this class is
     * touched.
     */
    private static final MessageTag tag = new MessageTag("Licensing", Environment2.instance.getMux());

    /**
     * Callbacks run after applyUpdate changes the license. Access is guarded by synchronizing on
     * the set itself, not on INSTANCE.lock.
     */
    private static Set<CompletionListener> listeners = new HashSet<>();

    static LicensingManager INSTANCE = new LicensingManager();

    /**
     * Monitor for the license reference and the queries that read it. It is taken again inside
     * nested calls, which works because Java monitors are reentrant.
     */
    private final Object lock = new Object();

    /**
     * Stays null until load succeeds, and becomes null again after a failed load or clear. Most
     * queries then return 0, false, null or an empty list.
     */
    private License license = null;

    /**
     * SKUs that the messaging service has accepted. registerProducts and openItem add to it,
     * removeProducts drops SKUs whose removal succeeded, and clear empties it without any request.
     */
    private final Set<String> installedProducts = new HashSet<>();

    /**
     * Most recently scheduled CleanupTask, kept so the next sync can cancel it before starting
     * another.
     */
    BackgroundTask<Object, Void, Object> cleanupTask = null;

    /**
     * Set once SoundManager has opened the instructions resource, which stops registerProducts
     * from opening it twice. activate clears it after closing that resource.
     */
    private boolean instructionsOpen = false;

    public static boolean isLicensed() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null && INSTANCE.license.isValid();
        }
    }

    /**
     * Gives the license's revision value, or 0 when no license is loaded.
     */
    public static long getRemainingTime() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getRevision() : 0;
        }
    }

    /**
     * Any exception while building or processing the license is logged and leaves the license
     * null, so callers see an unlicensed state instead of an error.
     */
    public static void load(String base) {
        synchronized (INSTANCE.lock) {
            try {
                // Order matters here: recalculate sets item states and product statuses that the
                // later steps read, and syncLocalFiles then removes disk files the new license
                // does not list.
                INSTANCE.license = new License(String.format("%s/%s.m9l", base, LOCAL_LICENSE_FILENAME));
                recalculate();
                syncLocalFiles();
            } catch (Exception ex) {
                DebugTrace.logThrowable(ex);
                INSTANCE.license = null;
            }
        }
    }

    /**
     * Returns true both when the update was applied and when applyLicense reported no change. It
     * returns false only when an exception was caught, which includes the case of no loaded
     * license.
     */
    public static boolean applyUpdate(JSONObject license) {
        synchronized (INSTANCE.lock) {
            try {
                if (INSTANCE.license.applyLicense(license)) {
                    recalculate();
                    syncLocalFiles();

                    // SKUs of every package file in the updated license. A registered SKU missing
                    // from this set belongs to a product that is no longer licensed.
                    Collection<String> remoteProducts = new HashSet<>();
                    if (INSTANCE.license != null) {
                        for (ProductItem tmp : INSTANCE.license.getPackageFiles()) {
                            remoteProducts.add(tmp.getSku());
                        }
                    }

                    // drop registered products that are no longer part of the license
                    List<String> toRemove = new ArrayList<>();
                    for (String productSku : INSTANCE.installedProducts) {
                        if (!remoteProducts.contains(productSku)) {
                            toRemove.add(productSku);
                        }
                    }

                    // Stale SKUs are unregistered before validateAll registers the present files
                    // of the new license.
                    removeProducts(toRemove);

                    LicensingManager.validateAll();

                    // Runs while INSTANCE.lock is still held, so listeners observe the fully
                    // updated state.
                    notifyListeners();
                }
            } catch (Exception ex) {
                DebugTrace.logException("Exceptions", ex);
                return false;
            }

            return true;
        }
    }

    private static void notifyListeners() {
        synchronized (listeners) {
            for (CompletionListener listener : listeners) {
                listener.onComplete();
            }
        }
    }

    public static void addListener(CompletionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(CompletionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Gives 0 when the license is missing or invalid, even if it lists products of that kind.
     */
    public static int countByType(ProductKind type) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null && INSTANCE.license.isValid() ? INSTANCE.license.countProductsOfType(type) : 0;
        }
    }

    /**
     * Reports the license's trial count, or 0 without a license.
     */
    public static long getStorageUsed() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getTrialCount() : 0;
        }
    }

    /**
     * Reports whether the license has a pending package, false without one.
     */
    public static boolean isLoaded() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.hasPendingPackage() : false;
        }
    }

    /**
     * Reports whether the license contains a map product.
     */
    public static boolean needsRefresh() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.hasMapProduct() : false;
        }
    }

    /**
     * Reads the license directly and returns its active package.
     */
    public static final Product getState() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license.findActivePackage();
        }
    }

    /**
     * Reports whether the license has a playable product.
     */
    public static final boolean hasPendingChanges() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.hasPlayableProduct() : false;
        }
    }

    /**
     * Gives null rather than an empty set when no license is loaded, which also holds for the id
     * getters below.
     */
    public static Set getIdsOfType(int type) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getIdsByKind(type) : null;
        }
    }

    public static Set<Long> getMapIds() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getUnownedIds() : null;
        }
    }

    public static Set<Long> getAddOnIds() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getOtherIds() : null;
        }
    }

    public static Set<Long> getVoiceIds() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getOwnedIds() : null;
        }
    }

    public static final Set<Product> getContents(Product product) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getRelatedProducts(product) : null;
        }
    }

    public static List<Product> getProducts(EnumSet<ProductKind> kindCollection) {
        return getProductsFiltered(kindCollection, false);
    }

    /**
     * When filtering is true, a VOICE product is kept only if the license resolves its id to a
     * product with no relations. Each kept product is annotated with its usage right, its status
     * code from the license and its outdated-file count. Products come back in the order of
     * getProductsOfKinds.
     */
    public static List<Product> getProductsFiltered(EnumSet<ProductKind> kindCollection, boolean filtering) {
        List<Product> purchased = new ArrayList<>();

        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null && kindCollection != null) {
                List<Product> products = getProductsOfKinds(kindCollection);
                if (products != null) {
                    for (Product product : products) {
                        if (filtering && product.getKind() == ProductKind.VOICE) {
                            Product voice = getProduct(product.getId());
                            if (voice == null || !voice.hasNoRelations()) {
                                continue;
                            }
                        }
                        product.setUsageRight(getProductInfo(product.getId()));
                        product.setStatus(getInstalledCount(product.getId()));
                        product.setRefCount(getVersion(product.getId()));
                        purchased.add(product);
                    }
                }
            }
        }

        return purchased;
    }

    public static List<ProductItem> getPackageContents(long id) {
        return INSTANCE.license.getMapFiles(id);
    }

    /**
     * Only a MAP_PACKAGE yields entries, one per owned map that is upgradable. A null bundle from
     * getProductBundle is added as is, and other kinds give an empty list.
     */
    public static ArrayList<CacheEntry> getProductEntries(Product product) {
        ArrayList<CacheEntry> entries = new ArrayList<>();

        if (product.getKind() == ProductKind.MAP_PACKAGE) {
            for (Long id : product.getOwnedIds()) {
                Product map = getProduct(id);
                if (map != null && map.isUpgradable()) {
                    entries.add(getProductBundle(map));
                }
            }
        }

        return entries;
    }

    /**
     * Counts the owned ids that resolve to MAP products. Ids the license cannot resolve are
     * skipped, and an unknown package id gives 0.
     */
    public static int countMaps(long id) {
        Product product = getProduct(id);

        int count = 0;
        if (product != null) {
            for (Long productId : product.getOwnedIds()) {
                Product map = getProduct(productId);
                if (map != null && map.getKind() == ProductKind.MAP) {
                    ++count;
                }
            }
        }

        return count;
    }

    /**
     * Each of the following counters walks the owned ids and counts resolved MAP products that
     * pass one flag. This one uses isUpgradable, the next uses isLicensed and the third uses
     * isPurchasable.
     */
    public static int countAvailableMaps(Product product) {
        int count = 0;

        for (Long id : product.getOwnedIds()) {
            Product map = getProduct(id);
            if (map != null && map.getKind() == ProductKind.MAP && map.isUpgradable()) {
                ++count;
            }
        }

        return count;
    }

    public static int countUpdatableMaps(Product product) {
        int count = 0;

        for (Long id : product.getOwnedIds()) {
            Product map = getProduct(id);
            if (map != null && map.getKind() == ProductKind.MAP && map.isLicensed()) {
                ++count;
            }
        }

        return count;
    }

    public static int countMapsWithData(Product product) {
        int count = 0;

        for (Long id : product.getOwnedIds()) {
            Product map = getProduct(id);
            if (map != null && map.getKind() == ProductKind.MAP && map.isPurchasable()) {
                ++count;
            }
        }

        return count;
    }

    public static boolean hasAvailableMaps(Product product) {
        return countAvailableMaps(product) > 0;
    }

    public static boolean hasUpdatableMaps(Product product) {
        return countUpdatableMaps(product) > 0;
    }

    /**
     * Uses the same walk with the isInstalled flag, but answers only whether any such map exists.
     */
    public static boolean hasWritableMaps(Product product) {
        int count = 0;

        for (Long id : product.getOwnedIds()) {
            Product map = getProduct(id);
            if (map != null && map.getKind() == ProductKind.MAP && map.isInstalled()) {
                ++count;
            }
        }

        return count > 0;
    }

    public static boolean hasMapsWithData(Product product) {
        return countMapsWithData(product) > 0;
    }

    /**
     * Unregisters every registered SKU among the product's items, collected regardless of
     * canRenew. Before that it releases the voice if this product's voice is selected, and closes
     * the instructions resource and voice if they were opened.
     */
    public static void activate(CacheEntry entry) {
        if (entry != null && entry.sortKey != null) {
            Product product = getProduct(entry.sortKey.getId());
            if (product != null) {
                List<String> strings = new ArrayList<>();
                for (ProductItem item : getProductItems(product, true)) {
                    if (INSTANCE.installedProducts.contains(item.getSku())) {
                        strings.add(item.getSku());
                    }

                    if (item.getType() == ContentType.VOICE) {
                        VoiceManager.getInstance().releaseIfSelected(product);
                    } else if (item instanceof ResourceItem && ((ResourceItem) item).getResourceKind() == ResourceKind.RESOURCE_INSTRUCTIONS && INSTANCE.instructionsOpen) {
                        VoiceManager.getInstance().releaseVoice();
                        SoundManager.closeInstructionsResource();
                        INSTANCE.instructionsOpen = false;
                    }
                }

                removeProducts(strings);
            }
        }
    }

    /**
     * The reply array is positional, so element i is the result for strings.get(i). Only
     * "kErrNone" drops a SKU, and the method is true only if every SKU succeeded. For example,
     * ["a","b"] with reply ["kErrNone","x"] unregisters "a" and returns false.
     */
    private static boolean removeProducts(List<String> strings) {
        // An empty list counts as success and sends no request.
        if (strings.isEmpty()) {
            return true;
        }

        // The request API takes a List of Object, so the SKUs are copied into one.
        List<Object> request = new ArrayList<>();
        for (String item : strings) {
            request.add(item);
        }

        MessageParser result = LicensingManager.tag.request("RemoveProducts", request);
        if (result.isNoError() && result.getArray() != null) {
            int index = 0;
            int successfulCount = 0;
            for (Object var : result.getArray()) {
                if ("kErrNone".equals(var)) {
                    INSTANCE.installedProducts.remove(strings.get(index));
                    ++successfulCount;
                }
                ++index;
            }

            if (strings.size() == successfulCount) {
                return true;
            }
        }

        return false;
    }

    /**
     * Registers each present package file not yet registered and requires every attempt to
     * succeed, but tolerates missing files (non-strict). With no license there is nothing to
     * register, so it reports true.
     */
    public static boolean validateAll() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? LicensingManager.registerProducts(INSTANCE.license.getPackageFiles(), false) : true;
        }
    }

    /**
     * Opens the voice resource through SoundManager. A SKU that is not yet registered is recorded
     * only when the open succeeds, and a false result leaves the set unchanged.
     */
    public static boolean openItem(ProductItem resourceItem) {
        if (INSTANCE.installedProducts.contains(resourceItem.getSku())) {
            return SoundManager.openVoice(resourceItem);
        } else {
            if (SoundManager.openVoice(resourceItem)) {
                INSTANCE.installedProducts.add(resourceItem.getSku());
                return true;
            }
        }

        return false;
    }

    /**
     * Always asks VoiceManager for an update first. A map package is usable only when every owned
     * child the license knows is fully loaded (unknown ids are ignored), and any other product is
     * checked by itself. A null entry or sortKey gives false.
     */
    public static boolean canUse(CacheEntry entry) {
        if (entry != null && entry.sortKey != null) {
            VoiceManager.getInstance().requestUpdate();

            if (entry.sortKey.getKind() == ProductKind.MAP_PACKAGE) {
                Product product = entry.sortKey;

                int invalid = 0;
                if (product != null && product.getOwnedIds() != null) {
                    for (Long id : product.getOwnedIds()) {
                        Product child = INSTANCE.license.getProduct(id);
                        if (child != null && !isFullyLoaded(child)) {
                            ++invalid;
                        }
                    }
                }

                return invalid == 0;
            } else {
                return isFullyLoaded(entry.sortKey);
            }
        }

        return false;
    }

    /**
     * A time-limited right that is usable now is accepted without looking at files. Otherwise the
     * product's items are registered in strict mode, so a single missing non-voice file makes it
     * false.
     */
    private static boolean isFullyLoaded(Product product) {
        UsageRight usageRight = product.getUsageRight();
        boolean fullyLoaded = true;
        if (usageRight.isTimeLimited() && usageRight.isUsableNow()) {
            fullyLoaded = true;
        } else {
            fullyLoaded = registerProducts(getProductItems(product, false), true);
        }
        return fullyLoaded;
    }

    /**
     * Files that are PRESENT or OUTDATED, have a SKU and display name, and are not yet registered
     * become candidates, apart from voices and the instructions resource. That resource is opened
     * through SoundManager instead and never counted. Files in any other state count as missing
     * unless they are voices. Candidates are keyed by SKU, so duplicate SKUs collapse to the last
     * one seen.
     */
    private static boolean registerProducts(Collection<ProductItem> collection, boolean strict) {
        int missing = 0;
        boolean successful = false;
        Map<String, ApkUri> products = new HashMap<>();
        for (ProductItem file : collection) {
            if (file.getState() == FileState.PRESENT || file.getState() == FileState.OUTDATED) {
                if (file.getSku() != null && file.getDisplayName() != null && !INSTANCE.installedProducts.contains(file.getSku())) {
                    if (file.getType() != ContentType.VOICE) {
                        if (file instanceof ResourceItem && ((ResourceItem) file).getResourceKind() == ResourceKind.RESOURCE_INSTRUCTIONS) {
                            if (!INSTANCE.instructionsOpen && SoundManager.openInstructionsResource(file)) {
                                INSTANCE.instructionsOpen = true;

                                VoiceManager.getInstance().requestUpdate();
                            }
                        } else {
                            products.put(file.getSku(), ApkUri.fromItem(file));
                        }
                    }
                }
            } else {
                if (file.getType() != ContentType.VOICE) {
                    ++missing;
                }
            }
        }

        int registered = 0;
        // Number of candidates needing registration. When it is 0, the comparisons below treat
        // registration as complete because 0 equals 0.
        int divisor = products.size();
        if (products.size() > 0) {
            // Fixes one order for the candidates, so index i of the addProducts reply lines up
            // with items.get(i).
            List<Pair<String, ApkUri>> items = new ArrayList<>();
            for (Map.Entry<String, ApkUri> item : products.entrySet()) {
                Pair<String, ApkUri> pair = new Pair<>(item.getKey(), item.getValue());
                items.add(pair);
            }

            ApkUri[] assets = new ApkUri[items.size()];
            int index = 0;

            for (Pair<String, ApkUri> pair : items) {
                assets[index] = pair.second;
                ++index;
            }

            // A null result means the reply length did not match the request. registered then
            // stays 0 and success is only possible with no candidates.
            List<String> result = addProducts(assets);
            if (result != null) {
                for (int item = 0; item < result.size(); ++item) {
                    if ("kErrNone".equals(result.get(item))) {
                        Pair<String, ApkUri> p = items.get(item);
                        // Records the ApkUri name, which addProducts also sends as the first field
                        // of each product.
                        INSTANCE.installedProducts.add(p.second.getName());
                        ++registered;
                    }
                }
            }
        }

        // Non-strict success needs every candidate accepted, and strict success also needs no
        // missing non-voice files. For example, 3 candidates with 2 accepted fail in both modes.
        if (!strict) {
            if (registered == divisor) {
                successful = true;
            }
        } else {
            if (registered == divisor && missing == 0) {
                successful = true;
            }
        }

        // Runs whether or not registration succeeded, but the POI source is set only when the
        // license has exactly one POI resource file.
        ProductItem poi = findPoi();
        if (poi != null) {
            Application.getListener().setPoiSource(poi);
        }

        return successful;
    }

    public static void refresh() {
        synchronized (INSTANCE.lock) {
            recalculate();
        }
    }

    /**
     * Recomputes the status of every product of the five listed kinds. It copies that status into
     * the first entry in list whose sortKey has the same id, and entries are matched by id, not by
     * object.
     */
    public static void updateProductTypes(List<CacheEntry> list) {
        synchronized (INSTANCE.lock) {
            synchronized (INSTANCE.lock) {
                if (INSTANCE.license != null) {
                    List<Product> products = INSTANCE.license.getProductsOfTypes(EnumSet.of(ProductKind.ADD_ON, ProductKind.VOICE, ProductKind.RESOURCE, ProductKind.MAP, ProductKind.MAP_PACKAGE));
                    for (Product product : products) {
                        LicensingManager.updateStatus(product);

                        for (CacheEntry entry : list) {
                            if (entry.sortKey.getId() == product.getId()) {
                                entry.sortKey.setStatus(product.getStatus());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports whether the license contains the given product, false without a license.
     */
    public static boolean isInstalled(Product product) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.containsProduct(product) : false;
        }
    }

    /**
     * Returns the license's status code for the id, 0 without a license.
     */
    public static int getInstalledCount(long id) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getStatusCode(id) : 0;
        }
    }

    public static Set<Long> getChildIds(long id) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getLinkedIds(id) : null;
        }
    }

    public static List<ProductItem> getResources(Product product) {
        return INSTANCE.license.getFilesOf(product);
    }

    /**
     * Gives the product's refCount, which updateStatus sets to the number of its OUTDATED items.
     * It is 0 for unknown ids or without a license.
     */
    private static int getVersion(long id) {
        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null) {
                Product product = INSTANCE.license.getProduct(id);
                if (product != null) {
                    return product.getRefCount();
                }
            }

            return 0;
        }
    }

    public static UsageRight getProductInfo(long id) {
        synchronized (INSTANCE.lock) {
            return INSTANCE.license != null ? INSTANCE.license.getUsageRight(id) : null;
        }
    }

    /**
     * Finds the product matching the SKUs and then returns its parent package from the license.
     * The result is null without a license or when nothing matches.
     */
    public static Product findProduct(List<String> productItems) {
        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null) {
                Product product = INSTANCE.license.findProductBySkus(productItems);

                if (product != null) {
                    product = INSTANCE.license.findParentPackage(product);
                }

                return product;
            }

            return null;
        }
    }

    /**
     * States must be set before statuses, because updateStatus reads item states. Current files
     * are checked with store false, so a valid file becomes PRESENT. Old-version files use store
     * true, so a valid file becomes OUTDATED, which is what getProductItems looks for when falling
     * back.
     */
    private static void recalculate() {
        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null) {
                if (INSTANCE.license != null) {
                    updateItemStates(INSTANCE.license.getProductFiles(), false);
                    Collection<Product> products = INSTANCE.license.getProducts();

                    for (Product product : products) {
                        for (Set<Set<ProductItem>> versions : product.getOldVersions()) {
                            for (Set<ProductItem> files : versions) {
                                updateItemStates(files, true);
                            }
                        }
                    }
                }

                Collection<Product> products = INSTANCE.license.getProducts();

                for (Product product : products) {
                    updateStatus(product);
                }
            }
        }
    }

    /**
     * Owned products of a map package are updated first. Any OUTDATED item makes the status
     * UPDATE_AVAILABLE and raises refCount once per such item. Missing items give NOT_INSTALLED
     * when the product has exactly one map item or every item is missing. Otherwise the status is
     * PARTIALLY_INSTALLED if an owned map is licensed, else NOT_INSTALLED. A product with no items
     * stays INSTALLED.
     */
    private static void updateStatus(Product product) {
        if (product != null) {
            if (product.getKind() == ProductKind.MAP_PACKAGE) {
                for (Long id : product.getOwnedIds()) {
                    updateStatus(getProduct(id));
                }
            }

            Collection<ProductItem> items = getProductItems(product, true);

            int state = ProductStatus.INSTALLED;
            int missing = 0;
            int maps = 0;
            product.setRefCount(0);
            for (ProductItem item : items) {
                if (item.getState() == FileState.MISSING) {
                    ++missing;
                } else if (item.getState() == FileState.OUTDATED) {
                    state = ProductStatus.UPDATE_AVAILABLE;
                    product.incrementRefCount();
                }

                if (item.getType() == ContentType.MAP) {
                    ++maps;
                }
            }

            if (missing > 0 && state != ProductStatus.UPDATE_AVAILABLE) {
                // For example, 4 items with 1 missing and 2 map items reach hasUpdatableMaps. 3
                // items all missing give NOT_INSTALLED directly.
                if (maps == 1 || missing == items.size()) {
                    state = ProductStatus.NOT_INSTALLED;
                } else {
                    if (LicensingManager.hasUpdatableMaps(product)) {
                        state = ProductStatus.PARTIALLY_INSTALLED;
                    } else {
                        state = ProductStatus.NOT_INSTALLED;
                    }
                }
            }

            product.setStatus(state);
        }
    }

    /**
     * The flag is passed to collectItems as its strict argument, so true ignores canRenew. When
     * any collected item is MISSING, the first group of old versions that holds a non-empty set
     * with every item OUTDATED is returned instead, merging all such sets in that group. If no
     * group qualifies, the current items are returned even with files missing.
     */
    public static Collection<ProductItem> getProductItems(Product product, boolean missingOnly) {
        Collection<ProductItem> items = collectItems(product, missingOnly);

        boolean found = true;
        for (ProductItem file : items) {
            if (file.getState() == FileState.MISSING) {
                found = false;
                break;
            }
        }

        // with missing files, fall back to the first older version whose files are all present
        if (!found) {
            Collection<ProductItem> removed = new ArrayList<>();
            found = false;
            for (Set<Set<ProductItem>> files : product.getOldVersions()) {
                for (Set<ProductItem> set : files) {
                    boolean invalid = false;
                    for (ProductItem item : set) {
                        if (item.getState() != FileState.OUTDATED) {
                            invalid = true;
                            break;
                        }
                    }

                    if (!invalid && !set.isEmpty()) {
                        removed.addAll(set);
                        found = true;
                    }
                }

                if (found) {
                    break;
                }
            }

            if (found) {
                return removed;
            }
        }

        return items;
    }

    /**
     * Re-reads the product from the license by id and collects its items regardless of canRenew.
     * It returns null when the id is unknown or no items exist.
     */
    public static final CacheEntry getProductBundle(Product product) {
        Product target = LicensingManager.getProduct(product.getId());

        if (target != null) {
            Set<ProductItem> result;
            synchronized (INSTANCE.lock) {
                result = collectItems(target, true);
            }

            if (result != null && result.size() > 0) {
                return new CacheEntry(target, new ArrayList<>(result));
            }
        }

        return null;
    }

    /**
     * Always returns a list and never null. The order comes from the HashSet in buildEntries, not
     * from the license.
     */
    private static final List<CacheEntry> getProductsOfType(ProductKind type) {
        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null) {
                ArrayList<Product> mapPackages = INSTANCE.license.getProductsOfType(type);
                return new ArrayList<>(buildEntries(mapPackages));
            }
        }

        return new ArrayList<>();
    }

    /**
     * Skips products that are INSTALLED or UNAVAILABLE, so only products with download work become
     * entries, each holding all of its collected items.
     */
    private static final Set<CacheEntry> buildEntries(ArrayList<Product> products) {
        Set<CacheEntry> result = new HashSet<>();

        for (Product product : products) {
            if (product.getStatus() != ProductStatus.INSTALLED && product.getStatus() != ProductStatus.UNAVAILABLE) {
                Set<ProductItem> files = collectItems(product, true);
                if (files != null) {
                    result.add(new CacheEntry(product, new ArrayList<>(files)));
                }
            }
        }

        return result;
    }

    /**
     * Zero or several POI resources both give null, so the POI source is set only when the choice
     * is unique.
     */
    private static ProductItem findPoi() {
        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null) {
                ArrayList<ProductItem> poiList = INSTANCE.license.getResourceFiles(ResourceKind.RESOURCE_POI);

                if (poiList.size() == 1) {
                    return poiList.get(0);
                }
            }

            return null;
        }
    }

    /**
     * In non-strict mode a product that cannot renew contributes an empty set. The method recurses
     * into child ids and, for a map package, into owned ids, merging everything into a set so
     * shared files appear once. A null product returns null.
     */
    private static Set<ProductItem> collectItems(Product product, boolean strict) {
        if (product != null) {
            Set<ProductItem> items = new HashSet<>();
            synchronized (INSTANCE.lock) {
                if (INSTANCE.license != null && (strict || product.canRenew())) {
                    items.addAll(INSTANCE.license.getFilesOf(product));

                    for (Long id : product.getChildIds()) {
                        items.addAll(collectItems(getProduct(id), strict));
                    }

                    if (product.getKind() == ProductKind.MAP_PACKAGE) {
                        for (Long id : product.getOwnedIds()) {
                            items.addAll(collectItems(getProduct(id), strict));
                        }
                    }
                }
            }

            return items;

        }

        return null;
    }

    /**
     * For each item, if its version id resolves to a bundle product the item counts as PRESENT
     * without a disk check. Otherwise a missing file or a failed checkEpaValid gives MISSING. A
     * non-empty item for which checkEpaUpdate reports an update gives OUTDATED. Anything else is
     * OUTDATED when store is true and PRESENT otherwise. An exception is logged and leaves that
     * item's state as it was.
     */
    private static void updateItemStates(Collection<ProductItem> collection, boolean store) {
        if (collection != null) {
            for (ProductItem item : collection) {
                try {
                    File tmp = new File(item.getDisplayName());

                    Product item_parent = INSTANCE.license.getProduct(item.getVersion());
                    if (item_parent != null ? item_parent.isBundle() : false) {
                        item.setState(FileState.PRESENT);
                    } else if (!tmp.exists()) {
                        item.setState(FileState.MISSING);
                    } else {
                        if (Application.checkEpaValid(item)) {
                            if (item.getSize() != 0 && Application.checkEpaUpdate(item)) {
                                item.setState(FileState.OUTDATED);
                            } else {
                                if (store) {
                                    item.setState(FileState.OUTDATED);
                                } else {
                                    item.setState(FileState.PRESENT);
                                }
                            }
                        } else {
                            item.setState(FileState.MISSING);
                        }
                    }
                } catch (Exception ex) {
                    DebugTrace.logException("Exceptions", ex);
                }
            }
        }
    }

    /**
     * Overwrites each entry's totalSize with the bytes still to download. That is the download
     * size of each non-PRESENT item minus its partial temp file, where APK-URI items subtract
     * nothing. For example, 100 minus 30 on disk gives 70. Negative entry totals are counted as 0
     * in the sum but stay negative on the entry.
     */
    public static final long getTotalSizeOf(List<CacheEntry> entries) {
        long rem = 0;

        if (entries == null) {
            return rem;
        }

        for (CacheEntry entry : entries) {
            entry.totalSize = 0;

            for (ProductItem item : entry.children) {
                if (item.getState() != FileState.PRESENT) {
                    entry.totalSize += item.getDownloadSize();

                    if (ApkUri.isApkUri(item.getDisplayName())) {
                        entry.totalSize -= 0;
                    } else {
                        File oldFile = new File(ProductInstaller.getTempPath(item));
                        entry.totalSize -= oldFile.length();
                    }
                }
            }

            rem += Math.max(0, entry.totalSize);
        }

        return rem;
    }

    /**
     * Overwrites each entry's totalSize with the bytes already on disk: partial temp files of
     * non-PRESENT local items plus the full download size of PRESENT items. Entries are summed
     * with negatives treated as 0, and the bytes of old-version files from getTotalFileSize are
     * added. A null list gives 0.
     */
    public static final long getRemainingSizeOf(List<CacheEntry> entries) {
        long rem = 0;
        long total = 0;

        if (entries == null) {
            return rem;
        }

        for (CacheEntry entry : entries) {
            entry.totalSize = 0;

            for (ProductItem item : entry.children) {
                if (item.getState() != FileState.PRESENT) {
                    if (!ApkUri.isApkUri(item.getDisplayName())) {
                        File oldFile = new File(ProductInstaller.getTempPath(item));
                        entry.totalSize += oldFile.length();
                    }
                } else {
                    entry.totalSize += item.getDownloadSize();
                }
            }

            total += Math.max(0, entry.totalSize);
        }

        total += LicensingManager.getTotalFileSize(entries);

        return total;
    }

    /**
     * Runs only when the storage setting is on and the license is valid. Plain files in the maps,
     * add-ons, voices and resources folders are scheduled for deletion when their name matches no
     * license file and is not one of the font or locator files stored on disk. Folders are not
     * searched recursively, and matching is by file name only, so a listed name protects a
     * same-named file in all four folders.
     */
    private static void syncLocalFiles() {
        boolean enabled = AppSettings.serviceSettings.storage.get();
        if (!enabled) {
            return;
        }

        if (INSTANCE.license.isValid()) {
            Collection<ProductItem> files = INSTANCE.license.getAllFiles();

            List<String> arrayList = new ArrayList<>(files.size());
            for (ProductItem file : files) {
                arrayList.add(ApkUri.getFileName(file.getDisplayName()));
            }

            List<File> folders = new ArrayList<>();
            folders.add(new File(Application.getListener().getMapsDir()));
            folders.add(new File(Application.getListener().getAddonsDir()));
            folders.add(new File(Application.getListener().getVoicesDir()));
            folders.add(new File(Application.getListener().getResourcesDir()));

            Set<String> skips = new HashSet<>();
            if (!ApkUri.isApkUri(Application.getListener().getFontBold().toString())) {
                skips.add(ApkUri.getFileName(Application.getListener().getFontBold().toString()));
            }

            if (!ApkUri.isApkUri(Application.getListener().getFallbackFont().toString())) {
                skips.add(ApkUri.getFileName(Application.getListener().getFallbackFont().toString()));
            }

            if (!ApkUri.isApkUri(Application.getListener().getLocatorResources().toString())) {
                skips.add(ApkUri.getFileName(Application.getListener().getLocatorResources().toString()));
            }

            List<String> remove = new ArrayList<>();

            for (File folder : folders) {
                File[] subfiles = folder.listFiles();

                if (subfiles != null) {
                    for (File file : subfiles) {
                        if (file.isFile() && !skips.contains(file.getName()) && !arrayList.contains(file.getName())) {
                            remove.add(file.getAbsolutePath());
                        }
                    }
                }
            }

            if (!remove.isEmpty()) {
                // Cancels the previous cleanup before starting a new one, so at most the latest
                // deletion list keeps running.
                if (INSTANCE.cleanupTask != null) {
                    INSTANCE.cleanupTask.cancelTask(true);
                }

                INSTANCE.cleanupTask = new CleanupTask(remove).execute();
            }
        }
    }

    public static List<Product> getProductsOfKinds(EnumSet<ProductKind> mapPackage) {
        synchronized (INSTANCE.lock) {
            if (INSTANCE.license != null) {
                return INSTANCE.license.getProductsOfTypes(mapPackage);
            }

            return new ArrayList<>();
        }
    }

    public static Product getProduct(long id) {
        synchronized (INSTANCE.lock) {
            Product info = INSTANCE.license != null ? INSTANCE.license.getProduct(id) : null;
            return info;
        }
    }

    /**
     * An asset path resolves through expansion files when they are present, and otherwise to an
     * APK asset URI, staying null if that throws IOException. A local path appends the name
     * directly to the folder for the content type, with no separator added. Any other type gives
     * null.
     */
    public static String resolvePath(boolean assetPath, ContentType type, String displayName) {
        String resourcePath = null;

        if (assetPath) {
            // try expansion files first
            if (ExtensionFilesManager.getInstance().hasExpansionFiles()) {
                resourcePath = ExtensionFilesManager.getInstance().getAssetUri(displayName);
            } else {
                // otherwise assume asset
                try {
                    resourcePath = ApkUri.ofAsset(displayName, null).toString();
                } catch (IOException e) {
                }
            }
        } else {
            switch (type) {
                case MAP:
                    resourcePath = String.format("%s%s", Application.getListener().getMapsDir(), displayName);
                    break;
                case ADD_ON:
                    resourcePath = String.format("%s%s", Application.getListener().getAddonsDir(), displayName);
                    break;
                case VOICE:
                    resourcePath = String.format("%s%s", Application.getListener().getVoicesDir(), displayName);
                    break;
                case RESOURCE:
                    resourcePath = String.format("%s%s", Application.getListener().getResourcesDir(), displayName);
                    break;
            }
        }

        return resourcePath;
    }

    /**
     * Deletes the stale old-version files from getFiles first. It then deletes each local, non-APK
     * child file of the entry that is not PRESENT, such as an outdated or unverified download.
     */
    public static void deleteFiles(CacheEntry entry) {
        List<File> files = getFiles(entry.sortKey.getId());
        for (File file : files) {
            file.delete();
        }

        for (ProductItem item : entry.children) {
            if (!ApkUri.isApkUri(item.getDisplayName()) && item.getState() != FileState.PRESENT) {
                File oldFile = new File(item.getDisplayName());
                if (oldFile.isFile() && oldFile.exists()) {
                    oldFile.delete();
                }
            }
        }
    }

    /**
     * Lists old-version files that still exist on disk, leaving out any whose display name matches
     * a current file that is PRESENT, so live files are never listed. Bundle products and unknown
     * ids yield an empty list. A map package compares against the current files of all its owned
     * products.
     */
    public static List<File> getFiles(long id) {
        List<File> files = new ArrayList<>();
        Product product = LicensingManager.getProduct(id);

        if (product != null && !product.isBundle()) {
            List<ProductItem> localActiveFiles;
            if (product.getKind() == ProductKind.MAP_PACKAGE) {
                localActiveFiles = new ArrayList<>();

                for (Long itemId : product.getOwnedIds()) {
                    List<ProductItem> items = LicensingManager.getResources(getProduct(itemId));
                    localActiveFiles.addAll(items);
                }
            } else {
                localActiveFiles = LicensingManager.getResources(product);
            }

            for (Set<Set<ProductItem>> versions : product.getOldVersions()) {
                for (Set<ProductItem> oldFiles : versions) {
                    for (ProductItem item : oldFiles) {
                        File oldFile = new File(item.getDisplayName());
                        if (oldFile.exists()) {
                            boolean add = true;
                            for (ProductItem tmp : localActiveFiles) {
                                if (tmp.getDisplayName().equals(item.getDisplayName()) && tmp.getState() == FileState.PRESENT) {
                                    add = false;
                                    break;
                                }
                            }

                            if (add) {
                                files.add(oldFile);
                            }
                        }
                    }
                }
            }
        }

        return files;
    }

    /**
     * Adds the on-disk length of each entry's stale old-version files.
     */
    public static long getTotalFileSize(List<CacheEntry> arrayList) {
        long totalSize = 0;

        for (CacheEntry entry : arrayList) {
            List<File> files = getFiles(entry.sortKey.getId());

            long rem = 0;
            for (File file : files) {
                rem += file.length();
            }

            totalSize += rem;
        }

        return totalSize;
    }

    /**
     * Wraps one entry, or none when null, and applies the same merging as mergeRequired.
     */
    public static List<CacheEntry> withProduct(CacheEntry required) {
        List<CacheEntry> optional = new ArrayList<>(1);

        if (required != null) {
            optional.add(required);
        }

        return mergeRequired(optional);
    }

    /**
     * Without a license the input is returned unchanged. Otherwise the result lists the
     * not-installed resource entries first, then one not-installed voice when no voice is
     * installed or updatable and the input has none, then the input entries. Entries are
     * de-duplicated by sortKey id. For example, input [map] with no voice installed gives
     * [resources..., voice, map].
     */
    public static List<CacheEntry> mergeRequired(List<CacheEntry> optional) {
        List<CacheEntry> result = new ArrayList<>();

        synchronized (INSTANCE.lock) {
            if (INSTANCE.license == null) {
                result.addAll(optional);
            } else {
                List<CacheEntry> poi = getProductsOfType(ProductKind.RESOURCE);
                for (CacheEntry ent : poi) {
                    boolean found = false;
                    for (CacheEntry result_item : result) {
                        if (ent.sortKey.getId() == result_item.sortKey.getId()) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        result.add(ent);
                    }
                }

                // if there is no usable voice, add one
                if (!LicensingManager.hasVoicePackage() && !LicensingManager.containsVoice(optional)) {
                    List<CacheEntry> voices = getProductsOfType(ProductKind.VOICE);

                    if (!voices.isEmpty()) {
                        // Takes whichever voice entry comes first in getProductsOfType's order,
                        // which is not the license order.
                        CacheEntry ent = voices.get(0);
                        boolean found = false;
                        for (CacheEntry result_item : result) {
                            if (ent.sortKey.getId() == result_item.sortKey.getId()) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            result.add(ent);
                        }
                    }
                }

                for (CacheEntry item : optional) {
                    boolean found = false;
                    for (CacheEntry result_item : result) {
                        if (item.sortKey.getId() == result_item.sortKey.getId()) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        result.add(item);
                    }
                }
            }

            return result;
        }
    }

    /**
     * True as soon as one entry's product is a VOICE.
     */
    private static boolean containsVoice(List<CacheEntry> required) {
        for (CacheEntry item : required) {
            if (item.sortKey.getKind() == ProductKind.VOICE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts a voice as usable when its status is INSTALLED or UPDATE_AVAILABLE. Partial or
     * missing voices do not count.
     */
    private static boolean hasVoicePackage() {
        if (INSTANCE.license != null) {
            List<Product> products = INSTANCE.license.getProductsOfTypes(EnumSet.of(ProductKind.VOICE));
            for (Product product : products) {
                if (product.getStatus() == ProductStatus.INSTALLED || product.getStatus() == ProductStatus.UPDATE_AVAILABLE) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    public static boolean isInstructionsOpen() {
        return INSTANCE.instructionsOpen;
    }

    /**
     * Each non-null URI is sent as a [name, uri string] pair, with "unknown" used when the string
     * is null. Null arguments are left out of the request but still counted in uris.length, which
     * the reply length must equal before its strings are returned. Otherwise the result is null.
     */
    public static List<String> addProducts(ApkUri... uris) {
        List<Object> list = new ArrayList<>();
        for (ApkUri uri : uris) {
            if (uri != null) {
                List<Object> items = new ArrayList<>();
                items.add(uri.getName());
                items.add(uri.toString() == null ? "unknown" : uri.toString());
                list.add(items);
            }
        }

        MessageParser result = LicensingManager.tag.request("AddProducts", list);
        if (result.isNoError() && result.getArray() != null && result.getArray().size() == uris.length) {
            return result.getArray().getStrings();
        }

        return null;
    }

    /**
     * Forgets all registrations locally and drops the license without sending a RemoveProducts
     * request.
     */
    public static void clear() {
        INSTANCE.installedProducts.clear();
        INSTANCE.license = null;
    }
}
