/*
 * Holds the editable state of one location: name, notes and coordinate FormFields, a saving flag,
 * a time zone summary, and a canSave flag derived from saving and the coordinate error. The
 * fragment and the picker feed input in through setValue. A coordinate change can start a zone
 * lookup through finder, whose answer returns through PresenterCallback to set zone and summary.
 * trySave validates the fields and queues an insert or update on the store's executor, using the
 * last resolved zone.
 */
package app.locations;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.R;
import app.tz.BindArgs;
import app.eventedit.ObserverAdapter;
import app.moon.Coordinate;
import prefs.PreferenceNames;
import common.FieldRule;
import app.state.FormField;
import app.state.ValueIntPair;
import app.sunposition.main.BundleArguments;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.TextStyle;
import app.work.DeferredAction;

import com.gartetec.sunposition.persistence.LocationQuery;
import com.gartetec.sunposition.persistence.LocationUpdateTask;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;

import java.util.Locale;


public final class LocationPresenter {
    public final BindArgs finder;
    public final MediatorLiveData canSave;
    public final FormField coordinateField;
    public final FormField notesField;
    public final FormField nameField;
    public final long locationId;
    /**
     * Any nonzero integer in pref_timezone makes the summaries show the device zone, and the
     * default "0" turns this off. A non-numeric value makes the constructor throw
     * NumberFormatException.
     */
    public final boolean useDeviceZone;
    public final MutableLiveData saving = new MutableLiveData();
    public final MutableLiveData summary = new MutableLiveData();
    public final Context context;
    public final SunPositionStore repository;
    /**
     * Never assigned in this class; while it is null, the use button does nothing.
     */
    public SavedLocation location;
    public final String deviceZoneNote;
    /**
     * Set from the initial values or by PresenterCallback, cleared when the coordinate is null,
     * and passed to both save tasks.
     */
    public ZoneId zone;

    public LocationPresenter(Context context, SunPositionStore repository, BindArgs finder, LifecycleOwner lifecycleOwner, long locationId, Bundle bundle) {
        this.context = context;
        this.finder = finder;
        this.saving.setValue(Boolean.valueOf(false));
        this.locationId = locationId;
        FormField nameField = new FormField();
        nameField.changeCheck = new FieldRule(27);
        nameField.rule = new FieldRule(29);
        nameField.mapper = new FieldRule(14);
        // Each of the three fields gets a FlagPoster mode that sets saving to TRUE on change.
        nameField.onChange = new FlagPoster(this, 2);
        this.nameField = nameField;
        FormField notesField = new FormField();
        notesField.changeCheck = new ValueMapper(0);
        notesField.mapper = new FieldRule(14);
        notesField.onChange = new FlagPoster(this, 3);
        this.notesField = notesField;
        FormField coordinateField = new FormField();
        coordinateField.changeCheck = new ValueMapper(1);
        coordinateField.rule = new FieldRule(28);
        coordinateField.mapper = value -> value == null ? null : app.format.TimeFormatter.formatLocation(context, (Coordinate) value);
        coordinateField.onChange = new FlagPoster(this, 1);
        coordinateField.saver = new BundleArguments(bundle);
        this.coordinateField = coordinateField;
        this.repository = repository;
        // Only a positive id is loaded. Room's invalidation tracker re-runs LocationQuery whenever
        // the locations table changes, and ObserverAdapter receives each result while the
        // lifecycle owner is active.
        if (this.locationId > 0) {
            repository.locationDao.database.getInvalidationTracker().createLiveData(new String[]{"locations"}, false, new LocationQuery(1, this.locationId)).observe(lifecycleOwner, new ObserverAdapter(1, this, bundle));
        }
        this.useDeviceZone = Integer.parseInt(context.getSharedPreferences(PreferenceNames.getPreferencesName(context), 0).getString("pref_timezone", "0")) != 0;
        this.deviceZoneNote = context.getString(R.string.location_zone_device_note);
        MediatorLiveData canSave = new MediatorLiveData();
        // Both sources are added, so canSave is recomputed when either the saving flag or the
        // coordinate display state changes.
        canSave.addSource(this.saving, new ButtonStateObserver(this, 0));
        ButtonStateObserver observer = new ButtonStateObserver(this, 1);
        canSave.addSource(this.coordinateField.displayAndError, observer);

        this.canSave = canSave;
    }

