/*
 * Prepares process-wide state before any screen runs. attachBaseContext sets up crash reporting.
 * onCreate then deletes some cached map data files once and initialises Maps. It stores first-run
 * defaults for the widget design and the 24-hour clock, gives the clock format to TimeFormatter
 * and schedules AlarmRescheduler work. Each one-time step is guarded by a preference key, so later
 * launches skip it.
 */
package com.melvario.sunpositioncore;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.Log;

import com.melvario.sunpositioncore.events.AlarmRescheduler;

import com.google.android.gms.maps.MapsInitializer;

import java.io.File;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.config.LimiterConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

import prefs.PreferenceNames;

import app.format.TimeFormatter;

public class SunPositionApp extends Application {
    /**
     * Called by the widget workers after a failed update; the next scheduled update tries again.
     */
    public static void onWidgetUpdateFailed() {
        // Only writes a warning to the log.
        Log.w("SunPositionApp", "widget update failed, waiting for the next update");
    }

    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // build the ACRA crash report configuration
        CoreConfigurationBuilder builder = new CoreConfigurationBuilder();
        // Reports carry only these fields and are sent as JSON.
        builder.withReportContent(
                ReportField.REPORT_ID,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.BRAND,
                ReportField.PRODUCT,
                ReportField.ANDROID_VERSION,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.CUSTOM_DATA,
                ReportField.IS_SILENT,
                ReportField.STACK_TRACE,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE,
                ReportField.INSTALLATION_ID);
        builder.withReportFormat(StringFormat.JSON);

        HttpSenderConfigurationBuilder httpSender = new HttpSenderConfigurationBuilder();
        httpSender.withUri("https://crash.reports.example/crash_report/acra-sunposition");
        // Reports go to the configured URI by HTTP PUT with basic authentication.
        httpSender.withHttpMethod(HttpSender.Method.PUT);
        httpSender.withBasicAuthLogin("ACRA_LOGIN_PLACEHOLDER");
        httpSender.withBasicAuthPassword("ACRA_PASSWORD_PLACEHOLDER");
        httpSender.withEnabled(true);

        LimiterConfigurationBuilder limiter = new LimiterConfigurationBuilder();
        // Limits how many reports with the same stack trace are sent to 5.
        limiter.withStacktraceLimit(5);
        limiter.withEnabled(true);
        builder.withPluginConfigurations(httpSender.build(), limiter.build());

        // attachBaseContext runs before onCreate, so crashes in the startup code below are already
        // reported.
        ACRA.init(this, builder);

    }

    @Override
    public final void onCreate() {
        // Runs before super.onCreate and before MapsInitializer, so the files are gone before Maps
        // starts. If a step throws before the flag is saved, the exception is swallowed and the
        // cleanup runs again on the next launch.
        try {
            String FIXED_KEY = "fixed";
            String GOOGLE_BUG_154855417_PREF_FILE = "google_bug_154855417";
            String ZOOM_TABLE_DATA_FILE = "ZoomTables.data";
            String LEGACY_SAVED_CLIENT_PARAMS_DATA = "SavedClientParameters.data.cs";
            String SERVER_CONTROLLED_PARAMS_DATA = "DATA_ServerControlledParametersManager.data.";
            String LEGACY_SERVER_CONTROLLED_PARAMS_DATA = "DATA_ServerControlledParametersManager.data.v1.";

            // A separate preferences file holds the done flag, so this check does not depend on
            // the app settings.
            SharedPreferences preferences = getSharedPreferences(GOOGLE_BUG_154855417_PREF_FILE, Context.MODE_PRIVATE);

            // the persistent flag to indicate if the fix has previously been done.
            if (!preferences.contains(FIXED_KEY)) {
                // All four paths lie under getFilesDir, and the two parameter file names get the
                // package name appended. File.delete returns false for a missing file and the
                // results are ignored.
                File zoomTableFile = new File(getFilesDir(), ZOOM_TABLE_DATA_FILE);
                File clientParamsFile = new File(getFilesDir(), LEGACY_SAVED_CLIENT_PARAMS_DATA);
                File serverParamsFile = new File(getFilesDir(), SERVER_CONTROLLED_PARAMS_DATA + getBaseContext().getPackageName());
                File legacyServerParamsFile = new File(getFilesDir(), LEGACY_SERVER_CONTROLLED_PARAMS_DATA + getBaseContext().getPackageName());

                // delete the cached map data files
                zoomTableFile.delete();
                clientParamsFile.delete();
                serverParamsFile.delete();
                legacyServerParamsFile.delete();

                // mark the fix as done.
                preferences.edit().putBoolean(FIXED_KEY, true).apply();

            }
        } catch (Exception e) {
            // ignored
        }

        super.onCreate();

        try {
            // A failure here is ignored and startup continues.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            // ignored
        }

        // choose the widget design once, depending on whether widgets are already placed
        SharedPreferences preferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Context.MODE_PRIVATE);

        // The design is chosen once. With no SunriseSunsetWidget placed it is "0". With widgets
        // placed it is "4" when a launch count exists in the main preferences (rate_launch_count)
        // or in the apprater file (launch_count), and "0" otherwise.
        if (!preferences.contains("prefWidgetDesign")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName componentName = new ComponentName(this, SunriseSunsetWidget.class);
            if (appWidgetManager.getAppWidgetIds(componentName).length > 0) {
                if ((getSharedPreferences(PreferenceNames.getPreferencesName(this), Context.MODE_PRIVATE).contains("rate_launch_count")) == false) {
                    SharedPreferences prefs = getSharedPreferences("apprater",
                            Context.MODE_PRIVATE);
                    if ((prefs != null) && (prefs.contains("launch_count"))) {
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putString("prefWidgetDesign", "4");
                        ed.apply();
                    } else {
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putString("prefWidgetDesign", "0");
                        ed.apply();

                    }
                } else {
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putString("prefWidgetDesign", "4");
                    ed.apply();

                }

            } else {
                //default for new installs
                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("prefWidgetDesign", "0");
                ed.apply();
            }
        }


        // if pref24HourTime not set, set it now based on the system setting
        preferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Context.MODE_PRIVATE);
        if (!preferences.contains("pref24HourTime")) {
            // Reads the device's current clock setting; a later change to that setting does not
            // update the stored value.
            boolean is24Hr = DateFormat.is24HourFormat(this);
            SharedPreferences.Editor ed = preferences.edit();
            ed.putBoolean("pref24HourTime", is24Hr);
            ed.apply();
        }

        // store the chosen clock format for later time formatting
        boolean is24Hour = preferences.getBoolean("pref24HourTime", true);
        // formats is a static field, so every reader sees the format fixed at startup until it is
        // assigned again.
        TimeFormatter.formats = new TimeFormatter.Formats(is24Hour);


        // Scheduled on each process start, after the clock format is set.
        AlarmRescheduler.scheduleWork(this);
    }
}
