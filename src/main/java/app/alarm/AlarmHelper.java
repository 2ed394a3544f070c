/*
 * Posts the notification for a due sun event and plans its next reminder. It also holds map and
 * theme helpers for the UI. showAlarmNotification builds an alarm or a reminder notification from
 * an EventWithLocation. For a repeating event it then calls scheduleNextAlarm, which gets the next
 * event time from the repository, checks it with shouldScheduleAlarm, and then schedules a
 * reminder through CompatUtils or cancels it. Menu ids added by addMapTypeMenuItems are turned
 * into MapSettings by menuItemToAction, and applyMapStyle applies those settings to a GoogleMap.
 */
package app.alarm;

import com.melvario.sunpositioncore.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.melvario.sunpositioncore.events.AlarmActivity;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.SavedLocation;

import app.eventedit.NotificationChannels;

import app.prefs.AlarmRepository;

import app.settings.MapSettings;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MapStyleOptions;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.FormatStyle;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.sunposition.main.CompatUtils;

import app.ui.rows.SunEventType;

import app.moon.CalcMode;

import recurrence.RepeatMode;

public abstract class AlarmHelper {
  /**
   * Short localized time only, used in the title once the event time has been moved into the
   * device zone.
   */
  static final DateTimeFormatter TIME_ONLY = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
  /**
   * Formats the event time in the event's own zone, then a space and the zone's short name. It is
   * used only when that zone differs from the device zone.
   */
  static final DateTimeFormatter WITH_ZONE = new DateTimeFormatterBuilder()
      .appendLocalized(null, FormatStyle.SHORT).appendLiteral(' ').appendZoneText(TextStyle.SHORT).toFormatter();
  public static Context appContext;
  public static Boolean cachedFlag;

