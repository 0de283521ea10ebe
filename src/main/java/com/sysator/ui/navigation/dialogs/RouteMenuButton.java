/*
 * Button for the route menu dialog whose size, text size and bold style come from theme attributes
 * rather than from the layout's measure specs; the styling is reapplied on each measure pass.
 */
package com.sysator.ui.navigation.dialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.Button;

public class RouteMenuButton extends Button {
    public RouteMenuButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the three theme attributes by their index in the requested array; a missing width or
     * height attribute measures as 0 px, and a missing text size falls back to 15 px.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        final TypedArray a = getContext().obtainStyledAttributes(new int[]{R.attr.overlay_dialog_width, R.attr.two_rows_height, R.attr.small_text_size});

        if (a != null) {
            setMeasuredDimension(a.getDimensionPixelSize(0, 0), a.getDimensionPixelSize(1, 0));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(2, 15));
            setTypeface(getTypeface(), Typeface.BOLD);
            a.recycle();
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
