// Stand-in for the step progress bar view, written for this project: a centred row of dots, the
// active one drawn larger and darker. XML attributes (res-auto namespace): numberDots and
// activeDotIndex.
package com.marcok.stepprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws numDots dots four radii apart, centred in the view, with the one at activeDot half again
 * as large; an index outside 0 to numDots-1, such as the -1 that previous() allows, marks none.
 */
public class StepProgressBar extends View {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private int numDots;
    private int activeDot;

    public StepProgressBar(Context context) {
        this(context, null);
    }

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 4 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            numDots = attrs.getAttributeIntValue(RES_AUTO, "numberDots", 0);
            activeDot = attrs.getAttributeIntValue(RES_AUTO, "activeDotIndex", 0);
        }
    }

    public void setNumDots(int numDots) {
        this.numDots = numDots;
        requestLayout();
        invalidate();
    }

    public void setCurrentProgressDot(int index) {
        activeDot = index;
        invalidate();
    }

    public void next() {
        if (activeDot < numDots - 1) setCurrentProgressDot(activeDot + 1);
    }

    // Down to -1, no dot active, as the bar starts before the first step.
    public void previous() {
        if (activeDot >= 0) setCurrentProgressDot(activeDot - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (numDots * dotRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = dotRadius * 4;
        float startX = (getWidth() - spacing * numDots) / 2f + spacing / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < numDots; i++) {
            boolean active = i == activeDot;
            paint.setColor(active ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * spacing, centerY, active ? dotRadius * 1.5f : dotRadius, paint);
        }
    }
}
