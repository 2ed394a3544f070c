/*
 * Round-trips the saved state of a two-state and a three-state switch icon view through a Parcel,
 * checking that each field is restored from the parcel and not left over from before.
 */
package com.gartetec.sunposition.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunposition.ui.SliderSavedState;
import sunposition.ui.ToggleSavedState;

@RunWith(RobolectricTestRunner.class)
public class SwitchIconViewTest {

    private static Parcel written(Parcelable state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void switchesKeepTheirStateThroughAParcel() {
        Context context = RuntimeEnvironment.getApplication();
        SwitchIconView toggle = new SwitchIconView(context, null);
        toggle.iconEnabled = true;
        Parcel parcel = written(toggle.onSaveInstanceState());
        // Flipping the live value after saving means only a working restore can bring back true.
        toggle.iconEnabled = false;
        toggle.onRestoreInstanceState(ToggleSavedState.CREATOR.createFromParcel(parcel));
        assertTrue(toggle.iconEnabled);

        ThreeWaySwitchIconView slider = new ThreeWaySwitchIconView(context, null);
        slider.state = 2;
        parcel = written(slider.onSaveInstanceState());
        // Same check for the slider: it is 0 after saving and becomes 2 only if restored.
        slider.state = 0;
        slider.onRestoreInstanceState(SliderSavedState.CREATOR.createFromParcel(parcel));
        assertEquals(2, slider.state);
    }
}
