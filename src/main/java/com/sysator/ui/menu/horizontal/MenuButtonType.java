/*
 * Integer type codes read by DefaultButtonFactory; only VARIABLE_WIDTH changes the button class,
 * and any other value gives the standard one.
 */
package com.sysator.ui.menu.horizontal;

public final class MenuButtonType
{
    public static final int STANDARD;
    public static final int VARIABLE_WIDTH;
    private static final int[] ALL_TYPES;

    static
    {
        STANDARD		= 1;
        VARIABLE_WIDTH	= 2;
        ALL_TYPES		= new int[] { STANDARD, VARIABLE_WIDTH };
    }



    /**
     * Constructor, not to be instantiated
     */
    protected MenuButtonType()
    {
    }
}
