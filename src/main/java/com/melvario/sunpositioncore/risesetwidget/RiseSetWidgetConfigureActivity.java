/*
 * Configuration screen for the rise/set widget, where the user chooses sun, moon, or both.
 * onCreate reads the widget's ShowMoon_ and ShowSun_ preferences to preselect a radio button and
 * seed showSun and showMoon. onRadioButtonClicked keeps those fields in step with the selection.
 * saveConfiguration writes the design id, the sun/moon choice, the location and the time zone to
 * preferences. It then schedules widget updates and returns RESULT_OK with the widget id. The
 * nested Dark, White and Blue variants differ only in the design id they store (11, 12 and 13
 * instead of 10).
 */
package com.melvario.sunpositioncore.risesetwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import app.sunposition.main.LocationResult;
import app.widget.WidgetConfigActivity;

import com.melvario.sunpositioncore.R;

import prefs.PreferenceNames;

import org.threeten.bp.ZoneId;

import widget.WidgetPrefs;

public class RiseSetWidgetConfigureActivity extends WidgetConfigActivity {
    /**
     * These defaults match the sun-only case; saveConfiguration persists whatever the fields hold,
     * so they must track the radio group.
     */
    public boolean showMoon = false;
    public boolean showSun = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no valid widget id, no layout is inflated and no result is set here.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_rise_set_configuration);

        // The initial visibility of optionsView comes from the layout; onRadioButtonClicked
        // changes it later.
        optionsView = findViewById(R.id.optioncontent);

        WidgetPrefs widgetPrefs = new WidgetPrefs(this, widgetId, 1);
        // Both keys are read with the defaults ShowMoon_ false and ShowSun_ true. For example,
        // moon=true with sun=false selects the moon button, and both true selects sun and moon.
        // Any other combination, including a new widget with no keys or both false, falls to sun
        // only.
        if (PreferenceNames.getPreferences(widgetPrefs.widgetContext).getBoolean(widgetPrefs.key("ShowMoon_"), false) &&
                !PreferenceNames.getPreferences(widgetPrefs.widgetContext).getBoolean(widgetPrefs.key("ShowSun_"), true)) {
            ((RadioButton) findViewById(R.id.moon)).setChecked(true);
            showMoon = true;
            showSun = false;
        } else if (PreferenceNames.getPreferences(widgetPrefs.widgetContext).getBoolean(widgetPrefs.key("ShowMoon_"), false) &&
                PreferenceNames.getPreferences(widgetPrefs.widgetContext).getBoolean(widgetPrefs.key("ShowSun_"), true)) {
            ((RadioButton) findViewById(R.id.sun_and_moon)).setChecked(true);
            showMoon = true;
            showSun = true;
        } else {
            ((RadioButton) findViewById(R.id.sun)).setChecked(true);
            showMoon = false;
            showSun = true;
        }
    }

    @Override
    public final void saveConfiguration(
            final int appWidgetId,
            LocationResult location,
            boolean useDeviceTimeZone,
            ZoneId zone) {
        WidgetPrefs widgetPrefs = new WidgetPrefs(this, appWidgetId, 1);
        // Subclasses override getDesignId, so the same save path stores 10, 11, 12 or 13.
        int designId = getDesignId();

        SharedPreferences systemPreferences = PreferenceNames.getPreferences(widgetPrefs.widgetContext);

        // The design id is stored as a string under the widget-specific key, but only when the
        // preferences hold no plain "Design_" entry.
        if (!systemPreferences.contains("Design_")) {
            systemPreferences
                    .edit()
                    .putString(widgetPrefs.key("Design_"), String.valueOf(designId))
                    .apply();
        }

        // Passes the current field values, which means the last radio choice.
        saveSunAndMoonSettings(showSun, showMoon, appWidgetId);

        widgetPrefs.saveLocation(location);

        // When the device zone is chosen, the marker "**device**" is stored instead of a zone id.
        // These writes go to PreferenceNames.getPreferences(this), not to the widget context.
        if (useDeviceTimeZone) {
            PreferenceNames.getPreferences(this)
                    .edit()
                    .putString(widgetPrefs.key("tz_"), "**device**")
                    .apply();
        } else {
            // zone must be non-null on this branch. Its id is stored as-is, for example
            // "Europe/Paris".
            String tz = zone.getId();
            PreferenceNames.getPreferences(this)
                    .edit()
                    .putString(widgetPrefs.key("tz_"), tz)
                    .apply();
        }

        // Scheduled after all writes. apply() updates the in-memory preferences at once, so work
        // that runs later sees the new values.
        SunriseSunsetWidgetUpdateService.scheduleUpdates(this);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * The parameters shadow the fields of the same names. Writes go to the file named by
     * PreferenceNames.getPreferencesName in the widget context, under the same plain "Design_"
     * condition.
     */
    private void saveSunAndMoonSettings(boolean showSun, boolean showMoon, int appWidgetId) {
        WidgetPrefs widgetPrefs = new WidgetPrefs(this, appWidgetId, 1);

        final SharedPreferences prefs = widgetPrefs.widgetContext
                .getSharedPreferences(PreferenceNames.getPreferencesName(widgetPrefs.widgetContext), Context.MODE_PRIVATE);
        if (!prefs.contains("Design_")) {
            prefs.edit()
                    .putBoolean(widgetPrefs.key("ShowSun_"), showSun)
                    .putBoolean(widgetPrefs.key("ShowMoon_"), showMoon)
                    .apply();
        }
    }

    /**
     * Only a newly checked button changes state. A single sun or moon choice hides optionsView,
     * and sun and moon shows it.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        int id = view.getId();

        if (checked) {
            if (id == R.id.moon) {
                showMoon = true;
                showSun = false;
                optionsView.setVisibility(View.GONE);
            } else if (id == R.id.sun) {
                showMoon = false;
                showSun = true;
                optionsView.setVisibility(View.GONE);
            } else if (id == R.id.sun_and_moon) {
                showMoon = true;
                showSun = true;
                optionsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public WidgetPrefs getWidgetSettings() {
        return new WidgetPrefs(this, widgetId, 1);
    }

    /**
     * The base design id; each nested variant overrides it.
     */
    public int getDesignId() {
        return 10;
    }

    public View optionsView;

    /**
     * Uses the same WidgetPrefs as the base class and stores design id 11.
     */
    public static class Dark extends RiseSetWidgetConfigureActivity {
        @Override
        public final WidgetPrefs getWidgetSettings() {
            return new WidgetPrefs(this, widgetId, 1);
        }

        @Override
        public final int getDesignId() {
            return 11;
        }
    }

    public static class White extends RiseSetWidgetConfigureActivity {
        @Override
        public final WidgetPrefs getWidgetSettings() {
            return new WidgetPrefs(this, widgetId, 1);
        }

        @Override
        public final int getDesignId() {
            return 12;
        }
    }

    public static class Blue extends RiseSetWidgetConfigureActivity {
        @Override
        public final WidgetPrefs getWidgetSettings() {
            return new WidgetPrefs(this, widgetId, 1);
        }

        @Override
        public final int getDesignId() {
            return 13;
        }
    }
}
