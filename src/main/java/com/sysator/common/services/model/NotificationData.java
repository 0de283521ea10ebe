/*
 * Describes one in-app notification. It holds title, text and second-line string resources or a
 * plain text string, colour and icon resources, stickiness, display targets, a payload and an
 * optional callback. Instances come only from the static factories, which pick one of three
 * private constructors and then set colours and icon. Once created, only the public autoDismiss
 * and payload fields can be changed from outside. The display time is three seconds unless the
 * notification is sticky. equals and hashCode leave out the id, callback and payload, so
 * notifications built from the same factory arguments compare equal.
 */
package com.sysator.common.services.model;

import android.graphics.drawable.Drawable;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

import java.util.Set;

public final class NotificationData {

    /**
     * Every factory gives -1 except createFull, which takes the caller's id; the id is not part of
     * equals or hashCode.
     */
    public final int notificationId;
    /**
     * Public and writable after creation. Constructors set it true, except the second-line
     * constructor, which sets it false when a second line is given.
     */
    public boolean autoDismiss = true;

    /**
     * Resource ids use 0 for "none", and toString looks up only ids greater than zero.
     */
    private int titleRes = 0;
    private int textRes = 0;
    private String textString = null;
    private int secondLineRes = 0;
    private int iconRes = 0;
    /**
     * Always null, so getIcon returns null and the icon comes from iconRes within this class.
     */
    private final Drawable icon = null;
    private int textColorRes = 0;
    private int titleColorRes = 0;
    private int backgroundColorRes = 0;
    private boolean sticky = false;
    /**
     * Fixed at three seconds; only sticky changes what getDuration reports.
     */
    private final long duration = 3 * 1000L;
    /**
     * Null unless set through createFull; equals treats two null sets as equal.
     */
    private Set<DisplayTarget> scopes = null;
    public Object payload = null;
    /**
     * Set only by createWarningWithCallback and createTrafficHeavyWithCallback.
     */
    private Callback callback = null;
    /**
     * Every factory leaves it false; it still takes part in equals and hashCode.
     */
    private boolean persistent = false;

    private NotificationData(final int id, final int title, final int text) {
        this.notificationId = id;
        titleRes = title;
        textRes = text;
        secondLineRes = 0;
        autoDismiss = true;
    }

    /**
     * Plain-text constructor: it uses the install-failed title resource and no text resource, so
     * the message comes from textString.
     */
    private NotificationData(final String text) {
        notificationId = -1;
        titleRes = R.string.install_failed_title;
        textRes = 0;
        textString = text;
        secondLineRes = 0;
        autoDismiss = true;
    }

