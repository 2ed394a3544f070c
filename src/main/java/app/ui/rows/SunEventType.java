/*
 * Describes each row of the sun position screen. Each entry ties a view id and title and subtitle
 * strings to the CalcMode that produces its value, and carries a flag for widget use. SunRowHolder
 * walks the entries in declaration order to bind rows, findByValue maps a CalcMode value back to
 * an entry, and getLabel builds the display text from the two string ids.
 */
package app.ui.rows;

import app.R;
import app.moon.CalcMode;

import android.content.Context;

public enum SunEventType {
    DAY_LENGTH(R.id.lengthOfDayRow, R.string.length_of_day, 0, CalcMode.DAY_LENGTH, true),
    /**
     * Twilight and golden-hour entries carry a dawn or dusk subtitle id, which getLabel adds in
     * parentheses after the title.
     */
    ASTRONOMICAL_TWILIGHT_MORN(R.id.astronomicalTwilightMornRow, R.string.astronomical_twilight_morn, R.string.dawn_title, CalcMode.ASTRONOMICAL_TWILIGHT_MORN, true),
    NAUTICAL_TWILIGHT_MORN(R.id.nauticalTwilightMornRow, R.string.nautical_twilight_morn, R.string.dawn_title, CalcMode.NAUTICAL_TWILIGHT_MORN, true),
    CIVIL_TWILIGHT_MORN(R.id.civilTwilightMornRow, R.string.civil_twilight_morn, R.string.dawn_title, CalcMode.CIVIL_TWILIGHT_MORN, true),
    SUNRISE(R.id.sunriseRow, R.string.sunrise_title, 0, CalcMode.SUNRISE, true),
    GOLDEN_HOUR_MORN(R.id.goldenHourMornRow, R.string.golden_hour_morn, R.string.dawn_title, CalcMode.GOLDEN_HOUR_MORN, true),
    SOLAR_MIDDAY(R.id.solarMiddayRow, R.string.solar_midday, 0, CalcMode.SOLAR_MIDDAY, true),
    GOLDEN_HOUR_EVE(R.id.goldenHourEveRow, R.string.golden_hour_eve, R.string.dusk_title, CalcMode.GOLDEN_HOUR_EVE, true),
    SUNSET(R.id.sunsetRow, R.string.sunset_title, 0, CalcMode.SUNSET, true),
    CIVIL_TWILIGHT_EVE(R.id.civilTwilightEveRow, R.string.civil_twilight_eve, R.string.dusk_title, CalcMode.CIVIL_TWILIGHT_EVE, true),
    NAUTICAL_TWILIGHT_EVE(R.id.nauticalTwilightEveRow, R.string.nautical_twilight_eve, R.string.dusk_title, CalcMode.NAUTICAL_TWILIGHT_EVE, true),
    ASTRONOMICAL_TWILIGHT_EVE(R.id.astronomicalTwilightEveRow, R.string.astronomical_twilight_eve, R.string.dusk_title, CalcMode.ASTRONOMICAL_TWILIGHT_EVE, true),
    SOLAR_MIDNIGHT(R.id.solarMidnightRow, R.string.solar_midnight, 0, CalcMode.SOLAR_MIDNIGHT, true),
    DECLINATION(R.id.declinationRow, R.string.solar_declination, 0, CalcMode.DECLINATION, true),
    MOONRISE(R.id.moonriseRow, R.string.moonrise_title, 0, CalcMode.MOONRISE, true),
    MOONSET(R.id.moonsetRow, R.string.moonset_title, 0, CalcMode.MOONSET, true),
    /**
     * The four phase rows and NEW_MOON_NEXT have a title id of 0. SunRowHolder treats such a row
     * view as the value TextView itself and passes the whole entry, not only its CalcMode, to the
     * value source.
     */
    NEW_MOON(R.id.newMoonRow, 0, 0, CalcMode.NEW_MOON, true),
    FULL_MOON(R.id.fullMoonRow, 0, 0, CalcMode.FULL_MOON, true),
    WAXING_HALF_MOON(R.id.waxingHalfMoonRow, 0, 0, CalcMode.WAXING_HALF_MOON, true),
    WANING_HALF_MOON(R.id.waningHalfMoonRow, 0, 0, CalcMode.WANING_HALF_MOON, true),
    NEW_MOON_NEXT(R.id.newMoonNextRow, 0, 0, CalcMode.NEW_MOON_NEXT, true),
    ILLUMINATION_MOONRISE(R.id.illuminationMoonriseRow, R.string.illumination_moonrise, 0, CalcMode.ILLUMINATION_MOONRISE, true),
    MOON_AGE_DAYS(R.id.ageOfMoonRow, R.string.age_of_moon, 0, CalcMode.MOON_AGE_DAYS, true),
    SOLAR_ALTITUDE_NOON(R.id.solarAltitudeNoonRow, R.string.solar_altitude_noon, 0, CalcMode.SOLAR_ALTITUDE_NOON, true),
    SOLAR_AZIMUTH_NOON(R.id.solarAzimuthNoonRow, R.string.solar_azimuth_noon, 0, CalcMode.SOLAR_AZIMUTH_NOON, true),
    /**
     * From this entry to the end showInWidget is false, and every entry above it has true.
     */
    ILLUMINATION_CURRENT(R.id.illuminationCurrentRow, R.string.illumination_current, 0, CalcMode.ILLUMINATION_CURRENT, false),
    SHADOW_RATIO(R.id.shadowRatioRow, R.string.shadow_ratio, 0, CalcMode.SHADOW_RATIO, false),
    MOON_PHASE(R.id.moonPhaseRow, R.string.phase_of_moon, 0, CalcMode.MOON_PHASE, false),
    SUN_CURRENT_AZIMUTH(R.id.sunCurrentAzimuthRow, R.string.sun_current_azimuth, 0, CalcMode.SUN_CURRENT_AZIMUTH, false),
    SUN_CURRENT_ALTITUDE(R.id.sunCurrentAltitudeRow, R.string.sun_current_altitude, 0, CalcMode.SUN_CURRENT_ALTITUDE, false),
    MOON_CURRENT_AZIMUTH(R.id.moonCurrentAzimuthRow, R.string.moon_current_azimuth, 0, CalcMode.MOON_CURRENT_AZIMUTH, false),
    MOON_CURRENT_ALTITUDE(R.id.moonCurrentAltitudeRow, R.string.moon_current_altitude, 0, CalcMode.MOON_CURRENT_ALTITUDE, false),
    GALACTIC_CENTER_RISE(R.id.milkyWayCenterRiseRow, R.string.milky_way_center_rise, 0, CalcMode.GALACTIC_CENTER_RISE, false),
    GALACTIC_CENTER_SET(R.id.milkyWayCenterSetRow, R.string.milky_way_center_set, 0, CalcMode.GALACTIC_CENTER_SET, false),
    GALACTIC_CENTER_CURRENT_AZIMUTH(R.id.milkyWayCenterCurrentAzimuthRow, R.string.milky_way_center_current_azimuth, 0, CalcMode.GALACTIC_CENTER_CURRENT_AZIMUTH, false),
    GALACTIC_CENTER_CURRENT_ALTITUDE(R.id.milkyWayCenterCurrentAltitudeRow, R.string.milky_way_center_current_altitude, 0, CalcMode.GALACTIC_CENTER_CURRENT_ALTITUDE, false),
    MILKYWAY_MAX_ALTITUDE(R.id.milkyWayMaxAltitudeRow, R.string.milky_way_max_altitude, 0, CalcMode.MILKYWAY_MAX_ALTITUDE, false),
    MILKYWAY_MAX_ALTITUDE_AZIMUTH(R.id.milkyWayMaxAltitudeAzimuthRow, R.string.milky_way_max_altitude_azimuth, 0, CalcMode.MILKY_WAY_MAX_ALTITUDE_AZIMUTH, false);
    
