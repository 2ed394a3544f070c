/*
 * Dialog click listener that maps the clicked position to an option, stores it and passes it on.
 */
package choices;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A pick in the single-choice dialog saves the option, tells the callback and closes the dialog.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final ChoiceOption[] options;
    public final Context context;
    public final ChoiceCallback callback;
    public final int kind;

    public ChoiceClickListener(ChoiceOption[] options, Context context, ChoiceCallback callback, int kind) {
        this.options = options;
        this.context = context;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position, so options must be in the same order as the dialog's
        // items.
        ChoiceOption option = this.options[which];
        // The pick is saved before the callback runs, so the callback already sees the stored
        // value.
        option.save(this.context);
        this.callback.onSortOptionChanged(option);
        dialog.dismiss();
    }
}
