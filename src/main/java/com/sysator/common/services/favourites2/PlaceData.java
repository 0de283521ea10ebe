/*
 * Holds one persisted record's attributes in memory; load fills them and per-property setters
 * write some of them back. Every method that touches storage holds the lock on
 * Persistency.byteBuffer, because load and each setter go through Persistency's static buffers.
 * load puts property ids into intBuffer, calls loadAttributes, and then reads each value from
 * byteBuffer at the offsets left in intBuffer. Each setter writes one property id and mirrors it
 * into the field that load fills from the same id, so a later load gives back the value just set.
 * The properties read in load's first group have no setter here.
 */
package com.sysator.common.services.favourites2;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * The account session (stored under oid): session id and expiry, cookie, refresh and retry
 * state, account name, login token.
 * Persisted record identified by oid. Setters write to Persistency first and change the
 * field only when the store call reports success, so a failed write leaves the old value in
 * memory.
 */
public final class PlaceData implements Serializable {
  /**
   * The record id passed to each Persistency read and write in this class.
   */
  private long oid = 0L;
  /**
   * Each field is filled by load from one property id and exposed under another name; for example
   * getRetryCount returns position, which comes from property 127.
   */
  private int position;
  private int category;
  private String postcode;
  private String city;
  private String country;
  private String address;
  private int radius;
  private String phone;
  private boolean active;
  private String shortName;
  private String title;
  private boolean hidden;
  private String longName;
  private String token;
  private int sortOrder;
  private int rank;
  private String summary;
  private String description;
  private String url;
  private boolean visible;
  private String hash;
  private String signature;
  private String label;
  private String nickname;
  private String note;
  private int zoneLevel;
  private boolean enabled;
  private String iconPath;
  private String subtitle;
  private int height;

  private int tier;

  /**
   * @return the cookie domain
   */
  public final String getCookieDomain() {
    // The address field comes from property 143, which load reads in its first group.
    return this.address;
  }

  /**
   * @return the cookie port
   */
  public final int getCookiePort() {
    // The category field is parsed from property 147 with Integer.parseInt, so it reads 0 until
    // load sets it.
    return this.category;
  }

  /**
   * @return the cookie name
   */
  public final String getCookieName() {
    // The city field comes from property 138, which load reads in its first group.
    return this.city;
  }

  /**
   * @return the cookie path
   */
  public final String getCookiePath() {
    // The postcode field comes from property 139, which load reads in its first group.
    return this.postcode;
  }

  /**
   * @return the service URL
   */
  public final String getServiceUrl() {
    // The country field comes from property 137, which load reads in its first group.
    return this.country;
  }

  /**
   * @return the most retries
   */
  public final int getMaxRetries() {
    // The zoneLevel field is parsed as an int from property 140.
    return this.zoneLevel;
  }

