/*
 * Static helpers create, list, count, look up and delete list objects held under parent -181 with
 * role 181, and an instance whose load fetches a list oid from parent -180. Each Persistency call
 * holds the lock on Persistency.byteBuffer, because results come back through Persistency's shared
 * buffers. createList pairs object creation with FavouriteRecord.setOid, which saves the record's
 * attributes, and undoes the creation when that save fails.
 */
package com.sysator.common.services.favourites3;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class FavouriteList implements Serializable {

  /**
   * load passes this parent to getOid; the static methods use -181 instead.
   */
  private final long rootOid = -180;
  private long listOid = 0;

  public FavouriteList() {}

  public final boolean load() {
    synchronized (Persistency.byteBuffer) {
      // listOid stays 0 until this runs, and count returns 0 while it is 0; load returns true
      // whatever getOid gives.
      this.listOid = Persistency.getOid(this.rootOid, 181, true);
      return true;
    }
  }

  /*
   * Tworzenie obiektu
   */
  public static long createList(FavouriteRecord favourite) {
    long result = 0;
    // now is read before the lock and used for both the creation and a possible delete.
    int now = Persistency.getCurrentSeconds();
    synchronized (Persistency.byteBuffer) {
      result = Persistency.createNewObject(-181, 181, "List", now, true);
    }
    // If saving the record's attributes fails, the new object is deleted and 0 is returned, so no
    // object without attributes is left.
    if (!favourite.setOid(result)) {
      synchronized (Persistency.byteBuffer) {
        Persistency.deleteObject(result, now, true, true);
        result = 0;
      }
    }
    return result;
  }

  /*
   * Reads the child oids in batches; on failure returns what was read so far.
   */
  public static long[] loadAll() {
    long[] oids = null;
    synchronized (Persistency.byteBuffer) {
      final long rootOid = -181;
      final int propertyId = 181;
      // A count of 0 or less returns null rather than an empty array.
      int count = Persistency.getRoleChildCount(rootOid, propertyId, true);
      if (count > 0) {
        try {
          final int limit = count;
          final long[] result = new long[limit];
          oids = result;
          int offs = 0;
          for (int ofs = 0; ofs < count;) {
            // Each call copies a batch of child oids, starting at ofs, into longBuffer and returns
            // how many; for example count 5 read as 3 then 2 fills result[0..2] then result[3..4].
            int cnt = Persistency.loadRoleChildOids(rootOid, propertyId, ofs, true);
            // A zero batch ends the loop early, and any slots not reached stay 0.
            if (cnt == 0) {
              break;
            }

            ofs += cnt;
            for (int i = 0; i < cnt; i++, offs++) {
              result[offs] = Persistency.longBuffer.array()[i];
            }
          }
        } catch (Exception e) {
          // On an exception or OutOfMemoryError the partly filled array, already assigned to oids,
          // is returned.
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
        }
      } else {
        oids = null;
      }
      return oids;
    }
  }

  /*
   * Usuwanie listy
   */
  public static boolean deleteList(long oid) {
    synchronized (Persistency.byteBuffer) {
      // This timestamp comes from the system clock in seconds rather than from
      // Persistency.getCurrentSeconds.
      int now = (int) (System.currentTimeMillis() / 1000);
      boolean res = Persistency.deleteObject(oid, now, true, true);
      return res;
    }
  }

  /*
   * wczytywanie ulubionej
   */
  public static FavouriteRecord loadFavourite(long oid) {
    FavouriteRecord c = new FavouriteRecord(oid);
    // A failed load gives null, so a caller gets a record only when all of its attributes were
    // read.
    if (!c.load()) {
      return null;
    }
    return c;
  }

  public final long count() {
    if (this.listOid == 0) {
      return 0;
    }
    long result = 0;
    synchronized (Persistency.byteBuffer) {
      // The count is taken from parent -181 with role 181, the same children loadAll reads;
      // listOid only decides whether to ask.
      result = Persistency.getRoleChildCount(-181, 181, true);
    }
    return result;
  }

  /*
   * zwraca oid obiektu o podanej wartości atrybutu
   */

  public static long findOid(int attributeId, String str) {
    long result = 0;
    synchronized (Persistency.byteBuffer) {
      result = Persistency.getOidForAttributeValue(attributeId, str, true);
    }
    return result;
  }

  public static long[] findOidsByValue(String value) {
    long[] result = null;
    synchronized (Persistency.byteBuffer) {

      // This looks up attribute 190; on a match the first two longBuffer entries are copied out
      // before the lock is released, and null means no match.
      if (Persistency.getOidAndParentOidForArrayByAttributeValue(190, value, true)) {
        result = new long[2];
        result[0] = Persistency.longBuffer.array()[0];
        result[1] = Persistency.longBuffer.array()[1];
      }
    }
    return result;
  }

}
