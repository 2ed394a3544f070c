/*
 * Draws one vertical line from top to bottom at the horizontal centre, with a 2 dp stroke
 * converted using the context's density.
 */
package overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws the slider's centre mark, the position the shown value is read at.
 */
public final class SunPositionOverlayRenderer {
    public final Paint markPaint = new Paint();

    public SunPositionOverlayRenderer(Context context) {
        markPaint.setColor(Color.YELLOW);
        markPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics()));
        markPaint.setAntiAlias(true);
    }

    public final void draw(Canvas canvas, int width, int height) {
        // Float division keeps half pixels: a width of 101 puts the line at 50.5.
        float centerX = width / 2f;
        canvas.drawLine(centerX, 0, centerX, height, markPaint);
    }
}
