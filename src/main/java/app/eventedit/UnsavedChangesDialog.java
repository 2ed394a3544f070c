/*
 * Builds and shows one three-button AlertDialog per call. Save and Discard each get a
 * DialogClickListener that carries a kind (1 or 2), the action and the activity, while Cancel has
 * no listener and only closes the dialog.
 */
package app.eventedit;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvario.sunpositioncore.R;

/**
 * Asked on back with unsaved changes: Save runs save (a mapping.Mapper whose map(null) returns
 * whether it saved) and goes back only when it did; Discard runs discard and goes back; Cancel
 * stays.
 */
public final class UnsavedChangesDialog {
    /**
     * The private constructor leaves show as the only entry point.
     */
    private UnsavedChangesDialog() {
    }

    public static void show(AppCompatActivity activity, Object save, Runnable discard) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.unsaved_changes)
                .setPositiveButton(R.string.unsaved_save, new DialogClickListener(1, save, activity))
                .setNegativeButton(R.string.unsaved_discard, new DialogClickListener(2, discard, activity))
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }
}
