/*
 * Draws a polar sky chart in the map's screen coordinates, centred on the point given to
 * setLocation. It shows three range rings, an optional crosshair with N, E, S and W labels, sun
 * and moon paths with their markers, the Milky Way area and a small star at its current position.
 * ChartData paths are transformed once into five cached screen paths; setData, setLocation and
 * onSizeChanged null that cache so the next onDraw rebuilds it. Azimuth and altitude points go
 * through projectPoint, which uses the same layout.
 */
package com.melvario.sunpositioncore.maps;

import chart.MarkerSet;

import drawing.PaintPair;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.astro.Vector3;

import com.melvario.sunpositioncore.R;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import app.settings.PathMarker;



public class MapLines extends View {

  public boolean showSunPath;
  public boolean showMoonPath;
  public boolean showMilkyWay;
  public boolean showGrid;

  public final Matrix matrix = new Matrix();

  public Point center;
  public float radius;
  /**
   * Map bearing in radians; every azimuth has it subtracted so the chart turns with the map.
   */
  public double azimuthOffset = 0;

  /**
   * Screen-space copies of the ChartData paths. All five are nulled together, and null means
   * onDraw must rebuild them.
   */
  public Path sunOuterPath;
  public Path sunInnerPath;
  public Path moonOuterPath;
  public Path moonInnerPath;
  public Path milkyWayPath;

  public ChartData data;

  /**
   * Half the display density, so sizes written as n * strokeScale are in half-dp. At density 3 the
   * grid's 3 * strokeScale stroke is 4.5 px.
   */
  public final float strokeScale;
  public final Paint gridPaint;
  public final PaintPair labelPaint;

  public final Paint sunBodyLinePaint;

  public final Paint sunAccentLinePaint;

  public final Paint sunPathPaint;
  public final Paint moonPathPaint;
  public final Paint milkyWayFillPaint;

  public final PaintPair sunLabelPaints;
  public final PaintPair sunMarkerLabelPaints;
  public final PaintPair moonLabelPaints;
  public final PaintPair moonMarkerLabelPaints;
  public final Paint moonAccentLinePaint;
  public final Paint moonBodyLinePaint;
  public final Paint moonMarkerPaint;
  public final Paint sunMarkerPaint;

  public final Path compassPath = new Path();

  public final int colorSunDark, colorSunLight, colorMoonDark, colorMoonLight;

