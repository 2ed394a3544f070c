/*
 * Turns one day of sun and moon positions into drawable paths for a round sky chart, where the
 * horizon lies on a circle of radius 1000 and the zenith at its centre. update samples both edges
 * of the Milky Way band, keeps them in milkyWay and then calls rebuildPaths. rebuildPaths splits
 * each body's day into path pieces and markers with splitSegments, projects and smooths the pieces
 * with addSmoothCurve, fills the band between its edges clipped to the disc, and posts the
 * finished ChartData with postValue, which is usable from any thread. The sun, moon and milkyWay
 * fields are untyped and cast on use.
 */
package app.settings;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.lifecycle.MutableLiveData;

import app.astro.EphemerisMath;
import app.astro.GalacticCenter;
import app.astro.PositionPair;
import app.astro.SkyPosition;
import app.astro.Angle;
import app.astro.Vector3;
import app.format.TimeFormatter;
import app.moon.MoonPosition;
import app.moon.SunEvent;
import app.moon.SunTimesCalculator;

import chart.MarkerSet;

import com.melvario.sunpositioncore.maps.ChartData;

import java.util.ArrayList;
import java.util.Iterator;

import org.threeten.bp.LocalTime;

/**
 * Builds the sun and moon path glyph and the Milky Way band of the sun/moon map (path mode, 0).
 */
public final class MapPathBuilder {
    /**
     * Always 0, as set by the only constructor.
     */
    public final int kind;
    public final Object chartData;
    public Object milkyWay;
    /**
     * Must hold a SunTimesCalculator, and moon a MoonPosition, or the casts in update and
     * rebuildPaths throw ClassCastException; both are assigned from outside.
     */
    public Object sun;
    public Object moon;
    /**
     * When set, the body's path gets even-hour labels and loses its noon marker and first-sample
     * markers.
     */
    public boolean sunHourLabels;
    public boolean moonHourLabels;

    /**
     * Path mode: the live data is kept in chartData, and receives the glyph in rebuildPaths.
     */
    public MapPathBuilder(MutableLiveData chartData) {
        this.kind = 0;
        this.chartData = chartData;
    }


    /**
     * Rebuilds the Milky Way band for the sun's current time and place, then the paths.
     */
    public void update() {
        SunTimesCalculator sun = (SunTimesCalculator) this.sun;
        // Without a current time the stored band is left as it was, and the paths below are
        // rebuilt with it.
        if (sun != null && sun.current != null && sun.current.time != null) {
            ArrayList lowerEdge = new ArrayList();
            ArrayList upperEdge = new ArrayList();
            // The band's two edges, 10 degrees either side of the galactic equator.
            for (int l = 0; l <= 360; l += 10) {
                // l runs from 0 to 360 inclusive, giving 37 points per edge, the first and last at
                // the same galactic longitude, so the band closes on itself.
                lowerEdge.add(GalacticCenter.horizontalPosition(SkyPosition.fromAngles(Angle.ofDegrees(l), Angle.ofDegrees(-10)), sun.current.time, sun.observer));
                upperEdge.add(GalacticCenter.horizontalPosition(SkyPosition.fromAngles(Angle.ofDegrees(l), Angle.ofDegrees(10)), sun.current.time, sun.observer));
            }
            MilkyWayBand band = new MilkyWayBand();
            band.lowerEdge = lowerEdge;
            band.upperEdge = upperEdge;
            // The band's centre is Sagittarius A's horizontal position as a vector, later posted
            // as milkyWayPosition.
            band.centre = Vector3.fromGeoLocation(GalacticCenter.horizontalPosition(GalacticCenter.sagittariusA, sun.current.time, sun.observer));
            milkyWay = band;
        }
        rebuildPaths();
    }

