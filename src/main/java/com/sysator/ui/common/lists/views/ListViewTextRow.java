/*
 * Fixed text row: the constructor inflates linear_layout_list_view_text_row into this
 * LinearLayout, and with no setters all of its content comes from that layout.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;

public class ListViewTextRow extends LinearLayout {

    public ListViewTextRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.linear_layout_list_view_text_row, this);
    }
}