  public MapLines(Context context, AttributeSet attrs) {
    super(context, attrs);
    final Resources res = getResources();
    final DisplayMetrics metrics = res.getDisplayMetrics();
    strokeScale = metrics.density / 2.0f;

    gridPaint = new Paint();
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setColor(0xffc2c4c2);
    gridPaint.setStrokeWidth(3.f * strokeScale);

    labelPaint = new PaintPair(0xffc2c4c2, strokeScale);

    colorSunLight = res.getColor(R.color.sun_light);
    colorSunDark = res.getColor(R.color.sun_dark);
    colorMoonLight = res.getColor(R.color.moon_light);
    colorMoonDark = res.getColor(R.color.moon_dark);

    sunBodyLinePaint = createPaint(colorSunDark);
    sunAccentLinePaint = createPaint(0xff5d9f4f);
    moonAccentLinePaint = createPaint(colorSunLight);
    moonBodyLinePaint = createPaint(0xff777673);
    sunMarkerPaint = createPaint(0xffff0101);
    moonMarkerPaint = createPaint(0xff686a68);

    sunPathPaint = new Paint();
    sunPathPaint.setAntiAlias(true);
    sunPathPaint.setStyle(Paint.Style.STROKE);
    sunPathPaint.setStrokeWidth(5.0f * strokeScale);
    sunPathPaint.setColor(colorSunDark);

    moonPathPaint = new Paint();
    moonPathPaint.setAntiAlias(true);
    moonPathPaint.setStyle(Paint.Style.STROKE);
    moonPathPaint.setStrokeWidth(5.0f * strokeScale);
    moonPathPaint.setColor(colorSunLight);

    milkyWayFillPaint = new Paint();
    milkyWayFillPaint.setAntiAlias(true);
    milkyWayFillPaint.setStyle(Paint.Style.FILL);
    // Subtracting 0x40000000 lowers the top (alpha) byte by 0x40, so an opaque colour becomes
    // partly transparent.
    milkyWayFillPaint.setColor(colorSunLight - 0x40000000);

    sunLabelPaints = new PaintPair(colorSunDark, strokeScale);
    sunMarkerLabelPaints = new PaintPair(0xffff0101, strokeScale);
    moonLabelPaints = new PaintPair(colorSunLight, strokeScale);
    moonMarkerLabelPaints = new PaintPair(0xff686a68, strokeScale);

    // Applies the light scheme, overwriting the initial colours of the paints it touches, so every
    // paint above must already exist.
    setTextShadowLayerDark(false);

    final float COMPASS_OUTER_RADIUS = 8.f * metrics.density;
    final float COMPASS_INNER_RADIUS = 0.5f * COMPASS_OUTER_RADIUS;

    // Builds an eight-pointed star around (0, 0) with 16 vertices. Even multiples of π/8 give the
    // outer tips and odd ones give the inner corners at half the radius. At density 2 the tips sit
    // 16 px out and the corners 8 px.
    for (int i = 0; i < 16; i += 2) {
      final float x1 = (float) (COMPASS_OUTER_RADIUS * Math.cos(i * Math.PI / 8)) + 0;
      final float y1 = (float) (COMPASS_OUTER_RADIUS * Math.sin(i * Math.PI / 8)) + 0;
      final float x2 = (float) (COMPASS_INNER_RADIUS * Math.cos((i+1) * Math.PI / 8)) + 0;
      final float y2 = (float) (COMPASS_INNER_RADIUS * Math.sin((i+1) * Math.PI / 8)) + 0;

      if (i == 0) {
        compassPath.moveTo(x1, y1);
      } else {
        compassPath.lineTo(x1, y1);
      }
      compassPath.lineTo(x2, y2);
    }

    compassPath.close();
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The outer ring radius is 38% of the shorter side, e.g. 0.38 * 1080 = 410.4 px. The cached
    // paths are scaled by it, so they are dropped here.
    radius = 0.38f * Math.min(h, w);
    sunInnerPath = sunOuterPath = moonInnerPath = moonOuterPath = milkyWayPath = null;
    postInvalidate();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (data == null || center == null) {
      return;
    }

    // Under projectPoint's mapping these rings mark altitude 60°, about 30.6° and 0°: r/3 means 1
    // - elevation = 1/3.
    canvas.drawCircle(center.x, center.y, radius / 3, gridPaint);
    canvas.drawCircle(center.x, center.y, 0.66f * radius, gridPaint);
    canvas.drawCircle(center.x, center.y, radius, gridPaint);

    if (showGrid) {
      // crosshair
      final float CROSSHAIR = 32.0f * strokeScale;
      // The canvas is rotated by the bearing for the two crosshair lines and then rotated straight
      // back, so later drawing is unrotated. The lines run CROSSHAIR past the outer ring.
      canvas.rotate(-(float) azimuthOffset * 180.0f / (float) Math.PI , center.x, center.y);
      canvas.drawLine(center.x, center.y + radius + CROSSHAIR, center.x, center.y - radius - CROSSHAIR, gridPaint);
      canvas.drawLine(center.x + radius + CROSSHAIR, center.y, center.x - radius - CROSSHAIR, center.y, gridPaint);
      canvas.rotate((float) azimuthOffset * 180.0f / (float) Math.PI , center.x, center.y);

      // axis labels
      drawLabel(canvas, "N", 0 - azimuthOffset, CROSSHAIR, labelPaint);
      drawLabel(canvas, "E", Math.PI / 2 - azimuthOffset, CROSSHAIR, labelPaint);
      drawLabel(canvas, "S", Math.PI - azimuthOffset, CROSSHAIR, labelPaint);
      drawLabel(canvas, "W", 3 * Math.PI / 2 - azimuthOffset, CROSSHAIR, labelPaint);
    }

    // Only sunOuterPath is tested because all five caches are cleared and rebuilt together.
    if (sunOuterPath == null) {
      // convert coordinates from -1000 - 1000 to -r - r
      final float scale = radius / 1000.0f;
      // The matrix scales, then rotates about the chart origin, then translates to center. In
      // another order the rotation would pivot around the screen origin. Example: radius 400 gives
      // scale 0.4, so (0, -1000) becomes (0, -400) before rotating and moving.
      matrix.setScale(scale, scale);
      matrix.postRotate(-(float) azimuthOffset * 180.0f / (float) Math.PI);
      matrix.postTranslate(center.x, center.y);
      sunOuterPath = new Path();
      sunOuterPath.addPath(data.sunOuter, matrix);
      sunInnerPath = new Path();
      sunInnerPath.addPath(data.sunInner, matrix);
      moonOuterPath = new Path();
      moonOuterPath.addPath(data.moonOuter, matrix);
      moonInnerPath = new Path();
      moonInnerPath.addPath(data.moonInner, matrix);
      milkyWayPath = new Path();
      milkyWayPath.addPath(data.milkyWay, matrix);
    }

    // Sun, then moon, then the Milky Way, so later layers are painted over earlier ones.
    if (showSunPath) {
      drawBody(canvas, sunOuterPath, sunInnerPath,
              sunPathPaint, data.sunMarkers,
              sunLabelPaints, sunMarkerLabelPaints,
              sunAccentLinePaint, sunBodyLinePaint, sunMarkerPaint
      );
    }

    if (showMoonPath) {
      drawBody(canvas, moonOuterPath, moonInnerPath,
              moonPathPaint, data.moonMarkers,
              moonLabelPaints, moonMarkerLabelPaints,
              moonAccentLinePaint, moonBodyLinePaint, moonMarkerPaint
      );
    }

    if (showMilkyWay) {
      canvas.drawPath(milkyWayPath, milkyWayFillPaint);

      final Vector3 position = data.milkyWayPosition;
      // The star is drawn only above the horizon. The translate pair moves compassPath, built
      // around (0, 0), onto the projected point and back.
      if (position != null && position.altitude > 0) {
        final PointF p = projectPoint(position);
        canvas.translate(p.x, p.y);
        canvas.drawPath(compassPath, moonPathPaint);
        canvas.translate(-p.x, -p.y);
      }
    }
  }