    public void rebuildPaths() {
        SunTimesCalculator resolver = (SunTimesCalculator) sun;
        // With either source null, nothing is built and no glyph is handed on.
        if (resolver == null || moon == null) return;

        // 26 is only an initial capacity; the lists grow as needed.
        ArrayList sunPath = new ArrayList(26);
        ArrayList sunAltPath = new ArrayList(26);
        ArrayList moonPath = new ArrayList(26);
        ArrayList moonAltPath = new ArrayList(26);
        // In path mode, sunHourLabels and moonHourLabels switch the hour labels for sun and moon;
        // the 0 constructor leaves both false.
        ChartData glyph = new ChartData();
        // splitSegments fills the markers and both curve lists.
        splitSegments(resolver, glyph.sunMarkers, sunPath, sunAltPath, sunHourLabels);
        // MoonPosition is passed where a SunTimesCalculator is expected, so the moon goes through
        // the same splitting.
        splitSegments((MoonPosition) moon, glyph.moonMarkers, moonPath, moonAltPath, moonHourLabels);

        // Fill the four smooth paths.
        ArrayList sunCurve = new ArrayList(sunPath.size());
        // Null events stay as null entries, which addSmoothCurve skips.
        Iterator it = sunPath.iterator();
        while (it.hasNext()) {
            SunEvent point = (SunEvent) it.next();
            sunCurve.add(point != null ? point.position : null);
        }
        // The first list from splitSegments (the rise-side or whole path) feeds sunOuter, the
        // second (the set-side piece) feeds sunInner; the moon follows the same pattern.
        addSmoothCurve(glyph.sunOuter, sunCurve);
        ArrayList sunAltCurve = new ArrayList(sunAltPath.size());
        Iterator it2 = sunAltPath.iterator();
        while (it2.hasNext()) {
            SunEvent point = (SunEvent) it2.next();
            sunAltCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.sunInner, sunAltCurve);
        ArrayList moonCurve = new ArrayList(moonPath.size());
        Iterator it3 = moonPath.iterator();
        while (it3.hasNext()) {
            SunEvent point = (SunEvent) it3.next();
            moonCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.moonOuter, moonCurve);
        ArrayList moonAltCurve = new ArrayList(moonAltPath.size());
        Iterator it4 = moonAltPath.iterator();
        while (it4.hasNext()) {
            SunEvent point = (SunEvent) it4.next();
            moonAltCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.moonInner, moonAltCurve);

        // Shadow polygons.
        MilkyWayBand band = (MilkyWayBand) milkyWay;
        if (band != null) {
            // The -10 degree edge is treated as shadow and the +10 degree edge as shadowDay;
            // update builds both with 37 points, so the index pairing below holds.
            ArrayList shadow = (ArrayList) band.lowerEdge;
            ArrayList shadowDay = (ArrayList) band.upperEdge;
            // Both shadow lists must be non-empty, and shadowDay must be at least as long as
            // shadow, or get throws.
            PointF currentShadow = toScreenPoint((PositionPair) shadow.get(0));
            // The first points only seed the loop; drawing starts with the pair at index 1.
            PointF currentDay = toScreenPoint((PositionPair) shadowDay.get(0));
            Path daypath = glyph.milkyWay;
            // Each step takes points i-1 and i of both edges as the corners of one quad of the
            // band.
            for (int i = 1; i < shadow.size(); i++) {
                PointF nextShadow = toScreenPoint((PositionPair) shadow.get(i));
                PointF nextDay = toScreenPoint((PositionPair) shadowDay.get(i));
                // Draw filled polygon between current shadow point, next shadow point
                // and both day points.
                PositionPair sdp = (PositionPair) shadow.get(i);
                // A pair adds no fill when the shadow point's altitude is -30 degrees or lower.
                // The current points still advance below, so the next quad starts from this pair.
                if (sdp.altitude.degrees > -30) {
                    daypath.moveTo(currentShadow.x, currentShadow.y);
                    daypath.lineTo(currentDay.x, currentDay.y);
                    daypath.lineTo(nextDay.x, nextDay.y);
                    // After close(), the next lineTo starts again from the last moveTo point. So
                    // this adds a second triangle (currentShadow, nextDay, nextShadow), and the
                    // two triangles together fill the quad between the shadow line and the day
                    // line.
                    daypath.close();
                    daypath.lineTo(nextDay.x, nextDay.y);
                    daypath.lineTo(nextShadow.x, nextShadow.y);
                    daypath.close();
                }
                currentShadow = nextShadow;
                currentDay = nextDay;
            }
            // Clip to circle.
            Path drawingCircle = new Path();
            // Radius 1000 matches the scale in polarToPoint, so the fill is cut to the drawn disc.
            drawingCircle.addCircle(0, 0, 1000, Path.Direction.CCW);
            // op rewrites daypath in place. Points below the horizon project outside the rim, e.g.
            // an altitude of -10 degrees gives r = 1 + 10/90, about 1111 from the centre, so those
            // parts are removed.
            daypath.op(drawingCircle, Path.Op.INTERSECT);
            glyph.milkyWayPosition = (Vector3) ((MilkyWayBand) milkyWay).centre;
        }

        ((MutableLiveData) chartData).postValue(glyph);
    }


