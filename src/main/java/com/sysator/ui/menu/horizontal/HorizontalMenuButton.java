/*
 * Standard menu button: inflation, label, page indicator and click wiring all come from
 * AbstractMenuButton; this class only picks the default layout.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.menu.non_instantiable.AbstractMenuButton;

public class HorizontalMenuButton extends AbstractMenuButton
{
    public HorizontalMenuButton(final Context p_context, final String p_label, final int p_pageCount)
    {
        super(p_context, p_label, p_pageCount);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.relative_layout_horizontal_menu_button;
    }
}
