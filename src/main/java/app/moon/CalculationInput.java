/*
 * Holds an observer's latitude, longitude and zoned date-time, and turns the date into a Julian
 * date for the start of that local day.
 */
package app.moon;

import app.astro.EphemerisMath;
import app.compass.JulianDate;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZonedDateTime;

public final class CalculationInput {
    public final float latitude;
    public final float longitude;
    public final ZonedDateTime dateTime;

    public CalculationInput(float latitude, float longitude, ZonedDateTime dateTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTime = dateTime;
    }

    /**
     * Subtracts the offsetMillisBetween result, converted to days, from the day of month. A result
     * of 7,200,000 ms is 0.0833 day, so day 10 becomes 9.9167.
     */
    public final JulianDate startOfDay() {
        LocalDate date = dateTime.toLocalDate();
        return JulianDate.fromCalendar(date.getYear(), date.getMonthValue(), date.getDayOfMonth() -
                (EphemerisMath.offsetMillisBetween(date, dateTime.getZone()) / 86_400_000.0), true);
    }
}