    /**
     * Sorts one body's day into markers and up to two point lists: risePath for a path starting
     * at rise, setPath for one ending at set. The rise, set, noon and current events must be non-null.
     */
    public static void splitSegments(SunTimesCalculator body, MarkerSet markers, ArrayList risePath, ArrayList setPath, boolean hourLabels) {
        // A null body leaves both lists and the markers untouched.
        if (body == null) return;
        SunEvent set = body.sunset;
        SunEvent rise = body.sunrise;
        SunEvent noon = body.solarNoon;
        SunEvent current = body.current;
        // The same samples feed the hour labels and both path lists.
        ArrayList sampleDay = body.sampleDay(1, false);
        if (hourLabels) {
            // Label every even hour that is above the horizon.
            for (Object o : sampleDay) {
                // For example a sample at 14.5 hours is truncated to 14, passes the even test and
                // is labelled with hour 14 if it is above the horizon.
                SunEvent e = (SunEvent) o;
                // Even-hour test by integer halving: 13 gives 12 and is skipped, 14 stays 14. Only
                // samples with a position above 0 get a label.
                if (((int) e.hours) / 2 * 2 == ((int) e.hours) && e.position != null && e.position.altitude > 0) {
                    ((ArrayList) markers.items).add(new PathMarker(e, TimeFormatter.formats.hour.format(LocalTime.of((int) e.hours, 0)), 3));
                }
            }
        }
        // The current position is highlighted only while the body is above the horizon.
        if (current.isValid() && current.position.altitude > 0) {
            markers.highlightedMarker = new PathMarker(current);
        }
        // Rise and set markers are set whenever valid, whichever branch follows.
        if (set.isValid()) {
            markers.bodyLineMarker = new PathMarker(set);
        }
        if (rise.isValid()) {
            markers.accentLineMarker = new PathMarker(rise);
        }
        // The noon marker is added only when hour labels are off.
        if (!hourLabels && noon.isValid() && noon.position.altitude > 0) {
            markers.labelOnlyMarker = new PathMarker(noon);
        }
        // Rise and set both valid, with rise not after set: a single path of rise, the samples
        // strictly between, then set. setPath stays empty.
        if (set.isValid() && rise.isValid() && rise.time != null && set.time != null && rise.time.julianDay <= set.time.julianDay) {
            // Rise and set come from the events themselves, so the path ends exactly on the
            // horizon crossings even when no sample falls there.
            risePath.add(rise);
            for (Object o : sampleDay) {
                SunEvent p = (SunEvent) o;
                if (p.isAfter(rise) && p.isBefore(set)) {
                    risePath.add(p);
                }
            }
            risePath.add(set);
        } else if (!set.isValid() && !rise.isValid() && noon.isValid() && noon.position.altitude > 0) {
            // Neither rise nor set is valid and the body is up at noon, so it stays up all day:
            // the whole sample list plus the midnight position forms one loop, marked at its first
            // sample and at midnight.
            risePath.addAll(sampleDay);
            SunEvent p = body.atMidnight();
            risePath.add(p);
            if (!hourLabels) {
                ((ArrayList) markers.items).add(new PathMarker((SunEvent) sampleDay.get(0)));
            }
            ((ArrayList) markers.items).add(new PathMarker(p));
        } else if ((set.isValid() || rise.isValid() || !noon.isValid() || !(noon.position.altitude <= 0)) && (set.isValid() || rise.isValid() || noon.isValid())) {
            // Given the branches above, this one only ever acts when rise or set is valid but they
            // did not form a single span, e.g. the moon sets at 09:00 and rises at 21:00: risePath
            // runs from rise through the later samples to midnight, setPath from the earlier
            // samples to set. With neither valid and noon at or below the horizon, or no valid
            // noon, both lists stay empty.
            if (rise.isValid()) {
                risePath.add(rise);
                for (Object o : sampleDay) {
                    SunEvent p = (SunEvent) o;
                    if (p.isAfter(rise)) {
                        risePath.add(p);
                    }
                }
                // The midnight marker is added here whatever hourLabels says.
                SunEvent p = body.atMidnight();
                ((ArrayList) markers.items).add(new PathMarker(p));
                risePath.add(p);
            }
            if (set.isValid()) {
                // Samples are taken from the start of the sampled day up to set.
                for (Object o : sampleDay) {
                    SunEvent p = (SunEvent) o;
                    if (p.isBefore(set)) {
                        setPath.add(p);
                    }
                }
                setPath.add(set);
                // The first sample marks the start of the set-side piece unless hour labels are
                // on.
                if (!hourLabels) {
                    ((ArrayList) markers.items).add(new PathMarker((SunEvent) sampleDay.get(0)));
                }
            }
        }
    }

