/*
 * FrameLayout that hands window insets to SafeAreaInsetsListener and carries four per-edge flags
 * read from XML. The constructor reads the flags before installing the listener.
 * onAttachedToWindow requests an insets pass so the listener runs once the view is in a window.
 */
package com.melvario.sunpositioncore.widget;

import app.sunposition.main.ThemeAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class SafeArea extends FrameLayout {
    /**
     * Every edge starts enabled, which is also the state when attrs is null.
     */
    public boolean applyTop = true;
    public boolean applyRight = true;
    public boolean applyBottom = true;
    public boolean applyLeft = true;

    public SafeArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ThemeAttrs.safeAreaAttrs);
            // The indices are positions in ThemeAttrs.safeAreaAttrs: 0 left, 1 top, 2 bottom, 3
            // right. This order does not match the field order. Each edge defaults to true.
            applyTop = array.getBoolean(1, true);
            applyRight = array.getBoolean(3, true);
            applyBottom = array.getBoolean(2, true);
            applyLeft = array.getBoolean(0, true);
            array.recycle();
        }

        // Installed after the flags are read, so the listener is given a view whose flags are
        // already set.
        SafeAreaInsetsListener modifier = new SafeAreaInsetsListener(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                this, modifier);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requesting insets on attach gives a new pass even when the view joins the window after
        // the initial insets dispatch.
        ViewCompat.requestApplyInsets(this);
    }
}
