package app.locations;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.state.ValueIntPair;

/**
 * Both modes apply one rule: canSave is true only when the coordinate number is null or zero and
 * saving is exactly FALSE.
 */
public final class ButtonStateObserver implements Observer {
    public final int mode;
    public final LocationPresenter presenter;

    public ButtonStateObserver(LocationPresenter locationPresenter, int i) {
        this.mode = i;
        this.presenter = locationPresenter;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                LocationPresenter locationPresenter = this.presenter;
                ValueIntPair valueIntPair = (ValueIntPair) locationPresenter.coordinateField.combined.getValue();
                MutableLiveData canSave = locationPresenter.canSave;
                Integer num2 = valueIntPair != null ? valueIntPair.number : null;
                // A null saving value counts as not FALSE, so saving stays disabled.
                canSave.setValue((num2 == null || num2.intValue() == 0) && Boolean.FALSE.equals(bool));
                return;
            default:
                ValueIntPair valueIntPair2 = (ValueIntPair) obj;
                LocationPresenter locationPresenter2 = this.presenter;

                MutableLiveData canSave2 = locationPresenter2.canSave;
                Boolean bool2 = (Boolean) locationPresenter2.saving.getValue();
                // Mode 0 reacts to saving changes and reads the coordinate. This mode reacts to
                // coordinate changes and reads saving.
                Integer num3 = valueIntPair2 != null ? valueIntPair2.number : null;
                canSave2.setValue((num3 == null || num3.intValue() == 0) && Boolean.FALSE.equals(bool2));
                return;
        }
    }
}
