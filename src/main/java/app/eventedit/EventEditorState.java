/*
 * Holds the form state of a sun-event editor as FormField objects and turns it into a database
 * insert or update. The constructor gives each field its own mix of rule, mapper, change task and
 * saved-state key. With a nonzero id it then observes the stored event; otherwise it starts a new
 * event dated today. Loaded or restored values pass through restoreFields into updateSummary,
 * which rebuilds the summary field from type, location, date and schedule. save validates seven
 * fields, queues the write on the store's executor and clears saveEnabled.
 */
package app.eventedit;

import app.prefs.AlarmRepository;

import app.moon.CalcMode;
import app.state.FormField;
import app.ui.rows.SunEventType;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gartetec.sunposition.persistence.EventQuery;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.InsertEventTask;
import com.gartetec.sunposition.persistence.UpdateEventTask;
import com.gartetec.sunposition.persistence.EventDao;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;

import common.FieldRule;

import recurrence.RepeatSchedule;

import saving.StateKey;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

public final class EventEditorState {

  /**
   * Starts false in the constructor and is set back to false after each successful save.
   */
  public final MutableLiveData saveEnabled = new MutableLiveData();

  public final long eventId;
  public final AlarmRepository alarmRepository;
  public final SunPositionStore repository;

  public final FormField summaryField;
  public final FormField dateField;
  public final FormField locationField;
  public final FormField reminderField;

  public final FormField eventTypeField;
  public final FormField alarmField;
  public final FormField recurrenceField;
  public final FormField notesField;

  /**
   * An eventId of 0 means a new event, and any other id loads that row. savedState may be null.
   */
  public EventEditorState(AlarmRepository alarmRepository, SunPositionStore repository, LifecycleOwner fragment, long eventId, Bundle savedState) {
    this.repository = repository;
    this.alarmRepository = alarmRepository;
    this.eventId = eventId;

    dateField = new FormField();
    dateField.rule = new FieldRule(12);
    dateField.mapper = new FieldRule(19);
    dateField.onChange = new ValueSetterTask(this, 2);
    dateField.saver = new StateKey("date", 2);

    summaryField = new FormField();
    summaryField.rule = new FieldRule(20);
    summaryField.mapper = new FieldRule(21);

    locationField = new FormField();
    locationField.rule = new FieldRule(15);
    locationField.mapper = new FieldRule(16);
    locationField.onChange = new ValueSetterTask(this, 2);
    locationField.saver = new StateKey("location", 2);

    eventTypeField = new FormField();
    eventTypeField.rule = new FieldRule(17);
    eventTypeField.onChange = new ValueSetterTask(this, 2);
    eventTypeField.saver = new StateKey("eventType", 2);

    notesField = new FormField();
    notesField.changeCheck = new FieldRule(13);
    notesField.mapper = new FieldRule(14);
    notesField.onChange = new ValueSetterTask(this, 1);
    notesField.saver = new StateKey("notes", 2);

    recurrenceField = new FormField();
    recurrenceField.onChange = new ValueSetterTask(this, 2);
    recurrenceField.saver = new StateKey("recurrence", 2);
    // These defaults give a new event a schedule, a reminder value and an alarm flag before the
    // user touches them. save casts and unboxes these values without null checks, so a null
    // reminder or alarm would throw there.
    recurrenceField.setValue(RepeatSchedule.NONE, true);

    reminderField = new FormField();
    reminderField.onChange = new ValueSetterTask(this, 3);
    reminderField.saver = new StateKey("reminder", 2);
    reminderField.setValue(-1L, true);

    alarmField = new FormField();
    alarmField.onChange = new ValueSetterTask(this, 4);
    alarmField.saver = new StateKey("isAlarm", 2);
    alarmField.setValue(Boolean.FALSE, true);
    saveEnabled.setValue(Boolean.FALSE);

    // LiveData from the invalidation tracker reruns the query whenever the locations or events
    // table changes. ObserverAdapter kind 0 can therefore refill the fields after each change. The
    // true flag runs the query inside a transaction.
    if (eventId != 0L) {
      final EventDao dao = repository.eventDao;
      LiveData<EventWithLocation> event = dao.database.getInvalidationTracker()
          .createLiveData(new String[]{"locations", "events"}, true,
              new EventQuery(dao, eventId, 2));
      event.observe(fragment,
              new ObserverAdapter(0, this, savedState));
    } else {
      // A new event defaults to today. restoreFields then lets saved state override the default
      // and computes the summary.
      dateField.setValue(LocalDate.now(), true);
      restoreFields(savedState);
    }
  }

