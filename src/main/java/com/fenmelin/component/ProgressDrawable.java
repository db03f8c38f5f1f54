/*
 * Draws a segmented bar and redraws on each level change. The whole bounds are first painted in
 * the gap colour. Each segment is then drawn in two parts: foreground for its filled share and
 * background for the rest. This leaves stripes of gap colour between the segments.
 */
package com.fenmelin.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A progress bar drawable split into equal segments with gaps between them. The segments are
 * filled with the foreground colour up to the drawable's level (the bar's progress over its
 * maximum) and with the background colour after it; 0 segments draw nothing.
 */
public class ProgressDrawable extends Drawable {

    private final int foreground;
    private final int background;
    /**
     * A colour, not a width; the gap width comes from the bounds in draw.
     */
    private final int gap;
    private final int segments;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressDrawable(int foreground, int background, int gap, int segments) {
        this.foreground = foreground;
        this.background = background;
        this.gap = gap;
        this.segments = segments;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true reports that the drawable's look changed.
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (segments <= 0)
            return;
        Rect bounds = getBounds();
        // Gaps are half the bar's height, narrowed when many segments would leave no room.
        float gapWidth = Math.min(bounds.height() / 2f, bounds.width() / (segments * 4f));
        // Continuing the example, (400 - 3 × 10) / 4 gives 92.5 per segment.
        float segmentWidth = (bounds.width() - (segments - 1) * gapWidth) / segments;
        // For example level 5000 of 4 segments fills the first two.
        float filledSegments = getLevel() / 10000f * segments;

        paint.setColor(gap);
        canvas.drawRect(bounds, paint);

        float left = bounds.left;
        for (int i = 0; i < segments; i++) {
            // Each segment's filled share is clamped to 0..1, e.g. 2.5 filled segments fill the
            // first two fully and the third halfway.
            float filled = Math.max(0f, Math.min(1f, filledSegments - i)) * segmentWidth;
            paint.setColor(foreground);
            canvas.drawRect(left, bounds.top, left + filled, bounds.bottom, paint);
            paint.setColor(background);
            canvas.drawRect(left + filled, bounds.top, left + segmentWidth, bounds.bottom, paint);
            left += segmentWidth + gapWidth;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, as the colours and alpha may be partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
