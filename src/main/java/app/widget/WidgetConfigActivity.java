/*
 * Configures one home-screen widget: it reads the widget id from the launching intent, loads the
 * saved location and time zone choice, and wires the views to ClickActionListener codes. onCreate
 * must run first, since it creates locationState and zoneFinder, which onPostCreate and later
 * callbacks read. A picked location arrives through onResult, which refreshes the label and, in
 * location mode, works out the time zone again. applyUseDeviceMode picks the device zone, starts
 * an asynchronous zone lookup, or asks for a location first; setTimeZone shows the chosen zone and
 * re-enables confirm. Subclasses supply the settings object and do the saving.
 */
package app.widget;

import app.format.TimeFormatter;
import app.moon.Coordinate;
import app.sunposition.DialogActionListener;
import app.sunposition.main.CompatUtils;
import app.sunposition.main.LocationResult;
import app.sunposition.main.LocationResultListener;
import app.tz.BindArgs;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melvario.sunpositioncore.R;

import prefs.PreferenceNames;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;


import widget.WidgetPrefs;

public abstract class WidgetConfigActivity extends AppCompatActivity implements LocationResultListener {
    public BindArgs zoneFinder;
    public TextView hintText;
    public TextView locationText;
    public View confirmButton;
    public TextView detailText;
    /**
     * Starts true and is replaced in onPostCreate by the saved choice.
     */
    public boolean useDeviceTimeZone = true;
    public ZoneId timeZone;
    public TextView optionText;
    public LocationResult locationState;
    /**
     * Replaced in onCreate by the intent's widget id; an invalid id finishes the activity.
     */
    public int widgetId = 0;


    /**
     * Before detailText is bound the call is ignored and timeZone is not stored. Otherwise the
     * zone id and the current time in it are shown, e.g. "Europe/Paris - " plus the formatted
     * time.
     */
    public final void setTimeZone(ZoneId zone) {
        if (detailText == null) return;
        this.timeZone = zone;
        ZonedDateTime now = ZonedDateTime.now().withZoneSameInstant(timeZone);
        String timeText = TimeFormatter.formats.time.format(now);
        detailText.setText(this.timeZone.getId() + " - " + timeText);
        if (this.confirmButton != null) {
            this.confirmButton.setEnabled(true);
        }
    }

    /**
     * Called by ClickActionListener when the confirm button is tapped.
     */
    public abstract void saveConfiguration(int id, LocationResult state, boolean useDeviceTimeZone, ZoneId timeZone);


    public abstract WidgetPrefs getWidgetSettings();


