/*
 * Settings for favourites: a limit and a synced flag read from properties 1098 and 1104, and a
 * notify flag from property 1097 that setNotify can write. load reads both groups under the
 * byteBuffer lock, using the same id-then-offset use of the shared buffers as the other loaders.
 * It then loads the owned FavouriteList, whose oid lookup runs even when the settings read failed.
 */
package com.sysator.common.services.favourites3;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class FavouriteSettings implements Serializable {

  private long oid = 0;
  public FavouriteList list;
  private int limit;
  private boolean notify;
  private boolean synced;

  public final boolean isSynced() {
    return this.synced;
  }

  public final boolean isNotify() {
    return this.notify;
  }

  public final void setNotify(boolean notify) {
    synchronized (Persistency.byteBuffer) {
      final int now = Persistency.getCurrentSeconds();
      // The field changes only if the write to property 1097 succeeds; that is the id load reads
      // into notify.
      if (Persistency.setBooleanProperty(this.oid, 1097, notify, now, false)) {
        this.notify = notify;
      }
    }
  }

  public final int getLimit() {
    return this.limit;
  }

  public FavouriteSettings() {
    this.list = new FavouriteList();
  }

  public final boolean load() {

    String.format("Loading object %s\n", new Object[] { "com.sysator.common.services.ines.favourites" });
    int i = 0;
    try {
      synchronized (Persistency.byteBuffer) {
        int n = 0;
        int legacyPropertyIds[] = Persistency.intBuffer.array();
        byte buffer[] = Persistency.byteBuffer.array();
        {
          int stringAttributesCount = 2;
          n = 0;
          legacyPropertyIds[n++] = 1098;
          legacyPropertyIds[n++] = 1104;
          // The first argument is true here and false for the notify group; a count mismatch
          // leaves limit and synced unchanged and counts one failure.
          if (Persistency.loadAttributes(true, this.oid, stringAttributesCount, false) == stringAttributesCount) {
            n = 0;
            // If parseInt throws on empty or non-numeric text, limit keeps its old value and the
            // exception skips the notify group.
            this.limit = Integer.parseInt(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
            n++;
            this.synced = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
            n++;
          } else {
            i++;
          }
        }
        {
          int relationsCount = 1;
          n = 0;

          legacyPropertyIds[n++] = 1097;
          if (Persistency.loadAttributes(false, this.oid, relationsCount, false) == relationsCount) {
            n = 0;
            this.notify = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
            n++;
          } else {
            i++;
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      i++;
    }

    // This runs after the lock is released, and its result is not part of the return value.
    this.list.load();
    return i == 0;
  }

}
