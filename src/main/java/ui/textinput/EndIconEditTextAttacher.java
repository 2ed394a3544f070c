package ui.textinput;

import com.google.android.material.textfield.TextInputLayout;

public final class EndIconEditTextAttacher {
    public final EventWithLocation owner;

    public EndIconEditTextAttacher(EventWithLocation owner) {
        this.owner = owner;
    }

    public final void attachEditText(TextInputLayout textInputLayout) {
        EventWithLocation owner = this.owner;
        EndIconTextWatcher watcher = owner.textWatcher;
        // Re-attaching the same EditText returns early, so the watcher is never added twice.
        if (owner.editText == textInputLayout.getEditText()) {
            return;
        }
        if (owner.editText != null) {
            owner.editText.removeTextChangedListener(watcher);
            // The focus listener is cleared only if it is the delegate's own. A listener set by
            // anyone else stays.
            if (owner.editText.getOnFocusChangeListener() == owner.getEndIconDelegate().getOnEditTextFocusChangeListener()) {
                owner.editText.setOnFocusChangeListener(null);
            }
        }

        // The watcher moves to the new EditText before the delegate is told about it.
        owner.editText = textInputLayout.getEditText();
        if (owner.editText != null) {
            owner.editText.addTextChangedListener(watcher);
        }
        owner.getEndIconDelegate().onEditTextAttached(owner.editText);
        owner.applyDelegate(owner.getEndIconDelegate());
    }
}
