/*
 * Immutable pair of resource ids used by HorizontalMenuAdapter: a background for the button's main
 * layout and an XML color state list for its label.
 */
package com.sysator.ui.menu.horizontal;

public final class MenuButtonStyle
{
    private final int backgroundRes;
    private final int textColorRes;



    public MenuButtonStyle(final int backgroundRes, final int textColorRes)
    {
        this.backgroundRes = backgroundRes;
        this.textColorRes = textColorRes;
    }



    public final int getBackgroundRes()
    {
        return this.backgroundRes;
    }



    public final int getTextColorRes()
    {
        return this.textColorRes;
    }
}
