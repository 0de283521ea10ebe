/*
 * Fills its settings from six persisted attributes read through Persistency's shared buffers. load
 * returns false when the read or any parse fails.
 */
package com.sysator.common.services.settings;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * The log uploader's settings, read back from persistent storage; the fields keep their defaults
 * until load succeeds.
 */
public final class CachedSettings implements Serializable
{
   private long attributeKey = 0L;
   private boolean enabled;
   private String label;
   private int width;
   private int height;
   private int maxLevel;
   private float scale;

   /**
    * The getters map to differently named fields: batch size is maxLevel, retry factor is scale,
    * stored files is width, retry delay is height, and base URL is label.
    */
   public final int getBatchSize()
   {
      return maxLevel;
   }

   public final float getRetryFactor()
   {
      return scale;
   }

   public final boolean isEnabled()
   {
      return enabled;
   }

   public final int getMaxStoredFiles()
   {
      return width;
   }

   public final int getRetryDelay()
   {
      return height;
   }

   public final String getBaseUrl()
   {
      return label;
   }

   public final boolean load()
   {
      boolean success = true;
      String.format("Loading object %s\n", "com.sysator.common.services.probes");
      try
      {
         // The index and data arrays both belong to static buffers, so the byte buffer is locked
         // for the whole read.
         synchronized (Persistency.byteBuffer)
         {
            final int[] idx = Persistency.intBuffer.array();
            final byte[] data = Persistency.byteBuffer.array();
            idx[0] = 154;
            idx[1] = 155;
            idx[2] = 156;
            idx[3] = 157;
            idx[4] = 158;
            idx[5] = 159;
            int persistencyResult = Persistency.loadAttributes(true, attributeKey, 6, false);
            // Success requires the call to return 6, the count requested.
            if (persistencyResult == 6)
            {
               // Values are read in the order enabled, label, scale, retry delay, stored files,
               // batch size, each from idx[i] up to idx[i+1] in data. parseBoolean yields false
               // for any text other than true, ignoring case.
               enabled = Boolean.parseBoolean(new String(data, idx[0], idx[1] - idx[0], "UTF-8"));
               label = new String(data, idx[1], idx[2] - idx[1], "UTF-8");
               scale = Float.parseFloat(new String(data, idx[2], idx[3] - idx[2], "UTF-8"));
               height = Integer.parseInt(new String(data, idx[3], idx[4] - idx[3], "UTF-8"));
               width = Integer.parseInt(new String(data, idx[4], idx[5] - idx[4], "UTF-8"));
               maxLevel = Integer.parseInt(new String(data, idx[5], idx[6] - idx[5], "UTF-8"));
            }
            else
            {
               success = false;
            }
         }
      }
      catch (Exception e)
      {
         // A failed parse lands here, and fields assigned before it keep their new values.
         e.printStackTrace();
         success = false;
      }
      return success;
   }
}
