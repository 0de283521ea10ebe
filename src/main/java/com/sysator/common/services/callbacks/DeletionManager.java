/*
 * Deletes the files of a list of cache entries on a background task and reports progress and the
 * outcome to registered listeners through one shared singleton. deleteAll first sends 0% to every
 * listener. The task then activates each entry, computes a byte total, and removes each entry's
 * item files and its licensing files, publishing the running byte count after each file.
 * onProgress turns that count into a percentage through reportProgress, and onResult sends 100%,
 * refreshes licensing and calls onFinished. A failed delete only triggers onDeleteFailed, and the
 * task keeps going.
 */
package com.sysator.common.services.callbacks;

import com.sysator.common.base.ApkUri;
import com.sysator.common.base.BackgroundTask;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.common.services.store.model.ProductItem;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final public class DeletionManager
{
   private static final DeletionManager INSTANCE = new DeletionManager();

   /**
    * Listeners are held in a HashSet, so adding the same listener twice registers it once and the
    * callback order is unspecified.
    */
   final Set<DeletionListener> listeners = new HashSet<DeletionListener>();

   private DeletionManager()
   {
   }

   public static DeletionManager getInstance()
   {
      return INSTANCE;
   }

   public final void addListener(final DeletionListener aListener)
   {
      listeners.add(aListener);
   }

   public final void removeListener(final DeletionListener aListener)
   {
      listeners.remove(aListener);
   }

   public final void deleteAll(final List<CacheEntry> aDeletionList)
   {
      for (final DeletionListener listener : listeners)
      {
         listener.onConnectionChanged(0);
      }
      // A null list still produces the 0% callback above but starts no task, so no 100% report or
      // onFinished follows.
      if (aDeletionList != null)
      {
         new BackgroundTask()
         {
            // Set in doInBackground once the total is known, and read by onProgress for every
            // update.
            private long total = 0;

            @Override
            protected final void onProgress(final Object[] aProgress)
            {
               final Long[] values = (Long[]) aProgress;
               reportProgress(total, values[0].longValue());
            }

            @Override
            protected final Object doInBackground(final Object[] aParams)
            {
               for (final CacheEntry product : aDeletionList)
               {
                  LicensingManager.activate(product);
               }
               long current = 0;
               total = LicensingManager.getRemainingSizeOf(aDeletionList);
               for (final CacheEntry product : aDeletionList)
               {
                  for (final ProductItem item : product.children)
                  {
                     if (!ApkUri.isApkUri(item.getDisplayName()))
                     {
                        final File toDelete = new File(item.getDisplayName());
                        if (toDelete.exists())
                        {
                           // The item's size is counted before the delete is tried, so a failed
                           // delete still advances the progress.
                           current += item.getDownloadSize();
                           if (!toDelete.delete())
                           {
                              for (final DeletionListener listener : listeners)
                              {
                                 listener.onDeleteFailed();
                              }
                           }
                           publishProgress(new Long[] { Long.valueOf(current) });
                        }
                     }
                  }
                  // After the item files, the licensing files listed for the entry's product id
                  // are removed the same way and counted by their length on disk.
                  for (final File file : LicensingManager.getFiles(product.sortKey.getId()))
                  {
                     if (file.exists())
                     {
                        current += file.length();
                        if (!file.delete())
                        {
                           for (final DeletionListener listener : listeners)
                           {
                              listener.onDeleteFailed();
                           }
                        }
                        publishProgress(new Long[] { Long.valueOf(current) });
                     }
                  }
               }
               return null;
            }

            @Override
            protected final void onResult(final Object aResult)
            {
               for (final DeletionListener listener : listeners)
               {
                  listener.onConnectionChanged(100);
               }
               // Licensing state is refreshed after the 100% report and before onFinished, so
               // finished listeners see the refreshed state.
               LicensingManager.refresh();
               for (final DeletionListener listener : listeners)
               {
                  listener.onFinished();
               }
            }
         }.execute();
      }
   }

   protected final void reportProgress(final long aTotalBytes, final long aProcessedBytes)
   {
      // Bytes become a whole percent by truncation: 250 of 1000 gives 25. A total of 0 is treated
      // as 1, so the divisor is never zero.
      final short progress = (short) Math.floor(((double) aProcessedBytes / (double) (Math.max(1, aTotalBytes))) * 100);
      for (final DeletionListener listener : listeners)
      {
         listener.onConnectionChanged(progress);
      }
   }
}
