/*
 * Static wrappers around framework calls that need newer API levels. Three factories build
 * high-importance notification channels, each with a fixed id and a user-visible name. The rest
 * turn on vibration for a channel or silence it, return the sRGB color space, set a
 * Configuration's color mode, and clip a path out of a canvas.
 */
package app.eventedit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Path;

// Framework calls that need API 26 or later
public abstract class NotificationChannels {

    public static NotificationChannel createAlarmChannel() {
        return new NotificationChannel(
                "sun_position_alarmz", "Sun Position event alarms", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createReminderChannel() {
        return new NotificationChannel(
                "sun_position_reminder",
                "Sun Position event reminders",
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Shares its user-visible name with the alarm channel but has its own id, so the system keeps
     * its settings separately.
     */
    public static NotificationChannel createAlarmScreenOffChannel() {
        return new NotificationChannel(
                "sun_position_alarm_screen_offzz",
                "Sun Position event alarms",
                NotificationManager.IMPORTANCE_HIGH);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    /**
     * A null sound with null audio attributes makes the channel play no sound.
     */
    public static void silenceChannel(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void setColorMode(Configuration dest, int mode) {
        dest.colorMode = mode;
    }

    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }
}
