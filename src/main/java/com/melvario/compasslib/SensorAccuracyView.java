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

        badColor = getResources().getColor(2131099682);
        goodColor = getResources().getColor(2131099680);
        // Opaque grey used only for the no-contact state.
        unknownColor = 0xFFAAAAAA;

        setText(2131821043);
    }

    public void setAccuracy(final int accuracy) {
        // Any accuracy value not listed below keeps this text.
        int resource = 2131821041;

        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                resource = 2131821043;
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

        // Checked first because no contact is -1, which would otherwise fall into the low branch.
        if (accuracy == SensorManager.SENSOR_STATUS_NO_CONTACT) {
            setTextColor(unknownColor);
        } else if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            setTextColor(badColor);
        } else {
            setTextColor(goodColor);
        }
    }
}
