/*
 * Padding follows the system bars' insets only on the edges whose apply flag is set. The other
 * edges get 0, which overwrites any padding the SafeArea already had there.
 */
package com.melvario.sunpositioncore.widget;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a SafeArea by the system bars' insets on the edges it applies to.
 */
public final class SafeAreaInsetsListener implements OnApplyWindowInsetsListener {
    public final SafeArea safeArea;

    public SafeAreaInsetsListener(SafeArea safeArea) {
        this.safeArea = safeArea;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        safeArea.setPadding(
                safeArea.applyLeft ? insets.left : 0,
                safeArea.applyTop ? insets.top : 0,
                safeArea.applyRight ? insets.right : 0,
                safeArea.applyBottom ? insets.bottom : 0);
        // The insets are returned unchanged rather than consumed, so child views still receive
        // them.
        return windowInsets;
    }
}
