package com.sysator.ui.common.lists.adapters;

import com.sysator.nlifeiberiatb.R;

/**
 * Basic RowItem for MixedRowAdapter
 *
 * @see {@link MixedRowAdapter}
 */
public final class RowItem
{

    private final long rowId;
    final   int titleRes;
    final   int subtitleRes;
    int     iconResId      = 0;
    int     infoIconAttr   = 0;


    /**
     * Create single row with a title
     *
     * @param title id for resource file
     */
    public RowItem(final long rowId, final int title)
    {
        this.rowId = rowId;
        this.titleRes = title;
        // A zero subtitle makes MixedRowAdapter use the single-line row.
        this.subtitleRes = 0;
    }

    /**
     * Create double row with a title and the social network login subtitle
     *
     * @param title id for resource file
     * @param socialNetwork marker selecting this constructor
     */
    public RowItem(final long rowId, final int title, final byte socialNetwork)
    {
        this.rowId = rowId;
        this.titleRes = title;
        this.subtitleRes = R.string.social_networks_click_to_login_lbl;
    }

    /**
     * Add icon to the row
     * @param iconId icon id
     */
    public final void setIconResId(final int iconId)
    {
        this.iconResId = iconId;
    }

    /** set a clickable Icon   */
    public final void setInfoIcon()
    {
        // This stores an attribute id, not a drawable, and is applied together with the icon from
        // setIconResId.
        this.infoIconAttr = R.attr.more_info_icon;
    }

    public final long getRowId()
    {
        return rowId;
    }
}
