// Left out of the build (see README). The first commit's lines that SunPositionApp.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class SunPositionAppLibraryInternals {
// first commit SunPositionApp.java lines 3-9
import app.sunposition.main.CompatUtils;

import Y3.h;
import Y3.k_2;
import Y3.m_2;

import a3.a_2;
// first commit SunPositionApp.java lines 20-20
import j0.x_2;
// first commit SunPositionApp.java lines 24-24
import o4.i_2;
// first commit SunPositionApp.java lines 31-33
import i4.c_2;

import timeformat.TimeFormat;
// first commit SunPositionApp.java lines 37-37
        onWidgetUpdateFailed();
// first commit SunPositionApp.java lines 46-47
        h builder = new h(this);
        builder.p = CompatUtils.class;
// first commit SunPositionApp.java lines 49-49
        builder.g = new ReportField[]{
// first commit SunPositionApp.java lines 65-66
                ReportField.INSTALLATION_ID};
        builder.A = StringFormat.JSON;
// first commit SunPositionApp.java lines 69-78
        k_2 config = (k_2) builder.b(k_2.class);
        config.b = "https://crash.reports.example/crash_report/acra-sunposition";
        config.e = HttpSender.Method.PUT;
        config.c = "ACRA_LOGIN_PLACEHOLDER";
        config.d = "ACRA_PASSWORD_PLACEHOLDER";
        config.a = true;

        m_2 configuration = (m_2)builder.b(m_2.class);
        configuration.e = 5;
        configuration.a = true;
// first commit SunPositionApp.java lines 127-129
            // An i_2 thrown here is ignored and startup continues.
            a_2.a(this);
        } catch (i_2 e) {
// first commit SunPositionApp.java lines 134-134
        SharedPreferences preferences = getSharedPreferences(x_2.b(this), Context.MODE_PRIVATE);
// first commit SunPositionApp.java lines 142-142
                if ((getSharedPreferences(x_2.b(this), Context.MODE_PRIVATE).contains("rate_launch_count")) == false) {
// first commit SunPositionApp.java lines 172-172
        preferences = getSharedPreferences(x_2.b(this), Context.MODE_PRIVATE);
// first commit SunPositionApp.java lines 184-184
        c_2.a = new TimeFormat(is24Hour);
}
