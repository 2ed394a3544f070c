/*
 * Click handler that opens one of three pickers for the event editor, by kind: 0 a date picker, 1
 * a repeat list and any other kind a reminder list. Each reads the current value from an
 * EventEditorState field so the picker opens on it; choices in the two lists are applied by
 * RepeatChoiceListener and DialogClickListener.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.datepicker.MaterialDatePicker;
import app.sunposition.DismissClickListener;
import lists.RepeatChoiceListener;
import app.strings.ResourceStrings;
import recurrence.RepeatMode;
import recurrence.RepeatSchedule;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReminderClickListener implements View.OnClickListener {
    public final int kind;
    public final EventReminderFragment fragment;
    public final EventEditorState viewModel;

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                LocalDate date = (LocalDate) viewModel.dateField.input.getValue();
                MaterialDatePicker.Builder builder = MaterialDatePicker.Builder.datePicker();
                // With no date set yet the picker opens on today.
                if (date == null) {
                    date = LocalDate.now();
                }

                // MaterialDatePicker takes its selection in UTC milliseconds, so the epoch day is
                // multiplied by 86400000, the milliseconds in a day; epoch day 1 becomes 86400000.
                builder.setSelection(date.toEpochDay() * 86400000L);
                builder.build().show(fragment.getChildFragmentManager(), "datepicker");
                return;
            case 1:
                // Used without a null check, so the recurrence field must already hold a schedule.
                RepeatSchedule schedule = (RepeatSchedule) viewModel.recurrenceField.input.getValue();
                List<CharSequence> arrayList = new ArrayList<>();

                for (RepeatMode mode : Arrays.asList(RepeatMode.values())) {
                    arrayList.add(fragment.getString(EventReminderFragment.getLabelRes(mode)));
                }

                // The custom item goes last, after one item per RepeatMode in enum order, so list
                // positions match mode ordinals.
                arrayList.add(fragment.requireContext().getString(R.string.choice_custom));
                // A schedule with specific days counts as custom and checks the last item;
                // otherwise the mode's ordinal is checked, so empty days with a mode of ordinal 2
                // checks item 2.
                int ordinal = schedule.days.isEmpty() ? schedule.mode.ordinal() : arrayList.size() - 1;
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(fragment.requireContext());
                alertBuilder.setTitle(R.string.repeat_title);
                alertBuilder.setSingleChoiceItems(arrayList.toArray(new CharSequence[0]), ordinal, new RepeatChoiceListener(fragment, viewModel, schedule, 1));
                alertBuilder.setNegativeButton(android.R.string.cancel, new DismissClickListener(3));
                alertBuilder.show();
                return;
            default:
                Context context = fragment.requireContext();
                List<CharSequence> arrayList2 = new ArrayList<>();

                for (ReminderOffset offset : Arrays.asList(ReminderOffset.values())) {
                    arrayList2.add(ResourceStrings.resolveString(context, offset.millis));
                }

                arrayList2.add(context.getString(R.string.choice_custom));
                Long currentMillis = (Long) viewModel.reminderField.input.getValue();
                // NEVER stays checked when no reminder is stored or the stored value is negative.
                ReminderOffset reminderOffset = ReminderOffset.NEVER;
                if (currentMillis != null && currentMillis >= 0L) {
                    ReminderOffset[] reminderOffsetValues = ReminderOffset.values();
                    int count = reminderOffsetValues.length;

                    // Falls back to null (the custom entry) when no preset matches.
                    for (int index = 0; index < count; ++index) {
                        reminderOffset = reminderOffsetValues[index];
                        if (reminderOffset.millis == currentMillis) {
                            break;
                        }
                        reminderOffset = null;
                    }
                }

                // A null offset means no preset matched, so the custom item, last in the list, is
                // checked; 120000 ms matches no preset and selects index 9.
                int ordinal2 = reminderOffset != null ? reminderOffset.ordinal() : arrayList2.size() - 1;
                AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(context);
                alertBuilder2.setTitle(R.string.reminder_title);
                // DialogClickListener kind 0 receives fragment as target and viewModel as data,
                // matching its constructor's argument order.
                alertBuilder2.setSingleChoiceItems(arrayList2.toArray(new CharSequence[0]), ordinal2, new DialogClickListener(0, fragment, viewModel));
                alertBuilder2.setNegativeButton(android.R.string.cancel, new DismissClickListener(4));
                alertBuilder2.show();
                return;
        }
    }

    public ReminderClickListener(EventReminderFragment eventReminderFragment, EventEditorState eventEditorState, int kind) {
        this.kind = kind;
        this.fragment = eventReminderFragment;
        this.viewModel = eventEditorState;
    }
}
