/*
 * Computes the geometry and markers for a sky chart view. updateExtremes scans the days between
 * the two solstice fields for the lowest and highest solar declination. It stores one calculator
 * and one date label for each extreme in points and labels. rebuild then puts the sun, the moon
 * and those two markers into the view's overlay slots. It also recomputes the Milky Way band and a
 * coordinate grid (meridian segments, parallel rings and an equator trail) for the chart's instant
 * and observer. clearLabels hides the markers, and rebuild does nothing until both chartSpec and
 * chartView are set.
 */
package app.moon;

import app.astro.Angle;
import app.astro.EphemerisMath;
import app.astro.GalacticCenter;
import app.astro.ColorGradient;
import app.astro.PositionPair;
import app.astro.SkyPosition;
import app.astro.Vector3;
import app.compass.JulianDate;
import app.format.TimeFormatter;
import app.tz.BindArgs;
import app.text.GlobeScene;
import app.text.SkyBand;
import app.text.MarkerTrail;
import app.text.SunPathOverlay;
import app.text.SunPositionFragment;
import camera.GeometryBuilder;

import java.util.concurrent.ExecutorService;
import javax.microedition.khronos.opengles.GL10;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;
import ui.textinput.ActionDispatcher;

public final class AnalemmaChart {

    public final ExecutorService executor;

    public SunPositionFragment chartView;

    public boolean enabled = true;

    public ActionDispatcher chartListener;

    /**
     * Year source for updateExtremes: when set, both solstice fields are moved into its year
     * before the scan.
     */
    public LocalDate referenceDate;

    public BindArgs chartSpec;

    /**
     * Applied as the scene rotation on every rebuild.
     */
    public float chartOffset;
    /**
     * These two dates bound the declination scan in updateExtremes. Their order does not matter,
     * because the scan swaps them when needed.
     */
    public LocalDate summerSolstice = LocalDate.of(2018, 6, 21);
    public LocalDate winterSolstice = LocalDate.of(2018, 12, 22);

    /**
     * updateExtremes reads this whenever it finds both extremes, so it must be set before that
     * call.
     */
    public Coordinate location;

    public float chartScale;

    public boolean showSunPath;
    public boolean showGrid;
    public boolean showMoonPath;
    public boolean showCelestialGrid;
    /**
     * When false, rebuild passes null items to overlay slots 2 and 3 and hides them.
     */
    public boolean labelsVisible;
    public boolean showMilkyWay;

    /**
     * Slot 0 holds the day of lowest declination and slot 1 the highest. labels keeps each one's
     * formatted date at the same index, and rebuild shows them in overlay slots i + 2.
     */
    public final SunTimesCalculator[] points = new SunTimesCalculator[2];
    public final String[] labels = new String[2];

    public LocalTime lastTime;

    public ZoneId lastZone;

