/*
 * Builds two anti-aliased paints with the same text size, so the stroked halo and the filled text
 * outline the same glyphs. Both sizes grow with scale: scale 2 gives a 12 px stroke and 56 px
 * text. Only the fill paint gets the colour.
 */
package drawing;

import android.graphics.Paint;

/**
 * A label style of the sun/moon map: haloPaint draws the halo (a wide stroke, black or white) and
 * fillPaint the text itself in the body's colour.
 */
public final class PaintPair {
    public final Paint haloPaint;
    public final Paint fillPaint;

    public PaintPair(int color, float scale) {
        this.haloPaint = new Paint();
        this.haloPaint.setAntiAlias(true);
        this.haloPaint.setStyle(Paint.Style.STROKE);
        this.haloPaint.setStrokeWidth(6.0f * scale);
        this.haloPaint.setTextSize(28.0f * scale);
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(color);
        this.fillPaint.setTextSize(28.0f * scale);
    }
}