  /**
   * Draws both path parts, then each regular marker without a line, then up to four special
   * markers. The highlighted marker uses the alternative label paints and highlightLineStyle. The
   * body-line and accent-line markers get their lines, and the label-only marker gets none. Later
   * markers are painted over earlier ones, and every marker is cast to PathMarker.
   */
  public final void drawBody(
          final Canvas canvas, final Path outerPath, final Path innerPath, final Paint bodyStyle,
          final MarkerSet markerSet,
          final PaintPair normalEntryStyle, final PaintPair alternativeEntryStyle,
          final Paint accentLineStyle,
          final Paint bodyLineStyle, final Paint highlightLineStyle
  ) {
    canvas.drawPath(outerPath, bodyStyle);
    canvas.drawPath(innerPath, bodyStyle);

    for (int i = 0; i < markerSet.items.size(); ++i) {
      drawMarker(canvas, (PathMarker) markerSet.items.get(i), normalEntryStyle, null);
    }
    if (markerSet.highlightedMarker != null) {
      drawMarker(canvas, (PathMarker) markerSet.highlightedMarker, alternativeEntryStyle, highlightLineStyle);
    }

    if (markerSet.bodyLineMarker != null) {
      drawMarker(canvas, (PathMarker) markerSet.bodyLineMarker, normalEntryStyle, bodyLineStyle);
    }

    if (markerSet.accentLineMarker != null) {
      drawMarker(canvas, (PathMarker) markerSet.accentLineMarker, normalEntryStyle, accentLineStyle);
    }

    if (markerSet.labelOnlyMarker != null) {
      drawMarker(canvas, (PathMarker) markerSet.labelOnlyMarker, normalEntryStyle, null);
    }
  }

