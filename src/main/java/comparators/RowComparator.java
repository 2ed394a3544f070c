/*
 * Compares list rows for sorting by the kind chosen at construction. Each case casts both
 * arguments to the row type it expects, so a mixed or wrong list throws ClassCastException. The
 * static name and time helpers put missing values last.
 */
package comparators;

import java.util.Comparator;

import app.eventedit.EventItem;
import com.gartetec.sunposition.persistence.SavedLocation;

import org.threeten.bp.ZonedDateTime;

/**
 * The list sorters' comparisons, picked by kind. Event rows (EventItem): 2 location name Z-A,
 * 3 next time latest first, 4 location name A-Z, 5 next time earliest first (rows without a
 * next time last in both). Saved locations (SavedLocation): 6 name A-Z, 7 name Z-A.
 */
public final class RowComparator implements Comparator {
    public final Object owner;
    public final int kind;

    public RowComparator(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 2:
                // Swapping the arguments reverses the order, and with it the null rule, so rows
                // without a location come first here.
                return compareNames(locationName((EventItem) second), locationName((EventItem) first));
            case 3:
                return compareTimes(((EventItem) first).eventTime, ((EventItem) second).eventTime, true);
            case 4:
                return compareNames(locationName((EventItem) first), locationName((EventItem) second));
            case 5:
                return compareTimes(((EventItem) first).eventTime, ((EventItem) second).eventTime, false);
            case 6:
                return compareNames(((SavedLocation) first).name, ((SavedLocation) second).name);
            default:
                // Every kind not listed above, 7 included, lands here.
                return compareNames(((SavedLocation) second).name, ((SavedLocation) first).name);
        }
    }

    public static String locationName(EventItem item) {
        return item.event.location != null ? item.event.location.name : null;
    }

    public static int compareNames(String first, String second) {
        if (first == null || second == null) {
            // A missing value sorts after a present one; two missing values tie.
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        // Ignores case, so "apple" sorts before "Banana", though plain compareTo would put
        // "Banana" first because 'B' is below 'a'.
        return first.compareToIgnoreCase(second);
    }

    public static int compareTimes(ZonedDateTime first, ZonedDateTime second, boolean latestFirst) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        // The null check runs before the flag, so missing times stay last in both directions.
        return latestFirst ? second.compareTo(first) : first.compareTo(second);
    }
}
