/*
 * Builds its children in code: an icon, a column of three text lines that takes the spare width,
 * and a close mark whose click calls the listener. bind fills them from a NotificationData. Each
 * line and the icon are hidden when they get no content. Colours and background change only when
 * their resource id is non-zero, so a later bind with 0 keeps the colours left by the previous
 * notification.
 */
package com.sysator.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.menu.MenuButtonFactory;

/**
 * The in-app notification bar: the notification's icon, title, text and second line in its
 * colours, and a close mark that hands the dismissal to the listener.
 */
public final class NotificationView extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView text;
    private final TextView secondLine;

    public NotificationView(final Context context, final DismissListener dismissListener) {
        super(context);
        setOrientation(HORIZONTAL);
        icon = new ImageView(context);
        addView(icon);
        final LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(VERTICAL);
        title = new TextView(context);
        text = new TextView(context);
        secondLine = new TextView(context);
        lines.addView(title);
        lines.addView(text);
        lines.addView(secondLine);
        // Zero width with weight 1 lets the text column fill the space between the icon and the
        // close mark.
        addView(lines, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        final TextView close = new TextView(context);
        close.setText("\u2715");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is captured without a null check, so it must be non-null by the
                // time the mark is clicked.
                dismissListener.onDismiss();
            }
        });
        addView(close);
    }

    public final void bind(final NotificationData notification) {
        final Context context = getContext();
        // Order of precedence: a ready drawable, then a resource id resolved through
        // MenuButtonFactory.getStyleResourceId, else the image is cleared.
        if (notification.getIcon() != null) {
            icon.setImageDrawable(notification.getIcon());
        } else if (notification.getIconRes() != 0) {
            icon.setImageResource(MenuButtonFactory.getStyleResourceId(notification.getIconRes()));
        } else {
            icon.setImageDrawable(null);
        }
        // Visibility follows whatever drawable ended up set, so the cleared branch hides the icon.
        icon.setVisibility(icon.getDrawable() != null ? VISIBLE : GONE);
        setLine(title, notification.getTitleRes() != 0 ? context.getString(notification.getTitleRes()) : null);
        // A literal string wins over a string resource, and neither one gives null, which hides
        // the line.
        setLine(text, notification.getTextString() != null ? notification.getTextString()
                : notification.getTextRes() != 0 ? context.getString(notification.getTextRes()) : null);
        setLine(secondLine, notification.getSecondLineRes() != 0 ? context.getString(notification.getSecondLineRes()) : null);
        if (notification.getTitleColorRes() != 0) {
            title.setTextColor(context.getResources().getColor(notification.getTitleColorRes()));
        }
        if (notification.getTextColorRes() != 0) {
            text.setTextColor(context.getResources().getColor(notification.getTextColorRes()));
            // The second line shares the text colour.
            secondLine.setTextColor(context.getResources().getColor(notification.getTextColorRes()));
        }
        if (notification.getBackgroundColorRes() != 0) {
            setBackgroundColor(context.getResources().getColor(notification.getBackgroundColorRes()));
        }
    }

    /**
     * Only null hides the view. An empty string still leaves it visible with no text.
     */
    private static void setLine(final TextView view, final CharSequence line) {
        view.setText(line);
        view.setVisibility(line != null ? VISIBLE : GONE);
    }
}
