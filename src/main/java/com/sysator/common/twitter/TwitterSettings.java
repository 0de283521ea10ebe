/*
 * Holds the persisted Twitter connector settings as an in-memory copy of numbered attributes in
 * Persistency. load fills every field from two batched reads; the setters write one attribute at a
 * time and update the field only when the store accepts it. Fields without setters here
 * (screenName, hidden, region, locale, avatarUrl, profileUrl, userId) change only through load.
 * All reads and writes lock Persistency.byteBuffer, because load uses it and intBuffer as shared
 * scratch space.
 */
package com.sysator.common.twitter;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

public final class TwitterSettings implements Serializable {
    private String screenName;

    public final String getScreenName() {
        return this.screenName;
    }

    private boolean enabled;

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Writes attribute 94 stamped with the current seconds; a rejected write leaves the field at
     * its old value, so the getter does not report a value the store refused. The other setters
     * follow the same pattern with their own attribute ids.
     */
    public final void setEnabled(boolean enabled) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setBooleanProperty(
                this.objectId, 94, enabled, Persistency.getCurrentSeconds(), true)) {
                this.enabled = enabled;
            }
        }
    }

    private String accessToken;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final void setAccessToken(String accessToken) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(
                this.objectId, 102, accessToken, Persistency.getCurrentSeconds(), true)) {
                this.accessToken = accessToken;
            }
        }
    }

    private int followCount;

    public final int getFollowCount() {
        return this.followCount;
    }

    /**
     * Attribute 95 is also read back by the first batch of load.
     */
    public final void setFollowCount(int followCount) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setIntegerProperty(
                this.objectId, 95, followCount, Persistency.getCurrentSeconds(), true)) {
                this.followCount = followCount;
            }
        }
    }

    /**
     * pollInterval has no getter here; it is written as attribute 106 and read back as the last
     * value of the second batch.
     */
    public final void setPollInterval(int pollInterval) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setIntegerProperty(
                this.objectId, 106, pollInterval, Persistency.getCurrentSeconds(), true)) {
                this.pollInterval = pollInterval;
            }
        }
    }

    private boolean hidden;

    public final boolean isHidden() {
        return this.hidden;
    }

    private String userId;
    private String avatarUrl;
    private String photoUrl;

    public final String getPhotoUrl() {
        return this.photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(
                this.objectId, 100, photoUrl, Persistency.getCurrentSeconds(), true)) {
                this.photoUrl = photoUrl;
            }
        }
    }

    private String bannerUrl;

    public final String getBannerUrl() {
        return this.bannerUrl;
    }

    public final void setBannerUrl(String bannerUrl) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(
                this.objectId, 105, bannerUrl, Persistency.getCurrentSeconds(), true)) {
                this.bannerUrl = bannerUrl;
            }
        }
    }

    private int radius;

    public final int getRadius() {
        return this.radius;
    }

    /**
     * Attribute 101; TwitterConnector treats this value both as the login expiry in epoch seconds
     * and as the request timeout.
     */
    public final void setRadius(int radius) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setIntegerProperty(
                this.objectId, 101, radius, Persistency.getCurrentSeconds(), true)) {
                this.radius = radius;
            }
        }
    }

    private int pollInterval;
    private String profileUrl;

    public final String getProfileUrl() {
        return this.profileUrl;
    }

    /**
     * Attribute 93; TwitterSocialNetwork exposes it as the NOTIFY capability.
     */
    private boolean notify;

    public final boolean isNotify() {
        return this.notify;
    }

    public final void setNotify(boolean notify) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setBooleanProperty(
                this.objectId, 93, notify, Persistency.getCurrentSeconds(), true)) {
                this.notify = notify;
            }
        }
    }

    private String locale;

    public final String getLocale() {
        return this.locale;
    }

    /**
     * TwitterConnector.setup uses region as the API key and locale as the API secret.
     */
    private String region;

    public final String getRegion() {
        return this.region;
    }

    private String timeZone;

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final void setTimeZone(String timeZone) {
        synchronized (Persistency.byteBuffer) {
            if (Persistency.setStringProperty(
                this.objectId, 104, timeZone, Persistency.getCurrentSeconds(), true)) {
                this.timeZone = timeZone;
            }
        }
    }

    public TwitterSettings() {
        this((byte) 0);
    }

    private TwitterSettings(byte unused) {
    }

    private long objectId = 0L;

    /**
     * Each batch writes its attribute ids into intBuf and, when loadAttributes returns the
     * requested count, reads intBuf as byte offsets into byteBuf: with n ids, intBuf[0..n] bound n
     * UTF-8 values, value k spanning intBuf[k] up to intBuf[k+1]. That is why the first batch
     * reads intBuf[7] after filling only intBuf[0..6].
     */
    public final boolean load() {
        java.lang.String.format(
            "Loading object %s\n", new Object[]{"com.sysator.common.connectors.twitter"});
        int failures = 0;
        try {
            synchronized (Persistency.byteBuffer) {
                int[] intBuf = Persistency.intBuffer.array();
                byte[] byteBuf = Persistency.byteBuffer.array();

                intBuf[0] = 92;
                intBuf[1] = 95;
                intBuf[2] = 96;
                intBuf[3] = 97;
                intBuf[4] = 98;
                intBuf[5] = 99;
                intBuf[6] = 1001;
                // A failed count check only marks the batch failed and moves on to the next; an
                // exception instead aborts the whole load, so fields already assigned keep their
                // new values and the second batch is skipped.
                if (Persistency.loadAttributes(true, this.objectId, 7, false) == 7) {
                    // Boolean.parseBoolean gives true only for the text true in any case, so an
                    // empty stored value reads as false.
                    this.hidden =
                        java.lang.Boolean.parseBoolean(new String(
                            byteBuf, intBuf[0], intBuf[1] - intBuf[0], "UTF-8"));
                    // Integer.parseInt throws on empty or non-numeric text; the catch below counts
                    // that as one more failure.
                    this.followCount =
                        java.lang.Integer.parseInt(new String(
                            byteBuf, intBuf[1], intBuf[2] - intBuf[1], "UTF-8"));
                    this.region =
                        new String(byteBuf, intBuf[2], intBuf[3] - intBuf[2], "UTF-8");
                    this.locale =
                        new String(byteBuf, intBuf[3], intBuf[4] - intBuf[3], "UTF-8");
                    this.screenName =
                        new String(byteBuf, intBuf[4], intBuf[5] - intBuf[4], "UTF-8");
                    this.avatarUrl =
                        new String(byteBuf, intBuf[5], intBuf[6] - intBuf[5], "UTF-8");
                    this.profileUrl =
                        new String(byteBuf, intBuf[6], intBuf[7] - intBuf[6], "UTF-8");
                } else {
                    failures = 1;
                }
                // Second batch, read with the opposite flags; its ids are the ones the setters
                // write, plus 103 for userId.
                intBuf[0] = 93;
                intBuf[1] = 94;
                intBuf[2] = 100;
                intBuf[3] = 101;
                intBuf[4] = 102;
                intBuf[5] = 103;
                intBuf[6] = 104;
                intBuf[7] = 105;
                intBuf[8] = 106;
                if (Persistency.loadAttributes(false, this.objectId, 9, true) == 9) {
                    this.notify =
                        java.lang.Boolean.parseBoolean(new String(
                            byteBuf, intBuf[0], intBuf[1] - intBuf[0], "UTF-8"));
                    this.enabled =
                        java.lang.Boolean.parseBoolean(new String(
                            byteBuf, intBuf[1], intBuf[2] - intBuf[1], "UTF-8"));
                    this.photoUrl =
                        new String(byteBuf, intBuf[2], intBuf[3] - intBuf[2], "UTF-8");
                    this.radius =
                        java.lang.Integer.parseInt(new String(
                            byteBuf, intBuf[3], intBuf[4] - intBuf[3], "UTF-8"));
                    this.accessToken =
                        new String(byteBuf, intBuf[4], intBuf[5] - intBuf[4], "UTF-8");
                    this.userId =
                        new String(byteBuf, intBuf[5], intBuf[6] - intBuf[5], "UTF-8");
                    this.timeZone =
                        new String(byteBuf, intBuf[6], intBuf[7] - intBuf[6], "UTF-8");
                    this.bannerUrl =
                        new String(byteBuf, intBuf[7], intBuf[8] - intBuf[7], "UTF-8");
                    this.pollInterval =
                        java.lang.Integer.parseInt(new String(
                            byteBuf, intBuf[8], intBuf[9] - intBuf[8], "UTF-8"));
                } else {
                    failures++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failures++;
        }
        // Zero failures means both batches returned their full counts and no parse or decode error
        // occurred.
        return failures == 0;
    }
}
