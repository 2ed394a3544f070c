package app.moon;

import app.astro.EphemerisMath;
import app.compass.JulianDate;
import app.time.EventDate;
import app.time.ZonedDateTime;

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
     * Local midnight as a Julian date, with the zone offset in days taken off the day; 7,200,000
     * ms removes 0.0833 day.
     */
    public final JulianDate startOfDay() {
        EventDate date = dateTime.local.date;
        return JulianDate.fromCalendar(date.year, date.month, date.day -
                (EphemerisMath.offsetMillisBetween(date, dateTime.zone) / 86_400_000.0), true);
    }
}
