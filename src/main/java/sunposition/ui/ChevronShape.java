package sunposition.ui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public final class ChevronShape extends AnimatedIcon {
  /**
   * sin 45° is √½, about 0.7071.
   */
  public static final float SQRT_HALF = (float) Math.sin(Math.toRadians(45.0));
  public float progress = 0f;
  public final Point start = new Point();
  public final Point end = new Point();
  // Thickness of the chevron.
  public int size;
  // Horizontal extent reached at full progress.
  public int width;
  // Vertical extent reached at full progress.
  public int height;
  // Offset of the icon in x-direction
  public int x;
  // Offset of the icon in y-direction
  public int y;
  public final Paint paint;
  public final Path path;

  public ChevronShape(long duration) {
    super(duration);
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    path = new Path();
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
    // Dividing by √½ multiplies by √2. For example, size 4 gives w ≈ 5.66, the diagonal offset for
    // a stroke of that thickness.
    float w = size / SQRT_HALF;
    path.reset();
    // The first two points stay fixed. The far end moves with progress, reaching (x + width, y +
    // height) at 1.
    path.moveTo(x, y + w);
    path.lineTo(x + w, y);
    path.lineTo(x + width * progress, y + height * progress - w);
    path.lineTo(x + width * progress - w, y + height * progress);
  }
}
