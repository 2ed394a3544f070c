package com.melvario.sunpositiondemo;

import A3.a_2;

import C4.h_2;
import C4.k_2;
import C4.m_2;

import G3.l_2;

import L0.E_2;

import S4.i;

import U0.q_2;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import androidx.lifecycle.C_2;

import com.melvario.sunpositioncore.SunriseSunsetWidget;
import com.melvario.sunpositioncore.events.AlarmReschedulerWorker;

import f1.c_2;

import java.io.File;
import java.util.Locale;

import l1.o_2;

import o0.v_2;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender$Method;

import s0.B_2;

public class SunPositionDemoIAPApplication extends Application {
    public static void a() {
        a();
    }

    /**
     * Crash reporting is set up here rather than in onCreate, so failures during onCreate are also
     * reported.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        h_2 config = new h_2(this);
        config.p = c_2.class;
        config.g = new ReportField[]{ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
                ReportField.PACKAGE_NAME, ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.PRODUCT,
                ReportField.ANDROID_VERSION, ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE,
                ReportField.CUSTOM_DATA, ReportField.IS_SILENT, ReportField.STACK_TRACE,
                ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE, ReportField.INSTALLATION_ID};
        config.A = StringFormat.JSON;
        k_2 httpSender = (k_2) config.b(k_2.class);
        httpSender.b = "https://crash.example/crash_report/acra-app";
        httpSender.e = HttpSender$Method.PUT;
        httpSender.c = "YOUR_LOGIN";
        httpSender.d = "YOUR_PASSWORD";
        httpSender.a = true;
        m_2 scheduler = (m_2) config.b(m_2.class);
        scheduler.e = 5;
        scheduler.a = true;

        // The following line triggers the initialization of ACRA
        ACRA.init(this, config);
    }

    /**
     * Runs super.onCreate(), so callers must not call it again; onCreate reaches the framework
     * through this method.
     */
    public final void b() {
        try {
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);

            // One-time cleanup of cached data files. The flag is written only after all deletes,
            // so an exception before that leaves it unset and the cleanup is retried on the next
            // launch. A missing file does not throw.
            if (!prefs.contains("fixed")) {
                File file = new File (getFilesDir(), "ZoomTables.data");
                File cs = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File file2 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File cs2 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());
                file.delete();
                cs.delete();
                file2.delete();
                cs2.delete();

                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
            // try again next time
        }

        super.onCreate();
        try {
            // A failure of type i here is swallowed, and startup continues without it.
            a_2.a(this);
        } catch (i e) {
            // we just continue
        }

        SharedPreferences prefs = getSharedPreferences(v_2.b(this), Context.MODE_PRIVATE);
        // default widget design: "4" for widget users who have launched the app before, otherwise "0"
        if (!prefs.contains("prefWidgetDesign")) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            ComponentName component = new ComponentName(this, SunriseSunsetWidget.class);
            int[] widgetIds = widgetManager.getAppWidgetIds(component);
            if (widgetIds.length > 0) {
                // This is the same preferences file as prefs, opened again.
                SharedPreferences iapPrefs = getSharedPreferences(v_2.b(this), Context.MODE_PRIVATE);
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

        prefs = getSharedPreferences(v_2.b(this), Context.MODE_PRIVATE);
        // Seeded from the system clock format on first run only; later system changes do not
        // overwrite a stored value.
        if (!prefs.contains("pref24HourTime")) {
            prefs.edit().putBoolean("pref24HourTime", DateFormat.is24HourFormat(this)).apply();
        }

        // The key is always present at this point, so the default of true is never used.
        E_2.b = prefs.getBoolean("pref24HourTime", true);
        E_2.c = Locale.getDefault();
        E_2.a = new q_2(
                E_2.b);

        // Enqueued on every process start; the unique work name keeps a single queued rescheduler.
        AlarmReschedulerWorker.d(this);
    }

    @Override
    public final void onCreate() {
        // b() must run first: it calls super.onCreate() and sets the E_2 time formatting statics
        // before the app state is built.
        b();

        U0.i appState = new U0.i();
        C_2 dateData = new C_2();
        appState.i = dateData;
        C_2 halfAngleData = new C_2();
        appState.j = halfAngleData;
        C_2 paidData = new C_2();
        appState.k = paidData;

        G3.i configuration = new G3.i(this);
        appState.h = configuration;

        // Observer for configuration.h that is passed appState, attached to dateData below.
        o_2 f =
                new o_2(5, appState);
        dateData.l(configuration.h, f);

        paidData.l(
                ((l_2) appState.h).n(), new v1.a_2(paidData, 0));
        halfAngleData.l(
                ((l_2) appState.h).k(), new v1.a_2(halfAngleData, 1));

        // Runs on the main thread 3000 ms after startup; appState is published just below, before
        // the runnable can run.
        new Handler(Looper.getMainLooper()).postDelayed(new B_2(3, appState), 3000L);
        com.bumptech.glide.c_2.a_3 = appState;
    }

}
