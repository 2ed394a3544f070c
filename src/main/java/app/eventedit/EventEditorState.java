package app.eventedit;

import app.prefs.AlarmRepository;

import app.moon.CalcMode;
import app.state.LocationViewModel;
import app.ui.rows.SunEventType;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gartetec.sunposition.persistence.EventQuery;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.InsertEventTask;
import com.gartetec.sunposition.persistence.UpdateEventTask;
import com.gartetec.sunposition.persistence.PresenterViewModelFactory;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;

import common.FieldRule;

import recurrence.RepeatSchedule;

import saving.StateKey;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

/**
 * Form state for one event. An eventId of 0 means a new event, and any other id loads that event.
 * The summary is derived from the time, location, repeat and date fields.
 */
public final class EventEditorState {

  public final MutableLiveData saveEnabled = new MutableLiveData();

  public final long eventId;
  public final AlarmRepository dispatcher;
  public final SunPositionStore repository;

  public final LocationViewModel summaryField;
  public final LocationViewModel dateField;
  public final LocationViewModel locationField;
  public final LocationViewModel reminderField;

  public final LocationViewModel timeField;
  public final LocationViewModel alarmField;
  public final LocationViewModel recurrenceField;
  public final LocationViewModel notesField;

  public EventEditorState(AlarmRepository dispatcher, SunPositionStore repository, LifecycleOwner fragment, long eventId, Bundle savedState) {
    this.repository = repository;
    this.dispatcher = dispatcher;
    this.eventId = eventId;

    dateField = new LocationViewModel();
    dateField.rule = new FieldRule(12);
    dateField.mapper = new FieldRule(19);
    dateField.onChange = new ValueSetterTask(this, 2);
    dateField.saver = new StateKey("date", 2);

    // The summary has no onChange or saver. updateSummary recomputes it, and it is never written
    // to the Bundle.
    summaryField = new LocationViewModel();
    summaryField.rule = new FieldRule(20);
    summaryField.mapper = new FieldRule(21);

    locationField = new LocationViewModel();
    locationField.rule = new FieldRule(15);
    locationField.mapper = new FieldRule(16);
    locationField.onChange = new ValueSetterTask(this, 2);
    locationField.saver = new StateKey("location", 2);

    timeField = new LocationViewModel();
    timeField.rule = new FieldRule(17);
    timeField.onChange = new ValueSetterTask(this, 2);
    timeField.saver = new StateKey("eventType", 2);

    notesField = new LocationViewModel();
    notesField.equal = new FieldRule(13);
    notesField.mapper = new FieldRule(14);
    notesField.onChange = new ValueSetterTask(this, 1);
    notesField.saver = new StateKey("notes", 2);

    recurrenceField = new LocationViewModel();
    recurrenceField.onChange = new ValueSetterTask(this, 2);
    recurrenceField.saver = new StateKey("recurrence", 2);
    // Defaults are no repeat, reminder -1 and no alarm. Loaded or restored values overwrite them.
    recurrenceField.setValue(RepeatSchedule.NONE, true);

    reminderField = new LocationViewModel();
    reminderField.onChange = new ValueSetterTask(this, 3);
    reminderField.saver = new StateKey("reminder", 2);
    reminderField.setValue(-1L, true);

    alarmField = new LocationViewModel();
    alarmField.onChange = new ValueSetterTask(this, 4);
    alarmField.saver = new StateKey("isAlarm", 2);
    alarmField.setValue(Boolean.FALSE, true);
    // Save starts disabled.
    saveEnabled.setValue(Boolean.FALSE);

    // The live data watches both the locations and events tables. Any later change in either table
    // reapplies the database values and then the Bundle. It observes only while the fragment is
    // active.
    if (eventId != 0L) {
      final PresenterViewModelFactory dao = repository.locationDao;
      LiveData<EventWithLocation> event = dao.database.getInvalidationTracker()
          .createLiveData(new String[]{"locations", "events"}, true,
              new EventQuery(dao, eventId, 2));
      event.observe(fragment,
              new ObserverAdapter(0, this, savedState));
    } else {
      // A new event starts on today's date unless the Bundle holds another.
      dateField.setValue(LocalDate.now(), true);
      restoreFields(savedState);
    }
  }

  /**
   * Bundle values replace the current ones for every saved field, and a null Bundle skips this.
   * The summary is always recomputed afterwards.
   */
  public final void restoreFields(Bundle savedState) {
    if (savedState != null) {
      dateField.restoreState(savedState);
      locationField.restoreState(savedState);
      timeField.restoreState(savedState);
      notesField.restoreState(savedState);
      recurrenceField.restoreState(savedState);
      reminderField.restoreState(savedState);
      alarmField.restoreState(savedState);
    }
    updateSummary();
  }

  public final boolean save() {

    // &= rather than && makes validate() run on every field, not just up to the first failure.
    boolean validated = dateField.validate();
    validated &= locationField.validate();
    validated &= notesField.validate();
    validated &= timeField.validate();
    LocationViewModel recurrenceField1 = this.recurrenceField;
    validated &= recurrenceField1.validate();
    LiveData recurrence = recurrenceField1.primaryInput;
    LocationViewModel reminderField1 = this.reminderField;
    validated &= reminderField1.validate();
    LiveData reminder = reminderField1.primaryInput;
    LocationViewModel alarmField1 = this.alarmField;
    validated &= alarmField1.validate();
    LiveData isAlarm = alarmField1.primaryInput;

    // On failure nothing is written and saveEnabled is left unchanged.
    if (validated) {

      SavedLocation location = (SavedLocation) locationField.primaryInput.getValue();
      String notes = (String) notesField.primaryInput.getValue();

      LocalDate startDate = (LocalDate) dateField.primaryInput.getValue();
      // Unboxing and the calcType access need non-null values in these fields.
      long calcType = ((SunEventType) timeField.primaryInput.getValue()).calcType.value;

      SunPositionStore db = repository;
      long eventId = this.eventId;
      // An id of 0 inserts a new row, and any other id updates that row. Both writes run on the
      // store's executor, so save returns before the write finishes.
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

      // save() never reads this flag itself, so callers must check it to avoid queuing a second
      // write.
      saveEnabled.setValue(Boolean.FALSE);
    }

    return validated;
  }

  public final void updateSummary() {
    SunEventType eventType = (SunEventType) timeField.primaryInput.getValue();
    SavedLocation location = (SavedLocation) locationField.primaryInput.getValue();
    RepeatSchedule rsSettings = (RepeatSchedule) recurrenceField.primaryInput.getValue();

    LocationViewModel summaryField1 = this.summaryField;
    // The summary needs time, location and repeat schedule, and is cleared to null if any is
    // missing. The date is passed as is.
    if (eventType != null && location != null && rsSettings != null) {
      CalcMode type = eventType.calcType;
      double latitude = location.latitude;
      double longitude = location.longitude;
      ZoneId timeZone = location.timeZone;
      summaryField1.setValue(dispatcher.buildSummary(type, latitude, longitude,
          timeZone, (LocalDate) dateField.primaryInput.getValue(), rsSettings), false);
    } else {
      summaryField1.setValue(null, false);
    }
  }

}
