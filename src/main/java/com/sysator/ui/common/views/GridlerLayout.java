package com.sysator.ui.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Debug layer over the map: each cycleMode() call moves to the next drawing mode (off, coarse grid,
 * fine grid) and the children are laid out as in a FrameLayout.
 */
public class GridlerLayout extends FrameLayout {

    private static final int[] CELL_SIZES = { 0, 96, 24 };

    private final Paint paint = new Paint();
    private int mode = 0;

    public GridlerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.MAGENTA);
        setWillNotDraw(false);
    }

    public final void cycleMode() {
        mode = (mode + 1) % CELL_SIZES.length;
        invalidate();
    }

    public final boolean isDrawing() {
        return mode != 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDrawing()) {
            final int cell = CELL_SIZES[mode];
            for (int x = 0; x < getWidth(); x += cell) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (int y = 0; y < getHeight(); y += cell) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
    }
}