    public AnalemmaChart(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Pushes the overlay items, then rebuilds the Milky Way band and the grid for chartSpec's
     * date-time, as seen by the sun calculator's observer.
     */
    public final void rebuild() {
        if (chartSpec == null || chartView == null) {
            return;
        }
        chartView.scene.rotation = chartOffset;
        // Slots 0 and 1 are fixed to the sun and moon. The marker loop starts at slot 2 so it
        // never overwrites them.
        chartView.addOverlayItem(0, (SunTimesCalculator) chartSpec.sun, 1, null);
        chartView.addOverlayItem(1, (SunTimesCalculator) chartSpec.moon, 3, null);
        int i = 0;
        while (i < points.length) {
            chartView.addOverlayItem(i + 2, labelsVisible ? points[i] : null, 2, labels[i]);
            chartView.setItemVisible(i + 2, labelsVisible);
            i++;
        }
        GlobeScene renderer = chartView.scene;
        SunPathOverlay pathOverlay = renderer.sunPathOverlay;
        ColorGradient observer = ((SunTimesCalculator) chartSpec.sun).observer;
        // Every direction below shares this Julian date and sidereal time, so the band and grid
        // all match one instant.
        JulianDate julianDate = JulianDate.fromZonedDateTime(chartSpec.input.dateTime);
        MarkerTrail equator = pathOverlay.equatorTrail;
        Angle siderealTime = EphemerisMath.apparentSiderealTime(julianDate);
        // The Milky Way band: the galactic equator around its north pole, centred on Sagittarius A*.
        Vector3 galacticPole = Vector3.fromGeoLocation(GalacticCenter.horizontalPosition(
                new SkyPosition(Angle.ofRadians(SkyPosition.poleRa), Angle.ofRadians(SkyPosition.poleDec)), julianDate, observer));
        Vector3 galacticCenter = Vector3.fromGeoLocation(GalacticCenter.horizontalPosition(GalacticCenter.sagittariusA, julianDate, observer));
        renderer.overlayRenderer.milkyWay = new SkyBand(new float[] {galacticPole.unitX, galacticPole.unitY, galacticPole.unitZ}, galacticCenter);
        renderer.overlayRenderer.dirty = true;
        GeometryBuilder builder = new GeometryBuilder();
        // GL_LINES joins vertices in pairs, so each meridian must add exactly two vertices, its
        // south end then its north end. An extra or missing vertex would pair every later point
        // with the wrong partner.
        builder.startBatch(GL10.GL_LINES, SunPathOverlay.outlineStyle);
        // Meridians every 10 degrees, each one from -80 to +80 degrees latitude
        for (int meridian = 0; meridian < 36; meridian++) {
            Angle longitude = Angle.ofRadians(meridian * 0.17453294F);
            Angle south = Angle.ofDegrees(-80.0);
            // Equatorial to horizontal: the hour angle comes from sidereal time and the observer.
            // Azimuth is then atan2(sin H, sin φ cos H − cos φ tan δ), which counts from south.
            // Subtracting 180 and reducing modulo 360 turns it into a north-based angle, so a raw
            // 0 becomes 180.
            Angle southHour = new SkyPosition(longitude, south).hourAngle(siderealTime, observer);
            // The observer's colors field holds the latitude used by every conversion here.
            Angle latitude = (Angle) observer.colors;
            double southDec = south.radians;
            double southHa = southHour.radians;
            double sin = Math.sin(southHa);
            double cos = Math.cos(southHa);
            double latRad = latitude.radians;
            double term = Math.sin(latRad) * cos;
            double tan = Math.tan(southDec);
            Angle southAzimuth = Angle.ofAtan2(sin, term - Math.cos(latRad) * tan);
            float southAltitude = (float) Angle.ofRadians(PositionPair.altitude(southDec, southHa, latitude)).radians;
            float southAzimuthRad = (float) Math.toRadians(EphemerisMath.modulo(southAzimuth.degrees - 180.0, 360));
            // Built from altitude and azimuth in radians; its unit components are the vertex.
            Vector3 southPoint = new Vector3(southAltitude, southAzimuthRad);
            builder.addVertex(southPoint.unitX, southPoint.unitY, southPoint.unitZ);
            Angle north = Angle.ofDegrees(80.0);
            Angle northHour = new SkyPosition(longitude, north).hourAngle(siderealTime, observer);
            double northDec = north.radians;
            double northHa = northHour.radians;
            double sin1 = Math.sin(northHa);
            double cos1 = Math.cos(northHa);
            double term1 = Math.sin(latRad) * cos1;
            double tan1 = Math.tan(northDec);
            Angle northAzimuth = Angle.ofAtan2(sin1, term1 - Math.cos(latRad) * tan1);
            float northAltitude = (float) Angle.ofRadians(PositionPair.altitude(northDec, northHa, latitude)).radians;
            float northAzimuthRad = (float) Math.toRadians(EphemerisMath.modulo(northAzimuth.degrees - 180.0, 360));
            Vector3 northPoint = new Vector3(northAltitude, northAzimuthRad);
            builder.addVertex(northPoint.unitX, northPoint.unitY, northPoint.unitZ);
        }
        // Reset before the parallels so the trail holds only this rebuild's equator points.
        equator.count = 0;
        equator.offset = 0;
        // Parallels every 10 degrees from -80 to +80, each one a closed ring of 100 points
        for (int row = 0; row < 17; row++) {
            // A new strip per row keeps the rings apart. One strip for all rows would draw a line
            // from each ring's last point to the next ring's first.
            builder.startBatch(GL10.GL_LINE_STRIP, SunPathOverlay.gridStyle);
            // Row 0 gives −80, row 8 gives 0 and row 16 gives +80 degrees. These products are
            // exact in float, so the equality test below matches row 8.
            float parallelDeg = row * 10.0F + -80.0F;
            for (int step = 0; step < 100; step++) {
                Angle longitude = Angle.ofRadians(step * 0.06346652F);
                Angle parallel = Angle.ofDegrees(parallelDeg);
                Angle hourAngle = new SkyPosition(longitude, parallel).hourAngle(siderealTime, observer);
                Angle latitude = (Angle) observer.colors;
                double declination = parallel.radians;
                double hour = hourAngle.radians;
                double sin = Math.sin(hour);
                double cos = Math.cos(hour);
                double term = Math.sin(latitude.radians) * cos;
                double tan = Math.tan(declination);
                Angle azimuth = Angle.ofAtan2(sin, term - Math.cos(latitude.radians) * tan);
                float altitude = (float) Angle.ofRadians(PositionPair.altitude(declination, hour, latitude)).radians;
                float azimuthRad = (float) Math.toRadians(EphemerisMath.modulo(azimuth.degrees - 180.0, 360));
                Vector3 point = new Vector3(altitude, azimuthRad);
                float x = point.unitX;
                float y = point.unitY;
                float z = point.unitZ;
                builder.addVertex(x, y, z);
                // Only equator points are copied into the trail, in the same order as the strip.
                if (parallelDeg == 0.0F) {
                    equator.add(x, y, z);
                }
            }
        }
        // Replaces the previous grid geometry. The trail is finished only after all of its points
        // were added.
        pathOverlay.geometry = builder.toModel();
        equator.finish();
    }

    /**
     * Hides the two marker slots and the monthly sun icon but keeps points and labels. A later
     * rebuild with labelsVisible set again can show them.
     */
    public final void clearLabels() {
        labelsVisible = false;
        if (chartView != null) {
            chartView.monthlySunIcon.setIconEnabled(false);
            int i = 0;
            while (i < labels.length) {
                chartView.setItemVisible(i + 2, false);
                i++;
            }
        }
    }

    /**
     * Markers are built at the caller's time of day and zone on the extreme dates, and their
     * labels are reformatted from whatever points then hold.
     */
    public final void updateExtremes(LocalTime time, ZoneId zone) {
        LocalDate start = summerSolstice;
        LocalDate refDate = referenceDate;
        // Moves each solstice into referenceDate's year. The result is written back, so
        // later calls start from the rebased dates.
        if (refDate != null && start.getYear() != refDate.getYear()) {
            start = start.withYear(refDate.getYear());
        }
        summerSolstice = start;
        LocalDate start2 = winterSolstice;
        LocalDate refDate2 = referenceDate;
        if (refDate2 != null && start2.getYear() != refDate2.getYear()) {
            start2 = start2.withYear(refDate2.getYear());
        }
        winterSolstice = start2;
        LocalDate startDate = summerSolstice;
        LocalDate endDate = winterSolstice;
        // Puts the pair in the order isBefore expects, so the day count below is taken between them
        // consistently.
        if (startDate.isBefore(endDate)) {
            LocalDate swap = startDate;
            startDate = endDate;
            endDate = swap;
        }
        // The extremes start at opposite ends of the double range, so the first scanned day sets
        // both. Strict comparisons keep the earliest day on ties.
        LocalDate earliestDate = null;
        LocalDate latestDate = null;
        double earliestElev = Double.MAX_VALUE;
        double latestElev = -Double.MAX_VALUE;
        // endDate is now the earlier date, so days is never negative. The inclusive loop visits
        // days + 1 dates: dates 184 days apart give 185 scans, and equal dates give one.
        long days = endDate.until(startDate, ChronoUnit.DAYS);
        // Scan the days in between for the lowest and highest solar declination
        int i = 0;
        while (i <= days) {
            LocalDate scanDate = endDate.plusDays(i);
            // Local midnight is shifted by the zone's offset in days, with 8.64E7 ms per day. An
            // offset of +2 h, which is 7,200,000 ms, subtracts about 0.0833 from the day of month.
            JulianDate jd = JulianDate.fromCalendar(scanDate.getYear(), scanDate.getMonthValue(), scanDate.getDayOfMonth() - EphemerisMath.offsetMillisBetween(scanDate, zone) / 8.64E7d, true);
            double centuries = jd.centuriesSinceJ2000();
            double sunTrueLong = EphemerisMath.sunTrueLongitude(centuries);
            // omega drives small periodic corrections: lambda becomes the apparent longitude and
            // eps the corrected obliquity. Declination then follows as asin(sin lambda · sin eps),
            // in degrees.
            double omega = 125.04d - (centuries * 1934.136d);
            double lambda = sunTrueLong - 0.00569d - (Math.sin(EphemerisMath.toRadians(omega)) * 0.00478d);
            double meanObliquity = EphemerisMath.obliquity(jd).degrees;
            double eps = (Math.cos(EphemerisMath.toRadians(omega)) * 0.00256d) + meanObliquity;
            // right ascension, computed but not used
            Math.atan2(Math.cos(EphemerisMath.toRadians(eps)) * Math.sin(EphemerisMath.toRadians(lambda)), Math.cos(EphemerisMath.toRadians(lambda)));
            double sinEps = Math.sin(EphemerisMath.toRadians(eps));
            double declinationRad = Math.asin(Math.sin(EphemerisMath.toRadians(lambda)) * sinEps);
            double declination = Angle.ofRadians(declinationRad).degrees;
            if (declination < earliestElev) {
                earliestElev = declination;
                earliestDate = scanDate;
            }
            if (declination > latestElev) {
                latestElev = declination;
                latestDate = scanDate;
            }
            i++;
        }
        // Points are set only when both extremes were found. Otherwise the points keep their
        // earlier values, and their labels follow them.
        if (!(earliestDate == null || latestDate == null)) {
            // Both markers share the time and zone, so only their dates differ.
            points[0] = new DaylightCalculator(new CalculationInput((float) location.latitude, (float) location.longitude, ZonedDateTime.of(earliestDate, time, zone)));
            points[1] = new DaylightCalculator(new CalculationInput((float) location.latitude, (float) location.longitude, ZonedDateTime.of(latestDate, time, zone)));
        }
        // A null point yields a null label.
        labels[0] = points[0] != null ? TimeFormatter.formats.date.format(points[0].date) : null;
        labels[1] = points[1] != null ? TimeFormatter.formats.date.format(points[1].date) : null;
    }
}
