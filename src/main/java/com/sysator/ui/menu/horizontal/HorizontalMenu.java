/*
 * Concrete horizontal menu that only adds a settable selected index, exposed through the base
 * class's getSelectedIndex hook and starting as null.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.sysator.ui.menu.non_instantiable.AbstractHorizontalMenu;

public class HorizontalMenu extends AbstractHorizontalMenu
{
    private Integer selectedIndex = null;

    public HorizontalMenu(final Context p_context, final AttributeSet p_attrs)
    {
        super(p_context, p_attrs);
    }

    @Override
    protected final Integer getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(final Integer p_selectedIndex)
    {
        this.selectedIndex = p_selectedIndex;
    }
}
