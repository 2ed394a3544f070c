/*
 * Shows the magnetometer's live field strength and its accuracy while the screen is in front.
 * onResume registers for the default magnetic field sensor at UI rate and onPause unregisters, so
 * readings arrive only between those two calls. Each reading sets the bar, and each accuracy
 * change goes to AccuracyFragment. Without a magnetometer, the fragment shows the no-contact
 * status and the bar is never set.
 */
package com.melvario.compasslib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.compass.AccuracyFragment;

import com.melvario.sunpositiondemo.R;

/**
 * Compass calibration screen: the live magnetic field strength on a bar (0 to 100 µT) and the
 * magnetometer's reported accuracy.
 */
public class CalibrationActivity2 extends AppCompatActivity implements SensorEventListener {
    public SensorManager sensorManager;
    public MagneticFieldBarWidget fieldBar;
    public AccuracyFragment accuracyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        setTitle(R.string.calibration_title);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        fieldBar = findViewById(R.id.magnetic_field_bar);
        accuracyFragment = (AccuracyFragment) getSupportFragmentManager().findFragmentById(R.id.accuracy_fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            accuracyFragment.setAccuracy(SensorManager.SENSOR_STATUS_NO_CONTACT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this activity from every sensor it listens to, so no events arrive while the
        // screen is paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            final float[] values = event.values;
            // The field's magnitude from its three axes, in µT: readings of (30, 40, 0) give 50.
            // Anything stronger than 100 is shown as 100, and the cast drops the fraction.
            double strength = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
            fieldBar.setValue((int) Math.min(100, strength));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            accuracyFragment.setAccuracy(accuracy);
        }
    }
}
