/*
 * Measures and lays out a button bar built without attributes, so it has no button texts, and
 * checks that it stays unstacked at an exact width of 600 pixels.
 */
package com.gartetec.core;

import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialStyleButtonBarTest {

    @Test
    public void barWithoutButtonTextsLaysOut() {
        MaterialStyleButtonBar bar = new MaterialStyleButtonBar(RuntimeEnvironment.getApplication(), null);
        // A height spec of 0 is mode UNSPECIFIED with size 0, so the bar chooses its own height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        assertFalse(bar.stacked);
    }
}