  /**
   * Clears the sign-in.
   */
  public final void resetAuth() {
    // Property 129 is the id load reads into signature, so after a successful write a reload also
    // gives null.
    synchronized (Persistency.byteBuffer) {
      // This call and every setter pass the current Persistency time in seconds with each write.
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 129, null, now, false)) {
        this.signature = null;
      }
    }
  }

  /**
   * @return the retry flag
   */
  public final boolean isRetryEnabled() {
    // The visible field comes from property 1119, the last id in load's second group.
    return this.visible;
  }

  /**
   * @param b the retry flag to set
   */
  public final void setRetryEnabled(final boolean b) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      // Property 1119 is read back into visible; isGuest returns the same field, so both flags
      // change together.
      if (Persistency.setBooleanProperty(this.oid, 1119, b, now, false)) {
        this.visible = b;
      }
    }
  }

  /**
   * Clears the sync state.
   */
  public final void resetSync() {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      // The last argument is true here, as it is for the session id and subtitle setters. These are
      // the three properties that load() reads in its final group, which also passes true.
      if (Persistency.setStringProperty(this.oid, 133, null, now, true)) {
        this.note = null;
      }
    }
  }

  /**
   * @return the session id
   */
  public final String getSessionId() {
    // The nickname field comes from property 131, the first id in load's last group.
    return this.nickname;
  }

  /**
   * @param nickname the session id to set
   */
  public final void setSessionId(final String nickname) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 131, nickname, now, true)) {
        this.nickname = nickname;
      }
    }
  }

  /**
   * @return the session expiry
   */
  public final int getSessionExpiry() {
    // The sortOrder field is parsed as an int from property 148.
    return this.sortOrder;
  }

  /**
   * @param sortOrder the session expiry to set
   */
  public final void setSessionExpiry(final int sortOrder) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      // load reads property 148 into sortOrder in its second group, so the value set here survives
      // a reload.
      if (Persistency.setIntegerProperty(this.oid, 148, sortOrder, now, false)) {
        this.sortOrder = sortOrder;
      }
    }
  }

  /**
   * @return the phone
   */
  public final String getPhone() {
    // The phone field comes from property 141; no method here writes it.
    return this.phone;
  }

  /**
   * @return the guest flag, which storeSession keeps with setRetryEnabled
   */
  public final boolean isGuest() {
    return this.visible;
  }

  /**
   * @return the refreshing flag
   */
  public final boolean isRefreshing() {
    // The enabled field comes from property 125, the first value in load's second group.
    return this.enabled;
  }

  /**
   * @param enabled the refreshing flag to set
   */
  public final void setRefreshing(final boolean enabled) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      // Property 125 is the id load parses into enabled with Boolean.parseBoolean.
      if (Persistency.setBooleanProperty(this.oid, 125, enabled, now, false)) {
        this.enabled = enabled;
      }
    }
  }

  /**
   * @return the refresh interval
   */
  public final int getRefreshInterval() {
    // The radius field is parsed as an int from property 136; no method here writes it.
    return this.radius;
  }

  /**
   * @return the title
   */
  public final String getTitle() {
    // The title field comes from property 135, the first value in load's first group.
    return this.title;
  }

  /**
   * @return the stored session
   */
  public final String getStoredSession() {
    // The description field comes from property 1117.
    return this.description;
  }

  /**
   * @param s1 the stored session to set
   */
  public final void setStoredSession(final String s1) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 1117, s1, now, false)) {
        this.description = s1;
      }
    }
  }

  /**
   * @return the last refresh time
   */
  public final int getLastRefreshTime() {
    // The rank field is parsed as an int from property 146.
    return this.rank;
  }

  /**
   * @param rank the last refresh time to set
   */
  public final void setLastRefreshTime(final int rank) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      // Property 146 is the id load parses into rank, so a value set here is read back after a
      // reload.
      if (Persistency.setIntegerProperty(this.oid, 146, rank, now, false)) {
        this.rank = rank;
      }
    }
  }

  /**
   * @return the signed-in flag
   */
  public final boolean isLoggedIn() {
    // The hidden field is parsed from property 1078, the last id in the first group, so any text
    // other than true loads as false.
    return this.hidden;
  }

  /**
   * @return the account name
   */
  public final String getAccountName() {
    // The label field comes from property 126.
    return this.label;
  }

  /**
   * @param label the account name to set
   */
  public final void setAccountName(final String label) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 126, label, now, false)) {
        this.label = label;
      }
    }
  }

  /**
   * @return the login token
   */
  public final String getLoginToken() {
    // The subtitle field comes from property 132, read in load's last group.
    return this.subtitle;
  }

  /**
   * @param s1 the login token to set
   */
  public final void setLoginToken(final String s1) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 132, s1, now, true)) {
        this.subtitle = s1;
      }
    }
  }

  /**
   * @return the pending code
   */
  public final String getPendingCode() {
    // The url field comes from property 1118.
    return this.url;
  }

  /**
   * @param s1 the pending code to set
   */
  public final void setPendingCode(final String s1) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 1118, s1, now, false)) {
        this.url = s1;
      }
    }
  }

  /**
   * @return the height
   */
  public final int getHeight() {
    // The height field is parsed as an int from property 145; no method here writes it.
    return this.height;
  }

  /**
   * @return the retry count
   */
  public final int getRetryCount() {
    // The position field is parsed as an int from property 127.
    return this.position;
  }

  /**
   * @param position the retry count to set
   */
  public final void setRetryCount(final int position) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setIntegerProperty(this.oid, 127, position, now, false)) {
        this.position = position;
      }
    }
  }

  /**
   * @return the iconPath
   */
  public final String getIconPath() {
    // The iconPath field comes from property 130, read in load's second group.
    return this.iconPath;
  }

  /**
   * @param iconPath the iconPath to set
   */
  public final void setIconPath(final String iconPath) {
    synchronized (Persistency.byteBuffer) {
      int now = Persistency.getCurrentSeconds();
      if (Persistency.setStringProperty(this.oid, 130, iconPath, now, false)) {
        this.iconPath = iconPath;
      }
    }
  }

  public PlaceData() {
    super();
  }

  /**
   * Loads all attributes in three groups; each group that fails to load counts as one failure.
   */
  public final boolean load() {
    // success becomes false as soon as i is nonzero; i gains one for each group whose count check
    // fails and one for an exception.
    boolean success = true;
    int i = 0;
    String.format("Loading object %s\n", new Object[] { "com.sysator.common.services.ines" });
    try {
      synchronized (Persistency.byteBuffer) {
        // There are 13 ids in the first group, and their order must match the reads below, since
        // value n is taken from slot n.
        final int properties = 13;
        // The shared intBuffer first carries the ids to fetch; after loadAttributes the same slots
        // are read as byte offsets into byteBuffer. Value n spans slot n to slot n+1, so the call
        // must leave count+1 offsets.
        int[] legacyPropertyIds = Persistency.intBuffer.array();
        byte[] buffer = Persistency.byteBuffer.array();
        int n = 0;
        legacyPropertyIds[n++] = 135;
        legacyPropertyIds[n++] = 136;
        legacyPropertyIds[n++] = 137;
        legacyPropertyIds[n++] = 138;
        legacyPropertyIds[n++] = 139;
        legacyPropertyIds[n++] = 140;
        legacyPropertyIds[n++] = 141;
        legacyPropertyIds[n++] = 142;
        legacyPropertyIds[n++] = 143;
        legacyPropertyIds[n++] = 144;
        legacyPropertyIds[n++] = 145;
        legacyPropertyIds[n++] = 147;
        legacyPropertyIds[n++] = 1078;
        // The first argument is true only for this group; if the result differs from the requested
        // count, none of the group's fields change and one failure is counted.
        if (Persistency.loadAttributes(true, this.oid, properties, false) == properties) {
          n = 0;
          // Example: offsets 0, 5 and 7 give title bytes 0 to 4 (length 5) and radius bytes 5 and
          // 6.
          this.title = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          // Integer.parseInt throws on empty or non-numeric text such as "" or "12a"; the catch
          // then counts one failure and skips the later groups, while fields already assigned keep
          // their new values.
          this.radius = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.country = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.city = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.postcode = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.zoneLevel = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.phone = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          // Boolean.parseBoolean does not throw: "true" in any case gives true, and anything else
          // gives false.
          this.active = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.address = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.shortName = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.height = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.category = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.hidden = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
        } else {
          i++;
        }

        // There are 15 ids in the second group; every setter here except setSessionId,
        // setLoginToken and resetSync writes one of them.
        final int stringAttributesCount = 15;
        // Resetting n reuses the same shared slots and overwrites group one's offsets, which is
        // why those values were copied into fields first.
        n = 0;
        legacyPropertyIds[n++] = 125;
        legacyPropertyIds[n++] = 126;
        legacyPropertyIds[n++] = 127;
        legacyPropertyIds[n++] = 128;
        legacyPropertyIds[n++] = 129;
        legacyPropertyIds[n++] = 130;
        legacyPropertyIds[n++] = 134;
        legacyPropertyIds[n++] = 146;
        legacyPropertyIds[n++] = 148;
        legacyPropertyIds[n++] = 1020;
        legacyPropertyIds[n++] = 1068;
        legacyPropertyIds[n++] = 1069;
        legacyPropertyIds[n++] = 1117;
        legacyPropertyIds[n++] = 1118;
        legacyPropertyIds[n++] = 1119;
        // A count mismatch here only adds to i; the next group is still read.
        if (Persistency.loadAttributes(false, this.oid, stringAttributesCount, false) == stringAttributesCount) {
          n = 0;
          this.enabled = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.label = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.position = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.hash = new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
          n++;
          this.signature = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.iconPath = new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
          n++;
          this.tier = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.rank = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.sortOrder = Integer.parseInt(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
          this.longName = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.token = new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
          n++;
          this.summary = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.description = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.url = new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8");
          n++;
          this.visible = Boolean.parseBoolean(new String(buffer, legacyPropertyIds[n],
              legacyPropertyIds[n + 1] - legacyPropertyIds[n], "UTF-8"));
          n++;
        } else {
          i++;
        }
        // This group runs even when earlier groups failed their count checks, since only an
        // exception skips it.
        final int relationsCount = 3;
        n = 0;
        legacyPropertyIds[n++] = 131;
        legacyPropertyIds[n++] = 132;
        legacyPropertyIds[n++] = 133;
        if (Persistency.loadAttributes(false, this.oid, relationsCount, true) == relationsCount) {
          n = 0;
          this.nickname = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.subtitle = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
          this.note = new String(buffer, legacyPropertyIds[n], legacyPropertyIds[n + 1]
              - legacyPropertyIds[n], "UTF-8");
          n++;
        } else {
          i++;
        }
      }
    } catch (Exception e) {
      // This catches UnsupportedEncodingException from the String constructor and
      // NumberFormatException from parseInt; one exception adds a single failure however many
      // fields were left unread.
      e.printStackTrace();
      i++;
    }
    if (i != 0) {
      success = false;
    }
    return success;
  }
}
