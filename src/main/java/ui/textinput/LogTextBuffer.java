package ui.textinput;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;

import app.text.GlyphRegion;
import buffers.BoundedList;
import format.Condition;
import streams.StreamUtils;

import com.gartetec.sunposition.persistence.StyledAttributes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Each constructor gives the fields a different meaning. For a stream: primary is the input, limit
 * a time budget in ms, maxLines a line cap, secondary an optional line filter. For drawing:
 * primary is the fill paint, secondary an outline paint, limit the row width, maxLines the height
 * used to normalise coordinates.
 */
public final class LogTextBuffer {
    public int maxLines;
    public int limit;
    public final Object primary;
    public Object secondary = null;

    public LogTextBuffer(InputStream is) {
        // -1 means no time limit and no line cap.
        this.maxLines = -1;
        this.limit = -1;
        this.secondary = null;
        this.primary = is;
    }

    public LogTextBuffer(boolean drawOutline) {
        this.primary = new Paint();
        Paint p = (Paint)this.primary;
        p.setTextSize(48);
        p.setAntiAlias(true);
        p.setARGB(0xff, 0xff, 0xff, 0xff);

        if(drawOutline) {
            this.secondary = new Paint();
            p = (Paint)this.secondary;
            p.setTextSize(48);
            p.setAntiAlias(true);
            p.setARGB(0xff, 0, 0, 0);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1.f);
        }
        this.limit = 256;
    }

    public LogTextBuffer(final EventWithLocation view, StyledAttributes styledAttrs) {
        this.secondary = view;
        this.primary = new SparseArray<>();
        final TypedArray typedArray = (TypedArray) styledAttrs.array;
        // Both are resource ids, defaulting to 0 when absent.
        this.maxLines = typedArray.getResourceId(28, 0);
        this.limit = typedArray.getResourceId(52, 0);
    }

    public LogTextBuffer(final File file) throws FileNotFoundException {
        this(new FileInputStream(file));
    }

    public String readText() {
        try {
            final InputStream is = (InputStream)(this.primary);
            String str;
            // No time limit: reads characters to end of stream with the default charset.
            if(limit == -1) {
                Reader r = new InputStreamReader(is);
                try {
                    StringWriter writer = new StringWriter();
                    char[] chars = new char[8192];
                    while(true) {
                        int read = r.read(chars);
                        if(read == -1) {
                            break;
                        }
                        writer.write(chars, 0, read);
                    }
                    str = writer.toString();
                }
                finally {
                    StreamUtils.closeQuietly(r);
                }
            }
            else {
                // read in chunks until the time limit (in milliseconds) runs out
                final long outTime = System.currentTimeMillis() + limit;
                try {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    byte[] dataBuffer = new byte[8192];
                    while(true) {
                        int offset;
                        int bytesRead;
                        for(offset = 0; System.currentTimeMillis() < outTime && offset < 8192; offset += bytesRead) {
                            // Asks for at most is.available() bytes, so a read does not wait for
                            // data the stream does not hold yet.
                            bytesRead = is.read(dataBuffer, offset, Math.min(is.available(), 8192 - offset));
                            if(bytesRead == -1) {
                                break;
                            }
                        }
                        if(offset == -1) {
                            str = os.toString();
                            break;
                        }
                        os.write(dataBuffer, 0, offset);
                    }
                }
                finally {
                    StreamUtils.closeQuietly(is);
                }
            }

            if(this.secondary == null) {
                if(maxLines == -1) {
                    return str;
                }
                final String[] lines = str.split("\\r?\\n");
                if(lines.length <= maxLines) {
                    return str;
                }
                else {
                    return TextUtils.join("\n", Arrays.copyOfRange(lines, lines.length - maxLines, lines.length));
                }
            }

            // keep only the lines accepted by the filter, at most maxLines when set
            final String [] lines = str.split("\\r?\\n");
            List<String> acc = maxLines == -1 ? new LinkedList<String>() : new BoundedList(maxLines);
            for(String line: lines) {
                if(((Condition)secondary).apply(line)) {
                    acc.add(line);
                }
            }
            return TextUtils.join("\n", acc);
        } catch (Throwable thrown) {
            // The original exception, checked or not, propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Lays entries out left to right with a 2-pixel gap, wrapping to a new row when the next would
     * pass `limit`. Returns the total height. A null canvas only measures.
     */
    public int drawLines(final Canvas canvas, final String[] linesIn, final int num, final GlyphRegion [] coords) {
        final Paint p = (Paint)(this.primary);
        final Paint pen = (Paint)(this.secondary);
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

            // nextY keeps the tallest entry in the current row, which is the step to the next row.
            nextY = Math.max(nextY, currentHeight);
            // Example with limit 256: widths 100 then 200 put the second at x 102. 302 > 256, so
            // it wraps to x 1 and y = row height + 2.
            if(curX + width > limit) {
                curX = 1;
                curY = curY + nextY + 2;
                nextY = currentHeight;
            }
            if(canvas != null) {
                coords[j] = new GlyphRegion((float) width / (float) currentHeight,
                (float) curX / (float)limit,
                (float) (curX + width) / (float)limit,
                (float)(curY) / (float)maxLines,
                (float)(curY + currentHeight) / (float)maxLines);

                // Subtracting the bounds' left and top puts the box's top-left corner at (curX,
                // curY).
                canvas.drawText(linesIn[j], (float)(curX - bounds.left), (float)(curY - bounds.top), p);
                if(pen != null) {
                    // The outline is drawn after the fill so it sits on top.
                    canvas.drawText(linesIn[j], curX - bounds.left, curY - bounds.top, pen);
                }
            }
            curX += width + 2;
        }
        return curY + nextY;
    }

    // lets checked exceptions from the stream pass without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // RuntimeException return type lets callers write `throw rethrow(...)`.
        throw (T) thrown;
    }
}
