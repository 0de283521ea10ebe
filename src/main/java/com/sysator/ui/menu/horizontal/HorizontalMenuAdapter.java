/*
 * Builds each menu cell by delegating creation to a ButtonFactory and then applying an optional
 * MenuButtonStyle. The style supplies a background resource for the button's main layout and a
 * color state list, parsed from XML, for its label. It then sets the left padding so consecutive
 * cells are separated by the cell margin.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.menu.non_instantiable.AbstractMenuAdapter;

public final class HorizontalMenuAdapter extends AbstractMenuAdapter
{
    private ButtonFactory   buttonFactory   = null;
    private MenuButtonStyle style        = null;



    public HorizontalMenuAdapter(final Context p_context, MenuButtonStyle style)
    {
        super(p_context);
        this.style = style;
    }

    @Override
    public final View createView(final int p_position, final Object p_item, final Context p_context, final View p_contentView, final int p_cellMargin)
    {
        HorizontalMenuButton resultButton = null;

        // Without a factory, every position yields null.
        if (this.buttonFactory != null)  {
            resultButton = this.buttonFactory.createButton(p_item, p_context, p_contentView);

            if (resultButton != null) {
                if (this.style != null) {
                    RelativeLayout mainLayout = (RelativeLayout)resultButton.findViewById(R.id.relative_layout_horizontal_menu_button);
                    mainLayout.setBackgroundResource(this.style.getBackgroundRes());

                    // The color resource is parsed as a state list so the label color can follow
                    // the button state; any lookup or parse failure is swallowed and the label
                    // keeps its previous color.
                    try {
                        XmlResourceParser parser = resultButton.getResources().getXml(this.style.getTextColorRes());
                        ColorStateList colors = ColorStateList.createFromXml(resultButton.getResources(), parser);
                        TextView labelTextView = (TextView)mainLayout.findViewById(R.id.text_view_menu_button_text);
                        labelTextView.setTextColor(colors);
                    }
                    catch(Exception ex) {}
                }

                // The first cell and variable-width buttons get no left padding; every other cell
                // is offset by the margin. With a margin of 8 px, position 0 gets left padding 0
                // and position 3 gets 8.
                if (resultButton instanceof VariableWidthMenuButton || p_position <= 0) {
                    resultButton.setPadding(0, resultButton.getPaddingTop(), resultButton.getPaddingRight(), resultButton.getPaddingBottom());
                }
                else {
                    resultButton.setPadding(p_cellMargin, resultButton.getPaddingTop(), resultButton.getPaddingRight(), resultButton.getPaddingBottom());
                }
            }
        }
        return resultButton;
    }

    /**
     * Stores the factory createView delegates to; until it is set, no cells are produced.
     */
    public final void setClickListener(final ButtonFactory p_clickListener)
    {
        this.buttonFactory = p_clickListener;
    }
}
