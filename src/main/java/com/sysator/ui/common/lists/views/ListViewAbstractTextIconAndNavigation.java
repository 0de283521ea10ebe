/*
 * Base for rows with a two-line TextWidget, a tappable row container and a navigate button.
 * Subclasses assign the three protected views in initView and must call it themselves, because
 * these constructors do not. Each setter does nothing while its view is null. Tags are written to
 * both the row and the button, so a listener receiving either view can read the same tag back.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysator.common.services.NavigationController;
import com.sysator.ui.widgets.TextWidget;
import com.sysator.ui.widgets.buttons.ImageButton;

/**
 * Creates a row view with a text, icon and direction navigation
 *
 */
public abstract class ListViewAbstractTextIconAndNavigation extends RelativeLayout {

    protected TextWidget textWidget = null;
    protected RelativeLayout rowLayout = null;
    protected ImageButton navigateButton = null;

    public ListViewAbstractTextIconAndNavigation(final Context context) {
        super(context);
    }

    public ListViewAbstractTextIconAndNavigation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initView(Context context);

    public final void setTitleRes(final int stringRes) {
        if (textWidget != null) {
            textWidget.setFirstText(stringRes);
        }
    }

    public final void setTitle(final String text) {
        if (textWidget != null) {
            textWidget.setFirstText(text);
        }
    }

    public final void setSubtitle(final String text) {
        if (textWidget != null) {
            textWidget.setSecondText(text);
        }
    }

    public final void setRowClickListener(final View.OnClickListener listener) {
        if (rowLayout != null) {
            rowLayout.setOnClickListener(listener);
        }
    }

    /**
     * Visibility follows the listener: null hides the button with GONE, and non-null shows it.
     */
    public final void setNavigateClickListener(final View.OnClickListener listener) {
        if (navigateButton != null) {
            if (listener != null) {
                navigateButton.setVisibility(View.VISIBLE);
            } else {
                navigateButton.setVisibility(View.GONE);
            }
            navigateButton.setOnClickListener(listener);
        }
    }

    @Override
    public void setTag(final Object tag) {
        if (rowLayout != null) {
            rowLayout.setTag(tag);
        }
        if (navigateButton != null) {
            navigateButton.setTag(tag);
        }
    }

    @Override
    public Object getTag() {
        Object tag = null;
        if (rowLayout != null) {
            tag = rowLayout.getTag();
        }
        return tag;
    }

    /**
     * The first child gets the same visibility as well, so it cannot stay visible or hidden apart
     * from this view.
     */
    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
        if (this.getChildCount() > 0) {
            this.getChildAt(0).setVisibility(visibility);
        }
    }

    /**
     * Reads the icon of NavigationController's current target at call time; the button does not
     * follow later target changes unless this is called again.
     */
    protected final void updateNavigateIcon() {
        if (navigateButton != null) {
            final int resId = NavigationController.instance.getCurrentTarget().iconRes;
            navigateButton.setIconResource(resId);
        }
    }
}
