/*
 * Text watcher that pushes the full contents of an EditText into a LocationPresenter field once
 * each edit is done. The before and during callbacks return without doing any work, so in this
 * class only afterTextChanged updates the presenter.
 */
package app.locations;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mode 0 copies edits into the name field. Every other mode copies them into the notes field.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int mode;
    public final LocationPresenter presenter;

    public TextChangeWatcher(LocationPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    private void updateBeforeText(int count, int after, int before, CharSequence csq) {
    }

    private void updateAfterText(int count, int after, int before, CharSequence csq) {
    }

    private void updateChangedText(int count, int after, int before, CharSequence csq) {
    }

    private void updateTextCount(int count, int after, int before, CharSequence csq) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                // The whole text is sent on every edit, not just the changed range.
                String name = editable.toString();
                // The false flag matches the one used for picker results, unlike the true passed
                // for initial values.
                this.presenter.nameField.setValue(name, false);
                return;
            default:
                this.presenter.notesField.setValue(editable.toString(), false);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing needs to happen before a change, so every mode returns at once.
        switch (this.mode) {
            case 0:
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
            default:
                return;
        }
    }
}
