package ui.textinput;

import android.text.Editable;

import watchers.SimpleTextWatcher;

/**
 * Forwards text changes to the owner's end-icon delegate. The delegate is looked up on every call,
 * so a replaced delegate receives them.
 */
public final class EndIconTextWatcher extends SimpleTextWatcher {
    public final EventWithLocation owner;

    public EndIconTextWatcher(EventWithLocation owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        owner.getEndIconDelegate().afterEditTextChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.getEndIconDelegate().beforeEditTextChanged();
    }
}
