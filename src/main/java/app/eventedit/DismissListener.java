/*
 * Clears the fragment's fullScreenPromptShown flag whenever the full-screen prompt closes, by
 * either button or by cancel, so it can appear again.
 */
package app.eventedit;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final EventReminderFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.fullScreenPromptShown = false;
    }

    public DismissListener(EventReminderFragment eventReminderFragment) {
        this.fragment = eventReminderFragment;
    }
}