    /**
     * Lists the device zone first and the location zone second; DialogActionListener, built with
     * code 5, handles the tapped index.
     */
    public final void showLocationChoiceDialog() {
        CharSequence[] options = new CharSequence[]{getString(R.string.widget_tz_device), getString(R.string.widget_tz_location)};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.widget_tz_title);
        DialogActionListener listener = new DialogActionListener(5, this);
        builder.setItems(options, listener);
        builder.show();
    }

    /**
     * Not picked shows the current-location label. Picked with a saved name shows that name.
     * Picked with no name shows the formatted coordinates.
     */
    public final void updateLocationText() {
        if (!this.locationState.picked) {
            this.locationText.setText(R.string.widget_current_location);
            return;
        }
        String name = this.locationState.name;
        if (name != null) {
            this.locationText.setText(name);
            return;
        }
        this.locationText.setText(TimeFormatter.formatLocation(this, this.locationState.location));
    }

    /**
     * Does nothing until optionText is bound.
     */
    public final void applyUseDeviceMode(boolean use) {
        if (optionText == null) return;
        this.useDeviceTimeZone = use;
        hintText.setVisibility(View.GONE);
        if (use) {
            this.optionText.setText(R.string.widget_tz_device);
            ZoneId systemZone = ZonedDateTime.now().getZone();
            setTimeZone(systemZone);
            return;
        }

        this.optionText.setText(R.string.widget_tz_location);
        // In location mode with no picked location, the device's zone is shown.
        if (!this.locationState.picked) {
            ZoneId systemZone = ZonedDateTime.now().getZone();
            setTimeZone(systemZone);
            return;
        }

        // The lookup finishes asynchronously, so confirm stays disabled until a zone comes back.
        if (this.locationState.location != null) {
            detailText.setText(R.string.looking_up_time_zone);
            if (confirmButton != null) {
                this.confirmButton.setEnabled(false);
            }
            this.zoneFinder.findLocation(this.locationState.location, new ZoneLookupCallback(this));
            return;
        }

        // A picked location with no coordinates cannot give a zone, so the user is asked to choose
        // a location, and confirm stays disabled.
        detailText.setText("");
        if (hintText != null) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.widget_choose_location_first);
        }
        if (confirmButton != null) {
            this.confirmButton.setEnabled(false);
        }
    }

    /**
     * In location mode, a new location means the zone must be found again; in device mode the zone
     * does not depend on location.
     */
    @Override
    public final void onResult(LocationResult state) {
        this.locationState = state;
        updateLocationText();
        if (!this.useDeviceTimeZone) {
            applyUseDeviceMode(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so that leaving early or backing out returns a cancel result
        // to the widget host.
        this.setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            this.widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Covers both a missing extras bundle and a missing id, since widgetId is then still the
        // invalid id.
        if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        this.locationState = new LocationResult();
        this.locationState.picked = false;
        this.zoneFinder = CompatUtils.loadTimeZoneData(this);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WidgetPrefs settings = getWidgetSettings();
        LocationResult state = this.locationState;
        WidgetLocationPrefs locationPrefs = settings.locationStore;

        // Per-widget setting first, then the key without the widget id suffix
        SharedPreferences prefs = PreferenceNames.getPreferences(locationPrefs.context);
        // The flag is true if either key is set.
        state.picked = prefs.getBoolean(locationPrefs.key("widgetUseUserLocation_"), false) || prefs.getBoolean("widgetUseUserLocation", false);
        if (this.locationState.picked) {
            this.locationState.name = PreferenceNames.getPreferences(locationPrefs.context).getString(locationPrefs.key("widgetUserLocationName_"), null);
            this.locationState.location = locationPrefs.loadSavedLocation();
        }

        // The "**device**" marker means device zone. Any other stored value selects location mode;
        // the name itself is not read back into timeZone here.
        String tzName = PreferenceNames.getPreferences(settings.context).getString(settings.key("tz_"), "**device**");
        useDeviceTimeZone = "**device**".equals(tzName);

        locationText = findViewById(R.id.label_geo_location);
        updateLocationText();
        ClickActionListener listener0 = new ClickActionListener(this, 0);
        locationText.setOnClickListener(listener0);
        optionText = findViewById(R.id.value_time_zone);
        detailText = findViewById(R.id.time_zone_value);
        hintText = findViewById(R.id.time_zone_detail);
        // Bound before applyUseDeviceMode, so the disable made there while a lookup runs or a
        // location is missing reaches the button.
        confirmButton = findViewById(R.id.configOkButton);
        // The time zone views may be absent. In that case no handlers are attached and no mode is
        // applied.
        if (optionText != null) {
            ClickActionListener listener1 = new ClickActionListener(this, 1);
            ClickActionListener listener2 = new ClickActionListener(this, 2);
            this.optionText.setOnClickListener(listener1);
            this.detailText.setOnClickListener(listener2);
            this.hintText.setVisibility(View.GONE);
            applyUseDeviceMode(useDeviceTimeZone);
        }

        // Code 3 falls to ClickActionListener's save branch.
        ClickActionListener listener3 = new ClickActionListener(this, 3);
        confirmButton.setOnClickListener(listener3);
    }
}
