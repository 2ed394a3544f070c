package app.state;

import androidx.lifecycle.Observer;

public final class CombinedObserver implements Observer {

    public final int mode;
    public final LocationViewModel viewModel;

    public CombinedObserver(LocationViewModel locationViewModel, int mode) {
        this.mode = mode;
        this.viewModel = locationViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        // Mode 0 and 1 rebuild result, and mode 2 and 3 rebuild combined. The value that just
        // changed arrives as obj, and the other half is read from the view model's current state.
        // Any mode above 2 behaves as mode 3.
        switch (this.mode) {
            case 0:
                this.viewModel.result.setValue(new ValueIntPair(obj, (Integer) this.viewModel.secondaryInput.getValue()));
                return;
            case 1:
                Integer num = (Integer) obj;
                this.viewModel.result.setValue(new ValueIntPair(this.viewModel.primaryInput.getValue(), num));
                return;
            case 2:
                String str = (String) obj;
                this.viewModel.combined.setValue(new ValueIntPair(str, (Integer) this.viewModel.secondaryInput.getValue()));
                return;
            default:
                Integer num2 = (Integer) obj;
                this.viewModel.combined.setValue(new ValueIntPair((String) this.viewModel.mappedPrimary.getValue(), num2));
                return;
        }
    }
}
