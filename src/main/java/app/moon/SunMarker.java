package app.moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import org.threeten.bp.LocalDate;

public final class SunMarker {
    // Depending on the constructor: a path and its paint, or a coordinate and a date.
    public final float size;
    public final Object primary;
    public final Object secondary;

    public SunMarker(float size, Coordinate primary, LocalDate secondary) {
        this.size = size;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * White triangle 15 dp tall. Its tip is at the origin and its base is 0.8 ×
     * size wide along y = -size.
     */
    public SunMarker(Context context) {
        primary = new Path();
        secondary = new Paint();
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f,
                context.getResources().getDisplayMetrics());
        ((Path) primary).moveTo(0.0f, 0.0f);
        ((Path) primary).lineTo((-size) / 2.5f, -size);
        ((Path) primary).lineTo(size / 2.5f, -size);
        ((Path) primary).lineTo(0.0f, 0.0f);
        ((Paint) secondary).setColor(Color.WHITE);
    }

    /**
     * Only valid for the Context instance. Draws one triangle hanging from the top centre and a
     * rotated one rising from the bottom centre.
     */
    public void draw(Canvas c, float width, float height) {
        c.save();
        c.translate(width / 2.0f, size);
        c.drawPath((Path) primary, (Paint) secondary);
        c.restore();

        c.save();
        c.rotate(180.0f);
        c.translate(-width / 2.0f, -height + size);
        c.drawPath((Path) primary, (Paint) secondary);
        c.restore();
    }
}
