/*
 * Menu button that inflates the variable-width layout; HorizontalMenuAdapter never gives it left
 * cell-margin padding, whatever its position.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;

import com.sysator.nlifeiberiatb.R;

public final class VariableWidthMenuButton extends HorizontalMenuButton
{
    public VariableWidthMenuButton(final Context p_context, final String p_label, final int p_pageCount)
    {
        super(p_context, p_label, p_pageCount);
    }

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.relative_layout_horizontal_menu_button_variable_width;
    }
}
