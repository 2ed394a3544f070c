package drawing;

import android.graphics.Paint;

/**
 * A label style of the sun/moon map: textPaint draws the halo (a wide stroke, black or white) and
 * outlinePaint the text itself in the body's colour.
 */
public final class PaintPair {
    public final Paint textPaint;
    public final Paint outlinePaint;

    public PaintPair(int color, float scale) {
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setStrokeWidth(6.0f * scale);
        this.textPaint.setTextSize(28.0f * scale);
        this.outlinePaint = new Paint();
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStyle(Paint.Style.FILL);
        this.outlinePaint.setColor(color);
        this.outlinePaint.setTextSize(28.0f * scale);
    }
}
