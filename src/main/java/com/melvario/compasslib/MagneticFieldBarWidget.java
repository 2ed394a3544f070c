/*
 * A horizontal gauge that slides an indicator view along a track in proportion to a 0 to 100
 * value. onLayout records the track's left and right edges from its margin and width. setValue
 * does nothing until that first layout, and then turns the value into the indicator's left margin.
 */
package com.melvario.compasslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melvario.sunpositiondemo.R;

public class MagneticFieldBarWidget extends FrameLayout {
    public final View track;
    public final View indicator;
    /**
     * The value -1 means no layout has happened yet, and setValue tests startX for it.
     */
    public int startX = -1;
    public int endX = -1;

    public MagneticFieldBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_magnetic_field_gauge, this);

        indicator = view.findViewById(R.id.magnetic_field_bar_indicator);
        track = view.findViewById(R.id.magnetic_field_bar_track);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.track != null) {
            FrameLayout.LayoutParams param = ((FrameLayout.LayoutParams) this.track.getLayoutParams());
            if (param != null) {
                startX = param.leftMargin;
                endX = startX + param.width;
            }
        }
    }

    public void setValue(int value) {

        if (startX == -1) {
            return;
        }

        FrameLayout.LayoutParams param = ((FrameLayout.LayoutParams) this.indicator.getLayoutParams());

        // Example: a track margin of 20 and a width of 200 give startX 20 and endX 220, and value
        // 50 gives left 100 and margin 120. Value 100 gives 200, which is clamped to 190 for a
        // 10-pixel indicator, so margin 210 ends the indicator at 220.
        int barWidth = this.endX - this.startX;
        double left = value / 100.0 * barWidth;

        // the maximum left margin allows the marker to be entirely
        // visible, but not overrun the end margin.
        double maxLeft = this.endX - startX - indicator.getWidth();

        left = Math.min(maxLeft, left);

        int margin = (int) (startX + left);

        param.setMargins(margin,
                param.topMargin,
                param.rightMargin,
                param.bottomMargin);

        this.indicator.setLayoutParams(param);
        this.indicator.requestLayout();
    }
}
