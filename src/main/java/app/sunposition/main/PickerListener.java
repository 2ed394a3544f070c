/*
 * Converts MaterialDatePicker's selection into a LocalDate and writes it into the date field of
 * the event editor's presenter.
 */
package app.sunposition.main;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;

import app.eventedit.EventReminderFragment;

/**
 * The date picker's OK: the chosen day (UTC midnight in milliseconds, as MaterialDatePicker
 * gives it) becomes the editor's date. Kind 1 is the event editor.
 */
public final class PickerListener implements MaterialPickerOnPositiveButtonClickListener {
    public final int kind;
    public final Object owner;

    public PickerListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        // The millis are read in UTC rather than the device zone. A UTC midnight read in a zone
        // behind UTC would fall on the previous evening and give the day before.
        LocalDate date = Instant.ofEpochMilli((Long) selection).atZone(ZoneOffset.UTC).toLocalDate();
        // kind is not consulted here, so owner must be an EventReminderFragment.
        EventReminderFragment fragment = (EventReminderFragment) owner;
        fragment.getPresenter(fragment.requireContext(), null).dateField.setValue(date, false);
    }
}
