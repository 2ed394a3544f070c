/*
 * Draws a CircularProgressDrawable in the theme's accent colour with a 2 dp stroke.
 */
package com.melvario.sunpositioncore;

import app.sunposition.main.CircularProgressDrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircularProgress extends View {
    public final int color;
    public final float strokeWidth;
    public CircularProgressDrawable drawable;

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, typedValue.data holds the resolved accent colour value.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        this.color = typedValue.data;

        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // A frame that has to create the drawable only starts it and draws nothing; drawing
        // happens in later calls while running is true.
        if (this.drawable != null && this.drawable.running) {
            this.drawable.draw(canvas);
        } else {
            this.drawable = new CircularProgressDrawable(this, strokeWidth, color);
            // The bounds form a square as tall as the view, centred horizontally; for example, a
            // width of 300 and a height of 100 give offs 100 and bounds from 100 to 200.
            int offs = (getWidth() - getHeight()) / 2;
            this.drawable.setBounds(offs, 0, getWidth() - offs, getHeight());
            this.drawable.setCallback(this);
            this.drawable.start();
        }
    }
}