  /**
   * Saved values override whatever was loaded or defaulted. summaryField is not restored because
   * updateSummary recomputes it. With a null bundle the method only refreshes the summary.
   * ObserverAdapter calls it again after every database load.
   */
  public final void restoreFields(Bundle savedState) {
    if (savedState != null) {
      dateField.restoreState(savedState);
      locationField.restoreState(savedState);
      eventTypeField.restoreState(savedState);
      notesField.restoreState(savedState);
      recurrenceField.restoreState(savedState);
      reminderField.restoreState(savedState);
      alarmField.restoreState(savedState);
    }
    updateSummary();
  }

  /**
   * Uses &= rather than && so each field's validate runs even after an earlier one fails. The
   * result is true only when all seven pass.
   */
  public final boolean save() {

    boolean validated = dateField.validate();
    validated &= locationField.validate();
    validated &= notesField.validate();
    validated &= eventTypeField.validate();
    validated &= recurrenceField.validate();
    LiveData recurrence = recurrenceField.input;
    validated &= reminderField.validate();
    LiveData reminder = reminderField.input;
    validated &= alarmField.validate();
    LiveData isAlarm = alarmField.input;

    if (validated) {

      SavedLocation location = (SavedLocation) locationField.input.getValue();
      String notes = (String) notesField.input.getValue();

      LocalDate startDate = (LocalDate) dateField.input.getValue();
      long calcType = ((SunEventType) eventTypeField.input.getValue()).calcType.value;

      SunPositionStore db = repository;
      long eventId = this.eventId;
      // Id 0 inserts a new row; any other id updates that row. Both tasks run on the store's
      // executor, so the write may finish after save has returned.
      if (eventId == 0L) {
        RepeatSchedule schedule = (RepeatSchedule) recurrence.getValue();
        long reminderSettings = (Long) reminder.getValue();
        boolean isAlarm1 = (Boolean) isAlarm.getValue();
        db.executor.execute(new InsertEventTask(db,
            location, notes, startDate, calcType, schedule, reminderSettings, isAlarm1));
      } else {
        RepeatSchedule schedule = (RepeatSchedule) recurrence.getValue();
        long reminderSettings = (Long) reminder.getValue();
        boolean isAlarm1 = (Boolean) isAlarm.getValue();
        db.executor.execute(new UpdateEventTask(db,
            location, eventId, notes, startDate, calcType, schedule, reminderSettings,
            isAlarm1));
      }

      // Cleared as soon as the write is queued, not when it completes.
      saveEnabled.setValue(Boolean.FALSE);
    }

    return validated;
  }

  /**
   * Needs event type, location and schedule; if any of them is null the summary is cleared. The
   * date is passed as it stands and may be null.
   */
  public final void updateSummary() {
    SunEventType eventType = (SunEventType) eventTypeField.input.getValue();
    SavedLocation location = (SavedLocation) locationField.input.getValue();
    RepeatSchedule schedule = (RepeatSchedule) recurrenceField.input.getValue();

    if (eventType != null && location != null && schedule != null) {
      CalcMode type = eventType.calcType;
      double latitude = location.latitude;
      double longitude = location.longitude;
      ZoneId timeZone = location.timeZone;
      summaryField.setValue(alarmRepository.buildSummary(type, latitude, longitude,
          timeZone, (LocalDate) dateField.input.getValue(), schedule), false);
    } else {
      summaryField.setValue(null, false);
    }
  }

}
