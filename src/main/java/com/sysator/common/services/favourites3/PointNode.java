/*
 * Groups favourites as child objects of one node in the Persistency store, found through a parent
 * oid and role 189. lookupOid must run first to resolve the node's own oid, which stays 0 until
 * then. After that, addFavourite, getChildOids and getChildCount act on that node, and the static
 * load and delete act on single favourites by oid.
 */
package com.sysator.common.services.favourites3;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class PointNode implements Serializable
{
   private static final int POINT_ROLE = 189;

   private long       oid    = 0;
   private final long parentOid;

   public PointNode( final long oid )
   {
      parentOid = oid;
   }

   /**
    * Always returns true, even when the lookup gives 0.
    */
   public final boolean lookupOid()
   {
      synchronized (Persistency.byteBuffer)
      {
         oid = Persistency.getOid(parentOid, POINT_ROLE, true);
      }
      return true;
   }
   
   public final long getOid()
   {
      return oid;
   }
   
   /**
    * Creates a child object with this role under the node and saves the favourite into it. If
    * saving fails, the new object is deleted and 0 is returned.
    */
   public final long addFavourite(final Favourite newFavourite)
   {
      final int now = Persistency.getCurrentSeconds();
      long childOid = 0;
      synchronized (Persistency.byteBuffer)
      {
         childOid = Persistency.createNewObject(oid, (long) POINT_ROLE, "Point", now, true);
      }

      if (!newFavourite.attach(childOid))
      {
         synchronized (Persistency.byteBuffer)
         {
            Persistency.deleteObject(childOid, now, true, true);
         }
         return 0;
      }

      return childOid;
   }

   /**
    * Returns null when there are no children. On an exception the array keeps the oids read so far
    * and zeros after them.
    */
   public final long[] getChildOids()
   {
      long[] result = null;

      synchronized (Persistency.byteBuffer)
      {
         final int numChildren = Persistency.getRoleChildCount(oid, POINT_ROLE, true);

         if (numChildren > 0)
         {
            try // on failure the oids read so far are returned
            {
               result = new long[numChildren];

               int writeIndex = 0;
               for (int firstIdx = 0; firstIdx < numChildren;)
               {
                  // Reads oids in batches into longBuffer starting at firstIdx; a batch of 0 stops
                  // the loop early.
                  int numReadItems = Persistency.loadRoleChildOids(oid, POINT_ROLE, firstIdx, true);
                  if( numReadItems == 0 )
                     break;
                  firstIdx += numReadItems;
                  for( int i=0;  i < numReadItems ; i++ )
                  {
                     result[writeIndex++] = Persistency.longBuffer.array()[i];
                  }
               }               
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            catch (OutOfMemoryError e)
            {
               e.printStackTrace();
            }
         }
      }

      return result;
   }

   public static boolean delete( final long oid )
   {
      synchronized( Persistency.byteBuffer )
      {
         // The time passed is wall-clock seconds from System.currentTimeMillis, not from
         // Persistency.getCurrentSeconds.
         return Persistency.deleteObject(oid, (int)(System.currentTimeMillis() / 1000), true, true);
      }
   }
   
   public static Favourite load( final long oid )
   {
      final Favourite fav = new Favourite(oid);

      if (!fav.load())
      {
         return null;
      }

      return fav;
   }

   public final long getChildCount()
   {
      // Before lookupOid the node oid is 0, and the count is reported as 0 without calling the
      // store.
      if( oid == 0)
           return 0;
      synchronized( Persistency.byteBuffer )
      {
         return Persistency.getRoleChildCount(oid, POINT_ROLE, true);
      }
   }
}
