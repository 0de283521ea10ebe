/*
 * One favourite with a name, category, comment, two flags, priority and sequence, stored as a
 * persistent object whose attributes are 182 to 189. A record built with oid 0 changes only memory
 * in its setters; FavouriteList.createList then gives it an oid through setOid, whose save writes
 * all attributes in one call. load reads the attributes back from the shared Persistency buffers
 * and then asks the place node to look up its oid, whether or not the read succeeded. Every access
 * to the shared buffers holds the lock on Persistency.byteBuffer.
 */
package com.sysator.common.services.favourites3;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class FavouriteRecord implements Serializable {

  private String name;
  private String category;
  private String comment;
  private boolean checked;
  private boolean pinned;
  private int priority;
  private int sequence;
  /**
   * changeTime starts at -1 and changes only when updateObjectChangeTime reports success.
   */
  private int changeTime = -1;
  private long oid;
  /**
   * The constructor and setOid rebuild place with the current oid, so it follows the record's oid.
   */
  public PointNode place;

  public FavouriteRecord(long oid) {
    this.oid = oid;
    // The strings start empty rather than null.
    this.name = "";
    this.category = "";
    this.comment = "";
    this.checked = false;
    this.pinned = false;
    this.priority = 0;
    this.sequence = 0;
    this.place = new PointNode(this.oid);
  }

  public FavouriteRecord() {
    this(0L);
  }

  public final String getComment() {
    return this.comment;
  }

  public final void setComment(String comment) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      // The field is set before the write and kept even if the write fails, because the write's
      // result is not checked; with oid 0 only memory changes.
      this.comment = comment;
      if (this.oid != 0) {
        // Property 184 is the id load reads into comment.
        Persistency.setStringProperty(this.oid, 184, comment, now, true);
      }
    }
  }

  public final String getCategory() {
    return this.category;
  }

  public final void setCategory(String category) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      this.category = category;
      if (this.oid != 0) {
        // Property 183 is the id load reads into category.
        Persistency.setStringProperty(this.oid, 183, category, now, true);
      }
    }
  }

  public final int getSequence() {
    return this.sequence;
  }

  public final boolean isPinned() {
    return this.pinned;
  }

  public final void setPinned(boolean pinned) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      this.pinned = pinned;
      if (this.oid != 0) {
        // Property 186 is the id load parses into pinned with Boolean.parseBoolean.
        Persistency.setBooleanProperty(this.oid, 186, pinned, now, true);
      }
    }
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      this.name = name;
      if (this.oid != 0) {
        // Property 182 is the id load reads into name.
        Persistency.setStringProperty(this.oid, 182, name, now, true);
      }
    }
  }

  public final boolean updateChangeTime(int changeTime) {
    synchronized (Persistency.byteBuffer) {
      // The result is whether the field now equals the requested time.
      if (Persistency.updateObjectChangeTime(this.oid, changeTime, true)) {
        this.changeTime = changeTime;
      }
    }
    return this.changeTime == changeTime;
  }

  public final boolean setOid(long oid) {
    // The oid is replaced before save, so after a failed save the record still carries the new
    // oid; createList then deletes that object.
    this.oid = oid;
    this.place = new PointNode(this.oid);
    return save();
  }

  public final boolean load() {
    String.format("Loading object %s\n", new Object[] { "com.sysator.common.services.ines.favourites" });
    int i = 0;
    try {
	      synchronized (Persistency.byteBuffer) {
	        // There are seven ids, from 182 to 188; the reads below take value n from slot n, so
	        // the id list and the reads must stay aligned.
	        final int stringAttributesCount = 7;
	        int legacyPropertyIds[] = Persistency.intBuffer.array();
	        byte buffer[] = Persistency.byteBuffer.array();
	        int n = 0;
	        legacyPropertyIds[n++] = 182;
	        legacyPropertyIds[n++] = 183;
	        legacyPropertyIds[n++] = 184;
	        legacyPropertyIds[n++] = 185;
	        legacyPropertyIds[n++] = 186;
	        legacyPropertyIds[n++] = 187;
	        legacyPropertyIds[n++] = 188;
	
	        // The last argument is true, as in the setters and in save's createObjectAttributes
	        // call.
	        if (Persistency.loadAttributes(false, this.oid, stringAttributesCount, true) == stringAttributesCount) {
	          n = 0;
	          // Example: offsets 0, 4 and 9 give the name bytes 0 to 3 and the category bytes 4 to
	          // 8.
	          this.name = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
	          n++;
	          this.category = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
	          n++;
	          this.comment = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
	          n++;
	          this.checked = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
	          n++;
	          this.pinned = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
	          n++;
	          // parseInt throws on empty or non-numeric text; the catch counts that as a failure
	          // after name, category, comment and both flags were already replaced.
	          this.priority = Integer.parseInt(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
	          n++;
	          this.sequence = Integer.parseInt(new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
	        } else {
	          i++;
	        }
	
	      }
       } catch (Exception e) {
      e.printStackTrace();
      i++;
    }
    // This runs whether or not the attributes loaded.
    this.place.lookupOid();
    return i == 0;
  }

  /*
   * Writes all attributes into the shared buffer and creates them for the current oid.
   */
  private boolean save() {
    // This builds a table of (id, start offset) pairs in longBuffer and intBuffer, with the values
    // themselves in byteBuffer.
    synchronized (Persistency.byteBuffer) {
      boolean success = false;
      try {
        long oids[] = Persistency.longBuffer.array();
        int offs[] = Persistency.intBuffer.array();
        // rewind sets the position to 0, so the first offset is 0 and earlier buffer content is
        // overwritten from the start.
        Persistency.byteBuffer.rewind();
        int n = 0;
        oids[n] = 184;
        offs[n] = Persistency.byteBuffer.position();
        // A null string is written as empty bytes, so the stored value is empty text.
        if (this.comment == null) {
          Persistency.byteBuffer.put("".getBytes("UTF-8"));
        } else {
          Persistency.byteBuffer.put(this.comment.getBytes("UTF-8"));
        }
        n++;
        oids[n] = 183;
        offs[n] = Persistency.byteBuffer.position();
        if (this.category == null) {
          Persistency.byteBuffer.put("".getBytes("UTF-8"));
        } else {
          Persistency.byteBuffer.put(this.category.getBytes("UTF-8"));
        }
        n++;
        // The order here differs from load's; each entry carries its own id.
        oids[n] = 188;
        offs[n] = Persistency.byteBuffer.position();
        // Numbers and flags are stored as text that load parses back; for example sequence 12 is
        // written as the two bytes '1' and '2'.
        Persistency.byteBuffer.put(Integer.toString(this.sequence).getBytes("UTF-8"));
        n++;
        oids[n] = 187;
        offs[n] = Persistency.byteBuffer.position();
        Persistency.byteBuffer.put(Integer.toString(this.priority).getBytes("UTF-8"));
        n++;
        oids[n] = 185;
        offs[n] = Persistency.byteBuffer.position();
        Persistency.byteBuffer.put(Boolean.toString(this.checked).getBytes("UTF-8"));
        n++;
        oids[n] = 186;
        offs[n] = Persistency.byteBuffer.position();
        Persistency.byteBuffer.put(Boolean.toString(this.pinned).getBytes("UTF-8"));
        n++;
        oids[n] = 182;
        offs[n] = Persistency.byteBuffer.position();
        if (this.name == null) {
          Persistency.byteBuffer.put("".getBytes("UTF-8"));
        } else {
          Persistency.byteBuffer.put(this.name.getBytes("UTF-8"));
        }
        n++;
        // Property 189 gets the literal text point[], and load does not read it back.
        oids[n] = 189;
        offs[n] = Persistency.byteBuffer.position();
        Persistency.byteBuffer.put("point[]".getBytes("UTF-8"));
        n++;
        // Id 0 ends the table, and its offset marks the end of the last value, so each length is
        // the next offset minus its own. Example: comment "ab" at offset 0 puts category at offset
        // 2.
        oids[n] = 0;
        offs[n] = Persistency.byteBuffer.position();
        int now = Persistency.getCurrentSeconds();
        if (Persistency.createObjectAttributes(this.oid, now, true)) {
          success = true;
        } else {
          success = false;
        }
      } catch (Exception e) {
        // Any exception while building the table makes save return false.
        success = false;
      }
      return success;
    }
  }
}