    public final void postTimeZoneSummary(ZoneId zone) {
        // setValue must run on the main thread, unlike the postValue calls in updateLocation. With
        // the device zone on, the argument is ignored and the device's current zone is shown, with
        // the note on a second line.
        if (this.useDeviceZone) {
            this.summary.setValue(new ValueIntPair(formatZoneName(ZonedDateTime.now().getZone()) + "\n" + this.deviceZoneNote, null));
            return;
        }
        this.summary.setValue(new ValueIntPair(formatZoneName(zone), null));
    }

    public final boolean trySave() {
        // All three validations run before the check and are combined with &, so every field
        // validates and can show its error even when an earlier one fails.
        boolean notesValid = this.notesField.validate();
        boolean nameValid = this.nameField.validate();
        boolean coordinateValid = this.coordinateField.validate();
        if (!(notesValid & nameValid & coordinateValid)) {
            return false;
        }
        String name = (String) this.nameField.input.getValue();
        Coordinate coordinate = (Coordinate) this.coordinateField.input.getValue();
        SunPositionStore store = this.repository;
        // A nonzero id updates that row, while 0 inserts a new location.
        if (this.locationId != 0) {
            store.executor.execute(new LocationUpdateTask(store, this.locationId, name, (String) this.notesField.input.getValue(), coordinate, this.zone));
        } else {
            store.executor.execute(new DeferredAction(store, name, (String) this.notesField.input.getValue(), coordinate, this.zone, 1));
        }
        // saving returns to FALSE as soon as the write is queued, not when it finishes.
        this.saving.setValue(Boolean.valueOf(false));
        return true;
    }

    public final void applyInitialValues(String name, String notes, Coordinate coordinate, ZoneId zone, Bundle bundle) {
        // A null or empty first value leaves the name field untouched. The notes field is
        // always set, even to "".
        if (name != null && !name.isEmpty()) {
            this.nameField.setValue(name, true);
        }
        this.notesField.setValue(notes, true);
        if (coordinate != null) {
            this.coordinateField.setValue(coordinate, true);
        }
        // A given zone is used as it is. Without one, the zone is looked up from the coordinate,
        // or cleared if the coordinate is null.
        if (zone != null) {
            this.zone = zone;
            postTimeZoneSummary(zone);
        } else {
            updateLocation(coordinate);
        }
        // Restoring last lets the saved coordinate state override the value set above.
        if (bundle != null) {
            this.coordinateField.restoreState(bundle);
        }
    }

    public final String formatZoneName(ZoneId zone) {
        // Offset zones like the GMT+01:00 ids that PresenterCallback builds use the GMT format
        // string. Other ids become the id, " - " and the full localized name.
        if (zone.getId().startsWith("GMT")) {
            return String.format(this.context.getString(R.string.location_zone_gmt), new Object[]{zone.getId()});
        }
        String id = zone.getId();
        Locale locale = Locale.getDefault();
        return id + " - " + zone.getDisplayName(TextStyle.FULL, locale);
    }

    public final void updateLocation(Coordinate coordinate) {
        // postValue lets this run off the main thread. A null coordinate clears the zone, and the
        // device-zone setting shows fixed text with no lookup. Otherwise a looking-up text stays
        // until finder answers through PresenterCallback.
        if (coordinate == null) {
            this.zone = null;
            this.summary.postValue(new ValueIntPair(this.context.getString(R.string.location_no_coordinate), null));
        } else if (this.useDeviceZone) {
            this.summary.postValue(new ValueIntPair(this.context.getString(R.string.location_zone_device), null));
        } else {
            this.summary.postValue(new ValueIntPair(this.context.getString(R.string.looking_up_time_zone), null));
            this.finder.findLocation(coordinate, new PresenterCallback(this));
        }
    }
}
