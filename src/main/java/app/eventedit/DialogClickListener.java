package app.eventedit;

import android.content.DialogInterface;

import func.ResultFunction;
import ui.PackageActivity;

/**
 * The constructor stores its first argument in target and its second in data.
 */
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
                // An index past the presets can only be the custom row appended last, which opens
                // the custom-reminder dialog.
                if (which < ReminderOffset.values().length) {
                    Long millis = ReminderOffset.values()[which].millis;
                    eventEditorState.reminderField.set(millis, false);
                } else {
                    (new CustomReminderDialogFragment()).k0(fragment.p(), "customreminder");
                }

                // The dialog closes after either a preset or the custom choice.
                dialogInterface.dismiss();
                return;
            case 1:
                ResultFunction function = (ResultFunction) target;
                PackageActivity packageActivity = (PackageActivity) data;
                // Dismissal and the o().c() call happen only when the function returns true.
                // Otherwise the dialog stays open.
                if ((Boolean) function.apply(null)) {
                    dialogInterface.dismiss();
                    packageActivity.o().c();
                }

                return;
            default:
                Runnable runnable = (Runnable) target;
                PackageActivity packageActivity2 = (PackageActivity) data;
                // The runnable runs before the dialog is dismissed.
                runnable.run();
                dialogInterface.dismiss();
                packageActivity2.o().c();
        }
    }

    public DialogClickListener(int kind, Object a, Object b) {
        this.kind = kind;
        this.target = a;
        this.data = b;
    }
}
