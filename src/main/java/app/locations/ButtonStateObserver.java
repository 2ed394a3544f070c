/*
 * Recomputes the presenter's canSave mediator from either of its two sources. Mode 0 is registered
 * on the saving flag and reads the coordinate error from the field. Mode 1 is registered on the
 * coordinate field's display state and reads the saving flag, so either change gives the same
 * result.
 */
package app.locations;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import app.state.ValueIntPair;

public final class ButtonStateObserver implements Observer {
    public final int mode;
    public final LocationPresenter presenter;

    public ButtonStateObserver(LocationPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean saving = (Boolean) obj;
                LocationPresenter locationPresenter = this.presenter;
                ValueIntPair coordinate = (ValueIntPair) locationPresenter.coordinateField.displayAndError.getValue();
                MutableLiveData canSave = locationPresenter.canSave;
                Integer error = coordinate != null ? coordinate.number : null;
                // True only when the coordinate error is null or 0 and saving is exactly FALSE, so
                // a null saving value blocks it. Example: error 0 with saving FALSE gives true,
                // while error 3 gives false.
                canSave.setValue((error == null || error.intValue() == 0) && Boolean.FALSE.equals(saving));
                return;
            default:
                ValueIntPair coordinateState = (ValueIntPair) obj;
                LocationPresenter locationPresenter2 = this.presenter;

                MutableLiveData canSave2 = locationPresenter2.canSave;
                Boolean savingState = (Boolean) locationPresenter2.saving.getValue();
                Integer stateError = coordinateState != null ? coordinateState.number : null;
                canSave2.setValue((stateError == null || stateError.intValue() == 0) && Boolean.FALSE.equals(savingState));
                return;
        }
    }
}
