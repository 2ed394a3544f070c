package interpolation;

import app.text.MessageBuilder;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {
    public final float step;
    public final float[] values;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // One step per gap between entries, so at least two values are needed. Five values give a
        // step of 0.25.
        this.step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        } else if (input <= 0) {
            return 0;
        }

        // linear interpolation between table entries
        int location = (int) (input * (values.length - 1));
        // Keeps i + 1 a valid index for the upper entry.
        location = Math.min(location, values.length - 2); // don't go past the end

        // the distance between adjacent table elements
        float stepCount = step;

        int i = location;

        // the value at table element i
        float start = values[i];

        // how far the input lies past table element i
        float amount = input - i * stepCount;

        // The fraction runs from 0 to 1 between entries i and i + 1. Five values and input 0.6
        // give i = 2 and fraction 0.4.
        return MessageBuilder.interpolate(values[i + 1], start, amount / stepCount, start);
    }
}
