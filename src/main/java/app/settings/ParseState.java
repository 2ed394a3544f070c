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
public final class ParseState {
    public final int kind;
    public final Object locale;
    public Object buckets;
    public Object primary;
    public Object secondary;
    public boolean caseSensitive;
    public boolean lenient;

    /**
     * Path mode: the dispatcher is kept in locale, and its target receives the glyph in
     * rebuildPaths.
     */
    public ParseState(ActionDispatcher textField) {
        this.kind = 0;
        this.locale = textField;
    }

    /**
     * Parse mode starts case sensitive and lenient, with a single empty group.
     */
    public ParseState(b_2 formatter) {
        this.kind = 1;
        this.caseSensitive = true;
        this.lenient = true;
        ArrayList list = new ArrayList();
        this.buckets = list;
        this.locale = formatter.b;
        this.primary = formatter.c;
        this.secondary = formatter.e_2;
        list.add(new t_2(this));
    }

    public ParseState(ParseState other) {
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

    public void rebuildPaths() {
        SunPosition resolver = (SunPosition) primary;
        // With either source null, nothing is built and no glyph is handed on.
        if (resolver == null || secondary == null) return;

        ArrayList sunPath = new ArrayList(26);
        ArrayList sunAltPath = new ArrayList(26);
        ArrayList moonPath = new ArrayList(26);
        ArrayList moonAltPath = new ArrayList(26);
        // In path mode, caseSensitive and lenient switch the hour labels for sun and moon; the 0
        // constructor leaves both false.
        Glyph glyph = new Glyph();
        // splitSegments fills the markers and both curve lists.
        splitSegments(resolver, glyph.sunSegments, sunPath, sunAltPath, caseSensitive);
        splitSegments((MoonPosition) secondary, glyph.moonSegments, moonPath, moonAltPath, lenient);

        // Fill the four smooth paths.
        ArrayList sunCurve = new ArrayList(sunPath.size());
        // Null events stay as null entries, which addSmoothCurve skips.
        Iterator it = sunPath.iterator();
        while (it.hasNext()) {
            SunEvent point = (SunEvent) it.next();
            sunCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.sunPath, sunCurve);
        ArrayList sunAltCurve = new ArrayList(sunAltPath.size());
        Iterator it2 = sunAltPath.iterator();
        while (it2.hasNext()) {
            SunEvent point = (SunEvent) it2.next();
            sunAltCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.sunAltPath, sunAltCurve);
        ArrayList moonCurve = new ArrayList(moonPath.size());
        Iterator it3 = moonPath.iterator();
        while (it3.hasNext()) {
            SunEvent point = (SunEvent) it3.next();
            moonCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.moonPath, moonCurve);
        ArrayList moonAltCurve = new ArrayList(moonAltPath.size());
        Iterator it4 = moonAltPath.iterator();
        while (it4.hasNext()) {
            SunEvent point = (SunEvent) it4.next();
            moonAltCurve.add(point != null ? point.position : null);
        }
        addSmoothCurve(glyph.moonAltPath, moonAltCurve);

        // Shadow polygons.
        com.google.android.material.datepicker.c_2 s = (com.google.android.material.datepicker.c_2) buckets;
        if (s != null) {
            ArrayList shadow = (ArrayList) s.a;
            ArrayList shadowDay = (ArrayList) s.b;
            // Both shadow lists must be non-empty, and shadowDay must be at least as long as
            // shadow, or get throws.
            PointF currentShadow = toScreenPoint((PositionPair) shadow.get(0));
            PointF currentDay = toScreenPoint((PositionPair) shadowDay.get(0));
            Path daypath = glyph.shadow;
            for (int i = 1; i < shadow.size(); i++) {
                PointF nextShadow = toScreenPoint((PositionPair) shadow.get(i));
                PointF nextDay = toScreenPoint((PositionPair) shadowDay.get(i));
                // Draw filled polygon between current shadow point, next shadow point
                // and both day points.
                PositionPair sdp = (PositionPair) shadow.get(i);
                // A pair adds no fill when the shadow point's second longitude is -30 or lower.
                // The current points still advance below, so the next quad starts from this pair.
                if (sdp.second.longitude > -30) {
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
            daypath.op(drawingCircle, Path.Op.INTERSECT);
            glyph.anchor = (Vector3) ((com.google.android.material.datepicker.c_2) buckets).c;
        }

        ((C_2) ((ActionDispatcher) locale).target).i(glyph);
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

        return index;
    }

    /** Sets the zone for the current group. */
    public final void setZone(q_2 zone) {
        a.a_2.A("zone", zone);

        t_2 currentBucket = this.currentBucket();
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
                return currentBucket().toString();
            default:
                return super.toString();
        }
    }

    /**
     * Compares two characters, respecting the current case sensitivity setting.
     */
    public final boolean charsEqual(char c1, char c2) {
        if (caseSensitive) {
            return c1 == c2;
        }
        // Case-insensitive compare: check exact match, upper case, or lower case variants
        return c1 == c2 ||
                Character.toUpperCase(c1) == Character.toUpperCase(c2) ||
                Character.toLowerCase(c1) == Character.toLowerCase(c2);
    }

    /**
     * Sorts one body's day into markers and up to two point lists: foo for a path starting at
     * rise, bar for one ending at set. The rise, set, noon and current events must be non-null.
     */
    public static void splitSegments(DailyPath ceil, MarkerSet right, ArrayList foo, ArrayList bar, boolean fillRight) {
        if (ceil == null) return;
        SunEvent max = ceil.sunset;
        SunEvent min = ceil.sunrise;
        SunEvent mid = ceil.solarNoon;
        SunEvent current = ceil.current;
        ArrayList sampleDay = ceil.sampleDay(1, false);
        if (fillRight) {
            // Label every even hour that is above the horizon.
            for (Object o : sampleDay) {
                SunEvent e = (SunEvent) o;
                // Even-hour test by integer halving: 13 gives 12 and is skipped, 14 stays 14. Only
                // samples with a position above 0 get a label.
                if (((int) e.hours) / 2 * 2 == ((int) e.hours) && e.position != null && e.position.longitude > 0) {
                    ((ArrayList) right.markers).add(new Binder2(e, TimeFormats.INSTANCE.hourFormat.a(j4.g_2.a0((int) e.hours, 0)), 3));
                }
            }
        }
        if (current.isValid() && current.position.longitude > 0) {
            right.currentMarker = new Binder2(current);
        }
        // Rise and set markers are set whenever valid, whichever branch follows.
        if (max.isValid()) {
            right.setMarker = new Binder2(max);
        }
        if (min.isValid()) {
            right.riseMarker = new Binder2(min);
        }
        // The noon marker is added only when hour labels are off.
        if (!fillRight && mid.isValid() && mid.position.longitude > 0) {
            right.noonMarker = new Binder2(mid);
        }
        // Rise and set both valid, with rise not after set: a single path of rise, the samples
        // strictly between, then set. bar stays empty.
        if (max.isValid() && min.isValid() && min.time != null && max.time != null && min.time.julianDay <= max.time.julianDay) {
            foo.add(min);
            for (Object o : sampleDay) {
                SunEvent p = (SunEvent) o;
                if (p.isAfter(min) && p.isBefore(max)) {
                    foo.add(p);
                }
            }
            foo.add(max);
        } else if (!max.isValid() && !min.isValid() && mid.isValid() && mid.position.longitude > 0) {
            foo.addAll(sampleDay);
            SunEvent p = ceil.atMidnight();
            foo.add(p);
            if (!fillRight) {
                ((ArrayList) right.markers).add(new Binder2((SunEvent) sampleDay.get(0)));
            }
            ((ArrayList) right.markers).add(new Binder2(p));
        } else if ((max.isValid() || min.isValid() || !mid.isValid() || !(mid.position.longitude <= 0)) && (max.isValid() || min.isValid() || mid.isValid())) {
            if (min.isValid()) {
                foo.add(min);
                for (Object o : sampleDay) {
                    SunEvent p = (SunEvent) o;
                    if (p.isAfter(min)) {
                        foo.add(p);
                    }
                }
                SunEvent p = ceil.atMidnight();
                ((ArrayList) right.markers).add(new Binder2(p));
                foo.add(p);
            }
            if (max.isValid()) {
                for (Object o : sampleDay) {
                    SunEvent p = (SunEvent) o;
                    if (p.isBefore(max)) {
                        bar.add(p);
                    }
                }
                bar.add(max);
                if (!fillRight) {
                    ((ArrayList) right.markers).add(new Binder2((SunEvent) sampleDay.get(0)));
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
        return new PointF((int) (x * (r * scaleFactor)), (int) (scaleFactor * y));
    }

    public static PointF toScreenPoint(PositionPair point) {
        final double lon = point.first.longitude;
        // The first longitude, shifted by 180, becomes the bearing (200 gives 20 degrees). The
        // second latitude is the rim angle.
        final double offsetLon = EphemerisMath.modulo(lon - 180., 360);
        final float lonRad = (float) Math.toRadians(offsetLon);
        final double lat = point.second.latitude;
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
            Vector3 v = (Vector3) controlPoints.get(i);
            if (v != null) {
                // Here longitude is the rim angle and latitude the bearing. Null entries are
                // dropped, so the curve joins the points on either side of a gap.
                points.add(polarToPoint(v.longitude, v.latitude));
            }
        }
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
                path.cubicTo(cp1x[i], cp1y[i], cp2x[i], cp2y[i], next.x, next.y);
            }
        }
    }
}
