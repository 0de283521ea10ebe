/*
 * Keeps one social account's values in step with Persistency storage. Each setter writes one
 * numbered attribute with the current time while holding the lock on Persistency.byteBuffer, and
 * updates the field only when that write reports success. load reads three groups of attributes
 * back under the same lock, so until it runs the account fields keep their Java defaults. A
 * separate set of settings wrappers with their own numeric keys holds the connector switches and
 * sign-in endpoints.
 */
package com.sysator.common.oauth;

import com.sysator.mi9.settings.BooleanValue;
import com.sysator.mi9.settings.IntValue;
import com.sysator.mi9.settings.StringValue;
import com.sysator.utils.moca.Persistency;

import java.io.Serializable;

/**
 * Account values backed by Persistency; the numeric arguments passed to
 * Persistency are the attribute keys of the fields.
 */
public final class SocialAccount implements Serializable {

    /**
     * The object key passed to every Persistency call. Nothing in this class assigns it, so it
     * stays 0 here.
     */
    private long objectId = 0L;
    private int userId;
    private boolean active;
    private String token;
    private String username;
    private int maxResults;
    private int maxCheckins;
    private boolean verified;
    private String displayName;
    private String avatarUrl;
    private String accessSecret;
    private String email;
    private String phone;
    private boolean notificationsEnabled;
    private boolean autoPost;
    private String fullName;
    private String language;
    private boolean premium;
    private String profileUrl;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // Every setter follows this pattern: write under the shared lock, then assign only on
        // success, so a failed write leaves the field as it was.
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setBooleanProperty(objectId,
                    76, active, timeStamp, true);
            if (result)
                this.active = active;
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setStringProperty(objectId,
                    89, token, timeStamp, true);
            if (result)
                this.token = token;
        }
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setStringProperty(objectId,
                    85, accessSecret, timeStamp, true);
            if (result)
                this.accessSecret = accessSecret;
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setIntegerProperty(objectId,
                    86, userId, timeStamp, true);
            if (result)
                this.userId = userId;
        }
    }

    public boolean isAutoPost() {
        return autoPost;
    }

    public void setAutoPost(boolean autopost) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setBooleanProperty(objectId,
                    75, autopost, timeStamp,
                    true);
            if (result)
                this.autoPost = autopost;
        }
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setStringProperty(objectId,
                    88, language, timeStamp, true);
            if (result)
                this.language = language;
        }
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            // This setter passes false as the final argument, where the other setters pass true.
            boolean result = Persistency.setBooleanProperty(objectId,
                    78, notificationsEnabled, timeStamp, false);
            if (result)
                this.notificationsEnabled = notificationsEnabled;
        }
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxCheckins(int maxCheckins) {
        synchronized (Persistency.byteBuffer) {
            int timeStamp = Persistency.getCurrentSeconds();
            boolean result = Persistency.setIntegerProperty(objectId,
                    90, maxCheckins, timeStamp, true);
            if (result)
                this.maxCheckins = maxCheckins;
        }
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    // The connector's switches and the app's sign-in settings with the network, stored apart from
    // the account values above.
    private final BooleanValue enabled = new BooleanValue(3120);
    private final BooleanValue visible = new BooleanValue(3121);
    private final BooleanValue publishEnabled = new BooleanValue(3122);
    private final IntValue sortOrder = new IntValue(3123);
    private final IntValue expiresAt = new IntValue(3124);
    private final StringValue appId = new StringValue(3125);
    private final StringValue clientId = new StringValue(3126);
    private final StringValue dialogUrl = new StringValue(3127);
    private final StringValue redirectUri = new StringValue(3128);
    private final StringValue authorizeUrl = new StringValue(3129);
    private final StringValue userInfoUrl = new StringValue(3131);

    public boolean isEnabled() {
        return enabled.get();
    }

    public boolean isVisible() {
        return visible.get();
    }

    public boolean isPublishEnabled() {
        return publishEnabled.get();
    }

    public void setPublishEnabled(boolean publish) {
        publishEnabled.set(publish);
    }

    public int getSortOrder() {
        return sortOrder.get();
    }

    /**
     * When the access token expires, in seconds since the epoch; 0 when it does not.
     */
    public int getExpiresAt() {
        return expiresAt.get();
    }

    public String getAppId() {
        return appId.get();
    }

    public String getClientId() {
        return clientId.get();
    }

    public String getDialogUrl() {
        return dialogUrl.get();
    }

    public String getRedirectUri() {
        return redirectUri.get();
    }

    public String getAuthorizeUrl() {
        return authorizeUrl.get();
    }

    /** The signed-in user's name, which the sign-in stores as the language. */
    public String getCallbackUrl() {
        return language;
    }

    public String getUserInfoUrl() {
        return userInfoUrl.get();
    }

    /**
     * Reads the persisted attributes into the fields; returns false if any
     * group of attributes could not be loaded.
     */
    public boolean load() {
        boolean result = true;
        String.format("Loading object %s\n", "com.sysator.common.connectors.facebook");
        int failures = 0;
        try {
            synchronized (Persistency.byteBuffer) {
                // The shared int array first carries the attribute keys to read. After
                // loadAttributes, it is read as byte offsets into bytes: value i spans offsets[i]
                // to offsets[i+1]. For example, offsets 0 and 4 would give "true" to the first
                // value.
                int[] offsets = Persistency.intBuffer.array();
                byte[] bytes = Persistency.byteBuffer.array();
                offsets[0] = 74;
                offsets[1] = 77;
                offsets[2] = 79;
                offsets[3] = 80;
                offsets[4] = 81;
                offsets[5] = 82;
                offsets[6] = 83;
                offsets[7] = 84;
                offsets[8] = 1131;
                // All nine values must come back. Otherwise none of these fields change, one
                // failure is counted, and the later groups still load.
                int read = Persistency.loadAttributes(true, objectId, 9, false);
                if (read == 9) {
                    verified = Boolean.parseBoolean(new String(bytes, offsets[0], offsets[1] - offsets[0], "UTF-8"));
                    maxResults = Integer.parseInt(new String(bytes, offsets[1], offsets[2] - offsets[1], "UTF-8"));
                    phone = new String(bytes, offsets[2], offsets[3] - offsets[2], "UTF-8");
                    avatarUrl = new String(bytes, offsets[3], offsets[4] - offsets[3], "UTF-8");
                    displayName = new String(bytes, offsets[4], offsets[5] - offsets[4], "UTF-8");
                    fullName = new String(bytes, offsets[5], offsets[6] - offsets[5], "UTF-8");
                    email = new String(bytes, offsets[6], offsets[7] - offsets[6], "UTF-8");
                    profileUrl = new String(bytes, offsets[7], offsets[8] - offsets[7], "UTF-8");
                    // The ninth value ends at offsets[9], an entry that loadAttributes supplies
                    // beyond the nine keys set above.
                    premium = Boolean.parseBoolean(new String(bytes, offsets[8], offsets[9] - offsets[8], "UTF-8"));
                } else {
                    ++failures;
                }

                // A single key this time; offsets[1] is again taken as its end offset.
                offsets[0] = 78;
                read = Persistency.loadAttributes(false, objectId, 1, false);
                if (read == 1) {
                    notificationsEnabled = Boolean.parseBoolean(new String(bytes, offsets[0], offsets[1] - offsets[0], "UTF-8"));
                } else {
                    ++failures;
                }

                offsets[0] = 75;
                offsets[1] = 76;
                offsets[2] = 85;
                offsets[3] = 86;
                offsets[4] = 87;
                offsets[5] = 88;
                offsets[6] = 89;
                offsets[7] = 90;
                read = Persistency.loadAttributes(false, objectId, 8, true);
                if (read == 8) {
                    autoPost = Boolean.parseBoolean(new String(bytes, offsets[0], offsets[1] - offsets[0], "UTF-8"));
                    active = Boolean.parseBoolean(new String(bytes, offsets[1], offsets[2] - offsets[1], "UTF-8"));
                    accessSecret = new String(bytes, offsets[2], offsets[3] - offsets[2], "UTF-8");
                    // parseInt throws on non-numeric text. The catch below then counts one
                    // failure, and the remaining fields of this group keep their old values.
                    userId = Integer.parseInt(new String(bytes, offsets[3], offsets[4] - offsets[3], "UTF-8"));
                    username = new String(bytes, offsets[4], offsets[5] - offsets[4], "UTF-8");
                    language = new String(bytes, offsets[5], offsets[6] - offsets[5], "UTF-8");
                    token = new String(bytes, offsets[6], offsets[7] - offsets[6], "UTF-8");
                    maxCheckins = Integer.parseInt(new String(bytes, offsets[7], offsets[8] - offsets[7], "UTF-8"));
                } else {
                    ++failures;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ++failures;
        }
        return failures == 0 && result;
    }
}