  public final void drawMarker(Canvas canvas, PathMarker entry,
                          PaintPair textStyle,
                          Paint lineStyle) {
    if (entry == null) {
      return;
    }

    final Vector3 azEl = entry.position;
    final PointF p = projectPoint(azEl);
    // The line from the chart centre is drawn before the bounds checks, so it still appears when
    // the marker lies outside the view.
    if (lineStyle != null) {
      canvas.drawLine(center.x, center.y, p.x, p.y, lineStyle);
    }

    final String text = entry.label;
    final int textAlign = entry.textAlign;

    final double azimuth = azEl.azimuth - azimuthOffset;
    if (p.x < 0 || p.x >= getWidth()) {
      return;
    }

    if (p.y < 0 || p.y >= getHeight()) {
      return;
    }

    // The label is pushed outward along the marker's azimuth by 25 to 45 units, farthest toward
    // east and west. At azimuth π/2 and strokeScale 1, RADIUS is 45, DX 45 and DY 0.
    final float RADIUS = (25.0f + 20.0f * (float) Math.abs(Math.sin(azimuth))) * strokeScale;
    final float DX = RADIUS * (float) Math.sin(azimuth);
    final float DY = -RADIUS * (float) Math.cos(azimuth);

    final Rect bounds = new Rect();
    final int length = text.length();
    final Paint haloPaint = textStyle.haloPaint;
    final Paint fillPaint = textStyle.fillPaint;
    haloPaint.getTextBounds(text, 0, length, bounds);
    final int width = bounds.right - bounds.left;
    // getTextBounds reports the top above the baseline as a negative value, so height is minus the
    // text height. Subtracting half of it moves the baseline down to centre the text vertically.
    final int height = bounds.top - bounds.bottom;

    final float xAlignmentOffset;
    final float yAlignmentOffset;

    // Align 0 centres the text on p + (DX, DY). Any other value cancels DX and DY and places the
    // text 32 units from the point along the azimuth instead.
    if (textAlign == 0) {
      xAlignmentOffset = width / 2.0f;
      yAlignmentOffset = 0;
    } else {
      final float ALIGNMENT_DX = 32.0f * strokeScale * (float) Math.sin(azimuth);
      final float ALIGNMENT_DY = -32.0f * strokeScale * (float) Math.cos(azimuth);

      xAlignmentOffset = width / 2.0f + DX - ALIGNMENT_DX;
      yAlignmentOffset = DY - ALIGNMENT_DY;
    }

    // The label is clamped to stay inside the view horizontally. Because max runs first, text
    // wider than the view gets a negative x, and TEXT_Y is not clamped.
    final float TEXT_X = Math.min(Math.max(0, p.x + DX - xAlignmentOffset), getWidth() - width);
    final float TEXT_Y = p.y + DY - height / 2.0f - yAlignmentOffset;

    canvas.drawCircle(p.x, p.y, 7.0f * strokeScale, fillPaint);
    canvas.drawText(text, 0, text.length(), TEXT_X, TEXT_Y, textStyle.haloPaint);
    canvas.drawText(text, 0, text.length(), TEXT_X, TEXT_Y, fillPaint);
  }

  public final PointF projectPoint(Vector3 azEl) {
    // Altitude is scaled to 0 at the horizon and 1 at the zenith, and the distance from center is
    // (1 - elevation) * radius, so negative altitudes land outside the outer ring. Azimuth runs
    // clockwise from up, hence sin for x and -cos for y. Example: centre (500, 500), radius 400,
    // azimuth π/2, altitude π/4 and no bearing give (700, 500).
    final double elevation = azEl.altitude / (Math.PI / 2.0);
    final double azimuth = azEl.azimuth;
    final double _x = (1.0 - elevation) * Math.sin(azimuth - azimuthOffset);
    final double _y = -(1.0 - elevation) * Math.cos(azimuth - azimuthOffset);
    final PointF p = new PointF(
            (int) (center.x + radius * _x),
            (int) (center.y + radius * _y));
    return p;
  }

