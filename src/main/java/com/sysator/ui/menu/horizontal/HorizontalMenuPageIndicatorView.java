/*
 * Draws one dot per page of a menu cell, painting the selected page in the selected-text color and
 * the others in the unselected color. Dot size, spacing and margins are read from theme attributes
 * in initialize, and the view size from dimension resources. onDraw first looks for the largest
 * dot size that lets all dots fit on the middle line. If none fits, it falls back to the base size
 * and spreads the dots over a top and a bottom row.
 */
package com.sysator.ui.menu.horizontal;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sysator.nlifeiberiatb.R;

public class HorizontalMenuPageIndicatorView extends View
{
    private Paint   paint           = null;
    private int     pageCount       = 0;
    private int     selectedPage    = 0;
    private int     dotSpacing      = 0;
    private int     dotSize         = 0;
    private int     maxDotSize      = 0;
    /**
     * Diameter chosen by the last onDraw; stays 0 when no size of at least 2 fits.
     */
    private int     fittedDotSize   = 0;

    private int     viewHeight      = 0;
    private int     viewWidth       = 0;
    /**
     * Row lines derived from viewHeight: the middle for the single row, and one eighth of the
     * height above and below it for the two-row layout.
     */
    private int     topY			= 0;
    private int     centerY			= 0;
    private int     bottomY			= 0;

    private int     marginStart     = 0;
    private int     marginEnd       = 0;



    public HorizontalMenuPageIndicatorView(Context p_context)
    {
        super(p_context);

        this.setBackgroundColor(this.getContext().getResources().getColor(R.color.TRANSPARENT));
        this.initialize();
    }

    public HorizontalMenuPageIndicatorView(Context p_context, AttributeSet p_attrSet)
    {
        super(p_context, p_attrSet);
        this.initialize();

        this.viewHeight = p_attrSet.getAttributeIntValue("android", "height", 0);
        this.viewHeight = p_attrSet.getAttributeIntValue("android", "width", 0);
    }

    public final void setPageCount(int p_pageCount)
    {
        this.pageCount = p_pageCount;
    }

    /**
     * onDraw numbers pages from 1, so 0, which the adapter passes for unselected items, highlights
     * no dot.
     */
    public final void setSelectedPage(int p_selectedPage)
    {
        this.selectedPage = p_selectedPage;
    }

    @Override
    protected void onDraw(Canvas p_canvas)
    {
        super.onDraw(p_canvas);

        int xPos;
        int step;

        // find the largest dot size that fits all pages in a single row
        this.fittedDotSize = 0;
        // Tries diameters from maxDotSize down to 2. Each dot needs its diameter plus one spacing,
        // and one extra spacing plus both margins is reserved. Example: width 100, spacing 4,
        // margins 5 each and 8 pages give a budget of 100-4-10 = 86. The first fit is i = 6, since
        // 8*10 = 80 while 8*11 = 88.
        for (int i = this.maxDotSize; i > 1; i--) {
            if (pageCount * (i + this.dotSpacing) <= this.viewWidth - this.dotSpacing - this.marginStart - this.marginEnd) {
                this.fittedDotSize = i;
                break;
            }
        }

        if (this.fittedDotSize > 0) {
            // The first center sits half a dot past the start margin, and the next come every
            // diameter plus spacing; >> 1 halves the diameter, rounding down.
            xPos = (this.fittedDotSize >> 1) + this.marginStart;
            step = this.fittedDotSize + this.dotSpacing;

            for (int i = 1; i <= this.pageCount; i++) {
                if (i == this.selectedPage) {
                    this.paint.setColor(this.getContext().getResources().getColor(R.color.STORE_MENU_TEXT_SELECTED));
                }
                else {
                    this.paint.setColor(this.getContext().getResources().getColor(R.color.STORE_MENU_TEXT_UNSELECTED));
                }
                p_canvas.drawCircle((float)xPos, (float)this.centerY, (float)(this.fittedDotSize >> 1), this.paint);
                xPos += step;
            }
        }
        else {
            // Fallback when even a 2-pixel dot does not fit: dots use the base dotSize and fill
            // the top row first. Once a top position reaches viewWidth, later dots go to the
            // bottom row, and a dot that fits on neither row is not drawn.
            int topXPos = (this.dotSize >> 1) + this.marginStart;
            int bottomXPos = (this.dotSize >> 1) + this.marginStart;
            step = this.dotSize + this.dotSpacing;

            for (int i = 1; i <= this.pageCount; i++) {
                if (i == this.selectedPage) {
                    this.paint.setColor(this.getContext().getResources().getColor(R.color.STORE_MENU_TEXT_SELECTED));
                }
                else {
                    this.paint.setColor(this.getContext().getResources().getColor(R.color.STORE_MENU_TEXT_UNSELECTED));
                }

                if (topXPos < this.viewWidth) {
                    p_canvas.drawCircle((float)topXPos, (float)this.topY, (float)(this.dotSize >> 1), this.paint);
                    topXPos += step;
                }
                else if (bottomXPos < this.viewWidth) {
                    p_canvas.drawCircle((float)bottomXPos, (float)this.bottomY, (float)(this.dotSize >> 1), this.paint);
                    bottomXPos += step;
                }
            }
        }
    }

    private void initialize()
    {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        try {
            Theme theme = this.getContext().getTheme();
            TypedArray attributeArray = theme.obtainStyledAttributes(new int[] {
            		R.attr.one_quarter_cell_size,
            		R.attr.one_six_cell_size,
            		R.attr.five_cell_margin
            });

            // The theme dot size also caps the fitted size; the other two attributes give spacing
            // and both margins. The second arguments are pixel defaults for absent attributes.
            this.dotSize = attributeArray.getDimensionPixelSize(0, 9);
            this.maxDotSize = this.dotSize;

            this.dotSpacing = attributeArray.getDimensionPixelSize(1, 9);
            this.marginStart = attributeArray.getDimensionPixelSize(2, 5);
            this.marginEnd = this.marginStart;

            // The TypedArray goes back to the framework after reading and must not be used
            // afterwards.
            attributeArray.recycle();
        }
        catch (Exception ex) {
            // If the theme lookup throws, fixed pixel values apply: the fitting loop may then try
            // sizes up to 9, while the two-row fallback draws size 3.
            this.dotSize = 3;
            this.maxDotSize = 9;
            this.dotSpacing = 3;
            this.marginStart = this.dotSpacing;
            this.marginEnd = this.dotSpacing;
        }

        // The view size must be known before the row lines below are derived from it.
        this.viewWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.HORIZONTAL_PAGE_INDICATOR_WIDTH);
        this.viewHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.HORIZONTAL_PAGE_INDICATOR_HEIGHT);

        // Example: a height of 40 px gives centerY 20, and topY and bottomY 15 and 25, since 40 >>
        // 3 = 5.
        this.topY = (this.viewHeight >> 1) - (this.viewHeight >> 3);
        this.centerY = (this.viewHeight >> 1);
        this.bottomY = (this.viewHeight >> 1) + (this.viewHeight >> 3);
    }
}