    /**
     * Projects an angle from the rim (in radians) and a bearing onto a disc of radius 1000.
     */
    public static PointF polarToPoint(float radius, float theta) {
        // The rim angle maps linearly to distance from the centre. 0 gives r = 1 (the rim, at
        // 1000), pi/2 gives the centre, and pi/4 gives r = 0.5, so theta 0 lands at (0, -500) and
        // theta pi/2 at (500, 0). Results are truncated to int.
        double r = (1. - radius / (Math.PI / 2));
        double y = -r * Math.cos(theta);
        double x = Math.sin(theta);
        final float scaleFactor = 1000f;
        // x carries r inside the product and y already includes it, so both axes scale by r times
        // 1000; y grows downward on screen, so bearing 0 points up.
        return new PointF((int) (x * (r * scaleFactor)), (int) (scaleFactor * y));
    }

    public static PointF toScreenPoint(PositionPair point) {
        final double lon = point.azimuth.degrees;
        // The first angle (degrees), shifted by 180, becomes the bearing (200 gives 20 degrees).
        // The second angle (radians) is the rim angle.
        final double offsetLon = EphemerisMath.modulo(lon - 180., 360);
        final float lonRad = (float) Math.toRadians(offsetLon);
        final double lat = point.altitude.radians;
        // For example azimuth 180 degrees and altitude 0 become bearing 0 and rim angle 0, landing
        // at (0, -1000), the top of the disc.
        return polarToPoint((float) lat, lonRad);
    }

