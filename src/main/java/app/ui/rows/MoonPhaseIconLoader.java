/*
 * Turns the moon phase number taken from the bound arguments into a drawable and shows it in one
 * image view. The work has two steps: load maps the number to a resource id wrapped in an
 * UpdateTask, and display sets that id on the view.
 */
package app.ui.rows;

import app.binding.HolderCallback;

import app.tz.BindArgs;

import android.content.Context;
import android.widget.ImageView;

import app.moon.CalcMode;
import app.R;

public final class MoonPhaseIconLoader implements ValueLoader {
    public final ImageView imageView;

    public MoonPhaseIconLoader(ImageView imageView, HolderCallback callback) {
        this.imageView = imageView;
    }

    @Override
    public final Object load(Context context, BindArgs args) {
        int iconRes;
        // Case 5 shares the default branch, so any number outside 1 to 8 also shows the new moon
        // icon.
        switch ((Integer) CalcMode.MOON_PHASE.extractor.extract(args)) {
            case 1:
                iconRes = R.drawable.full_moon;
                break;
            case 2:
                iconRes = R.drawable.waxing_gibbous_moon;
                break;
            case 3:
                iconRes = R.drawable.last_quarter_moon;
                break;
            case 4:
                iconRes = R.drawable.waning_gibbous_moon;
                break;
            case 5:
            default:
                iconRes = R.drawable.new_moon;
                break;
            case 6:
                iconRes = R.drawable.waning_crescent_moon;
                break;
            case 7:
                iconRes = R.drawable.first_quarter_moon;
                break;
            case 8:
                iconRes = R.drawable.waxing_crescent_moon;
                break;
        }
        return new UpdateTask(iconRes);
    }

    @Override
    public final void display(Object value) {
        // Any value that is not an UpdateTask is ignored and leaves the current image unchanged.
        if (!(value instanceof UpdateTask)) {
            return;
        }
        UpdateTask task = (UpdateTask) value;
        this.imageView.setImageResource(task.drawableResId);
    }
}
