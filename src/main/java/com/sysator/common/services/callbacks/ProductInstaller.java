/*
 * Runs product installs as one cancellable background task at a time. install cancels any running
 * task, then runInstall starts trial tracking, verifies purchases and downloads each product
 * bundle through downloadProduct, making up to two passes over the whole list. Each bundle item is
 * fetched into a temp file, checked by length and CRC, renamed into place and validated, with up
 * to two attempts per item. Progress and state changes go to MapListener objects as Runnables
 * posted to a main-looper Handler. Cancellation is carried by a shared token and is reported as
 * success at every level.
 */
package com.sysator.common.services.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sysator.common.base.Cancellable;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.http.AuthenticatedRequest;
import com.sysator.common.services.http.CancellableRequest;
import com.sysator.common.services.http.RequestResult;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.ProgressListener;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.common.services.store.model.FileState;
import com.sysator.common.services.store.model.ProductStatus;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProductInstaller
{
   /**
    * addListener, removeListener and the result broadcast in install all lock this set.
    */
   final Set<MapListener> listeners = new HashSet<MapListener>();
   private final static ProductInstaller INSTANCE = new ProductInstaller();
   final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Non-null while an install task runs; it is cleared by that task's onResult or by cancel, and
    * read by isInstalling.
    */
   Cancellable currentTask = null;
   private final TrackingService productStore = Environment2.ServiceLocator.getTrackingService();

   private ProductInstaller()
   {

   }

   public static ProductInstaller getInstance()
   {
      return INSTANCE;
   }

   public final void addListener(final MapListener aListener)
   {
      synchronized (listeners)
      {
         listeners.add(aListener);
      }
   }

   public final void removeListener(final MapListener aListener)
   {
      synchronized (listeners)
      {
         listeners.remove(aListener);
      }
   }

   /**
    * Any running install is cancelled first, even when the new list is null, in which case no task
    * starts.
    */
   public final void install(final List<CacheEntry> aInstallList)
   {
      cancel();
      if (aInstallList != null)
      {
         currentTask = new ResultTask()
         {
            // One token per task: it is passed to runInstall, and cancelTask cancels it before
            // cancelling the task itself.
            private final Cancellable cancellable = new CancellableRequest();

            @Override
            protected final Object compute()
            {
               return runInstall(aInstallList, cancellable);
            }
            
            @Override
            protected final void onResult(final Object aResult)
            {
               final Boolean installed = (Boolean) aResult;
               LicensingManager.refresh();
               // Cleared before listeners are notified, so isInstalling already returns false when
               // onStateChanged runs.
               currentTask = null;
               synchronized (listeners)
               {
                  for (final MapListener listener : listeners)
                  {
                     handler.post(new Runnable()
                     {
                        @Override
                        public final void run()
                        {
                           listener.onStateChanged(installed.booleanValue());
                        }
                     });
                  }
               }
            }

            @Override
            public final boolean cancelTask(final boolean aInterrupt)
            {
               cancellable.cancel();
               return super.cancelTask(aInterrupt);
            }
         }.execute();
      }
   }

   /**
    * Returns true when cancelled at any point, or when one pass verifies purchases and every
    * bundle downloads. It returns false when both passes fail, either at verification or at a
    * download.
    */
   protected final boolean runInstall(final List<CacheEntry> aInstallList, final Cancellable aCancelToken)
   {
      if (aInstallList != null)
      {
         // Trial products, including linked products resolved by collectProducts, get updateTrip
         // before the tracking session starts; a null list skips both.
         for (final Product product : collectProducts(aInstallList))
         {
            if (product.getUsageRight() != null && product.getUsageRight().getType() == UsageRightType.TRIAL)
            {
               productStore.updateTrip(product);
            }
         }
         Tracker2.startSession();
      }
      reportProgress(0, 100, 0, 100);
      // two attempts to verify the purchases and download the products
      boolean productsBought = false;
      for (int retries = 0; retries <= 1; ++retries)
      {
         // Purchases are verified again on each pass, and a failed verification moves straight on
         // to the next pass.
         final boolean productsVerified = SessionManager.verifyPurchases(aCancelToken);
         if (aCancelToken.isCancelled())
         {
            productsBought = true;
            break;
         }
         if (productsVerified)
         {
            final List<CacheEntry> bundles = new ArrayList<CacheEntry>();
            if (aInstallList != null)
            {
               for (final CacheEntry product : aInstallList)
               {
                  // Entries with no bundle are left out, so they are neither downloaded nor
                  // counted in the byte total.
                  final CacheEntry bundle = LicensingManager.getProductBundle(product.sortKey);
                  if (bundle != null)
                  {
                     bundles.add(bundle);
                  }
               }
            }
            // Overall progress is measured against the sum of bundle sizes: bundles of 300 and 700
            // bytes give 1000, and the second bundle starts at offset 300.
            long globalBytes = 0;
            for (final CacheEntry bundle : bundles)
            {
               globalBytes += bundle.totalSize;
            }
            if (!aCancelToken.isCancelled())
            {
               boolean success = true;
               long bytesRead = 0;
               for (final CacheEntry bundle : bundles)
               {
                  // A failed bundle does not stop the loop. The remaining bundles are still tried,
                  // and the whole list is tried again on the next pass.
                  if (!downloadProduct(bundle, aCancelToken, bytesRead, globalBytes))
                  {
                     success = false;
                  }
                  // The offset advances by the bundle's full size whether or not it downloaded,
                  // which keeps later offsets aligned with the total.
                  bytesRead += bundle.totalSize;
                  if (aCancelToken.isCancelled())
                  {
                     break;
                  }
               }
               // A cancel during downloads counts as success, so the pass ends with true.
               if (aCancelToken.isCancelled())
               {
                  success = true;
               }
               if (success)
               {
                  productsBought = true;
                  break;
               }
            }
            else
            {
               productsBought = true;
               break;
            }
         }
         if (aCancelToken.isCancelled())
         {
            return true;
         }
      }
      if (aCancelToken.isCancelled())
      {
         return true;
      }
      return productsBought;
   }

   /**
    * Posts onMapChanged for the bundle, then downloads every item that is not yet present. Returns
    * true on cancel and false when offline; otherwise it returns whether licensing allows use and
    * every item succeeded. aBytesRead is this bundle's offset inside aGlobalBytes.
    */
   private boolean downloadProduct(final CacheEntry aProduct, final Cancellable aCancelToken, final long aBytesRead, final long aGlobalBytes)
   {
      boolean productDownloaded = false;
      handler.post(new Runnable()
      {
         @Override
         public final void run()
         {
            for (final MapListener listener : listeners)
            {
               listener.onMapChanged(aProduct);
            }
         }
      });
      if (NetworkStateMonitor.instance.isConnected())
      {
         // Installed bundles are not downloaded; only their usability is checked below.
         if (aProduct.sortKey.getStatus() != ProductStatus.INSTALLED)
         {
            Tracker2.flushSession();
            // The bundle is marked as downloading, then activated and passed to deleteFiles before
            // any item is fetched.
            aProduct.sortKey.setStatus(ProductStatus.DOWNLOADING);
            long bytesRead = 0;
            LicensingManager.activate(aProduct);
            LicensingManager.deleteFiles(aProduct);
            if (aCancelToken.isCancelled())
            {
               return true;
            }
            boolean success = true;
            for (final ProductItem packItem : aProduct.children)
            {
               boolean packPassed = true;
               // Items already PRESENT are skipped, but their size is still added to the offset
               // below.
               int old_state = packItem.getState();
               if (old_state != FileState.PRESENT)
               {
                  // Make sure we have connectivity
                  if (NetworkStateMonitor.instance.isConnected())
                  {
                     productStore.addPlace(packItem);

                     // Download the item to a temp file first
                     final File tempFile = new File(getTempPath(packItem));
                     final File targetFile = new File(packItem.getDisplayName());
                     // getSize holds the expected CRC value that is compared below; a value of
                     // zero or less turns the CRC check off.
                     final boolean computeCrc = (packItem.getSize() > 0);
                     boolean productSucceeded = false;
                     // Two attempts per item. The loop also ends on success, cancel, a failed
                     // request or lost connectivity, so only a size, CRC, rename or validation
                     // failure leads to the second attempt.
                     for (int attempt = 0; attempt <= 1; ++attempt)
                     {
                        // stop retrying once the connection is lost
                        if (!NetworkStateMonitor.instance.isConnected())
                        {
                           break;
                        }
                        // Initialize download

                        new StringBuilder().append("Downloading ").append(packItem.getName()).append(", target size:").append(packItem.getDownloadSize()).append(", resumingFrom:")
                              .append(tempFile.length()).toString();

                        // Progress inside the bundle is itemStart plus the bytes so far, and
                        // overall progress adds this bundle's offset: offset 300, item start 50
                        // and 20 bytes give 70 within the bundle and 370 overall.
                        final long itemStart = bytesRead;
                        final ProgressListener progress = new ProgressListener()
                        {
                           @Override
                           public final void onProgress(final long aBytes)
                           {
                              reportProgress(itemStart + aBytes, aProduct.totalSize, itemStart + aBytes + aBytesRead, aGlobalBytes);
                           }
                        };
                        final HttpRequest request = HttpRequest.create(packItem.getName()).setMethod(HttpMethod.GET).setTargetFile(tempFile).useExtendedRetries().useLongRetryDelay();
                        request.setProgressListener(progress);
                        // Any bytes already in the temp file are hashed first through the same
                        // checksummer that the request then feeds, so the byte count and the CRC
                        // carry on across both.
                        FileChecksummer currentCrc = computeCrc ? new FileChecksummer() : null;
                        if (computeCrc)
                        {
                           currentCrc.checksumFile(tempFile, aCancelToken, progress);
                        }
                        if (aCancelToken.isCancelled())
                        {
                           break;
                        }
                        // A null data listener is set when no CRC is wanted.
                        request.setDataListener(currentCrc);
                        // add cancellation token
                        request.setCancelToken(aCancelToken);
                        // start download
                        final AuthenticatedRequest sender = new AuthenticatedRequest();
                        int result = sender.downloadFile(request);
                        if (aCancelToken.isCancelled())
                        {
                           break;
                        }
                        // A failed request is logged and ends the attempts for this item without a
                        // retry.
                        if (result != RequestResult.SUCCESS)
                        {
                           Log.w("ProductIntallerService", "Downloading " + packItem.getName() + " download failed");
                           break;
                        }
                        else
                        {
                           // check for size
                           if ((packItem.getDownloadSize() <= 0) || (tempFile.length() == packItem.getDownloadSize()))
                           {
                              if (computeCrc && (currentCrc.getChecksum() != packItem.getSize()))
                              {
                                 Log.w("ProductIntallerService", "Downloading " + packItem.getName() + " crc doesnt match, expected:" + packItem.getSize() + " file:" + currentCrc.getChecksum());
                                 // The bad temp file is removed, so the next attempt begins with
                                 // no temp file.
                                 tempFile.delete();
                              }
                              else
                              {
                                 // Fine, overwrite the target file if it exists
                                 if (targetFile.exists())
                                 {
                                    targetFile.delete();
                                 }
                                 // A failed rename is only logged, and the loop goes on to the
                                 // next attempt.
                                 if (!tempFile.renameTo(targetFile))
                                 {
                                    Log.w("ProductIntallerService", "Downloading " + packItem.getName() + " couldnt be moved to its final location");
                                 }
                                 else if (Application.checkEpaValid(packItem))
                                 {
                                    // the downloaded file passed validation
                                    new StringBuilder().append("Downloading ").append(packItem.getName()).append(" success").toString();
                                    packItem.setState(FileState.PRESENT);
                                    productSucceeded = true;
                                    productStore.clearPlace(packItem);
                                    break;
                                 }
                                 else
                                 {
                                    Log.w("ProductIntallerService", "Downloading " + packItem.getName() + " invalid epa");
                                    // A file that fails validation is removed from its target
                                    // path, and the item is tried again if an attempt remains.
                                    targetFile.delete();
                                 }
                              }
                           }
                           else
                           {
                              Log.w("ProductIntallerService", "Downloading " + packItem.getName() + " size doesnt match, expected:" + packItem.getDownloadSize() + " file:" + tempFile.length());
                              tempFile.delete();
                           }
                        }
                     } // re-download loop

                     // After the attempts, a cancelled item only drops its place and still counts
                     // as passed. Any other failure is reported through updatePlace and fails the
                     // bundle.
                     if (!productSucceeded)
                     {
                        if (aCancelToken.isCancelled())
                        {
                           new StringBuilder().append("Downloading ").append(packItem.getName()).append(" cancelled").toString();
                           productStore.removePlace(packItem);
                        }
                        else
                        {
                           // report the failed item
                           productStore.updatePlace(packItem);
                           packPassed = false;
                        }
                     }
                  } // connectivity check in every cycle
                  else
                  {
                     // With no connectivity for this item, it fails without any download attempt.
                     packPassed = false;
                  }
               }
               if (!packPassed)
               {
                  success = false;
               }
               // The offset advances by the item's full download size even when the item was
               // skipped or failed.
               bytesRead += packItem.getDownloadSize();
               if (aCancelToken.isCancelled())
               {
                  break;
               }
            }
            if (aCancelToken.isCancelled())
            {
               return true;
            }
            // refresh license state
            LicensingManager.refresh();
            // Licensing is refreshed before usability is read into flagged. The bundle counts as
            // downloaded only when it is usable and every item passed.
            aProduct.flagged = LicensingManager.canUse(aProduct);
            new StringBuilder().append("ProductOffer downloaded, openSucceeded=").append(aProduct.flagged).toString();
            productDownloaded = aProduct.flagged && success;
         }
         else
         {
            aProduct.flagged = LicensingManager.canUse(aProduct);
            productDownloaded = aProduct.flagged;
         }
         if (aCancelToken.isCancelled())
         {
            return true;
         }
         // finish the product only upon success
         if (productDownloaded)
         {
            // Reports 100% for the bundle and moves overall progress to the bundle's end before
            // trial data is cleared.
            reportProgress(100, 100, aProduct.totalSize + aBytesRead, aGlobalBytes);
            finishProduct(aProduct);
         }
      }
      return productDownloaded;
   }

   private void reportProgress(final long aBytesRead, final long aFileSize, final long aTotalBytesRead, final long aBytesTotal)
   {
      // Integer percentages by truncation: 70 of 280 bytes gives 25, and 370 of 1000 gives 37.
      final int downloadPercent = (int) ((aBytesRead * 100) / aFileSize);
      final int overallPercent = (int) ((aTotalBytesRead * 100) / aBytesTotal);
      handler.post(new Runnable()
      {
         @Override
         public final void run()
         {
            for (final MapListener listener : listeners)
            {
               listener.onViewportChanged(overallPercent, downloadPercent);
            }
         }
      });
   }

   /**
    * Runs only after a bundle succeeds: trial products behind it get clearTrip, and the tracking
    * session is ended.
    */
   private void finishProduct(final CacheEntry aProduct)
   {
      final List<CacheEntry> installedProducts = new ArrayList<CacheEntry>();
      installedProducts.add(aProduct);
      for (final Product product : collectProducts(installedProducts))
      {
         if (product.getUsageRight() != null && product.getUsageRight().getType() == UsageRightType.TRIAL)
         {
            productStore.clearTrip(product);
         }
      }
      Tracker2.endSession();
   }

   /**
    * An entry with no linked ids contributes its own product; otherwise each linked id is looked
    * up and unknown ids are dropped. Null entries and entries with a null product are skipped, and
    * the set merges duplicates.
    */
   private final static Set<Product> collectProducts(final List<CacheEntry> aInstalledProducts)
   {
      final Set<Product> result = new HashSet<Product>();
      for (final CacheEntry product : aInstalledProducts)
      {
         if ((product != null) && (product.sortKey != null))
         {
            final Product item = product.sortKey;
            if (item.getLinkedIds().isEmpty())
            {
               result.add(item);
            }
            else
            {
               for (final Long linked : item.getLinkedIds())
               {
                  final Product linkedProduct = LicensingManager.getProduct(linked.longValue());
                  if (linkedProduct != null)
                  {
                     result.add(linkedProduct);
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Does nothing when idle; otherwise it cancels the task, clears it and refreshes licensing.
    */
   public final void cancel()
   {
      if (currentTask != null)
      {
         currentTask.cancel();
         currentTask = null;
         LicensingManager.refresh();
      }
   }

   public final boolean isInstalling()
   {
      return currentTask != null;
   }

   public final static String getTempPath(final ProductItem aItem)
   {
      // For a display name of maps/a.pack this gives maps/a.pack_temp; a null item gives null.
      return (aItem == null) ? null : aItem.getDisplayName() + "_temp";
   }
}
