/*
 * Fills the view with a white, anti-aliased triangle whose base runs along the top edge and whose
 * apex sits at the bottom centre. It is rebuilt from the current size on every draw.
 */
package com.sysator.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tooltip's pointer: a triangle filling the view, pointing down at the picked place.
 */
public class DownArrow extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DownArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each draw so the old outline is not kept after a resize.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() / 2f, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
