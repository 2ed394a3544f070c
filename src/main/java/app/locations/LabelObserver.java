/*
 * Updates a TextView from a ValueIntPair: mode 0 serves the coordinate field's display state and
 * mode 1 the presenter's time zone summary. Each mode sets the label text, then keeps the left
 * compound drawable and either shows an error icon on the right or clears it, depending on the
 * pair's number.
 */
package app.locations;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.R;
import app.state.ValueIntPair;

public final class LabelObserver implements Observer {
    public final LocationFragment fragment;
    public final int mode;
    public final TextView textView;

    public LabelObserver(LocationFragment locationFragment, TextView textView, int mode) {
        this.mode = mode;
        this.fragment = locationFragment;
        this.textView = textView;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                ValueIntPair state = (ValueIntPair) obj;
                // A null coordinate state leaves both the text and the icons unchanged.
                if (state != null) {
                    final String text = (String) state.value;
                    TextView label = this.textView;
                    // A null text keeps the previous text, but the error icon is still refreshed.
                    if (text != null) {
                        label.setText(text);
                    }
                    Drawable[] drawables = label.getCompoundDrawables();
                    Integer error = state.number;
                    if (error == null || error.intValue() == 0) {
                        // With no error, the left drawable keeps its existing bounds and the other
                        // three drawables are cleared.
                        label.setCompoundDrawables(drawables[0], null, null, null);
                        return;
                    }
                    label.setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, fragment.getResources().getDrawable(R.drawable.ic_field_error), null);
                    return;
                }
                return;
            default:

                ValueIntPair summary = (ValueIntPair) obj;
                Integer number = summary.number;
                TextView label = this.textView;
                // A non-null number is used as a string resource id. Otherwise the value is shown
                // as text, which is what the presenter's summaries use, since their number is
                // null.
                if (number != null) {
                    label.setText(number.intValue());
                } else {
                    label.setText((CharSequence) summary.value);
                }
                Drawable[] drawables = label.getCompoundDrawables();
                Integer error = summary.number;
                // The same number also decides the icon, so any nonzero number shows the error
                // drawable.
                if (error == null || error.intValue() == 0) {
                    label.setCompoundDrawables(drawables[0], null, null, null);
                    return;
                }
                label.setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, fragment.getResources().getDrawable(R.drawable.ic_field_error), null);
                return;
        }
    }
}
