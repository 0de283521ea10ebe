/*
 * Custom bar that inflates a layout into itself and then looks its child views up by id, so each
 * setter works only when the inflated layout contains the view it targets. The two standard
 * constructors inflate the full bar with a marquee title and a back icon on the left button. The
 * byte constructor inflates an image-only layout and never fills the cached textView field.
 * setActionListener sends clicks on up to four areas to one SearchBarCallbacks object. The icon
 * setters show or hide the side buttons, and the title setters change text, size and typeface
 * together.
 */
package com.sysator.ui.widgets.input;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public class ActionBar extends LinearLayout {

    /**
     * Holds the last text passed to setTitleWithStyle; it is written only when the title view
     * exists.
     */
    private String title = null;
    /**
     * Cached once during inflation and used by setLargeTitleStyle; setTitleWithStyle looks the
     * view up again instead.
     */
    private TextView textView;
    
    public ActionBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public ActionBar(final Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * @param context The context.
     * @param flag    Not used.
     */
    public ActionBar(final Context context, final byte flag) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_action_bar_only_image, this);
        // This layout uses a different id for its left button, so the lookup in inflateLayout
        // would not find it here.
        final ImageButton leftButtonContainer = (ImageButton) this.findViewById(R.id.image_button_left_alternate);
        // R.attr.back_icon is a theme attribute id, so ImageButton is left to resolve it against
        // the current theme.
        leftButtonContainer.setIconResource(R.attr.back_icon);
    }

    /**
     * Initializes the action bar.
     *
     * @param context The context.
     */
    private void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_action_bar, this);
        
        this.textView = (TextView) this.findViewById(R.id.text_view_text);
        // A TextView only runs its marquee while selected, so a long title scrolls without needing
        // real focus.
        if (this.textView != null)
            this.textView.setSelected(true); // text view is considered "focused" for horizontal marquee scrolling

        final ImageButton leftButton = (ImageButton) this.findViewById(R.id.image_button_left);
        leftButton.setIconResource(R.attr.back_icon);
    }

    /**
     * Each handler reads listener when clicked, and calling this again replaces all four handlers.
     * The left and two right buttons are optional in the layout, but the icon-and-text group is
     * looked up without a null check.
     */
    public final void setActionListener(final SearchBarCallbacks listener) {
        final ImageButton leftButton = (ImageButton) this.findViewById(R.id.image_button_left);
        if (leftButton != null) {
            leftButton.setOnClickListener(new OnClickListener() {
              @Override
              public final void onClick(View view) {
                  listener.onFocusRequested();
              }
            });
        }

        final ViewGroup linearLayoutIconAndText = (ViewGroup) this.findViewById(R.id.linear_layout_icon_and_text);
        linearLayoutIconAndText.setOnClickListener(new OnClickListener() {
              @Override
              public final void onClick(View view) {
                  listener.onClearRequested();
              }
            }
        );

        final ImageButton rightButton = (ImageButton) this.findViewById(R.id.image_button_right);
        if (rightButton != null) {
            rightButton.setOnClickListener(new OnClickListener() {
              @Override
              public final void onClick(View view) {
                  listener.onHideRequested();
              }
            });
        }

        final ImageButton rightButton2 = (ImageButton) this.findViewById(R.id.image_button_second_right);
        if (rightButton2 != null) {
            rightButton2.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                  listener.onLeftButtonClicked();
                }
            });
        }
    }

    /**
     * An icon value of 0 hides the button with GONE, so it takes no room; any other value is set
     * as its icon and makes it visible.
     */
    public final void setLeftIcon(final int icon) {
        final ImageButton leftIcon = (ImageButton) this.findViewById(R.id.image_button_left);
        if (leftIcon != null) {
            if (icon != 0) {
                leftIcon.setIconResource(icon);
                leftIcon.setVisibility(View.VISIBLE);
            } else {
                leftIcon.setVisibility(View.GONE);
            }

            leftIcon.invalidate();
        }
    }

    public final void setRightIcon(final int icon) {
        final ImageButton rightIcon = (ImageButton) this.findViewById(R.id.image_button_right);
        if (rightIcon != null) {
            if (icon != 0) {
                rightIcon.setIconResource(icon);
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.GONE);
            }

            rightIcon.invalidate();
        }
    }

    /**
     * Passes both ids to ImageButton.setEnabledIcons; only iconResId decides visibility, so a zero
     * background with a non-zero icon still shows the button.
     */
    public final void setRightIconWithBackground(final int iconResId, final int backgroundResId) {
        final ImageButton rightIcon = (ImageButton) this.findViewById(R.id.image_button_right);
        if (rightIcon != null) {
            if (iconResId != 0) {
                rightIcon.setEnabledIcons(iconResId, backgroundResId);
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.GONE);
            }

            rightIcon.invalidate();
        }
    }

    public final void setRightEnabled(final boolean isEnabled) {
        final ImageButton rightIcon = (ImageButton) this.findViewById(R.id.image_button_right);
        if (rightIcon != null) {
            rightIcon.setEnabled(isEnabled);
        }
    }

    /**
     * Uses the default medium bold style; call setTitleWithStyle to get the large style.
     */
    public final void setTitle(final String title) {
        this.setTitleWithStyle(title, false);
    }

    public final void setTitleWithStyle(final String title, final boolean isLarge) {
        final TextView textView = (TextView) this.findViewById(R.id.text_view_text);
        if (textView != null) {
            textView.setText(title);
            if (isLarge) {
                this.setLargeTitleStyle();
            } else {
                // getStyleDimension returns a value in pixels, so COMPLEX_UNIT_PX stops the size
                // being scaled a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MenuButtonFactory.getStyleDimension(R.attr.medium_text_size));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            this.title = title;
        }
    }

    /**
     * Large titles use a regular typeface and the medium ones use bold, so each title setter sets
     * size and typeface together.
     */
    public final void setLargeTitleStyle() {
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MenuButtonFactory.getStyleDimension(R.attr.large_text_size));
        this.textView.setTypeface(Typeface.DEFAULT);
    }

    public final void clearOverlay() {
        // Removes every child from the overlay container; the container itself stays in the bar.
        final RelativeLayout overlayContainer = (RelativeLayout) this.findViewById(R.id.relative_layout_overlay_container);
        overlayContainer.removeAllViews();
    }
}
