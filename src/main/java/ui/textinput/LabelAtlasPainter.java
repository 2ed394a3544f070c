/*
 * Packs text entries into rows of a fixed-width texture and draws them with a white fill paint and
 * an optional black outline paint. drawLines runs the same layout whether or not a canvas is
 * given. A pass with a null canvas returns the total height, which can be stored in atlasHeight
 * before the drawing pass. The drawing pass then writes each entry's normalised box into coords.
 */
package ui.textinput;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.text.Glyph;

/**
 * Lays out and draws label text for the AR view's texture atlas: atlasWidth is the row width,
 * atlasHeight the height used to normalise coordinates; outlinePaint is null unless outlined. (The
 * stream reader and text-field parts R8 merged in are library code, kept out of the build in
 * LabelAtlasPainterLibraryInternals.)
 */
public final class LabelAtlasPainter {
    /**
     * Left at 0 by the constructor. A drawing pass divides by it, so it must be set first, or the
     * v coordinates come out infinite or NaN.
     */
    public int atlasHeight;
    public int atlasWidth;
    public final Paint fillPaint;
    public Paint outlinePaint = null;

    /**
     * Both paints use text size 48 and anti-aliasing. The outline is a 1-pixel stroke, and rows
     * default to 256 pixels wide.
     */
    public LabelAtlasPainter(boolean drawOutline) {
        this.fillPaint = new Paint();
        Paint p = this.fillPaint;
        p.setTextSize(48);
        p.setAntiAlias(true);
        p.setARGB(0xff, 0xff, 0xff, 0xff);

        if(drawOutline) {
            this.outlinePaint = new Paint();
            p = this.outlinePaint;
            p.setTextSize(48);
            p.setAntiAlias(true);
            p.setARGB(0xff, 0, 0, 0);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1.f);
        }
        this.atlasWidth = 256;
    }

    /**
     * Lays entries out left to right with a 2-pixel gap, wrapping to a new row when the next would
     * pass `atlasWidth`. Returns the total height. A null canvas only measures.
     */
    public int drawLines(final Canvas canvas, final String[] linesIn, final int num, final Glyph [] coords) {
        // num entries are read from linesIn and, when drawing, written to coords, so both arrays
        // need at least num slots. Boxes are measured with the outline paint when there is one,
        // otherwise with the fill.
        final Paint p = this.fillPaint;
        final Paint pen = this.outlinePaint;
        int curX = 0;
        int curY = 0;
        int nextY = 0;

        for(int j = 0; j < num; ++j) {
            // Every entry must be non-empty, since substring(1) throws on "". Measuring with a
            // leading 'p' gives every entry a descender-height box. Drawing uses the unchanged
            // text.
            final String str = "p" + linesIn[j].substring(1);
            final Rect bounds = new Rect();
            if(pen != null) {
                pen.getTextBounds(str, 0, str.length(), bounds);
            }
            else {
                p.getTextBounds(str, 0, str.length(), bounds);
            }
            // +1 because bounds are treated as inclusive pixel edges.
            final int currentHeight = bounds.bottom - bounds.top + 1;
            final int width = bounds.right - bounds.left + 1;

            // Example with atlasWidth 256: widths 100 then 200 put the second at x 102. 302 > 256, so
            // it wraps to x 1 and y = row height + 2.
            if(curX + width > atlasWidth) {
                // Later rows start at x 1, while the first row starts at x 0. An entry wider than
                // atlasWidth still wraps, even as the first entry, and then runs past the row's
                // right edge.
                curX = 1;
                curY = curY + nextY + 2;
                nextY = currentHeight;
            }
            // nextY keeps the tallest entry in the current row, which is the step to the next row.
            nextY = Math.max(nextY, currentHeight);
            if(canvas != null) {
                // Glyph gets the width-to-height ratio, the left and right edges divided by
                // atlasWidth, and the top and bottom divided by atlasHeight. Example: x 102, width
                // 100 and atlasWidth 256 give 0.398 and 0.789.
                coords[j] = new Glyph((float) width / (float) currentHeight,
                (float) curX / (float)atlasWidth,
                (float) (curX + width) / (float)atlasWidth,
                (float)(curY) / (float)atlasHeight,
                (float)(curY + currentHeight) / (float)atlasHeight);

                // Subtracting the bounds' left and top puts the box's top-left corner at (curX,
                // curY).
                canvas.drawText(linesIn[j], (float)(curX - bounds.left), (float)(curY - bounds.top), p);
                if(pen != null) {
                    // The outline is drawn after the fill so it sits on top.
                    canvas.drawText(linesIn[j], curX - bounds.left, curY - bounds.top, pen);
                }
            }
            // The cursor advances in both passes, so measuring and drawing the same entries give
            // the same layout.
            curX += width + 2;
        }
        // The height is the last row's top plus its tallest entry. Example: two rows of height 50
        // put the second row at 0 + 50 + 2 = 52 and return 102.
        return curY + nextY;
    }

}
