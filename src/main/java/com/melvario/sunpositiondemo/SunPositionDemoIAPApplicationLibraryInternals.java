// Left out of the build (see README). The first commit's lines that SunPositionDemoIAPApplication.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class SunPositionDemoIAPApplicationLibraryInternals {
// first commit SunPositionDemoIAPApplication.java lines 3-15
import A3.a_2;

import C4.h_2;
import C4.k_2;
import C4.m_2;

import G3.l_2;

import L0.E_2;

import S4.i;

import U0.q_2;
// first commit SunPositionDemoIAPApplication.java lines 26-26
import androidx.lifecycle.C_2;
// first commit SunPositionDemoIAPApplication.java lines 31-31
import f1.c_2;
// first commit SunPositionDemoIAPApplication.java lines 34-38
import java.util.Locale;

import l1.o_2;

import o0.v_2;
// first commit SunPositionDemoIAPApplication.java lines 43-49
import org.acra.sender.HttpSender$Method;

import s0.B_2;

public class SunPositionDemoIAPApplication extends Application {
    public static void a() {
        a();
// first commit SunPositionDemoIAPApplication.java lines 60-62
        h_2 config = new h_2(this);
        config.p = c_2.class;
        config.g = new ReportField[]{ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
// first commit SunPositionDemoIAPApplication.java lines 66-76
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
// first commit SunPositionDemoIAPApplication.java lines 111-113
            // A failure of type i here is swallowed, and startup continues without it.
            a_2.a(this);
        } catch (i e) {
// first commit SunPositionDemoIAPApplication.java lines 117-117
        SharedPreferences prefs = getSharedPreferences(v_2.b(this), Context.MODE_PRIVATE);
// first commit SunPositionDemoIAPApplication.java lines 125-125
                SharedPreferences iapPrefs = getSharedPreferences(v_2.b(this), Context.MODE_PRIVATE);
// first commit SunPositionDemoIAPApplication.java lines 141-141
        prefs = getSharedPreferences(v_2.b(this), Context.MODE_PRIVATE);
// first commit SunPositionDemoIAPApplication.java lines 149-152
        E_2.b = prefs.getBoolean("pref24HourTime", true);
        E_2.c = Locale.getDefault();
        E_2.a = new q_2(
                E_2.b);
// first commit SunPositionDemoIAPApplication.java lines 160-160
        // initialize() must run first: it calls super.onCreate() and sets the E_2 time formatting statics
// first commit SunPositionDemoIAPApplication.java lines 164-183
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
// first commit SunPositionDemoIAPApplication.java lines 187-188
        new Handler(Looper.getMainLooper()).postDelayed(new B_2(3, appState), 3000L);
        com.bumptech.glide.c_2.a_3 = appState;
}