    /**
     * Adds a smooth curve through the given points to a path.
     * @param path the path to add segments to
     * @param controlPoints the points to draw a curve through
     */
    public static void addSmoothCurve(Path path, ArrayList controlPoints) {
        // At least 2 points are needed to draw anything
        ArrayList points = new ArrayList(controlPoints.size());
        for (int i = 0; i < controlPoints.size(); i++) {
            // The cast requires every non-null entry to be a Vector3.
            Vector3 v = (Vector3) controlPoints.get(i);
            if (v != null) {
                // Here longitude is the rim angle and latitude the bearing. Null entries are
                // dropped, so the curve joins the points on either side of a gap.
                points.add(polarToPoint(v.altitude, v.azimuth));
            }
        }
        // With fewer than two non-null points nothing is drawn and the path is left unchanged.
        if (points.size() < 2) {
            return;
        }
        if (points.size() == 2) {
            // First point (starting point)
            PointF p0 = (PointF) points.get(0);
            // With two points the control point is their midpoint, so the quad is a straight
            // segment.
            path.moveTo(p0.x, p0.y);

            // Second point (ending point)
            PointF p1 = (PointF) points.get(1);

            // Calculate a midpoint for the Bezier control
            float midX = (p0.x + p1.x) / 2;
            float midY = (p0.y + p1.y) / 2;

            // Draw the curve
            path.quadTo(midX, midY, p1.x, p1.y);
        } else {
            // First, establish the control points for the smoothed curve
            int n = points.size() - 1;
            // n segments join the n + 1 points; cp1 and cp2 hold each segment's two cubic control
            // points.
            float[] cp1x = new float[n];
            float[] cp1y = new float[n];
            float[] cp2x = new float[n];
            float[] cp2y = new float[n];

            // Calculate control points for the cubic bezier segments
            // For the first point
            float[] lowerCoeff = new float[n];
            float[] diagCoeff = new float[n];
            float[] upperCoeff = new float[n];
            float[] rhsX = new float[n];
            float[] rhsY = new float[n];

            // Row 0 of a tridiagonal system for the first control point of each of the n segments.
            // The middle rows use 1, 4, 1 and the last row uses 2, 7.
            lowerCoeff[0] = 0;
            diagCoeff[0] = 2;
            upperCoeff[0] = 1;
            // This row reads 2·c0 + c1 = P0 + 2·P1, where c are the first control points.
            rhsX[0] = ((PointF) points.get(0)).x + (2 * ((PointF) points.get(1)).x);
            rhsY[0] = ((PointF) points.get(0)).y + (2 * ((PointF) points.get(1)).y);

            // For the middle points
            for (int i = 1; i < n - 1; i++) {
                // With three points n is 2, and there are no middle rows.
                lowerCoeff[i] = 1;
                diagCoeff[i] = 4;
                upperCoeff[i] = 1;
                rhsX[i] = (4 * ((PointF) points.get(i)).x) + (2 * ((PointF) points.get(i + 1)).x);
                rhsY[i] = (4 * ((PointF) points.get(i)).y) + (2 * ((PointF) points.get(i + 1)).y);
            }

            // For the last point
            lowerCoeff[n - 1] = 2;
            diagCoeff[n - 1] = 7;
            upperCoeff[n - 1] = 0;
            rhsX[n - 1] = (8 * ((PointF) points.get(n - 1)).x) + ((PointF) points.get(n)).x;
            rhsY[n - 1] = (8 * ((PointF) points.get(n - 1)).y) + ((PointF) points.get(n)).y;

            // Solve the tridiagonal system using Thomas algorithm
            for (int i = 1; i < n; i++) {
                // Forward elimination reduces each row using the already reduced row above, so i
                // must run upward from 1.
                float m = lowerCoeff[i] / diagCoeff[i - 1];
                diagCoeff[i] = diagCoeff[i] - (m * upperCoeff[i - 1]);
                rhsX[i] = rhsX[i] - (m * rhsX[i - 1]);
                rhsY[i] = rhsY[i] - (m * rhsY[i - 1]);
            }

            // Back substitution
            cp1x[n - 1] = rhsX[n - 1] / diagCoeff[n - 1];
            cp1y[n - 1] = rhsY[n - 1] / diagCoeff[n - 1];

            // For example three points with x 0, 10 and 20 give row 0: 2c0 + c1 = 20 and the last
            // row: 2c0 + 7c1 = 100. Elimination turns the last row into 6c1 = 80, so c1 ≈ 13.33,
            // and back substitution gives c0 ≈ 3.33; the second control points then come out at
            // 6.67 and 16.67, evenly spaced along the straight line.
            for (int i = n - 2; i >= 0; i--) {
                cp1x[i] = (rhsX[i] - upperCoeff[i] * cp1x[i + 1]) / diagCoeff[i];
                cp1y[i] = (rhsY[i] - upperCoeff[i] * cp1y[i + 1]) / diagCoeff[i];
            }

            // Calculate second control points
            for (int i = 0; i < n - 1; i++) {
                // Mirroring the next segment's first control point through the shared point keeps
                // the tangent continuous at each joint.
                cp2x[i] = (2 * ((PointF) points.get(i + 1)).x) - cp1x[i + 1];
                cp2y[i] = (2 * ((PointF) points.get(i + 1)).y) - cp1y[i + 1];
            }
            // The last segment has no successor, so its second control point is the midpoint of
            // the end point and its first control point.
            cp2x[n - 1] = (((PointF) points.get(n)).x + cp1x[n - 1]) * 0.5f;
            cp2y[n - 1] = (((PointF) points.get(n)).y + cp1y[n - 1]) * 0.5f;

            // Draw the bezier curve
            PointF p0 = (PointF) points.get(0);
            path.moveTo(p0.x, p0.y);

            for (int i = 0; i < n; i++) {
                PointF next = (PointF) points.get(i + 1);
                // Each cubic starts where the previous one ended, since moveTo is issued only
                // once.
                path.cubicTo(cp1x[i], cp1y[i], cp2x[i], cp2y[i], next.x, next.y);
            }
        }
    }
}
