/*
 * Draws one home screen widget once its location has been resolved. Kind 0 treats source as the
 * detailed widget's update service and builds a frame whose list is filled by
 * DetailedDataListViewWidgetService. Any other kind treats source as a Context and draws the
 * compact rise and set widget from a SunPositionPresenter. Both paths read their widget's zone and
 * design from preferences and attach a launch intent that carries the location. Both send a null
 * coordinate to WidgetViews.showNoLocation.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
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

import com.melvario.sunpositioncore.R;
import com.melvario.sunpositioncore.detailedwidget.DetailedDataListViewWidgetService;
import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;

import app.format.TimeFormatter;

import prefs.PreferenceNames;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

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
        // i first holds kind to pick the branch, and the default branch later reuses it to hold
        // the chosen layout id.
        int i = this.kind;
        String timeText = null;
        int appWidgetId = this.widgetId;
        AppWidgetManager appWidgetManager = this.manager;
        Object source = this.source;
        // kind 0 updates the detailed list widget, any other kind the compact widget
        switch (i) {
            case 0:
                Context serviceContext = ((DetailedDataWidgetUpdateService) source).getApplicationContext();
                if (coordinate == null) {
                    WidgetViews.showNoLocation(serviceContext, appWidgetManager, appWidgetId);
                    return;
                }
                // The key is written out in full here, "detailed_widget_Design_" plus the id, and
                // a value of 1 selects the blue frame layout.
                int design = PreferenceNames.getPreferences(serviceContext).getInt("detailed_widget_Design_" + appWidgetId, 0);
                RemoteViews remoteViews = new RemoteViews(serviceContext.getPackageName(), design == 1 ? R.layout.widget_detailed_blue : R.layout.widget_detailed);
                remoteViews.setTextViewText(R.id.widget_location_name, address);
                Intent intent = new Intent(serviceContext, DetailedDataListViewWidgetService.class);
                intent.putExtra("appWidgetId", appWidgetId);
                // Intent equality ignores extras, so putting the intent's own URI into its data
                // makes each widget id a distinct intent. This keeps the host from sharing one
                // adapter across detailed widgets.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(R.id.widget_list, intent);
                SharedPreferences detailPrefs = PreferenceNames.getPreferences(serviceContext);
                StringBuilder sb = new StringBuilder();
                sb.append("detailed_widget_");
                sb.append("tz_");
                // The key is "detailed_widget_tz_" plus the id. A stored "**device**" or no entry
                // leaves zone null.
                String zoneName = detailPrefs.getString(sb.toString() + appWidgetId, null);
                ZoneId zone = (!"**device**".equals(zoneName) && zoneName != null) ? ZoneId.of(zoneName) : null;
                // The clock shows the current time only when a zone is set. Without one, the view
                // is removed from the layout.
                if (zone != null) {
                    String clockText = TimeFormatter.formats.time.format(ZonedDateTime.now(zone));
                    remoteViews.setTextViewText(R.id.widget_clock, clockText);
                    remoteViews.setViewVisibility(R.id.widget_clock, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_clock, View.GONE);
                }
                Intent launchIntentForPackage = serviceContext.getPackageManager().getLaunchIntentForPackage(serviceContext.getPackageName());
                launchIntentForPackage.putExtra("userloc", userLocation);
                launchIntentForPackage.putExtra("addr", address);
                launchIntentForPackage.putExtra("loclat", coordinate.latitude);
                launchIntentForPackage.putExtra("loclon", coordinate.longitude);
                // Using the widget id as request code gives each widget its own PendingIntent, so
                // one widget's location extras do not replace another's.
                PendingIntent activity = PendingIntent.getActivity(serviceContext, appWidgetId, launchIntentForPackage, WidgetViews.updateFlags());
                remoteViews.setOnClickPendingIntent(android.R.id.background, activity);
                // The same intent serves as the list's template, so row taps coming from
                // WidgetListFactory.getViewAt open the app just like a tap on the background.
                remoteViews.setPendingIntentTemplate(R.id.widget_list, activity);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                // This notify makes the host call the factory's onDataSetChanged, which reloads
                // preferences and rebuilds the rows.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
                return;
            default:
                Context appContext = (Context) source;
                if (coordinate == null) {
                    WidgetViews.showNoLocation(appContext, appWidgetManager, appWidgetId);
                    return;
                }
                SharedPreferences sharedPreferences = PreferenceNames.getPreferences(appContext);
                StringBuilder tzKey = new StringBuilder();
                tzKey.append("prefWidget");
                tzKey.append("tz_");
                // The same rule as the detailed branch applies, but the key is "prefWidgettz_"
                // plus the id.
                String savedZone = sharedPreferences.getString(tzKey.toString() + appWidgetId, null);
                ZoneId widgetZone = (!"**device**".equals(savedZone) && savedZone != null) ? ZoneId.of(savedZone) : null;
                // Without a zone, the presenter gets no ZoneFinder and timeText stays null, which
                // later hides the clock.
                ZoneFinder zoneFinder = widgetZone == null ? null : new ZoneFinder(widgetZone);
                SunPositionPresenter sunPositionPresenter = new SunPositionPresenter(null, null, zoneFinder, new ZoneOffsetFormatter(), null);
                sunPositionPresenter.setLocationManually(coordinate, address, null);
                // buildBindArgs is called only after the resolved coordinate and address are set
                // on the presenter.
                BindArgs chartArgs = sunPositionPresenter.buildBindArgs();
                if (widgetZone != null) {
                    ZonedDateTime now = ZonedDateTime.now(widgetZone);
                    timeText = TimeFormatter.formats.time.format(now);
                }
                WidgetPrefs widgetPrefs = new WidgetPrefs(appContext, appWidgetId, 1);
                Context prefsContext = widgetPrefs.widgetContext;
                SharedPreferences widgetPreferences = PreferenceNames.getPreferences(prefsContext);
                // A design stored for this widget id wins. Otherwise the shared "prefWidgetDesign"
                // value is used, and if neither exists the empty string falls through to
                // widget_rise_set.
                String designName = widgetPreferences.contains(widgetPrefs.key("Design_")) ? widgetPreferences.getString(widgetPrefs.key("Design_"), "") : widgetPreferences.getString("prefWidgetDesign", "");
                // Values "0" to "5" pick the legacy layouts and "10" to "13" the others. For
                // example, "11" gives widget_rise_set_dark, and any other string such as "7" gives
                // widget_rise_set.
                if (designName.equals("0")) {
                    i = R.layout.widget_rise_set_legacy0;
                } else if (designName.equals("1")) {
                    i = R.layout.widget_rise_set_legacy1;
                } else if (designName.equals("2")) {
                    i = R.layout.widget_rise_set_legacy2;
                } else if (designName.equals("3")) {
                    i = R.layout.widget_rise_set_legacy3;
                } else if (designName.equals("4")) {
                    i = R.layout.widget_rise_set_legacy4;
                } else if (designName.equals("5")) {
                    i = R.layout.widget_rise_set_legacy5;
                } else if (designName.equals("10")) {
                    i = R.layout.widget_rise_set;
                } else if (designName.equals("11")) {
                    i = R.layout.widget_rise_set_dark;
                } else if (designName.equals("12")) {
                    i = R.layout.widget_rise_set_white;
                } else if (designName.equals("13")) {
                    i = R.layout.widget_rise_set_blue;
                } else {
                    i = R.layout.widget_rise_set;
                }
                RemoteViews views = new RemoteViews(appContext.getPackageName(), i);
                Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                launchIntent.putExtra("userloc", userLocation);
                launchIntent.putExtra("addr", address);
                launchIntent.putExtra("loclat", coordinate.latitude);
                launchIntent.putExtra("loclon", coordinate.longitude);
                views.setOnClickPendingIntent(android.R.id.background, PendingIntent.getActivity(appContext, appWidgetId, launchIntent, WidgetViews.updateFlags()));
                views.setTextViewText(R.id.widget_clock, timeText);
                // The text is set even when it is null, and the view is then hidden so it takes no
                // space.
                views.setViewVisibility(R.id.widget_clock, (timeText == null || timeText.isEmpty()) ? View.GONE : View.VISIBLE);
                views.setTextViewText(R.id.widget_location_name, address);
                // chartArgs.sun and chartArgs.moon are cast to their concrete types, and both give
                // their rise and set events through the SunTimesCalculator fields.
                SunTimesCalculator sunTimes = (DaylightCalculator) chartArgs.sun;
                SunEvent sunrise = sunTimes.sunrise;
                SunEvent sunset = sunTimes.sunset;
                SunTimesCalculator moonTimes = (MoonPosition) chartArgs.moon;
                SunEvent moonrise = moonTimes.sunrise;
                SunEvent moonset = moonTimes.sunset;
                // current comes from the sun data and is also used for the moon check below.
                SunEvent current = sunTimes.current;
                // If the flags were never saved, the sun rows are shown and the moon rows are
                // hidden.
                if (PreferenceNames.getPreferences(prefsContext).getBoolean(widgetPrefs.key("ShowSun_"), true)) {
                    WidgetViews.setEventTime(views, R.id.sunrise_time, R.id.sunrise_suffix, sunrise);
                    WidgetViews.setEventTime(views, R.id.sunset_time, R.id.sunset_suffix, sunset);
                    views.setViewVisibility(R.id.sun_rise_group, View.VISIBLE);
                    views.setViewVisibility(R.id.sun_set_group, View.VISIBLE);
                    // When isDaytime holds, the color filter argument is 0. Otherwise the sun icon
                    // gets the fixed tint color.
                    if (WidgetViews.isDaytime(sunrise, sunset, current)) {
                        views.setInt(R.id.sun_icon, "setColorFilter", 0);
                    } else {
                        views.setInt(R.id.sun_icon, "setColorFilter", Color.parseColor("#FFd5d6d0"));
                    }
                } else {
                    views.setViewVisibility(R.id.sun_rise_group, View.GONE);
                    views.setViewVisibility(R.id.sun_set_group, View.GONE);
                }
                if (PreferenceNames.getPreferences(prefsContext).getBoolean(widgetPrefs.key("ShowMoon_"), false)) {
                    WidgetViews.setEventTime(views, R.id.moonrise_time, R.id.moonrise_suffix, moonrise);
                    WidgetViews.setEventTime(views, R.id.moonset_time, R.id.moonset_suffix, moonset);
                    views.setViewVisibility(R.id.moon_rise_group, View.VISIBLE);
                    views.setViewVisibility(R.id.moon_set_group, View.VISIBLE);
                    // The moon icon is tinted blue when isDaytime holds for moonrise, moonset and
                    // the sun's current event, and gets 0 otherwise.
                    if (WidgetViews.isDaytime(moonrise, moonset, current)) {
                        views.setInt(R.id.moon_icon, "setColorFilter", Color.BLUE);
                    } else {
                        views.setInt(R.id.moon_icon, "setColorFilter", 0);
                    }
                } else {
                    views.setViewVisibility(R.id.moon_rise_group, View.GONE);
                    views.setViewVisibility(R.id.moon_set_group, View.GONE);
                }
                // Unlike kind 0, there is no list to notify, so this single update carries the
                // whole widget.
                appWidgetManager.updateAppWidget(appWidgetId, views);
                return;
        }
    }
}
