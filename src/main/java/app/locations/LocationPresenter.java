package app.locations;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.tz.BindArgs;
import app.eventedit.ObserverAdapter;
import app.moon.Coordinate;
import prefs.PreferenceNames;
import common.FieldRule;
import app.state.LocationViewModel;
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


/**
 * Holds the editable state of one location: three validated fields, the saving flag, the canSave
 * result and the zone summary.
 */
public final class LocationPresenter {
    public final BindArgs finder;
    public final MediatorLiveData canSave;
    public final LocationViewModel coordinateField;
    public final LocationViewModel nameField;
    public final LocationViewModel timeZoneField;
    public final long locationId;
    public final boolean useDeviceZone;
    public final MutableLiveData saving = new MutableLiveData();
    public final MutableLiveData summary = new MutableLiveData();
    public final Context context;
    public final SunPositionStore repository;
    public SavedLocation location;
    public final String unknownLabel;
    public ZoneId zone;

    public LocationPresenter(Context context2, SunPositionStore repository, BindArgs finder2, LifecycleOwner lifecycleOwner, long j, Bundle bundle) {
        this.context = context2;
        this.finder = finder2;
        // Saving starts as FALSE, so canSave can become true before any edit.
        this.saving.setValue(Boolean.valueOf(false));
        this.locationId = j;
        LocationViewModel locationViewModel = new LocationViewModel();
        locationViewModel.equal = new FieldRule(27);
        locationViewModel.rule = new FieldRule(29);
        locationViewModel.mapper = new FieldRule(14);
        // A change to any field posts TRUE to saving through its FlagPoster.
        locationViewModel.onChange = new FlagPoster(this, 2);
        this.timeZoneField = locationViewModel;
        LocationViewModel locationViewModel2 = new LocationViewModel();
        locationViewModel2.equal = new ValueMapper(0);
        locationViewModel2.mapper = new FieldRule(14);
        locationViewModel2.onChange = new FlagPoster(this, 3);
        this.nameField = locationViewModel2;
        LocationViewModel locationViewModel3 = new LocationViewModel();
        locationViewModel3.equal = new ValueMapper(1);
        locationViewModel3.rule = new FieldRule(28);
        locationViewModel3.mapper = value -> value == null ? null : app.format.TimeFormatter.formatLocation(context2, (Coordinate) value);
        locationViewModel3.onChange = new FlagPoster(this, 1);
        // Only the coordinate field saves and restores instance state through the bundle.
        locationViewModel3.saver = new BundleArguments(bundle);
        this.coordinateField = locationViewModel3;
        this.repository = repository;
        // Only positive ids are loaded from the store, observed on the given lifecycle owner.
        if (this.locationId > 0) {
            repository.eventDao.database.getInvalidationTracker().createLiveData(new String[]{"locations"}, false, new LocationQuery(1, this.locationId)).observe(lifecycleOwner, new ObserverAdapter(1, this, bundle));
        }
        // Any non-zero value selects the device zone. A non-numeric preference value throws
        // NumberFormatException here.
        this.useDeviceZone = Integer.parseInt(context2.getSharedPreferences(PreferenceNames.getPreferencesName(context2), 0).getString("pref_timezone", "0")) != 0;
        this.unknownLabel = context2.getString(2131821098);
        MediatorLiveData canSaveMediator = new MediatorLiveData();
        // canSave is recomputed whenever either saving or the coordinate state changes.
        canSaveMediator.addSource(this.saving, new ButtonStateObserver(this, 0));
        ButtonStateObserver observer = new ButtonStateObserver(this, 1);
        canSaveMediator.addSource(this.coordinateField.combined, observer);

        this.canSave = canSaveMediator;
    }

    public final void postTimeZoneSummary(ZoneId zone2) {
        if (this.useDeviceZone) {
            // In device zone mode the given zone is ignored. The device's current zone name is
            // shown, with the extra label on a second line.
            this.summary.setValue(new ValueIntPair(formatZoneName(ZonedDateTime.now().getZone()) + "\n" + this.unknownLabel, null));
            return;
        }
        this.summary.setValue(new ValueIntPair(formatZoneName(zone2), null));
    }

    /**
     * The non-short-circuit & runs every validate call, so each invalid field reports, not only
     * the first.
     */
    public final boolean trySave() {
        boolean isValid2 = this.nameField.validate();
        boolean isValid = this.timeZoneField.validate();
        boolean isValid3 = this.coordinateField.validate();
        if (!(isValid2 & isValid & isValid3)) {
            return false;
        }
        String str = (String) this.timeZoneField.primaryInput.getValue();
        Coordinate coordinate = (Coordinate) this.coordinateField.primaryInput.getValue();
        SunPositionStore store = this.repository;
        // A non-zero id updates the stored row, and zero inserts a new one. Both run on the
        // store's executor, so true means queued, not written.
        if (this.locationId != 0) {
            store.executor.execute(new LocationUpdateTask(store, this.locationId, str, (String) this.nameField.primaryInput.getValue(), coordinate, this.zone));
        } else {
            store.executor.execute(new DeferredAction(store, str, (String) this.nameField.primaryInput.getValue(), coordinate, this.zone, 1));
        }
        this.saving.setValue(Boolean.valueOf(false));
        return true;
    }

    public final void applyInitialValues(String str, String str2, Coordinate coordinate, ZoneId zone2, Bundle bundle) {
        // A null or empty first value leaves the time zone field untouched. The name field is
        // always set, even to "".
        if (str != null && !str.isEmpty()) {
            this.timeZoneField.setValue(str, true);
        }
        this.nameField.setValue(str2, true);
        if (coordinate != null) {
            this.coordinateField.setValue(coordinate, true);
        }
        // Without a zone, updateLocation runs even for a null coordinate, which clears the zone
        // and shows the no-coordinate text.
        if (zone2 != null) {
            this.zone = zone2;
            postTimeZoneSummary(zone2);
        } else {
            updateLocation(coordinate);
        }
        // Restored last, so the saved coordinate state overrides the initial values.
        if (bundle != null) {
            this.coordinateField.restoreState(bundle);
        }
    }

    public final String formatZoneName(ZoneId zone2) {
        // GMT-style ids go through a format resource. All other ids show as the id, a dash and the
        // full localized zone name.
        if (zone2.getId().startsWith("GMT")) {
            return String.format(this.context.getString(2131821086), new Object[]{zone2.getId()});
        }
        String id = zone2.getId();
        Locale locale = Locale.getDefault();
        return id + " - " + zone2.getDisplayName(TextStyle.FULL, locale);
    }

    public final void updateLocation(Coordinate coordinate) {
        // A null coordinate also clears the zone saved by trySave.
        if (coordinate == null) {
            this.zone = null;
            this.summary.postValue(new ValueIntPair(this.context.getString(2131820961), null));
        } else if (this.useDeviceZone) {
            this.summary.postValue(new ValueIntPair(this.context.getString(2131821097), null));
        } else {
            // Shows interim text and starts the lookup. PresenterCallback later sets the zone and
            // replaces the summary.
            this.summary.postValue(new ValueIntPair(this.context.getString(2131821034), null));
            this.finder.findLocation(coordinate, new PresenterCallback(this));
        }
    }
}
