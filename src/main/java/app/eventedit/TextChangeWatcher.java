package app.eventedit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * target holds an EventEditorState for kind 0; other kinds do nothing.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    @Override
    public void afterTextChanged(Editable editable) {
        // Only kind 0 acts here, copying every edit into notesField.
        switch (this.kind) {
            case 0:
                EventEditorState editorState = (EventEditorState) target;
                String value = editable.toString();
                editorState.notesField.setValue(value, false);
                return;
            default:
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public TextChangeWatcher(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            case 0:
                return;
            default:
                // Other kinds were SearchView's own query watcher (library code, kept out of the build in
                // SearchViewTextWatcherInternals).
                return;
        }

    }
}