  public final void drawLabel(Canvas c, String text, double azimuth, float distance, PaintPair textStyle) {
    final float DX = (float) Math.sin(azimuth);
    final float DY = -(float) Math.cos(azimuth);
    // The label centre lies radius + distance * strokeScale from center, plus a quarter of the
    // text size. The text bounds then centre the text on that point.
    final float CENTER_X = radius + distance * strokeScale;
    final float CENTER_Y = CENTER_X + textStyle.fillPaint.getTextSize() / 4.0f;
    final float TEXT_X = center.x + DX * CENTER_Y;
    final float TEXT_Y = center.y + DY * CENTER_Y;

    final Rect bounds = new Rect();
    final int length = text.length();
    final Paint haloPaint = textStyle.haloPaint;
    final Paint fillPaint = textStyle.fillPaint;
    haloPaint.getTextBounds(text, 0, length, bounds);
    final int width = bounds.right - bounds.left;
    final int height = bounds.top - bounds.bottom;

    c.drawText(text, 0, text.length(), TEXT_X - width / 2.0f, TEXT_Y - height / 2.0f, haloPaint);
    c.drawText(text, 0, text.length(), TEXT_X - width / 2.0f, TEXT_Y - height / 2.0f, fillPaint);
  }

  /**
   * The style stays at Paint's default FILL, so drawCircle draws solid dots while drawLine still
   * uses the 3-unit stroke width.
   */
  public final Paint createPaint(final int color) {
    final Paint paint = new Paint();
    paint.setStrokeWidth(3.0f * strokeScale);
    paint.setColor(color);
    paint.setAntiAlias(true);
    return paint;
  }

  /**
   * Dropping the cached paths makes the next onDraw transform the new data; postInvalidate can be
   * called from any thread.
   */
  public void setData(ChartData data) {
    this.data = data;
    milkyWayPath = moonInnerPath = moonOuterPath = sunOuterPath = sunInnerPath = null;
    postInvalidate();
  }

  public void setShowSunPath(boolean show) {
    this.showSunPath = show;
    postInvalidate();
  }

  public void setShowMoonPath(boolean show) {
    this.showMoonPath = show;
    postInvalidate();
  }

  public void setShowGrid(boolean show) {
    this.showGrid = show;
    postInvalidate();
  }

  public void setShowMilkyWay(boolean show) {
    this.showMilkyWay = show;
    postInvalidate();
  }

  /**
   * center and azimuthOffset change only here, so the chart stays put until this is called again.
   * Degrees become radians, e.g. 90 gives π/2.
   */
  public final void setLocation(Projection projection, LatLng latLng, float azimuthDegrees) {
    center = projection.toScreenLocation(latLng);
    azimuthOffset = azimuthDegrees * Math.PI / 180.0;
    milkyWayPath = moonInnerPath = moonOuterPath = sunOuterPath = sunInnerPath = null;
    postInvalidate();
  }

  /**
   * Dark uses opaque black halos with colorSunDark and colorSunLight for sun and moon. Light uses
   * opaque white halos with colorMoonDark and colorMoonLight.
   */
  public void setTextShadowLayerDark(boolean dark) {
    // set shadow colors depending on theme
    final int shadowColor = dark ? 0xff000000 : 0xffffffff;

    sunLabelPaints.haloPaint.setColor(shadowColor);
    sunMarkerLabelPaints.haloPaint.setColor(shadowColor);
    moonLabelPaints.haloPaint.setColor(shadowColor);
    moonMarkerLabelPaints.haloPaint.setColor(shadowColor);
    labelPaint.haloPaint.setColor(shadowColor);

    final int sunColor = dark ? colorSunDark : colorMoonDark;
    final int moonColor = dark ? colorSunLight : colorMoonLight;
    sunBodyLinePaint.setColor(sunColor);
    sunPathPaint.setColor(sunColor);
    sunLabelPaints.fillPaint.setColor(sunColor);
    moonPathPaint.setColor(moonColor);
    moonBodyLinePaint.setColor(moonColor);
    moonLabelPaints.fillPaint.setColor(moonColor);
    postInvalidate();

    final int strokeColor = dark ? 0xffffffff : 0xff686a68;
    moonMarkerLabelPaints.fillPaint.setColor(strokeColor);
    moonMarkerPaint.setColor(strokeColor);
  }
}
