/*
 * One set of fields serves two setups. In the stream setup, primary is an InputStream, limit a
 * read limit in milliseconds, maxLines a line cap (-1 for none) and secondary an optional line
 * filter. In the view setup, secondary is the view, primary a SparseArray and the two ints
 * resource ids from styled attributes. readText turns the stream into a string, either by a
 * character read to end of stream or, when limit is set, by chunked byte reads. It then returns
 * the text whole, keeps its last maxLines lines, or keeps the lines the filter accepts.
 */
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
 * Library code R8 merged into LabelAtlasPainter (a crash-report log stream reader and a Material
 * text-field helper constructor). No job of the app calls it; this file is kept out of the build
 * (excluded in pom.xml).
 */
final class LabelAtlasPainterLibraryInternals {
    /**
     * Line cap for readText in the stream setup, -1 meaning no cap; the view setup stores a
     * resource id here.
     */
    public int maxLines;
    public int limit;
    /**
     * An InputStream in the stream setup and a SparseArray in the view setup; readText casts it to
     * InputStream.
     */
    public Object primary;
    /**
     * Null or a Condition line filter for readText; the view setup stores the view here.
     */
    public Object secondary = null;

    LabelAtlasPainterLibraryInternals(InputStream is) {
        // -1 means no time limit and no line cap.
        this.maxLines = -1;
        this.limit = -1;
        this.secondary = null;
        this.primary = is;
    }

    LabelAtlasPainterLibraryInternals(final EventWithLocation view, StyledAttributes styledAttrs) {
        this.secondary = view;
        this.primary = new SparseArray<>();
        final TypedArray typedArray = (TypedArray) styledAttrs.array;
        // Both are resource ids, defaulting to 0 when absent.
        this.maxLines = typedArray.getResourceId(28, 0);
        this.limit = typedArray.getResourceId(52, 0);
    }

    /**
     * FileInputStream opens the file here, so a missing file throws FileNotFoundException at
     * construction rather than in readText.
     */
    LabelAtlasPainterLibraryInternals(final File file) throws FileNotFoundException {
        this(new FileInputStream(file));
    }

    public String readText() {
        try {
            // Only the stream constructors put an InputStream here. With the view setup this cast
            // throws ClassCastException, which the catch below rethrows.
            final InputStream is = (InputStream)(this.primary);
            String str;
            // No time limit: reads characters to end of stream with the default charset.
            if(limit == -1) {
                Reader r = new InputStreamReader(is);
                try {
                    StringWriter writer = new StringWriter();
                    // Each read fills up to 8192 chars, and its count is copied out before the
                    // buffer is reused. The finally block hands the reader to
                    // StreamUtils.closeQuietly whether or not reading threw.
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
                // With no filter and no cap, the text is returned exactly as read, trailing
                // newline included.
                if(maxLines == -1) {
                    return str;
                }
                // Splitting on \r?\n accepts both LF and CRLF endings, and String.split drops
                // trailing empty strings. Example with maxLines 2: "a\nb\nc" gives three lines,
                // more than 2, so the last two are kept and "b\nc" is returned. Text within the
                // cap is returned unchanged, with its original endings.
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
                // Every line is tested in order, and accepted lines are joined with "\n", so CR
                // characters never reach the result.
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

    // lets checked exceptions from the stream pass without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // RuntimeException return type lets callers write `throw rethrow(...)`.
        throw (T) thrown;
    }
}
