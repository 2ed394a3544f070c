/*
 * Chooses the text form from the value's runtime type first and from the mode only after that, so
 * a SunEvent, Angle or LocalDate is formatted the same way whichever mode produced it. Every other
 * mode expects a Number, and the switch casts to it without checking.
 */
package app.alarm;

import android.content.Context;

import app.R;
import app.astro.Angle;
import app.format.TimeFormatter;
import app.moon.CalcMode;
import app.moon.SunEvent;

import org.threeten.bp.LocalDate;

import java.util.Locale;

/**
 * Turns the value a CalcMode's extractor returned into the text of its row: event times as clock
 * time ("-" when the event does not happen that day), angles in degrees, dates, the day length as
 * hours and minutes, fractions as percent, the moon age in days and the moon phase by name.
 */
public final class DisplayFormatter {
    public final Context context;
    public final int kind;

    public DisplayFormatter(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    public final String format(CalcMode mode, Object value) {
        // Tested before anything else, so every mode shows "-" for a missing value, not only the
        // event times.
        if (value == null) {
            return "-";
        }
        if (value instanceof SunEvent) {
            return TimeFormatter.formatHours(((SunEvent) value).hours);
        }
        if (value instanceof Angle) {
            return TimeFormatter.formatAngle((Angle) value);
        }
        if (value instanceof LocalDate) {
            return TimeFormatter.formats.date.format((LocalDate) value);
        }
        switch (mode) {
            case DAY_LENGTH: {
                // Hours become whole minutes before the split. For example, 12.345 h gives 740.7,
                // which rounds to 741 minutes and shows as 12:21.
                int minutes = Math.round(((Number) value).floatValue() * 60.0f);
                return String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
            }
            case ILLUMINATION_MOONRISE:
            case ILLUMINATION_CURRENT:
                // For example, a fraction of 0.456 gives 45.6, which rounds to 46 and shows as
                // 46%.
                return Math.round(((Number) value).doubleValue() * 100.0) + "%";
            case MOON_AGE_DAYS:
                return String.format(Locale.getDefault(), "%.1f", ((Number) value).doubleValue());
            case MOON_PHASE:
                // The value is counted from 1, so 1 selects the first name in the array. A value
                // of 0, or one past the array's size, throws.
                return context.getResources().getStringArray(R.array.moon_phase_names)[((Number) value).intValue() - 1];
            default:
                // Every other mode shows two decimals in the default locale.
                return String.format(Locale.getDefault(), "%.2f", ((Number) value).doubleValue());
        }
    }
}
