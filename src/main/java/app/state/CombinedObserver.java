package app.state;

import androidx.lifecycle.Observer;

public final class CombinedObserver implements Observer {

    public final int mode;
    public final FormField field;

    public CombinedObserver(FormField field, int mode) {
        this.mode = mode;
        this.field = field;
    }

    @Override
    public final void onChanged(Object obj) {
        // Mode 0 and 1 rebuild inputAndError, and mode 2 and 3 rebuild displayAndError. The value
        // that just changed arrives as obj, and the other half is read from the field's current
        // state.
        // Any mode above 2 behaves as mode 3.
        switch (this.mode) {
            case 0:
                this.field.inputAndError.setValue(new ValueIntPair(obj, (Integer) this.field.error.getValue()));
                return;
            case 1:
                this.field.inputAndError.setValue(new ValueIntPair(this.field.input.getValue(), (Integer) obj));
                return;
            case 2:
                this.field.displayAndError.setValue(new ValueIntPair((String) obj, (Integer) this.field.error.getValue()));
                return;
            default:
                this.field.displayAndError.setValue(new ValueIntPair((String) this.field.display.getValue(), (Integer) obj));
                return;
        }
    }
}
