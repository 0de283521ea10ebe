/*
 * Renders one SignpostData as a coloured sign: up to two label lines, an exit-number box on the
 * side given by the data's mode, and a row of route-shield icons. Everything is built once in the
 * constructor. onLayout then hides the icons that do not fit, and a tap hides the whole sign for a
 * configured number of seconds.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.guidance.Side;

public final class SignpostView extends RelativeLayout {

    private TextView text;
    private ImageView leftNumberIcon;
    private ImageView rightNumberIcon;
    private FrameLayout leftNumberFrame;
    private FrameLayout rightNumberFrame;
    private TextView leftNumberText;
    private TextView rightNumberText;
    private LinearLayout shieldContainer;
    private RelativeLayout container;
    private SignpostData data;
    /**
     * Read once per instance; used both as each icon's left padding and as the per-icon gap in
     * onLayout's fit check, so the two agree.
     */
    private int margin = MenuButtonFactory.getStyleDimension(R.attr.two_cell_margin);

    public SignpostView(final Context context, final SignpostData data) {
        super(context);
        // With no labels nothing is inflated and data stays null, which is why onLayout checks
        // data before using it.
        if (data.getLabelsText().contentEquals("")) {
            return;
        }
        this.data = data;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_signpost, this);

        container = (RelativeLayout) findViewById(R.id.relative_layout_signpost_container);
        text = (TextView) findViewById(R.id.text_view_signpost);
        leftNumberFrame = (FrameLayout) findViewById(R.id.frame_layout_signpost_exit_number_left);
        rightNumberFrame = (FrameLayout) findViewById(R.id.frame_layout_signpost_exit_number_right);
        leftNumberText = (TextView) findViewById(R.id.text_view_signpost_exit_number_left);
        rightNumberText = (TextView) findViewById(R.id.text_view_signpost_exit_number_right);
        shieldContainer = (LinearLayout) findViewById(R.id.linear_layout_signpost_shield_container);
        leftNumberIcon = (ImageView) findViewById(R.id.icon_signpost_exit_number_left);
        rightNumberIcon = (ImageView) findViewById(R.id.icon_signpost_exit_number_right);

        RoadStyle colors = data.getStyle();
        container.setBackgroundColor(colors.backgroundColor);
        text.setTextColor(colors.textColor);

        // The listener is on this view, so v is the sign itself. It is set to GONE and made
        // visible again by postDelayed after the setting's value times 1000 milliseconds, so the
        // setting counts seconds.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.getVisibility() == View.VISIBLE) {
                    v.setVisibility(View.GONE);
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                        }
                    }, AppSettings.locationSettings.signpostSettings.get() * 1000);
                }
            }
        });

        leftNumberFrame.setVisibility(View.GONE);
        rightNumberFrame.setVisibility(View.GONE);
        leftNumberIcon.setVisibility(View.GONE);
        rightNumberIcon.setVisibility(View.GONE);

        final String text_label = this.data.getLabelsText();
        if (text_label != null) {
            // Only the first two lines are shown, and trailing empty pieces are dropped. The last
            // branch covers text made only of line breaks, for which split returns an empty array.
            final String split[] = text_label.split("\n");
            if (split.length == 1) {
                ((TextView) findViewById(R.id.text_view_signpost)).setText(split[0]);
            } else if (split.length > 1) {
                ((TextView) findViewById(R.id.text_view_signpost)).setText(split[0] + "\n" + split[1]);
            } else {
                ((TextView) findViewById(R.id.text_view_signpost)).setText(text_label);
            }
        }
        final String exitNumberText = this.data.getExitNumberText();
        // Icons are added before the branches below, which may hide the whole shield container.
        addShieldIcons();

        if (exitNumberText != null) {

            // On the right side the container is removed and the text padded on the left only when
            // there are no shields. A mode that is neither side shows no exit box and leaves the
            // padding unchanged.
            if (this.data.getMode() == Side.RIGHT) {
                rightNumberText.setText(this.data.getExitNumberText());
                rightNumberFrame.setVisibility(View.VISIBLE);
                rightNumberIcon.setVisibility(View.VISIBLE);

                if (this.data.getShields().isEmpty()) {
                    text.setPadding(MenuButtonFactory.getStyleDimension(R.attr.four_cell_margin), 0, 0, 0);
                    shieldContainer.setVisibility(View.GONE);
                }
            } else if (this.data.getMode() == Side.LEFT) {
                leftNumberText.setText(this.data.getExitNumberText());
                leftNumberFrame.setVisibility(View.VISIBLE);
                leftNumberIcon.setVisibility(View.VISIBLE);
                text.setPadding(0, 0, MenuButtonFactory.getStyleDimension(R.attr.four_cell_margin), 0);
                if (!this.data.getShields().isEmpty()) {
                    shieldContainer.setPadding(MenuButtonFactory.getStyleDimension(R.attr.two_cell_margin), 0, 0, 0);
                }
            }
        } else if (this.data.getShields().isEmpty()) {
            text.setPadding(MenuButtonFactory.getStyleDimension(R.attr.four_cell_margin), 0, MenuButtonFactory.getStyleDimension(R.attr.four_cell_margin), 0);
            shieldContainer.setVisibility(View.GONE);
        } else {
            text.setPadding(MenuButtonFactory.getStyleDimension(R.attr.two_cell_margin), 0, MenuButtonFactory.getStyleDimension(R.attr.four_cell_margin), 0);
        }
    }

    /**
     * Adds one ImageView per shield that already has a bitmap, in getShields order. Because this
     * runs only in the constructor, a bitmap set later is not shown.
     */
    private void addShieldIcons() {
        for (SignpostShield shield : data.getShields()) {
            Bitmap bitmap = shield.getBitmap();
            if (bitmap != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageBitmap(bitmap);
                icon.setPadding(margin, 0, 0, 0);
                shieldContainer.addView(icon);
            }
        }
    }

    /**
     * Walks the shields in the same order and with the same bitmap filter as addShieldIcons, so
     * counter i matches the child index in shieldContainer.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && this.data != null && !this.data.getShields().isEmpty()) {
            // Hide the shield icons that no longer fit beside the text
            boolean hidden = false;
            // Space left for the icons. With a 500-wide container and 300-wide text, totalWidth is
            // 200; with margin 10 and three 80-wide shields, the first two fit (90, then 180) and
            // the third, needing 270, is hidden.
            int totalWidth = container.getMeasuredWidth() - text.getMeasuredWidth();
            int width = 0;
            int i = 0;
            for (SignpostShield shield : data.getShields()) {
                if (shield.getBitmap() != null) {
                    // Strictly greater, so an icon that would exactly fill the space is hidden; a
                    // hidden icon adds nothing to width, so a later, narrower one can still fit.
                    if (totalWidth > shield.getWidth() + width + margin) {
                        width += shield.getWidth() + margin;
                    } else {
                        shieldContainer.getChildAt(i).setVisibility(GONE);
                        shieldContainer.getChildAt(i).invalidate();
                        hidden = true;
                    }
                    i++;
                }
            }
            if (hidden) {
                // Posted so that the new layout request runs after the current layout pass and not
                // inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }
}
