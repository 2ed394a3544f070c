/*
 * Stores fragment results in the editor state: kind 0 reads a long under "millis" into the
 * reminder field, and any other kind a serializable RepeatSchedule under "recurrence" into the
 * recurrence field. The editor state is fetched again through getPresenter with the saved args on
 * each result.
 */
package app.eventedit;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;
import recurrence.RepeatSchedule;

public final class ResultListener implements FragmentResultListener {
    public final int kind;
    public final EventReminderFragment fragment;
    public final Bundle args;

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        switch (this.kind) {
            case 0:
                // getLong gives 0 when the key is missing, which stores an on-time reminder.
                Long millis = bundle.getLong("millis");
                fragment.getPresenter(fragment.requireContext(), args).reminderField.setValue(millis, false);
                return;
            default:
                EventEditorState editorState = fragment.getPresenter(fragment.requireContext(), args);
                RepeatSchedule schedule = (RepeatSchedule) bundle.getSerializable("recurrence");
                editorState.recurrenceField.setValue(schedule, false);
                return;
        }
    }

    public ResultListener(EventReminderFragment eventReminderFragment, Bundle bundle, int kind) {
        this.kind = kind;
        this.fragment = eventReminderFragment;
        this.args = bundle;
    }
}