  public static void showAlarmNotification(
      Context context, EventWithLocation eventWithLocation, ZonedDateTime zonedTime) {
    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
    // The event id, narrowed to int, is also the notification id. An id above Integer.MAX_VALUE
    // wraps to a different int.
    int notificationId = (int) eventWithLocation.event.id;
    // Epoch seconds times 1000 gives the milliseconds that setWhen expects, so any part of a
    // second is dropped.
    long when = zonedTime.toEpochSecond() * 1000L;
    String locationName = eventWithLocation.location.name;
    // An unknown celestial id gives null, so no notification is posted, but the rescheduling at
    // the end still runs.
    SunEventType sunEventType = SunEventType.findByValue(eventWithLocation.event.celestialEventId);
    Notification notification;
    if (sunEventType == null) {
      notification = null;
    } else {
      // Same instant in the device zone, so the title shows the phone's wall-clock time.
      ZonedDateTime localTime = zonedTime.withZoneSameInstant(ZoneId.systemDefault());
      LocalDateTime localDateTime = localTime.toLocalDateTime();
      String titleFormat = context.getString(R.string.notification_title_event_time);
      String label = sunEventType.getLabel(context);
      LocalTime timeOfDay = localDateTime.toLocalTime();
      String title = String.format(titleFormat, label, TIME_ONLY.format(timeOfDay));
      String expandedText;
      // The event's own zone differs from the device zone: also show the time at the location
      if (!zonedTime.getZone().equals(localTime.getZone())) {
        expandedText = String.format(context.getString(R.string.notification_text_location_time), locationName,
            WITH_ZONE.format(zonedTime));
      } else {
        expandedText = null;
      }
      // Type 3 takes the alarm path, and every other type gets a plain reminder on the reminder
      // channel.
      boolean isAlarm = eventWithLocation.getEventType() == 3;
      NotificationCompat.Builder builder;
      if (isAlarm) {
        // With the screen on, the alarm plays on the alarm stream through its own channel. With
        // the screen off, a silent channel is used and a full-screen intent opens AlarmActivity
        // instead.
        if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive()) {
          Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
          int sdk = Build.VERSION.SDK_INT;
          // The channel is created only when it is missing. Once it exists, Android keeps its
          // sound and vibration settings, so changes here do not reach devices that already have
          // it.
          if (sdk >= 26 && notificationManager.getNotificationChannel("sun_position_alarmz") == null) {
            NotificationChannel channel = NotificationChannels.createAlarmChannel();
            NotificationChannels.enableVibration(channel);
            channel.setSound(defaultUri,
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(AudioManager.STREAM_ALARM)
                    .build());
            NotificationChannels.enableVibration(channel);
            notificationManager.createNotificationChannel(channel);
          }
          builder = new NotificationCompat.Builder(context, "sun_position_alarmz");
          // The sound, the alarm stream and its attributes are used by the notification itself
          // below SDK 26, where channels don't exist.
          builder.setSound(defaultUri, AudioManager.STREAM_ALARM);
        } else {
          String alarmTitle = sunEventType.getLabel(context);
          LocalTime alarmTimeOfDay = localDateTime.toLocalTime();
          String alarmTime = TIME_ONLY.format(alarmTimeOfDay);
          int sdk = Build.VERSION.SDK_INT;
          if (sdk >= 26 && notificationManager.getNotificationChannel("sun_position_alarm_screen_offzz") == null) {
            NotificationChannel channel = NotificationChannels.createAlarmScreenOffChannel();
            NotificationChannels.enableVibration(channel);
            NotificationChannels.silenceChannel(channel);
            notificationManager.createNotificationChannel(channel);
          }
          // This id must match the channel created just above, or the notification has no valid
          // channel on SDK 26 and later.
          builder = new NotificationCompat.Builder(context, "sun_position_alarm_screen_offzz");
          Intent intent = new Intent(context, AlarmActivity.class);
          // The title, location name and formatted time are passed as extras on the full-screen
          // intent.
          intent.putExtra("title", alarmTitle);
          intent.putExtra("content", locationName);
          intent.putExtra("time", alarmTime);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the newest
          // alarm's extras replace older ones. FLAG_IMMUTABLE is only passed from SDK 23 on.
          builder.setFullScreenIntent(PendingIntent.getActivity(context, 0, intent,
              sdk >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT), true);
          // No sound is set on the notification on this path, and the channel was silenced when it
          // was created.
          builder.setSound(null);
        }
      } else {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26 && notificationManager.getNotificationChannel("sun_position_reminder") == null) {
          NotificationChannel channel = NotificationChannels.createReminderChannel();
          notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, "sun_position_reminder");
      }
      builder.setContentTitle(title);
      builder.setContentText(locationName);
      builder.setSmallIcon(R.drawable.ic_notification);
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);
      builder.setShowWhen(true);
      builder.setWhen(when);
      builder.setCategory(NotificationCompat.CATEGORY_REMINDER);
      builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      builder.setAutoCancel(true);
      // This is null when the package has no launch activity, and then the notification has no tap
      // action.
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (launchIntent != null) {
        builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent,
            Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT));
      }
      if (expandedText != null) {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(expandedText);
        builder.setStyle(style);
      }
      // The builder settings above apply to all three paths; only the channel, sound and
      // full-screen intent differ between them.
      notification = builder.build();
      if (isAlarm) {
        // FLAG_INSISTENT repeats the sound until the user reacts. On the screen-off path no sound
        // was set, so nothing repeats.
        notification.flags |= Notification.FLAG_INSISTENT;
      }
    }
    if (notification != null) {
      // Cancelling first means an earlier notification with the same id is replaced by a fresh
      // post instead of being updated in place.
      notificationManager.cancel(null, notificationId);
      notificationManager.notify(null, notificationId, notification);
    }
    // Repeating events are rescheduled even when sunEventType was null and nothing was posted.
    if (eventWithLocation.getCoordinates().mode != RepeatMode.NEVER) {
      AlarmHelper.scheduleNextAlarm(context, eventWithLocation);
    }
  }

  /**
   * The reminder fires at event time minus the reminder offset. With an offset of 600000 the
   * reminder comes 10 minutes before the event. A false shouldScheduleAlarm or a null event time cancels
   * any pending reminder.
   */
  public static void scheduleNextAlarm(Context context, EventWithLocation eventWithLocation) {
    // This repository supplies both the next event time and the calculation for a single day that
    // the loop below uses.
    AlarmRepository repository = CompatUtils.getTimeZoneSettings(context);
    ZonedDateTime eventTime = repository.findNextEventTime(eventWithLocation);
    if (AlarmHelper.shouldScheduleAlarm(eventWithLocation, eventTime) && eventTime != null) {
      // The reminder (offset in ms) comes that long before the event.
      ZonedDateTime reminderTime = eventTime.minus(eventWithLocation.event.reminder, ChronoUnit.MILLIS);
      // isBefore and isAfter on ZonedDateTime compare instants, so the device zone and the
      // location zone can differ here without harm.
      ZonedDateTime now = ZonedDateTime.now();
      if (now.isBefore(reminderTime)) {
        // Example: event at 18:00 with reminder 600000 gives 17:50. If now is 17:40, the reminder
        // is scheduled for 17:50.
        CompatUtils.scheduleEventReminder(context, eventWithLocation, eventTime, reminderTime);
        return;
      }
      // A one-off event whose reminder time has already passed returns below without scheduling or
      // cancelling anything.
      if (eventWithLocation.getCoordinates().mode != RepeatMode.NEVER) {
        // Look at the following days until a reminder time lies in the future
        int days = 1;
        ZonedDateTime nextEventTime;
        do {
          // Days are counted from the first event's date, so the first try is the next day. A
          // reminder offset longer than a day can push the search several days further.
          LocalDate date = eventTime.toLocalDate().plusDays(days);
          // A null CalcMode ends the loop with a null time, and nothing is scheduled.
          CalcMode calcMode = CalcMode.fromValue(eventWithLocation.event.celestialEventId);
          if (calcMode == null) {
            nextEventTime = null;
          } else {
            SavedLocation savedLocation = eventWithLocation.location;
            // The event time for that date is computed from the saved location's latitude,
            // longitude and time zone.
            nextEventTime = repository.calculateEventTime(calcMode, savedLocation.latitude, savedLocation.longitude,
                savedLocation.timeZone, date, eventWithLocation.getCoordinates());
          }
          days++;
        } while (nextEventTime != null
            && nextEventTime.minus(eventWithLocation.event.reminder, ChronoUnit.MILLIS).isBefore(now));
        if (nextEventTime != null) {
          CompatUtils.scheduleEventReminder(context, eventWithLocation, nextEventTime,
              nextEventTime.minus(eventWithLocation.event.reminder, ChronoUnit.MILLIS));
        }
        return;
      }
      return;
    }
    // Reached for type 1, for a null event time, or for a one-off event whose reminder time is no
    // longer ahead.
    CompatUtils.cancelEventReminder(context, eventWithLocation.event.id);
  }

  /**
   * Type 1 is never scheduled, and neither is a null time. A repeating event always passes, even
   * when this occurrence is past, because scheduleNextAlarm then searches later days. A one-off
   * event passes only while event time minus offset is still ahead.
   */
  public static boolean shouldScheduleAlarm(EventWithLocation eventWithLocation, ZonedDateTime zonedTime) {
    if (eventWithLocation.getEventType() == 1) {
      return false;
    }
    if (zonedTime == null) {
      return false;
    }
    if (eventWithLocation.getCoordinates().mode != RepeatMode.NEVER) {
      return true;
    }
    return zonedTime.minus(eventWithLocation.event.reminder, ChronoUnit.MILLIS).isAfter(ZonedDateTime.now());
  }

  public static void addMapTypeMenuItems(Menu menu) {
    // Ids 1234 to 1238 must match the cases in menuItemToAction. All five items are added to group
    // 0 and always shown as actions.
    menu.add(0, 1234, 0, R.string.map_type_normal).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 1238, 0, R.string.map_type_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 1235, 0, R.string.map_type_satellite).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 1236, 0, R.string.map_type_terrain).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.add(0, 1237, 0, R.string.map_type_hybrid).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
  }

  public static void applyAppTheme(AppCompatActivity activity, boolean withActionBar) {
    // A missing preference counts as "Light". Any other stored value gives a dark theme. Android
    // applies setTheme only if it is called before the activity's views are inflated.
    String theme = PreferenceManager.getDefaultSharedPreferences(activity)
        .getString("pref_apptheme", "Light");
    if (theme.equals("Light")) {
      activity.setTheme(withActionBar ? R.style.AppTheme_Light_ActionBar : R.style.AppTheme);
    } else {
      activity.setTheme(withActionBar ? R.style.AppTheme_Dark_ActionBar : R.style.AppTheme_Dark);
    }
  }

  /**
   * Sets mapSettings.mapType as the map type before touching the style. Only style 2 loads the raw
   * resource as UTF-8 text; any other style clears the style.
   */
  public static void applyMapStyle(Context context, GoogleMap map, MapSettings mapSettings) {
    int mapType = mapSettings.mapType;
    // The map type is set first, whatever the style.
    map.setMapType(mapType);
    if (mapSettings.style != 2) {
      // A null style clears any custom style, so moving from dark back to another type restores
      // the default look.
      map.setMapStyle(null);
      return;
    }
    // The raw resource is read fully into memory in chunks of 1024 bytes.
    InputStream inputStream = context.getResources().openRawResource(R.raw.map_style_dark);
    MapStyleOptions textResource;
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      try {
        int n;
        while ((n = inputStream.read(buffer, 0, 1024)) != -1) {
          outputStream.write(buffer, 0, n);
        }
      }
      catch (Throwable throwable) {
        // If the read loop fails, both streams are closed and close errors are ignored. The
        // original throwable is then rethrown.
        if (inputStream != null) {
          try {
            inputStream.close();
          }
          catch (IOException iOException) {}
        }
        try {
          outputStream.close();
        }
        catch (IOException iOException) {}
        throw throwable;
      }
      try {
        // On success both streams are closed quietly. ByteArrayOutputStream still returns its
        // bytes after close.
        inputStream.close();
      }
      catch (IOException iOException) {}
      try {
        outputStream.close();
      }
      catch (IOException iOException) {}
      byte[] bytes = outputStream.toByteArray();
      // An unknown charset name would throw UnsupportedEncodingException, which is an IOException
      // and is caught below.
      String json = new String(bytes, "UTF-8");
      textResource = new MapStyleOptions(json);
    }
    catch (IOException iOException) {
      // Read failures turn into the unchecked Resources.NotFoundException, which propagates to the
      // caller.
      throw new Resources.NotFoundException("Failed to read resource 2131755008: " + iOException.toString());
    }
    map.setMapStyle(textResource);
  }

  /**
   * Ids must match addMapTypeMenuItems. Id 1234 falls through to (1, 1), and an unknown id gives
   * null. Only 1238 has style 2, which makes applyMapStyle load a style.
   */
  public static MapSettings menuItemToAction(MenuItem menuItem) {
    // The first number of each pair follows GoogleMap's map type constants for the item's label: 2
    // satellite, 3 terrain, 4 hybrid. Dark keeps 1, the normal type.
    switch (menuItem.getItemId()) {
      default: {
        return null;
      }
      case 1238: {
        return new MapSettings(1, 2);
      }
      case 1237: {
        return new MapSettings(4, 1);
      }
      case 1236: {
        return new MapSettings(3, 1);
      }
      case 1235: {
        return new MapSettings(2, 1);
      }
      // Case 1234 has no body, so it leaves the switch and returns the normal settings below.
      case 1234: 
    }
    return new MapSettings(1, 1);
  }
}