    public final CalcMode calcType;
    /**
     * View id that SunRowHolder looks up in the inflated screen, so every id listed here must
     * exist in that layout.
     */
    public final int rowLayoutId;
    public final boolean showInWidget;
    /**
     * 0 means the entry has no subtitle.
     */
    public final int subtitleResId;
    /**
     * 0 marks rows that have no separate title view.
     */
    public final int titleResId;

    SunEventType(int rowLayoutId, int titleResId, int subtitleResId, CalcMode calcType, boolean showInWidget) {
        this.rowLayoutId = rowLayoutId;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.calcType = calcType;
        this.showInWidget = showInWidget;
    }

    /**
     * Scans the entries in declaration order and returns the first whose CalcMode value equals the
     * argument. It returns null when no entry matches, so callers must handle null.
     */
    public static SunEventType findByValue(long value) {
        for (SunEventType sunEventType : values()) {
            if (sunEventType.calcType.value == value) {
                return sunEventType;
            }
        }
        return null;
    }

    public final String getLabel(Context context) {
        int titleId = this.titleResId;
        int subtitleId = this.subtitleResId;
        // With a subtitle, the label is the title, a space, then the subtitle in parentheses. For
        // example, CIVIL_TWILIGHT_MORN gives its title followed by the dawn string in brackets.
        if (subtitleId != 0) {
            return context.getString(titleId) + " (" + context.getString(subtitleId) + ")";
        }
        return context.getString(titleId);
    }
}
