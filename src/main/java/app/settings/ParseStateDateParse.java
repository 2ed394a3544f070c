/*
 * Holds per-parse state for a date-time parser: a case-sensitivity flag, a lenient flag, the
 * formatter's locale and two further settings, and a list of groups whose last entry is the
 * current group. Field values and the zone are written into the current group through saveField
 * and setZone and read back through getSavedField. Text is matched with regionMatches or
 * charsEqual under the current case flag. Every method that touches a group goes through
 * currentBucket, so they all act on the same last entry.
 */
package app.settings;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.lifecycle.C_2;

import app.astro.EphemerisMath;
import app.astro.PositionPair;
import app.astro.Vector3;
import app.format.TimeFormats;
import app.glyph.MarkerSet;
import app.moon.DailyPath;
import app.moon.MoonPosition;
import app.moon.SunEvent;
import app.moon.SunPosition;

import j4.q_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import l4.b_2;
import l4.t_2;
import l4.y_2;

import ui.textinput.ActionDispatcher;

/**
 * Depending on {@link #kind}, either builds the sun and moon path glyph (0)
 * or holds the state of a date-time parse (1).
 */
/**
 * The date-time parse half that was merged into MapPathBuilder (ThreeTenBP DateTimeParseContext,
 * library code). No app job calls it, so it stays out of the build.
 */
public final class ParseStateDateParse {
    /**
     * Parse mode starts case sensitive and lenient, with a single empty group.
     */
    public ParseStateDateParse(b_2 formatter) {
        // Kind 1 selects the parse branch in toString; flags start true before any caller changes
        // them.
        this.kind = 1;
        this.caseSensitive = true;
        this.lenient = true;
        ArrayList list = new ArrayList();
        this.buckets = list;
        this.locale = formatter.b;
        this.primary = formatter.c;
        this.secondary = formatter.e_2;
        // The group is added last, after the settings are in place, and receives this state;
        // currentBucket relies on this entry existing.
        list.add(new t_2(this));
    }

    /**
     * Also kind 1; locale, primary and secondary are the same object references as in other, not
     * copies.
     */
    public ParseStateDateParse(ParseStateDateParse other) {
        this.kind = 1;
        // These defaults are overwritten by the copied flags below.
        this.caseSensitive = true;
        this.lenient = true;
        ArrayList list = new ArrayList();
        this.buckets = list;
        // Copies the settings but not the groups, so the copy starts with one fresh group of its
        // own.
        this.locale = (Locale) other.locale;
        this.primary = (y_2) other.primary;
        this.secondary = (k4.d_2) other.secondary;
        this.caseSensitive = other.caseSensitive;
        this.lenient = other.lenient;
        list.add(new t_2(this));
    }

    /**
     * Returns the current parsed group.
     */
    public final t_2 currentBucket() {
        ArrayList bucket = (ArrayList) buckets;
        // Throws if buckets is empty. Both parse constructors add one group, so the list starts
        // with exactly one.
        return (t_2) bucket.get(bucket.size() - 1);
    }

    /**
     * Returns the value saved for a field in the current group, or null.
     */
    public final Long getSavedField(n4.m_2 field) {
        t_2 currentBucket = currentBucket();
        // Only the current (last) group's map is consulted, so a value saved in an earlier group
        // is not seen here.
        return (Long) currentBucket.i.get(field);
    }

    /**
     * Saves a field value in the current group. Returns {@code ~errorIndex} if a different
     * value was already saved for the field, otherwise {@code index}.
     */
    public final int saveField(n4.m_2 field, long value, int errorIndex, int index) {
        a.a_2.A("field", field);

        t_2 currentBucket = currentBucket();
        Long oldValue = (Long) currentBucket.i.put(field, value);
        // value is a primitive long, so oldValue is unboxed and compared by number, and saving the
        // same value twice is not a conflict. The new value is stored even when a conflict is
        // reported. ~errorIndex is negative for any non-negative errorIndex (5 gives -6), so
        // callers can tell it from an index.
        if (oldValue != null && oldValue != value) {
            // Field conflict. Return as error
            return ~errorIndex;
        }

        // On success the caller's index comes back unchanged.
        return index;
    }

    /** Sets the zone for the current group. */
    public final void setZone(q_2 zone) {
        a.a_2.A("zone", zone);

        t_2 currentBucket = this.currentBucket();
        // Overwrites any zone already held by the current group, with no conflict check of the
        // kind saveField makes.
        currentBucket.h = zone;
    }

    /**
     * Compares two sequences of text character by character, ignoring case if insensitive mode is on.
     */
    public final boolean regionMatches(CharSequence one, int oneOffset, CharSequence two, int twoOffset, int length) {
        // Bounds are checked first, so charAt never reads past either sequence; a range running
        // past the end counts as a mismatch.
        if (oneOffset + length > one.length() || twoOffset + length > two.length()) {
            return false;
        }

        // With caseSensitive true, "Mon" against "MON" fails at the second character; with it
        // false, the same pair matches.
        if (this.caseSensitive) {
            for (int i = 0; i < length; i++) {
                if (one.charAt(oneOffset + i) != two.charAt(twoOffset + i)) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i2 = 0; i2 < length; i2++) {
                char charAt = one.charAt(oneOffset + i2);
                char charAt2 = two.charAt(twoOffset + i2);
                // Some characters match through only one of the two case mappings, so both upper
                // and lower forms are compared.
                if (charAt != charAt2 && Character.toUpperCase(charAt) != Character.toUpperCase(charAt2) && Character.toLowerCase(charAt) != Character.toLowerCase(charAt2)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 1:
                // In parse mode the text comes from the current group, so this fails the same way
                // currentBucket does if the group list is empty.
                return currentBucket().toString();
            default:
                return super.toString();
        }
    }

    /**
     * Compares two characters, respecting the current case sensitivity setting.
     */
    public final boolean charsEqual(char c1, char c2) {
        // Same per-character rule as regionMatches, so for example 'a' and 'A' match only when
        // caseSensitive is false, and both methods agree on single characters.
        if (caseSensitive) {
            return c1 == c2;
        }
        // Case-insensitive compare: check exact match, upper case, or lower case variants
        return c1 == c2 ||
                Character.toUpperCase(c1) == Character.toUpperCase(c2) ||
                Character.toLowerCase(c1) == Character.toLowerCase(c2);
    }
}
