/*
 * Computes a CRC32 over a byte stream with its first 14 bytes skipped. The stream comes either
 * from an HTTP download, with this class acting as a DataListener, or from a file on disk read by
 * checksumFile. onStart resets both the CRC and the byte count, and onData keeps the count across
 * calls so the skip spans chunk boundaries.
 */
package com.sysator.common.services.callbacks;

import com.sysator.common.base.Cancellable;
import com.sysator.common.services.http.DataListener;
import com.sysator.common.services.http.ProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

final public class FileChecksummer implements DataListener
{
   private final CRC32 crc = new CRC32();
   private long bytesSeen = 0;

   public final long getChecksum()
   {
      return crc.getValue();
   }

   @Override
   public final void onStart()
   {
      bytesSeen = 0;
      crc.reset();
   }

   @Override
   public final void onData(final byte[] aData, final int aLength)
   {
      // the first 14 bytes of the stream are left out of the checksum
      if (bytesSeen < 14)
      {
         if ((bytesSeen + aLength) > 14)
         {
            // Only the part of this chunk past byte 14 is hashed: with 10 bytes already seen and a
            // 20-byte chunk, 4 bytes are skipped and 16 are hashed.
            final int skipBytes = (int) (14 - bytesSeen);
            crc.update(aData, skipBytes, aLength - skipBytes);
         }
      }
      else
      {
         crc.update(aData, 0, aLength);
      }
      bytesSeen += aLength;
   }

   public final void checksumFile(final File aFile, final Cancellable aCancelToken, final ProgressListener aProgress)
   {
      crc.reset();
      if (aFile.exists())
      {
         BufferedInputStream reader = null;
         try
         {
            reader = new BufferedInputStream(new FileInputStream(aFile));
            final byte[] temp = new byte[1024];
            int read = 0;
            while ((read = reader.read(temp)) >= 0)
            {
               if (aCancelToken.isCancelled())
               {
                  // Cancelling stops reading and leaves the checksum of what was read so far.
                  break;
               }
               this.onData(temp, read);
               // Progress is the running count of bytes seen, not a percentage.
               aProgress.onProgress(bytesSeen);
            }
         }
         catch (IOException e)
         {
            // A read error resets the CRC and the byte count, discarding any partial checksum.
            this.onStart();
         }
         finally
         {
            try
            {
               if (reader != null)
               {
                  reader.close();
               }
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }
}
