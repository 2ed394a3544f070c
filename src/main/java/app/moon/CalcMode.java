/*
 * Lists the quantities the app can compute, each with a kind flag and the extractor that pulls
 * that quantity out of a calculation result. Both stored codes come from the declaration order.
 * The two lookups scan the constants linearly and return null for an unknown code.
 */
package app.moon;

import app.locations.ValueMapper;

/**
 * What a row, a widget line or a reminder computes. value is the code saved with an event, id the
 * code saved in the screen state, both stable; kind 1 marks a time event (its extractor gives a
 * SunEvent), which the event chooser lists.
 */
public enum CalcMode {
    /**
     * Each constant pairs its kind with either a ValueMapper or a SelectorExtractor, which
     * receives the integer as it stands. The same number appears under both types (5, for
     * instance), so the number alone does not identify an extractor.
     */
    DAY_LENGTH(0, new ValueMapper(4)),
    ASTRONOMICAL_TWILIGHT_MORN(1, new ValueMapper(6)),
    NAUTICAL_TWILIGHT_MORN(1, new ValueMapper(18)),
    CIVIL_TWILIGHT_MORN(1, new ValueMapper(0)),
    SUNRISE(1, new SelectorExtractor(0)),
    GOLDEN_HOUR_MORN(1, new SelectorExtractor(1)),
    SOLAR_MIDDAY(1, new SelectorExtractor(2)),
    GOLDEN_HOUR_EVE(1, new SelectorExtractor(3)),
    SUNSET(1, new SelectorExtractor(4)),
    CIVIL_TWILIGHT_EVE(1, new SelectorExtractor(5)),
    NAUTICAL_TWILIGHT_EVE(1, new ValueMapper(15)),
    ASTRONOMICAL_TWILIGHT_EVE(1, new ValueMapper(26)),
    SOLAR_MIDNIGHT(1, new SelectorExtractor(6)),
    DECLINATION(0, new SelectorExtractor(7)),
    MOONRISE(1, new SelectorExtractor(12)),
    MOONSET(1, new SelectorExtractor(13)),
    NEW_MOON(0, new SelectorExtractor(14)),
    FULL_MOON(0, new SelectorExtractor(16)),
    WAXING_HALF_MOON(0, new SelectorExtractor(15)),
    WANING_HALF_MOON(0, new ValueMapper(5)),
    NEW_MOON_NEXT(0, new ValueMapper(7)),
    ILLUMINATION_MOONRISE(0, new ValueMapper(8)),
    MOON_AGE_DAYS(0, new ValueMapper(9)),
    SOLAR_ALTITUDE_NOON(0, new ValueMapper(10)),
    SOLAR_AZIMUTH_NOON(0, new ValueMapper(11)),
    ILLUMINATION_CURRENT(0, new ValueMapper(12)),
    SHADOW_RATIO(0, new ValueMapper(13)),
    MOON_PHASE(0, new ValueMapper(14)),
    SUN_CURRENT_AZIMUTH(0, new ValueMapper(17)),
    SUN_CURRENT_ALTITUDE(0, new ValueMapper(19)),
    MOON_CURRENT_AZIMUTH(0, new ValueMapper(20)),
    MOON_CURRENT_ALTITUDE(0, new ValueMapper(21)),
    GALACTIC_CENTER_RISE(1, new SelectorExtractor(8)),
    GALACTIC_CENTER_SET(1, new SelectorExtractor(9)),
    GALACTIC_CENTER_CURRENT_AZIMUTH(0, new ValueMapper(28)),
    GALACTIC_CENTER_CURRENT_ALTITUDE(0, new ValueMapper(27)),
    MILKYWAY_MAX_ALTITUDE(0, new SelectorExtractor(10)),
    MILKY_WAY_MAX_ALTITUDE_AZIMUTH(0, new SelectorExtractor(11));

    /**
     * Always equal to id, widened to long for storage with an event.
     */
    public final long value;
    public final int id;
    public final int kind;
    public final ValueExtractor extractor;

    CalcMode(int kind, ValueExtractor extractor) {
        // The id is the 1-based position in the declaration, so DAY_LENGTH is 1 and
        // MILKY_WAY_MAX_ALTITUDE_AZIMUTH is 38. Inserting or reordering constants changes the
        // codes that saved events and screen states hold, so new constants belong at the end.
        this.id = ordinal() + 1;
        this.value = id;
        this.kind = kind;
        this.extractor = extractor;
    }

    /** The mode saved under the value, or null. */
    public static CalcMode fromValue(long value) {
        // A linear scan over all 38 constants. Values are unique, so at most one matches, and 0,
        // negatives or anything above 38 fall through to null.
        for (CalcMode mode : values()) {
            if (mode.value == value) return mode;
        }
        return null;
    }

    /** The mode saved under the id, or null. */
    public static CalcMode fromCode(int id) {
        // The same scan, over id; because id and value are always equal, fromCode(n) and
        // fromValue(n) return the same constant.
        for (CalcMode mode : values()) {
            if (mode.id == id) return mode;
        }
        return null;
    }
}