    // the byte parameter only separates this constructor from (id, title, text)
    private NotificationData(final int title, final int text, final int secondLine, final byte ignored) {
        notificationId = -1;
        titleRes = title;
        textRes = text;
        secondLineRes = secondLine;
        // A second line turns off auto-dismiss: secondLine 0 gives autoDismiss true, and any other
        // id gives false.
        autoDismiss = (secondLine == 0);
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final int getTextRes() {
        return textRes;
    }

    public final String getTextString() {
        return textString;
    }

    public final int getSecondLineRes() {
        return secondLineRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final int getTextColorRes() {
        return textColorRes;
    }

    public final int getTitleColorRes() {
        return titleColorRes;
    }

    public final int getBackgroundColorRes() {
        return backgroundColorRes;
    }

    public final boolean isSticky() {
        return sticky;
    }

    public final long getDuration() {
        // A sticky notification reports Long.MAX_VALUE - 1 instead of the three-second duration.
        if (sticky) {
            return Long.MAX_VALUE - 1L;
        }
        else {
            return duration;
        }
    }

    public final Callback getCallback() {
        return callback;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof NotificationData))
            return false;
        // Compares the same fields that hashCode mixes, so equal objects hash alike.
        // notificationId, payload and callback are not compared, so notifications that differ only
        // in those are equal.
        final NotificationData other = (NotificationData) o;
        if (backgroundColorRes != other.backgroundColorRes)
            return false;
        // Null-safe comparison: both null counts as equal, one null does not, and otherwise
        // Set.equals decides by content.
        if (scopes == null) {
            if (other.scopes != null)
                return false;
        }
        else if (!scopes.equals(other.scopes))
            return false;
        if (3 * 1000L != 3 * 1000L)
            return false;
        if (iconRes != other.iconRes)
            return false;
        if (secondLineRes != other.secondLineRes)
            return false;
        if (titleColorRes != other.titleColorRes)
            return false;
        if (persistent != other.persistent)
            return false;
        if (autoDismiss != other.autoDismiss)
            return false;
        if (sticky != other.sticky)
            return false;
        if (textRes != other.textRes)
            return false;
        if (textColorRes != other.textColorRes)
            return false;
        // Null-safe in the same way as scopes; otherwise String.equals compares the characters.
        if (textString == null) {
            if (other.textString != null)
                return false;
        }
        else if (!textString.equals(other.textString))
            return false;
        if (titleRes != other.titleRes)
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplies by 31 starting from 17. Booleans map to 1231 and 1237 as Boolean.hashCode
        // does, and the duration term adds the same 3000 for every instance.
        final int prime = 31;
        int result = 17;
        result = prime * result + backgroundColorRes;
        result = prime * result + ((scopes == null) ? 0 : scopes.hashCode());
        result = prime * result + (int) (3 * 1000L);
        result = prime * result + iconRes;
        result = prime * result + secondLineRes;
        result = prime * result + titleColorRes;
        result = prime * result + (persistent ? 1231 : 1237);
        result = prime * result + (autoDismiss ? 1231 : 1237);
        result = prime * result + (sticky ? 1231 : 1237);
        result = prime * result + textRes;
        result = prime * result + textColorRes;
        result = prime * result + ((textString == null) ? 0 : textString.hashCode());
        result = prime * result + titleRes;
        return result;
    }

    @Override
    public final String toString() {
        // Resource text is read through the map activity, so that activity must be available
        // whenever any resource id is positive.
        final StringBuilder b = new StringBuilder();
        b.append("NotificationData");
        if (titleRes > 0) {
            b.append("[title=");
            b.append(Application.getMapActivity().getResources().getString(titleRes));
            b.append(", ");
        }

        if (textRes > 0) {
            b.append("text=");
            b.append(Application.getMapActivity().getResources().getString(textRes));
            b.append(", ");
        }

        if (textString != null) {
            b.append("textString=");
            b.append(textString);
            b.append(", ");
        }

        if (secondLineRes > 0) {
            b.append("secondLineText=");
            b.append(Application.getMapActivity().getResources().getString(secondLineRes));
        }
        b.append("]");

        return b.toString();
    }

    /**
     * Creates a new warning notification.
     * 
     * @return a new NotificationData
     */
    public static final NotificationData createWarning(final int title, final int text) {
        // Warning style: default text colours, the negative-warning background and the warning
        // icon, with id -1.
        final NotificationData res = new NotificationData(-1, title, text);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.warning_icon;
        return res;
    }

    /**
     * Same appearance as createWarning, plus a callback that getCallback returns.
     */
    public static final NotificationData createWarningWithCallback(final int title, final int text, final Callback callback) {
        final NotificationData res = new NotificationData(-1, title, text);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.warning_icon;
        res.callback = callback;
        return res;
    }

    /**
     * Text-only warning: the string shows under the install-failed title resource, with the same
     * colours and icon as createWarning.
     */
    public static final NotificationData createWarningText(final String text) {
        final NotificationData res = new NotificationData(text);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.warning_icon;
        return res;
    }

    /**
     * Builds through the four-argument constructor, so a non-zero second line also turns off
     * auto-dismiss. The body text switches to the warning colour only in that case; for example,
     * secondLine 0 keeps the default text colour and autoDismiss true.
     */
    public static final NotificationData createWithSecondLine(final int title, final int text, final int secondLine) {
        final NotificationData res = new NotificationData(title, text, secondLine, (byte) 0);
        if (0 == secondLine) {
            res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        }
        else {
            res.textColorRes = R.color.NEGATIVE_WARNINGS;
        }
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.warning_icon;
        return res;
    }

