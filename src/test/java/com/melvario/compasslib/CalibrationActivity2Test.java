/*
 * Starts CalibrationActivity2 with a shadow magnetic field sensor and checks both displays the
 * activity drives. The field strength bar positions its indicator by the field's magnitude, and
 * the accuracy text shows a label and color for the sensor's accuracy. The sensor must be added
 * before the activity is set up, so the activity finds it and registers as its listener.
 */
package com.melvario.compasslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

import app.compass.AccuracyFragment;

import com.melvario.sunpositiondemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalibrationActivity2Test {

    @Test
    public void showsFieldStrengthAndAccuracy() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowSensorManager shadow = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(mag);

        ActivityController<CalibrationActivity2> controller = Robolectric.buildActivity(CalibrationActivity2.class).setup();
        CalibrationActivity2 activity = controller.get();
        assertTrue(shadow.hasListener(activity, mag));
        MagneticFieldBarWidget bar = activity.findViewById(R.id.magnetic_field_bar);
        // Raw ints used as measure specs carry mode UNSPECIFIED with sizes 1000 and 100; the
        // explicit layout then fixes the bar at 1000 by 100.
        bar.measure(1000, 100);
        bar.layout(0, 0, 1000, 100);

        // The reading's magnitude is sqrt(30² + 0² + (-40)²) = sqrt(2500) = 50 µT.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {30f, 0f, -40f}).build());
        // 50 µT is half the bar: the indicator sits half the track width past the track's start.
        FrameLayout.LayoutParams track = (FrameLayout.LayoutParams) bar.track.getLayoutParams();
        FrameLayout.LayoutParams indicator = (FrameLayout.LayoutParams) bar.indicator.getLayoutParams();
        assertEquals(track.leftMargin + track.width / 2, indicator.leftMargin);

        // Called directly, not through the sensor manager, to report low accuracy.
        activity.onAccuracyChanged(mag, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        SensorAccuracyView accuracy = activity.findViewById(R.id.accuracy);
        assertEquals(context.getString(R.string.sensor_status_accuracy_low), accuracy.getText().toString());
        assertEquals(context.getColor(R.color.sensor_accuracy_bad), accuracy.getCurrentTextColor());
    }
}
