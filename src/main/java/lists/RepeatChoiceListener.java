/*
 * Handles one click of the repeat chooser, where the index which selects the row. Either branch
 * dismisses the chooser afterwards.
 */
package lists;

import android.content.DialogInterface;
import android.os.Bundle;

import app.eventedit.EventEditorState;
import app.eventedit.EventReminderFragment;
import app.eventedit.WeekdayRecurrenceDialogFragment;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;

/**
 * The repeat chooser's click (kind 1): a RepeatMode row sets that mode without weekdays; the
 * custom row after them opens the weekday dialog, seeded with the current schedule.
 */
public final class RepeatChoiceListener implements DialogInterface.OnClickListener {
    public final EventReminderFragment fragment;
    public final EventEditorState editorState;
    public final RepeatSchedule schedule;
    public final int kind;

    public RepeatChoiceListener(EventReminderFragment fragment, EventEditorState editorState, RepeatSchedule schedule,
            int kind) {
        this.fragment = fragment;
        this.editorState = editorState;
        this.schedule = schedule;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RepeatMode[] modes = RepeatMode.values();
        // Rows 0 to modes.length - 1 match RepeatMode ordinals. With four modes, which 4 is the
        // first row past them and opens the weekday dialog.
        if (which < modes.length) {
            // A new schedule, built from the chosen mode and 0, replaces the old one.
            editorState.recurrenceField.setValue(new RepeatSchedule(modes[which], 0), false);
        } else {
            WeekdayRecurrenceDialogFragment weekdays = new WeekdayRecurrenceDialogFragment();
            Bundle args = new Bundle();
            // The dialog gets the current schedule, not a new one, under the key recurrence.
            // RepeatSchedule has to be Serializable to go into the Bundle.
            args.putSerializable("recurrence", schedule);
            weekdays.setArguments(args);
            weekdays.show(fragment.getParentFragmentManager(), "customrepeat");
        }
        dialog.dismiss();
    }
}
