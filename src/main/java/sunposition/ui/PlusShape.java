/*
 * Builds a plus-sign outline centred at three quarters of the box given by start, width and
 * height. While progress is below one, the outline is cut by a triangle that slides with progress.
 * setProgress rebuilds path and clipPath at once, so start, size and strokeSize must be set before
 * progress changes.
 */
package sunposition.ui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public final class PlusShape extends AnimatedIcon {
  public static final float SQRT_HALF = (float) Math.sin(Math.toRadians(45.0));
  public float progress = 0f;
  // Origin of the icon.
  public final Point start = new Point();
  public final Point end = new Point();
  // Width of the icon.
  public int width;
  // Height of the icon.
  public int height;
  public int x;
  public int y;
  public final Paint paint;
  // Stroke size
  public int strokeSize;
  public final Path path;
  public final Path clipPath;

  public PlusShape(long duration) {
    super(duration);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    path = new Path();
    clipPath = new Path();
  }

  @Override
  public final float getProgress() {
    return progress;
  }

  @Override
  public final void setProgress(float progress) {
    this.progress = progress;
    updatePath();
  }

  public final void setColor(int color) {
    paint.setColor(color);
  }

  public final void updatePath() {
    // Half the bar thickness: strokeSize divided by sqrt(1/2), then scaled by 0.75, so strokeSize
    // 4 gives about 4.24.
    float sw = strokeSize / SQRT_HALF * 0.75f;
    // width / 2 and height / 2 are integer divisions, so an odd width of 9 gives 4.
    float tx = start.x + width / 2;
    float rx = start.x + width;
    float lx = start.x + width * 0.75f;
    float ty = start.y + height / 2;
    float by = start.y + height;
    float dy = start.y + height * 0.75f;
    path.reset();
    path.moveTo(tx - sw, dy + sw);
    path.lineTo(tx - sw, dy - sw);
    path.lineTo(lx - sw, dy - sw);
    path.lineTo(lx - sw, ty - sw);
    path.lineTo(lx + sw, ty - sw);
    path.lineTo(lx + sw, dy - sw);
    path.lineTo(rx + sw, dy - sw);
    path.lineTo(rx + sw, dy + sw);
    path.lineTo(lx + sw, dy + sw);
    path.lineTo(lx + sw, by + sw);
    path.lineTo(lx - sw, by + sw);
    path.lineTo(lx - sw, dy + sw);

    clipPath.reset();
    if (progress < 1f) {
      // The triangle's corner moves out from the origin as progress grows. With tx - sw of 20 and
      // progress 0.5 it sits at x 10. At progress 1 or more, clipPath stays empty and the path is
      // not trimmed.
      float clipX = (tx - sw) * progress;
      float clipY = (ty - sw) * progress;
      clipPath.moveTo(clipX, clipY);
      clipPath.lineTo(rx + clipX, clipY);
      clipPath.lineTo(clipX, by + clipY);
      path.op(clipPath, Path.Op.INTERSECT);
    }
  }
}
