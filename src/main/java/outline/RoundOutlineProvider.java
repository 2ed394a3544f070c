/*
 * Supplies an outline covering the view's full bounds with rounded corners. The dp radius is
 * converted to pixels on every call with the resources of the view passed in; at density 2, 8 dp
 * becomes 16 px.
 */
package outline;

import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the view's corners by radiusDp.
 */
public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final float radiusDp;
    public final View view;

    public RoundOutlineProvider(float radiusDp, View view) {
        this.radiusDp = radiusDp;
        this.view = view;
    }

    @Override
    public void getOutline(View v, Outline outline) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, v.getResources().getDisplayMetrics());
        outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
    }
}
