/*
 * Shows a sensor accuracy status as text, coloured grey, in a bad colour or in a good colour. It
 * starts on the no-contact text in the colour from its attributes, and each setAccuracy call
 * replaces both.
 */
package com.melvario.compasslib;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvario.sunpositiondemo.R;

public class SensorAccuracyView extends TextView {
    public final int badColor;
    public final int goodColor;
    public final int unknownColor;

    public SensorAccuracyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        badColor = getResources().getColor(R.color.sensor_accuracy_bad);
        goodColor = getResources().getColor(R.color.sensor_accuracy_good);
        // This is an opaque light grey, used only for the no-contact state.
        unknownColor = 0xFFAAAAAA;

        setText(R.string.sensor_status_no_contact);
    }

    public void setAccuracy(final int accuracy) {
        int resource = R.string.sensor_status_unknown;

        // Any value not listed keeps the unknown text.
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                resource = R.string.sensor_status_no_contact;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                resource = R.string.sensor_status_accuracy_high;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                resource = R.string.sensor_status_accuracy_medium;
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                resource = R.string.sensor_status_accuracy_low;
                break;
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                resource = R.string.sensor_status_unreliable;
                break;
        }
        setText(resource);

        if (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT) {
            setTextColor(unknownColor);
        } else if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            setTextColor(badColor);
        } else {
            setTextColor(goodColor);
        }
    }
}
