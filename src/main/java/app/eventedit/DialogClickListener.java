/*
 * Click handler for dialogs that either applies a chosen reminder or closes an unsaved-changes
 * prompt. kind 0 serves the reminder list built by ReminderClickListener, kind 1 a save button and
 * any other kind a discard button; target and data are cast per kind, so they must match it.
 */
package app.eventedit;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import mapping.Mapper;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object data;
    public final Object target;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                EventReminderFragment fragment = (EventReminderFragment) target;
                EventEditorState eventEditorState = (EventEditorState) data;
                // Indexes below the preset count map to a ReminderOffset in enum order, and the
                // extra last item, appended after all presets, opens the custom dialog instead;
                // with the nine presets, index 9 is the custom entry.
                if (which < ReminderOffset.values().length) {
                    Long millis = ReminderOffset.values()[which].millis;
                    eventEditorState.reminderField.setValue(millis, false);
                } else {
                    (new CustomReminderDialogFragment()).show(fragment.getParentFragmentManager(), "customreminder");
                }

                // Dismisses after a preset and after the custom choice alike, since the custom
                // dialog is shown on its own through the parent fragment manager.
                dialogInterface.dismiss();
                return;
            case 1:
                Mapper save = (Mapper) target;
                AppCompatActivity activity = (AppCompatActivity) data;
                // Dismissal and going back happen only when save returns true.
                // Otherwise the dialog stays open.
                if ((Boolean) save.map(null)) {
                    dialogInterface.dismiss();
                    // Goes back through the activity's dispatcher only after the dialog is closed.
                    activity.getOnBackPressedDispatcher().onBackPressed();
                }

                return;
            default:
                Runnable discard = (Runnable) target;
                AppCompatActivity activity2 = (AppCompatActivity) data;
                // Discard runs before the dialog is dismissed.
                discard.run();
                dialogInterface.dismiss();
                activity2.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public DialogClickListener(int kind, Object a, Object b) {
        this.kind = kind;
        this.target = a;
        this.data = b;
    }
}