    public static final NotificationData createTrafficHeavy(final int title, final int text) {
        // Reuses createWithSecondLine with no second line, keeping the default text colour and
        // auto-dismiss, then replaces the warning icon with the heavy-traffic icon.
        final NotificationData res = NotificationData.createWithSecondLine(title, text, 0);
        res.persistent = false;
        res.iconRes = R.attr.traffic_heavy_icon;
        return res;
    }

    public static final NotificationData createTrafficHeavyWithCallback(final int title, final int text, final Callback cb) {
        // Sets field by field the same values createTrafficHeavy ends with, plus the callback.
        // Because equals ignores the callback, the two results compare equal for the same title
        // and text.
        final NotificationData res = new NotificationData(title, text, 0, (byte) 0);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.traffic_heavy_icon;
        res.callback = cb;
        res.persistent = false;
        return res;
    }

    public static final NotificationData createWithIcon(final int title, final int text, final int icon) {
        // Neutral style: the default background instead of the warning background, with the
        // caller's icon attribute.
        final NotificationData res = new NotificationData(-1, title, text);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NOTIFICATION_BACKGROUND_DEFAULT;
        res.iconRes = icon;
        return res;
    }

    public static final NotificationData createTrafficConnected() {
        // Fixed traffic-on title, message and icon on the neutral style from createWithIcon.
        final NotificationData res = NotificationData.createWithIcon(R.string.notification_traffic_on_title,
                R.string.notification_traffic_on_msg, R.attr.traffic_connected_icon);
        res.persistent = false;
        return res;
    }

    public static final NotificationData createFull(final int id, final int titleRes, final int textRes, final int iconRes,
            final Set<DisplayTarget> scopes, final boolean sticky, final Object payload) {
        // The only factory that sets the id, display targets, stickiness and payload. The scopes
        // reference is stored as given, so later changes to the caller's set show up here and in
        // equals and hashCode.
        final NotificationData res = new NotificationData(id, titleRes, textRes);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NOTIFICATION_BACKGROUND_DEFAULT;
        res.iconRes = iconRes;
        res.scopes = scopes;
        res.sticky = sticky;
        res.payload = payload;
        return res;
    }

    public static final NotificationData createInstallComplete() {
        // Fixed install-complete title and generic message on the neutral style with the products
        // icon.
        final NotificationData res = new NotificationData(-1, R.string.install_complete_title, R.string.install_complete_generic_msg);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NOTIFICATION_BACKGROUND_DEFAULT;
        res.iconRes = R.attr.my_products_2_icon;
        return res;
    }

    public static final NotificationData createPurchaseSuccess(final int msgRes) {
        // The message resource comes from the caller, while the title, neutral colours and
        // products icon are fixed.
        final NotificationData res = new NotificationData(-1, R.string.purchase_success_title, msgRes);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NOTIFICATION_BACKGROUND_DEFAULT;
        res.iconRes = R.attr.my_products_2_icon;
        return res;
    }

    public static final NotificationData createPurchaseFailed() {
        // Failure style: the warning background with the store warning icon instead of the general
        // warning icon.
        final NotificationData res = new NotificationData(-1, R.string.purchase_fail_title, R.string.purchase_fail_msg);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.store_warning_icon;
        return res;
    }

    public static final NotificationData createPurchaseRestored() {
        // Same neutral style and icon as a purchase success, with fixed restore title and message.
        final NotificationData res = new NotificationData(-1, R.string.purchase_success_restore_title, R.string.purchase_success_restore);
        res.textColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NOTIFICATION_BACKGROUND_DEFAULT;
        res.iconRes = R.attr.my_products_2_icon;
        return res;
    }

    public static final NotificationData createPurchaseRestoreError() {
        // Unlike the other purchase factories, this one colours the body text with the warning
        // colour as well as the background, yet keeps the products icon.
        final NotificationData res = new NotificationData(-1, R.string.purchase_error_restoring_title, R.string.purchase_error_restoring);
        res.textColorRes = R.color.NEGATIVE_WARNINGS;
        res.titleColorRes = R.color.NOTIFICATION_DEFAULT_TEXT_COLOR;
        res.backgroundColorRes = R.color.NEGATIVE_WARNINGS;
        res.iconRes = R.attr.my_products_2_icon;
        return res;
    }

}
