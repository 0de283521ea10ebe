/*
 * Draws progress as a vertical stack of horizontal lines laid out from the bottom up. onLayout
 * derives the line count, spacing and bottom line position from the view height and a theme
 * dimension. setProgress converts a 0 to 100 value into a number of lines. onDraw draws the lowest
 * filledSegments lines with emptyPaint and the lines above them with filledPaint.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sysator.nlifeiberiatb.R;

public class RouteLaneAssistantProgressWidget extends View {
	
	/**
	 * Progress value that maps to every segment.
	 */
	private static float MAX_PROGRESS = 100.0f;
	
	private int startOffset = 0;
	private int startX = 0;
	private int endX = 0;
	
	private int strokeWidth = 0;
	private int segmentSpacing = 0;
	
	private int segmentCount = 0;
	private int filledSegments = 0;
	
	/**
	 * Color resource ids from styleable indexes 0 and 1; they are resolved to colors only when the
	 * layout changes.
	 */
	private int filledColorRes = 0;
	private int emptyColorRes = 0;
	
	private float progress = 0.0f;
	
	private final Paint filledPaint;
	private final Paint emptyPaint;
	
	public RouteLaneAssistantProgressWidget(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray a =
				getContext().obtainStyledAttributes(attr, com.sysator.nlife.Styleable.RouteLaneAssistantProgressWidget);
		if(a != null) {
			filledColorRes = a.getResourceId(0, 0);
			emptyColorRes = a.getResourceId(1, 0);
			a.recycle();
		}
		filledPaint = new Paint();
		emptyPaint = new Paint();
	}

    /**
     * Before the first layout segmentCount is 0, so the result is 0 until onLayout recomputes it
     * from the stored progress.
     */
    public final void setProgress(float p) {
    	this.progress = p;
    	filledSegments = computeFilledSegments(progress, segmentCount);
    	invalidate();
    }
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Stroke width and spacing both come from cell_margin, so they are always equal; paints
        // get their colors and width here, on a changed layout.
        if(changed) {
            TypedArray a = getContext().obtainStyledAttributes(new int[] {
                        R.attr.cell_margin,
            			R.attr.cell_margin
            });
            if(a != null) {
            	strokeWidth = a.getDimensionPixelSize(0, 0);
            	segmentSpacing = a.getDimensionPixelSize(1, 0);

            	filledPaint.setColor(getResources().getColor(filledColorRes));
            	filledPaint.setStrokeWidth(strokeWidth);
            	filledPaint.setAntiAlias(false);
            	
            	emptyPaint.setColor(getResources().getColor(emptyColorRes));
            	emptyPaint.setStrokeWidth(strokeWidth);
            	emptyPaint.setAntiAlias(false);
            	
            	a.recycle();
            }
        }
        
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int height = bottom - top - (paddingTop + paddingBottom);
        int width = right - left;
        
        if(height <= 0 || (strokeWidth + segmentSpacing) <= 0) {
        	segmentCount = 0;
        } else {
        	// Half of the stroke-sized slots, rounded up
        	int q = (height / strokeWidth);
        	// For example, a height of 50 with stroke 6 gives q = 8 and 4 segments; a height of 56
        	// gives q = 9 and 5 segments.
        	segmentCount = q / 2 + (q % 2);
        }
        
        filledSegments = computeFilledSegments(progress, segmentCount);
        
        startX = 0;
        endX = width;
        // Center of the bottom segment, with the segment stack centered vertically
        int totalHeightUsed = segmentCount * strokeWidth + (segmentCount - 1) * segmentSpacing;
        // With height 50, stroke 6, spacing 6 and 4 segments, 42 pixels are used and 8 remain, so
        // the offset starts at 46 and becomes 43 after subtracting half the stroke.
        int remainingHeight = height - totalHeightUsed;
        startOffset = height - (remainingHeight / 2);
        // An odd stroke subtracts one extra pixel; a stroke of 5 moves the line up by 3.
        if(strokeWidth % 2 != 0) {
        	startOffset -= (strokeWidth >> 1) + 1;
        } else {
        	startOffset -= strokeWidth >> 1;
        }
        
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(filledPaint != null && emptyPaint != null) {
        	// Each following line is one stroke plus one spacing higher than the previous.
        	int yPos = startOffset;
        	for(int i = 0; i < filledSegments; ++i) {
        		canvas.drawLine(startX, yPos, endX, yPos, emptyPaint);
        		yPos -= (strokeWidth + segmentSpacing);
        	}
        	
        	for(int i = filledSegments; i < segmentCount; ++i) {
        		canvas.drawLine(startX, yPos, endX, yPos, filledPaint);
        		yPos -= (strokeWidth + segmentSpacing);
        	}
        }
    }

	/**
	 * For example, 4 segments at progress 60 gives 2.4, rounded to 2; at 70 it gives 2.8, rounded
	 * to 3. Values above 100 are capped at segmentCount.
	 */
	private static int computeFilledSegments(float progress, int segmentCount) {
		double scaled = (double) (segmentCount * progress) / MAX_PROGRESS;
		int result = (int) Math.round(scaled);
		result = Math.min(result, segmentCount);
		return result;
	}
}
