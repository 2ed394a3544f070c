/*
 * Gives form fields two behaviours from one class. The change test ignores kind and accepts any
 * value that differs from the old one. The display mapping picks its cast and format by kind.
 */
package common;

import com.gartetec.sunposition.persistence.SavedLocation;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import java.util.Objects;

import app.state.ChangeCheck;
import mapping.Mapper;

/**
 * The small rules of the form fields (FormField), picked by kind. As a rule (validate
 * switches on kind): 12 date, 15 location, 17 event type and 20 summary must be set, 25 always
 * passes. As a mapper: 14 text as is, 16 a location's name, 19 a date as medium date text,
 * 21 the summary text as is, 26 the value's text. As a change check: 13 and 24 accept a value
 * that differs from the current one.
 */
public final class FieldRule implements ChangeCheck, Mapper {
    public final int kind;

    public FieldRule(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object oldValue, Object newValue) {
        // Objects.equals treats two nulls as equal, so setting null over null is rejected, while
        // null over a value is accepted.
        return !Objects.equals(oldValue, newValue);
    }

    @Override
    public final Object map(Object value) {
        // Null returns before any cast, so every kind maps null to null.
        if (value == null) {
            return null;
        }
        switch (kind) {
            case 16:
                return ((SavedLocation) value).name;
            case 19:
                // Formats in the default locale at call time; a value of another type throws
                // ClassCastException.
                return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format((LocalDate) value);
            default:
                return value.toString();
        }
    }
}
