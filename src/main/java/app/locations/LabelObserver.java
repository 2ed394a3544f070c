package app.locations;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.state.ValueIntPair;

/**
 * Mode 0 renders the coordinate field state and skips null values. Other modes render the summary
 * and expect a non-null value.
 */
public final class LabelObserver implements Observer {
    public final LocationFragment fragment;
    public final int mode;
    public final TextView textView;

    public LabelObserver(LocationFragment locationFragment, TextView textView2, int i) {
        this.mode = i;
        this.fragment = locationFragment;
        this.textView = textView2;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                LocationFragment locationFragment = this.fragment;
                ValueIntPair valueIntPair = (ValueIntPair) obj;
                if (valueIntPair != null) {
                    final String str = (String) valueIntPair.value;
                    TextView textView2 = this.textView;
                    // A null text keeps the previous label, but the trailing icon is still
                    // updated.
                    if (str != null) {
                        textView2.setText(str);
                    }
                    // Only the start drawable survives. The top, end and bottom slots are
                    // rewritten below.
                    Drawable[] compoundDrawables = textView2.getCompoundDrawables();
                    Integer num = valueIntPair.number;
                    // A null or zero number removes the end drawable. Any other number adds it at
                    // intrinsic size.
                    if (num == null || num.intValue() == 0) {
                        textView2.setCompoundDrawables(compoundDrawables[0], null, null, null);
                        return;
                    }
                    textView2.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], null, locationFragment.getResources().getDrawable(2131230947), null);
                    return;
                }
                return;
            default:

                LocationFragment locationFragment2 = this.fragment;
                ValueIntPair valueIntPair2 = (ValueIntPair) obj;
                Integer num2 = valueIntPair2.number;
                TextView textView3 = this.textView;
                if (num2 != null) {
                    // Here the number is used as a string resource id. The same number also turns
                    // on the end drawable below.
                    textView3.setText(num2.intValue());
                } else {
                    textView3.setText((CharSequence) valueIntPair2.value);
                }
                Drawable[] compoundDrawables2 = textView3.getCompoundDrawables();
                Integer num3 = valueIntPair2.number;
                if (num3 == null || num3.intValue() == 0) {
                    textView3.setCompoundDrawables(compoundDrawables2[0], null, null, null);
                    return;
                }
                textView3.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables2[0], null, locationFragment2.getResources().getDrawable(2131230947), null);
                return;
        }
    }
}
