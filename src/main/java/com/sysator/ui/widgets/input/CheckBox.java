/*
 * Checkbox with one or two lines of possibly linked text that keeps its own checked and enabled
 * flags and draws a themed icon for all four combinations. Both constructors call inflateLayout,
 * which inflates the base layout, inflates one of two text stubs and wires the clickable row. A
 * tap on the row flips the checked state, but only while enabled. Every change of state goes
 * through updateIcon. The BooleanCallback gets the new value on every tap and on every setChecked
 * call.
 */
package com.sysator.ui.widgets.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlife.Styleable;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.TextLinkView;

public class CheckBox extends LinearLayout {

    private boolean enabled = true;
    /**
     * Has package access so the click handler in inflateLayout can flip it directly.
     */
    boolean checked = false;
    private TextLinkView textView = null;
    private TextLinkView secondLineTextView = null;
    private ImageView checkImage = null;

    BooleanCallback checkedListener = null;

    /**
     * Creates the box with no text; use setText or setTextWithHtml afterwards.
     */
    public CheckBox(Context context, boolean twoLines) {
        super(context);
        this.inflateLayout(context, twoLines);
    }

    public CheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        boolean enableLinks = false;
        String text = null;
        boolean twoLines = false;
        // Index 0 holds the text, 1 enables links, 2 selects two lines, 3 sets enabled and 4 sets
        // checked, with defaults true for enabled and false for the rest.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleable.CheckBox);
        if (styledAttrs != null) {
            this.enabled = styledAttrs.getBoolean(3, true);
            this.checked = styledAttrs.getBoolean(4, false);
            enableLinks = styledAttrs.getBoolean(1, false);
            twoLines = styledAttrs.getBoolean(2, false);
            text = styledAttrs.getString(0);
            styledAttrs.recycle();
        }

        // The state is read before inflating, so the updateIcon call at the end of inflateLayout
        // already shows the XML checked and enabled values.
        this.inflateLayout(context, twoLines);

        this.setTextWithHtml(text, enableLinks);
    }

    /**
     * With links on, the string resource is parsed as HTML and passed to setLinkedText; otherwise
     * it is shown as plain text.
     */
    public final void setText(final int textId, final boolean enableLinks) {
        final Resources resources = this.getContext().getResources();
        if (enableLinks)
            this.textView.setLinkedText(android.text.Html.fromHtml(resources.getString(textId)));
        else
            this.textView.setText(resources.getString(textId));
    }
    
    public final void setTextWithHtml(final String text, final boolean enableLinks) {
        // In the layout editor's preview the HTML link path is skipped and the raw string is
        // shown.
        if (enableLinks && !isInEditMode()) {
          if (text != null) {
            this.textView.setLinkedText(android.text.Html.fromHtml(text));
          } else {
            this.textView.setText(null);
          }
        } else {
          this.textView.setText(text);
        }
    }

    /**
     * Works only for boxes built with two lines; in the one-line layout secondLineTextView stays
     * null.
     */
    public final void setSecondLineText(final int textId) {
        final Resources resources = this.getContext().getResources();
        this.secondLineTextView.setText(resources.getString(textId));
    }

    public final void setSecondLineText(final String text) {
        this.secondLineTextView.setText(text);
    }

    public final void setTextClickListener(final View.OnClickListener listener) {
        if (this.textView != null) {
            this.textView.setOnClickListener(listener);
        }
    }

    public final void setLinkListener(final LinkClickListener listener) {
        if (this.textView != null) {
            this.textView.setOnLinkClickListener(listener);
        }
    }

    public final void setCheckedListener(final BooleanCallback listener) {
        this.checkedListener = listener;
    }

    /**
     * Keeps the flag in this class and never calls super.setEnabled, so the View's own enabled
     * state stays unchanged and isEnabled below reports the field.
     */
    @Override
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        this.updateIcon();
    }

    @Override
    public boolean isEnabled()
    {
      return enabled;
    }

    /**
     * The listener fires even when the value is unchanged, so setting a value from inside the
     * callback can start a loop.
     */
    public final void setChecked(final boolean checked) {
        this.checked = checked;
        this.updateIcon();
        if (this.checkedListener != null) {
            this.checkedListener.onResult(this.checked);
        }
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Must run once per instance, because each ViewStub can be inflated only once and later
     * lookups by its id return null.
     */
    private void inflateLayout(final Context context, final boolean twoLines) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_check_box, this);

        this.checkImage = (ImageView) this.findViewById(R.id.image_view_check_box);

        final LinearLayout linearLayoutCheckBox = (LinearLayout) this.findViewById(R.id.linear_layout_check_box);
        if(linearLayoutCheckBox != null) {
            linearLayoutCheckBox.setOnClickListener(new View.OnClickListener() {

              @Override
              public final void onClick(final View view) {
                  // Clicks are ignored while disabled. The listener gets the toggled value before
                  // the icon is redrawn.
                  if (isEnabled()) {
                      checked = !checked;
                      if (checkedListener != null) {
                          checkedListener.onResult(checked);
                      }
                      updateIcon();
                  }
              }
          });
      }

        final ViewStub viewStub;
        if (twoLines) {
            viewStub = (ViewStub) this.findViewById(R.id.view_stub_two_lines_text);
        } else {
            viewStub = (ViewStub) this.findViewById(R.id.view_stub_one_line_text);
        }
        viewStub.inflate();

        if (twoLines) {
            final ViewGroup textContainer = (ViewGroup) this.findViewById(R.id.linear_layout_check_box_two_lines_text);
            textView = (TextLinkView) textContainer.findViewById(R.id.text_view_first_line_text);
            
            // The first line's text from the layout is parsed again as HTML here, so markup
            // written in the layout becomes links.
            textView.setLinkedText(android.text.Html.fromHtml(textView.getText().toString()));
            secondLineTextView = (TextLinkView) textContainer.findViewById(R.id.text_view_second_line_text);
        } else {
            final ViewGroup textContainer = (ViewGroup) this.findViewById(R.id.linear_layout_check_box_one_line_text);
            textView = (TextLinkView) textContainer.findViewById(R.id.text_view_text);
        }

        this.updateIcon();
    }

    /**
     * Picks one of four themed icons from enabled and checked. For example, enabled and unchecked
     * gives cb_unchecked_cs1x1_icon, which getStyleResourceId turns into a drawable id.
     */
    final void updateIcon() {
        if (this.checkImage != null) {
            int icon;
            
            if (isEnabled()) {
                icon = (checked ? R.attr.cb_checked_cs1x1_icon : R.attr.cb_unchecked_cs1x1_icon);
            }
            else {
                icon = (checked ? R.attr.cb_checked_disabled_cs1x1_icon : R.attr.cb_unchecked_disabled_cs1x1_icon);
            }
            this.checkImage.setImageResource(MenuButtonFactory.getStyleResourceId(icon));
        }
    }
}
