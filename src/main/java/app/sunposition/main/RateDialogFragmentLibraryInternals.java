/*
 * Holder of the first commit's lines of app/sunposition/main/RateDialogFragment.java: library internals that had been merged into RateDialogFragment and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.sunposition.main;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import app.dialogs.DialogStateCallback;

/**
 * Holds one onCreateDialog that picks a theme, builds a ClickHandler dialog with it, links a
 * DialogStateCallback to it and records a boolean read from the dialog's theme.
 */
final class RateDialogFragmentLibraryInternals {
  // first commit lines 56-78
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = n();
        int theme = this.f0;
        // Only a zero value falls back: first to the resource id of a theme attribute, else to a
        // fixed style id.
        if (theme == 0) {
            // Fall back to the theme attribute, then to the default style
            TypedValue value = new TypedValue();
            // Passing true resolves references, so value.resourceId is the final style rather than
            // an attribute pointer.
            if (context.getTheme().resolveAttribute(2130968712, value, true)) {
                theme = value.resourceId;
            } else {
                theme = 2131886670;
            }
        }
        ClickHandler dialog = new ClickHandler(context, theme);
        dialog.cancelable = true;
        dialog.canceledOnTouchOutside = true;
        // The callback receives the dialog and is then stored on it, so each refers to the other.
        DialogStateCallback stateHelper = new DialogStateCallback(dialog);
        dialog.stateCallback = stateHelper;
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before content is set.
        dialog.getDelegate().requestWindowFeature(1);
        // Reads one boolean attribute from the dialog's own theme; it is false when the theme does
        // not define it.
        dialog.themeFlag = dialog.getContext().getTheme().obtainStyledAttributes(new int[]{2130969045}).getBoolean(0, false);
        return dialog;
    }

}
