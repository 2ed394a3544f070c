package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import app.tz.BindArgs;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.MoonPosition;
import app.moon.SunEvent;
import app.moon.SunPositionPresenter;
import app.moon.SunTimesCalculator;
import app.sunposition.main.ZoneOffsetFormatter;
import app.widget.LocationNameCallback;

import com.melvario.sunpositioncore.detailedwidget.DetailedDataListViewWidgetService;
import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;

import app.format.TimeFormatter;

import prefs.PreferenceNames;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Builds and pushes a widget's RemoteViews once its location is resolved. source is the update
 * service when kind is 0 and a Context otherwise.
 */
public final class WidgetUpdater implements LocationNameCallback {
    public final Object source;
    public final AppWidgetManager manager;
    public final int widgetId;
    public final int kind;

    public WidgetUpdater(Object source, AppWidgetManager manager, int widgetId, int kind) {
        this.kind = kind;
        this.source = source;
        this.manager = manager;
        this.widgetId = widgetId;
    }

    @Override // app.widget.LocationNameCallback
    public final void onResolved(Context context, boolean userLocation, Coordinate coordinate, String address) {
        // i is reused below to hold the chosen layout id.
        int i = this.kind;
        String timeText = null;
        int appWidgetId = this.widgetId;
        AppWidgetManager appWidgetManager = this.manager;
        Object obj = this.source;
        // kind 0 updates the detailed list widget, any other kind the compact widget
        switch (i) {
            case 0:
                Context serviceContext = ((DetailedDataWidgetUpdateService) obj).getApplicationContext();
                // With no coordinate, the no-location view is shown and nothing else is built.
                if (coordinate == null) {
                    WidgetViews.showNoLocation(serviceContext, appWidgetManager, appWidgetId);
                    return;
                }
                // A stored design of 1 picks the alternate detailed layout.
                int design = PreferenceNames.getPreferences(serviceContext).getInt("detailed_widget_Design_" + appWidgetId, 0);
                RemoteViews remoteViews = new RemoteViews(serviceContext.getPackageName(), design == 1 ? 2131492942 : 2131492941);
                remoteViews.setTextViewText(2131296660, address);
                Intent intent = new Intent(serviceContext, DetailedDataListViewWidgetService.class);
                intent.putExtra("appWidgetId", appWidgetId);
                // Copying the extras into the data URI makes each widget's intent distinct.
                // Intents that differ only in extras match, so every widget would share one list
                // factory.
                intent.setData(Uri.parse(intent.toUri(1)));
                remoteViews.setRemoteAdapter(2131296656, intent);
                SharedPreferences detailPrefs = PreferenceNames.getPreferences(serviceContext);
                StringBuilder sb = new StringBuilder();
                sb.append("detailed_widget_");
                sb.append("tz_");
                // The key is "detailed_widget_tz_" plus the id, e.g. "detailed_widget_tz_7".
                String zoneName = detailPrefs.getString(sb.toString() + appWidgetId, null);
                // "**device**" or no value means no override, and the clock view is hidden.
                ZoneId zone = (!"**device**".equals(zoneName) && zoneName != null) ? ZoneId.of(zoneName) : null;
                if (zone != null) {
                    String format = TimeFormatter.formats.time.format(ZonedDateTime.now(zone));
                    remoteViews.setTextViewText(2131297031, format);
                    remoteViews.setViewVisibility(2131297031, 0);
                } else {
                    remoteViews.setViewVisibility(2131297031, 8);
                }
                Intent launchIntentForPackage = serviceContext.getPackageManager().getLaunchIntentForPackage(serviceContext.getPackageName());
                // These extras let the launched activity open at the widget's location.
                launchIntentForPackage.putExtra("userloc", userLocation);
                launchIntentForPackage.putExtra("addr", address);
                launchIntentForPackage.putExtra("loclat", coordinate.latitude);
                launchIntentForPackage.putExtra("loclon", coordinate.longitude);
                // The widget id is the request code so each widget keeps its own pending intent.
                // With a shared code, matching ignores extras and widgets would reuse one
                // location.
                PendingIntent activity = PendingIntent.getActivity(serviceContext, appWidgetId, launchIntentForPackage, WidgetViews.updateFlags());
                remoteViews.setOnClickPendingIntent(android.R.id.background, activity);
                // The same intent is the template for list rows, which supply an empty fill-in.
                remoteViews.setPendingIntentTemplate(2131296656, activity);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                // This triggers the list factory's onDataSetChanged, so rows are recomputed for
                // the new state.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, 2131296656);
                return;
            default:
                Context appContext = (Context) obj;
                if (coordinate == null) {
                    WidgetViews.showNoLocation(appContext, appWidgetManager, appWidgetId);
                    return;
                }
                SharedPreferences sharedPreferences = PreferenceNames.getPreferences(appContext);
                StringBuilder tzKey = new StringBuilder();
                tzKey.append("prefWidget");
                tzKey.append("tz_");
                // The key is "prefWidgettz_" plus the id.
                String savedZone = sharedPreferences.getString(tzKey.toString() + appWidgetId, null);
                ZoneId widgetZone = (!"**device**".equals(savedZone) && savedZone != null) ? ZoneId.of(savedZone) : null;
                // The presenter gets a zone finder only when a zone is saved.
                ZoneFinder zoneFinder = widgetZone == null ? null : new ZoneFinder(widgetZone);
                SunPositionPresenter sunPositionPresenter = new SunPositionPresenter(null, null, zoneFinder, new ZoneOffsetFormatter(), null);
                sunPositionPresenter.setLocationManually(coordinate, address, null);
                BindArgs chartArgs = sunPositionPresenter.buildBindArgs();
                if (widgetZone != null) {
                    ZonedDateTime now = ZonedDateTime.now(widgetZone);
                    timeText = TimeFormatter.formats.time.format(now);
                }
                WidgetPrefs widgetPrefs = new WidgetPrefs(appContext, appWidgetId, 1);
                Context prefsContext = widgetPrefs.widgetContext;
                SharedPreferences widgetPreferences = PreferenceNames.getPreferences(prefsContext);
                // The per-widget design key wins over the global "prefWidgetDesign". With neither
                // stored, "" falls through to the default layout.
                String string = widgetPreferences.contains(widgetPrefs.key("Design_")) ? widgetPreferences.getString(widgetPrefs.key("Design_"), "") : widgetPreferences.getString("prefWidgetDesign", "");
                if (string.equals("0")) {
                    i = 2131493060;
                } else if (string.equals("1")) {
                    i = 2131493059;
                } else if (string.equals("2")) {
                    i = 2131493062;
                } else if (string.equals("3")) {
                    i = 2131493061;
                } else if (string.equals("4")) {
                    i = 2131493063;
                } else if (string.equals("5")) {
                    i = 2131493058;
                } else if (string.equals("10")) {
                    i = 2131493048;
                } else if (string.equals("11")) {
                    i = 2131493047;
                } else if (string.equals("12")) {
                    i = 2131493049;
                } else if (string.equals("13")) {
                    i = 2131493046;
                } else {
                    // Unknown values use the same layout as "10".
                    i = 2131493048;
                }
                RemoteViews views = new RemoteViews(appContext.getPackageName(), i);
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                launchIntent.putExtra("userloc", userLocation);
                launchIntent.putExtra("addr", address);
                launchIntent.putExtra("loclat", coordinate.latitude);
                launchIntent.putExtra("loclon", coordinate.longitude);
                views.setOnClickPendingIntent(android.R.id.background, PendingIntent.getActivity(appContext, appWidgetId, launchIntent, WidgetViews.updateFlags()));
                views.setTextViewText(2131297031, timeText);
                // Hidden when no zone is saved, since timeText then stays null.
                views.setViewVisibility(2131297031, (timeText == null || timeText.isEmpty()) ? 8 : 0);
                views.setTextViewText(2131296660, address);
                // The moon's rise and set come from the sunrise and sunset fields of the moon
                // calculator.
                SunTimesCalculator sunTimes = (DaylightCalculator) chartArgs.sun;
                SunEvent sunrise = sunTimes.sunrise;
                SunEvent sunset = sunTimes.sunset;
                SunTimesCalculator moonTimes = (MoonPosition) chartArgs.moon;
                SunEvent moonrise = moonTimes.sunrise;
                SunEvent moonset = moonTimes.sunset;
                // The sun calculator's current time drives both the sun and the moon checks.
                SunEvent current = sunTimes.current;
                // Sun rows show by default. Moon rows show only when enabled, since their default
                // is false.
                if (PreferenceNames.getPreferences(prefsContext).getBoolean(widgetPrefs.key("ShowSun_"), true)) {
                    WidgetViews.setEventTime(views, 2131296473, 2131296474, sunrise);
                    WidgetViews.setEventTime(views, 2131296475, 2131296476, sunset);
                    views.setViewVisibility(2131296978, 0);
                    views.setViewVisibility(2131296975, 0);
                    // No filter applies between sunrise and sunset. Outside that span the sun icon
                    // gets the grey tint.
                    if (WidgetViews.isDaytime(sunrise, sunset, current)) {
                        views.setInt(2131296979, "setColorFilter", 0);
                    } else {
                        views.setInt(2131296979, "setColorFilter", Color.parseColor("#FFd5d6d0"));
                    }
                } else {
                    views.setViewVisibility(2131296978, 8);
                    views.setViewVisibility(2131296975, 8);
                }
                if (PreferenceNames.getPreferences(prefsContext).getBoolean(widgetPrefs.key("ShowMoon_"), false)) {
                    WidgetViews.setEventTime(views, 2131296455, 2131296456, moonrise);
                    WidgetViews.setEventTime(views, 2131296457, 2131296458, moonset);
                    views.setViewVisibility(2131296744, 0);
                    views.setViewVisibility(2131296741, 0);
                    // The moon icon is tinted between moonrise and moonset and has no filter
                    // otherwise.
                    if (WidgetViews.isDaytime(moonrise, moonset, current)) {
                        views.setInt(2131296745, "setColorFilter", -16776961);
                    } else {
                        views.setInt(2131296745, "setColorFilter", 0);
                    }
                } else {
                    views.setViewVisibility(2131296744, 8);
                    views.setViewVisibility(2131296741, 8);
                }
                appWidgetManager.updateAppWidget(appWidgetId, views);
                return;
        }
    }
}
