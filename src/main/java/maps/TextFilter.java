/*
 * Static matching only. An empty query matches every non-null text, since every string contains
 * the empty one.
 */
package maps;

import java.util.Locale;

/**
 * Text filter of the location and event lists.
 */
public final class TextFilter {
    private TextFilter() {
    }

    /** Case-insensitive "text contains query"; no text never matches. */
    public static boolean matches(String text, String query) {
        if (text == null) {
            return false;
        }
        return text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }
}
