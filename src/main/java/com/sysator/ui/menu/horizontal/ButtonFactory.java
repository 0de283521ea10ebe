/*
 * Contract for producing a menu button view, new or recycled, for one item.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;
import android.view.View;

public interface ButtonFactory
{
    HorizontalMenuButton createButton(Object p_item, Context p_context, View p_reuseView);
}
