/*
 * Prepares the process when the app starts. attachBaseContext runs before onCreate and installs
 * ACRA crash reporting, with reports sent over HTTP. onCreate first calls initialize, which
 * deletes four data files once, initializes Maps, fills in missing preferences for widget design
 * and 24-hour time, sets the shared time formats and queues the alarm rescheduler. onCreate then
 * builds an AppState whose live values follow a BillingConfiguration and publishes it as
 * AppState.current. The billing connection starts three seconds later on the main thread.
 */
package com.melvario.sunpositiondemo;

import billing.BillingConfiguration;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import androidx.lifecycle.MediatorLiveData;
import androidx.work.Configuration;

import com.melvario.sunpositioncore.SunriseSunsetWidget;
import com.melvario.sunpositioncore.events.AlarmReschedulerWorker;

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

public class SunPositionDemoIAPApplication extends Application implements Configuration.Provider {

    /**
     * WorkManager starts on first use with the default settings when no startup provider has
     * started it (the alarm rescheduling in initialize() is its first use).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
    @Override
    public final void attachBaseContext(Context base) {
        // ACRA is set up here, before onCreate, so that crashes later in startup are reported.
        super.attachBaseContext(base);

        CoreConfigurationBuilder config = new CoreConfigurationBuilder();
        config.withReportContent(ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
                ReportField.PACKAGE_NAME, ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.PRODUCT,
                ReportField.ANDROID_VERSION, ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE,
                ReportField.CUSTOM_DATA, ReportField.IS_SILENT, ReportField.STACK_TRACE,
                ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE, ReportField.INSTALLATION_ID);
        // Reports are sent as JSON by HTTP PUT with basic authentication, to the address chosen
        // below.
        config.withReportFormat(StringFormat.JSON);
        HttpSenderConfigurationBuilder httpSender = new HttpSenderConfigurationBuilder();
        // The address can be set from outside (e.g. a local report server under test).
        httpSender.withUri(System.getProperty("crash.report.uri", "https://crash.example/crash_report/acra-app"));
        httpSender.withHttpMethod(HttpSender.Method.PUT);
        httpSender.withBasicAuthLogin("YOUR_LOGIN");
        httpSender.withBasicAuthPassword("YOUR_PASSWORD");
        httpSender.withEnabled(true);
        LimiterConfigurationBuilder limiter = new LimiterConfigurationBuilder();
        // The limiter caps repeated reports with the same stack trace, here at five.
        limiter.withStacktraceLimit(5);
        limiter.withEnabled(true);
        config.withPluginConfigurations(httpSender.build(), limiter.build());

        // The following line triggers the initialization of ACRA
        ACRA.init(this, config);
    }

    /**
     * Runs the startup steps in a fixed order. Failures in the file cleanup and in Maps setup are
     * caught, but an exception in the preference steps leaves initialize and so leaves onCreate.
     */
    public final void initialize() {
        try {
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);

            // The files are deleted only while the "fixed" key is absent, so later starts skip
            // this block. A file that is already gone just makes delete() return false. The flag
            // is written only after all four delete calls return, so an exception before that
            // point repeats the cleanup on the next start.
            if (!prefs.contains("fixed")) {
                File zoomTableFile = new File (getFilesDir(), "ZoomTables.data");
                File clientParamsFile = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File serverParamsFile = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File legacyServerParamsFile = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                zoomTableFile.delete();
                clientParamsFile.delete();
                serverParamsFile.delete();
                legacyServerParamsFile.delete();

                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            // try again next time
        }

        // The framework's onCreate is called here rather than in onCreate, after the file cleanup
        // and before Maps is initialized.
        super.onCreate();
        try {
            // A failure here is swallowed, and startup continues without it.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            // we just continue
        }

        SharedPreferences prefs = getSharedPreferences(PreferenceNames.getPreferencesName(this), Context.MODE_PRIVATE);
        // default widget design: "4" for widget users who have launched the app before, otherwise "0"
        if (!prefs.contains("prefWidgetDesign")) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            ComponentName component = new ComponentName(this, SunriseSunsetWidget.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(component);
            // Traced cases: widgets present and "rate_launch_count" stored gives "4". Widgets
            // present, no such key, but "launch_count" in "apprater" gives "4". Widgets present
            // with neither key gives "0". No widgets gives "0".
            if (widgetIds.length > 0) {
                // This reads the same preferences file as prefs, under a second name.
                SharedPreferences iapPrefs = getSharedPreferences(PreferenceNames.getPreferencesName(this), Context.MODE_PRIVATE);
                if (!iapPrefs.contains("rate_launch_count")) {
                    SharedPreferences rateDialogPrefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
                    if (rateDialogPrefs != null && rateDialogPrefs.contains("launch_count")) {
                        prefs.edit().putString("prefWidgetDesign", "4").apply();
                    } else {
                        prefs.edit().putString("prefWidgetDesign", "0").apply();
                    }
                } else {
                    prefs.edit().putString("prefWidgetDesign", "4").apply();
                }
            } else {
                prefs.edit().putString("prefWidgetDesign", "0").apply();
            }
        }

        prefs = getSharedPreferences(PreferenceNames.getPreferencesName(this), Context.MODE_PRIVATE);
        // The system 24-hour setting is copied only when the key is missing. After that, a change
        // in the system setting does not reach the stored preference.
        if (!prefs.contains("pref24HourTime")) {
            prefs.edit().putBoolean("pref24HourTime", DateFormat.is24HourFormat(this)).apply();
        }

        // apply() updates the in-memory values at once, so the value stored just above is read
        // back. The true default is used only if the key is still missing.
        boolean is24Hour = prefs.getBoolean("pref24HourTime", true);
        // The static formats are replaced on every start and follow the stored preference, not the
        // system setting directly.
        TimeFormatter.formats = new TimeFormatter.Formats(
                is24Hour);

        // Queued on every start. The unique KEEP request inside enqueue stops duplicates from
        // piling up.
        AlarmReschedulerWorker.enqueue(this);
    }

    @Override
    public final void onCreate() {
        // initialize() must run first: it calls super.onCreate() and sets the time formats
        // before the app state is built.
        initialize();

        // AppState.current is assigned only at the end, after all fields and sources are set.
        AppState appState = new AppState();
        // A MediatorLiveData forwards source values only while it has active observers.
        MediatorLiveData<Long> dateData = new MediatorLiveData<>();
        appState.dateData = dateData;
        MediatorLiveData<Boolean> halfAngleData = new MediatorLiveData<>();
        appState.halfAngleData = halfAngleData;
        MediatorLiveData<Boolean> paidData = new MediatorLiveData<>();
        appState.paidData = paidData;

        BillingConfiguration configuration = new BillingConfiguration(this);
        appState.configuration = configuration;

        // Each value follows its source in the billing configuration.
        dateData.addSource(configuration.purchaseDate, dateData::setValue);

        paidData.addSource(
                appState.configuration.paid(), paidData::setValue);
        halfAngleData.addSource(
                appState.configuration.halfAngle(), halfAngleData::setValue);

        // The connection is posted to the main looper after a 3000 ms delay. The mediators already
        // have their sources, so values produced by the connection reach them.
        new Handler(Looper.getMainLooper()).postDelayed(configuration::connect, 3000L);
        AppState.current = appState;
    }

}
