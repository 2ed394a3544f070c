/*
 * Collects static helpers used across the app. These cover API-level fallbacks for drawables and
 * edge effects, lazily built app-wide singletons, exact-alarm scheduling and cancelling for event
 * reminders, argument checks, SQL helpers, moving the WorkManager database, and locating a
 * metadata block in a memory-mapped file. The singletons live in static fields filled on first
 * request and reused afterwards; getPersistenceStore goes through getStringResources, so its first
 * call fills both caches. scheduleEventReminder and cancelEventReminder must build matching
 * PendingIntents for a cancel to find the alarm. The class is abstract, leaving subclasses onReset
 * and onStart, with isSupported false and onPause empty by default.
 */
package app.sunposition.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.animation.TranslateAnimation;
import android.widget.EdgeEffect;

import app.prefs.AlarmRepository;
import app.tz.BindArgs;

import ui.textinput.ActionDispatcher;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.WrappedDrawable;
import androidx.emoji2.text.flatbuffer.MetadataList;
import androidx.sqlite.db.SupportSQLiteDatabase;

import appinfo.ContextAndString;

import scheduling.AlarmScheduler;

import serialization.ByteSerializer;

import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.SunPositionStore;

import com.melvario.sunpositioncore.events.BootReceiver;
import com.melvario.sunpositioncore.events.EventReminderReceiver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CompatUtils {
    /**
     * Reflective handles used below API 23. Each is cleared after a failed invoke, so later calls
     * skip reflection and fall back at once.
     */
    public static Method getLayoutDirectionMethod;
    public static Method setLayoutDirectionMethod;
    public static ContextAndString resourceStrings;

    /**
     * Set once a lookup has been tried, even a failed one, so getDeclaredMethod runs at most once
     * per process.
     */
    public static boolean getLayoutDirectionFetched;
    public static boolean setLayoutDirectionFetched;

    public static TranslateAnimation slideInAnimation;
    public static TranslateAnimation slideOutAnimation;
    public static SunPositionStore persistenceStore;
    public static AlarmRepository timeZoneSettings;
    // Held here because SharedPreferences keeps its listeners only weakly.
    public static final TimezonePrefListener timeZoneListener = new TimezonePrefListener();

    public static int pendingCount;
    public static int pendingLimit;

    /**
     * Subclasses opt in by overriding; the default is false.
     */
    public boolean isSupported() {
        return false;
    }

    public void onPause() {
    }

    public abstract void onReset();

    public abstract void onStart();

    /**
     * The pool has one thread per core less one, capped at 4 and at least 2. For example, 8 cores
     * give min(7, 4) = 4 threads, while 2 cores give 1, raised to 2.
     */
    public static final ExecutorService createThreadPool(boolean isTaskExecutor) {
        java.util.concurrent.ThreadFactory threadFactory = Executors.defaultThreadFactory();
        int min = Math.min(Runtime.getRuntime().availableProcessors() - 1, 4);
        if (min < 2) {
            min = 2;
        }
        return Executors.newFixedThreadPool(min, threadFactory);
    }

    public static boolean canScheduleAlarms(Context context) {
        // Exact-alarm permission is checked only from API 31; earlier levels always allow it.
        return Build.VERSION.SDK_INT < 31 || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    /**
     * The PendingIntent must match the one from scheduleEventReminder: same action, receiver class
     * and request code, which is the event id cast to int. Extras are not compared when matching,
     * so no payload is needed here.
     */
    public static void cancelEventReminder(Context context, long eventId) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, (int) eventId, new Intent("com.example.sunposition.EVENT_REMINDER", null, context, EventReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void checkSubListRange(int fromIndex, int toIndex, int size) {
        // For example, 2 and 5 with size 4 fails here, 3 and 2 with size 5 fails below, and equal
        // indices pass as an empty range.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    public static void checkZoomLevels(float minimumZoom, float mediumZoom, float maximumZoom) {
        // The three levels must rise strictly; 1, 1, 3 fails the first check and 1, 3, 3 the
        // second.
        if (minimumZoom >= mediumZoom) {
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        }
        if (mediumZoom >= maximumZoom) {
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
        }
    }

    public static void clearColorFilterRecursive(Drawable drawable) {
        int i = Build.VERSION.SDK_INT;
        // From API 23 a single call is made. Older levels also clear filters inside inset, wrapped
        // and container drawables, recursing through each non-null child.
        if (i >= 23) {
            drawable.clearColorFilter();
        } else {
            drawable.clearColorFilter();
            if (drawable instanceof InsetDrawable) {
                clearColorFilterRecursive(((InsetDrawable) drawable).getDrawable());
            } else if (drawable instanceof WrappedDrawable) {
                clearColorFilterRecursive(((WrappedDrawable) drawable).getWrappedDrawable());
            } else if (drawable instanceof DrawableContainer) {
                DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((DrawableContainer) drawable).getConstantState();
                if (drawableContainerState != null) {
                    int childCount = drawableContainerState.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        Drawable child = drawableContainerState.getChild(index);
                        if (child != null) {
                            clearColorFilterRecursive(child);
                        }
                    }
                }
            }
        }
    }

    public static final void executeSql(SupportSQLiteDatabase database, String sql) {
        database.execSQL(sql);
    }

    /**
     * Built once; later calls return the cached object even if the context differs.
     */
    public static AlarmRepository getTimeZoneSettings(Context context) {
        if (timeZoneSettings == null) {
            timeZoneSettings = new AlarmRepository(2);
            SharedPreferences preferences = prefs.PreferenceNames.getPreferences(context);
            // pref_timezone holds a number as text. 0, which is also the default when unset, sets
            // defaultTimeZone, while "3" would clear it. Text that is not a number throws
            // NumberFormatException.
            timeZoneSettings.defaultTimeZone = Integer.valueOf(preferences.getString("pref_timezone", "0")).intValue() == 0;
            // Registered only on first creation, so the listener is added once.
            preferences.registerOnSharedPreferenceChangeListener(timeZoneListener);
        }
        return timeZoneSettings;
    }

    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        // Before API 31 there is no stretch distance to read, so 0 is reported.
        if (Build.VERSION.SDK_INT >= 31) {
            return edgeEffect.getDistance();
        }
        return 0.0f;
    }

    public static int getLayoutDirectionCompat(Drawable drawable) {
        // Below API 23 the hidden method is called by reflection. 0, the left-to-right value, is
        // returned when the method cannot be found or its call fails.
        if (Build.VERSION.SDK_INT >= 23) {
            return drawable.getLayoutDirection();
        }
        if (!getLayoutDirectionFetched) {
            try {
                Method declaredMethod = Drawable.class.getDeclaredMethod("getLayoutDirection", new Class[0]);
                getLayoutDirectionMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("DrawableCompat", "Failed to retrieve getLayoutDirection() method", e);
            }
            getLayoutDirectionFetched = true;
        }
        Method method = getLayoutDirectionMethod;
        if (method != null) {
            try {
                return ((Integer) method.invoke(drawable, new Object[0])).intValue();
            } catch (Exception ex) {
                Log.i("DrawableCompat", "Failed to invoke getLayoutDirection() via reflection", ex);
                getLayoutDirectionMethod = null;
            }
        }
        return 0;
    }

    /**
     * Cached on the first call, so the application context of that first call is the one used.
     */
    public static ContextAndString getStringResources(Context context) {
        if (resourceStrings == null) {
            resourceStrings = new ContextAndString(context.getApplicationContext(), context.getResources().getString(R.string.app_name));
        }
        return resourceStrings;
    }

    /**
     * Built once from the application context, so it does not hold onto an activity; the first
     * call also caches the string resources.
     */
    public static SunPositionStore getPersistenceStore(Context context) {
        if (persistenceStore == null) {
            persistenceStore = new SunPositionStore(context.getApplicationContext(), getStringResources(context), new AlarmScheduler(context.getApplicationContext(), 1), new AlarmScheduler(context.getApplicationContext(), 2));
        }
        return persistenceStore;
    }

    /**
     * The continuation wrapped by its context's interceptor; the library caches the wrapper, so the
     * lookup and wrapping happen once per instance.
     */
    public static kotlin.coroutines.Continuation resolveInterceptor(kotlin.coroutines.Continuation continuation) {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation);
    }

    /**
     * From API 23, moves the WorkManager database out of the regular database folder into the
     * no-backup files folder, together with its -journal, -shm and -wal files. Nothing happens
     * when the database is not in the old place.
     */
    public static final void migrateWorkDatabase(Context context) {
        File newPath;
        File databasePath = context.getDatabasePath("androidx.work.workdb");
        int i = Build.VERSION.SDK_INT;
        if (i >= 23) {
            if (databasePath.exists()) {
                String tag = "WM-WrkDbPathHelper";
                Map map;
                if (i >= 23) {
                    File oldPath = context.getDatabasePath("androidx.work.workdb");
                    if (i < 23) {
                        newPath = context.getDatabasePath("androidx.work.workdb");
                    } else {
                        File noBackupFilesDir = context.getNoBackupFilesDir();
                        newPath = new File(noBackupFilesDir, "androidx.work.workdb");
                    }
                    String[] suffixes = {"-journal", "-shm", "-wal"};
                    // Sizes the map for three entries: 3 * 4 / 3 + 1 = 5, raised to the minimum of
                    // 16.
                    int capacity = suffixes.length * 4 / 3 + 1;
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    Map fileMap = new LinkedHashMap(capacity);
                    for (String suffix : suffixes) {
                        fileMap.put(new File(oldPath.getPath() + suffix), new File(newPath.getPath() + suffix));
                    }
                    if (fileMap.isEmpty()) {
                        map = Collections.singletonMap(oldPath, newPath);
                    } else {
                        // The main file is put last, after its three companion files, and the
                        // linked map keeps that order for the moves.
                        Map fullMap = new LinkedHashMap(fileMap);
                        fullMap.put(oldPath, newPath);
                        map = fullMap;
                    }
                } else {
                    map = Collections.emptyMap();
                }
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    File source = (File) entry.getKey();
                    File target = (File) entry.getValue();
                    // Only files that exist are moved; an existing target is overwritten after a
                    // warning is logged.
                    if (source.exists()) {
                        if (target.exists()) {
                            Log.w(tag, "Over-writing contents of " + target);
                        }
                        if (source.renameTo(target)) {
                            source.toString();
                            target.toString();
                        } else {
                            source.toString();
                            target.toString();
                        }
                    }
                }
            }
        }
    }

    /**
     * Before API 31 the whole pull amount deltaDistance is reported as consumed.
     */
    public static float onEdgeEffectPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        float pulled;
        if (Build.VERSION.SDK_INT >= 31) {
            pulled = edgeEffect.onPullDistance(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance, displacement);
            pulled = deltaDistance;
        }
        return pulled;
    }

    /**
     * Reads a big-endian table directory from a copy of the buffer, so the caller's position and
     * byte order stay as they were. An IOException follows when the directory lists more than 100
     * tables or neither lookup finds its tag.
     */
    public static MetadataList parseMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        long metaOffset;
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        // Skips a 4-byte field and reads the table count as an unsigned 16-bit value, then skips 6
        // more bytes to reach the first record.
        duplicate.position(duplicate.position() + 4);
        int tableCount = duplicate.getShort() & 65535;
        if (tableCount <= 100) {
            duplicate.position(duplicate.position() + 6);
            int index = 0;
            while (true) {
                if (index >= tableCount) {
                    metaOffset = -1;
                    break;
                }
                // Each record is 16 bytes: tag, 4 skipped bytes, offset, 4 skipped bytes. The mask
                // reads the offset as unsigned.
                int tableTag = duplicate.getInt();
                duplicate.position(duplicate.position() + 4);
                long tableOffset = duplicate.getInt() & 4294967295L;
                duplicate.position(duplicate.position() + 4);
                if (1835365473 == tableTag) {
                    metaOffset = tableOffset;
                    break;
                }
                index++;
            }
            if (metaOffset != -1) {
                // The current position cancels out, so the position lands at metaOffset + 12,
                // where the group count is read.
                duplicate.position(duplicate.position() + (((int) (metaOffset - duplicate.position())) + 12));
                long groupCount = duplicate.getInt() & 4294967295L;
                // Each group entry is 12 bytes: tag, offset relative to metaOffset, and an ignored
                // int. The first entry carrying either accepted tag wins, and the data from there
                // is read little-endian.
                for (int group = 0; group < groupCount; group++) {
                    int groupTag = duplicate.getInt();
                    long groupOffset = duplicate.getInt() & 4294967295L;
                    duplicate.getInt();
                    if (1164798569 == groupTag || 1701669481 == groupTag) {
                        duplicate.position((int) (groupOffset + metaOffset));
                        duplicate.order(ByteOrder.LITTLE_ENDIAN);
                        return MetadataList.getRootAsMetadataList(duplicate);
                    }
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Without permission to schedule exact alarms, nothing is scheduled and no error is raised.
     */
    public static void scheduleEventReminder(Context context, EventWithLocation eventWithLocation, org.threeten.bp.ZonedDateTime eventTime, org.threeten.bp.ZonedDateTime reminderTime) {
        if (canScheduleAlarms(context)) {
            ComponentName componentName = new ComponentName(context, BootReceiver.class);
            // Enables BootReceiver without killing the app.
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // This value is in milliseconds, as AlarmManager expects. For example, 60 s becomes
            // 60000.
            long triggerAtMillis = reminderTime.toEpochSecond() * 1000;
            // Shared with cancelEventReminder so a cancel finds this alarm.
            int requestCode = (int) eventWithLocation.event.id;
            Intent intent = new Intent("com.example.sunposition.EVENT_REMINDER", null, context, EventReminderReceiver.class);
            try {
                // Both values travel as serialized bytes in the extras.
                intent.putExtra("event", ByteSerializer.serialize(eventWithLocation));
                intent.putExtra("time", ByteSerializer.serialize(eventTime));
            } catch (IOException e) {
                // Both are plain serializable values, so writing them to memory does not fail.
                throw new RuntimeException(e);
            }
            // FLAG_UPDATE_CURRENT replaces the extras of a pending intent already set for the same
            // event, so rescheduling updates it instead of leaving the old payload.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 23 the alarm may also fire while the device is idle in Doze.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
            } else {
                // The alarm uses wall-clock time and wakes the device.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
            }
        }
    }

    public static boolean setLayoutDirectionCompat(Drawable drawable, int layoutDirection) {
        // Returns true only when the direction was applied; below API 23 that needs the hidden
        // method found and called without error.
        if (Build.VERSION.SDK_INT >= 23) {
            return drawable.setLayoutDirection(layoutDirection);
        }
        if (!setLayoutDirectionFetched) {
            try {
                Method declaredMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", Integer.TYPE);
                setLayoutDirectionMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("DrawableCompat", "Failed to retrieve setLayoutDirection(int) method", e);
            }
            setLayoutDirectionFetched = true;
        }
        Method method = setLayoutDirectionMethod;
        if (method == null) {
            return false;
        }
        try {
            method.invoke(drawable, Integer.valueOf(layoutDirection));
            return true;
        } catch (Exception ex) {
            Log.i("DrawableCompat", "Failed to invoke setLayoutDirection(int) via reflection", ex);
            setLayoutDirectionMethod = null;
            return false;
        }
    }

    public static void setTintCompat(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }

    public static final void throwSqlException(String message, int errorCode) {
        // With code 5 and message "busy" the text reads "Error code: 5, message: busy"; a null
        // message leaves only the code part.
        StringBuilder sb = new StringBuilder();
        sb.append("Error code: " + errorCode);
        if (message != null) {
            sb.append(", message: ".concat(message));
        }
        throw new SQLException(sb.toString());
    }

    /**
     * Opens the asset tzdata.bin. The no-argument Handler binds to the calling thread's Looper, so
     * this must run on a thread that has one. A missing asset surfaces as a RuntimeException.
     */
    public static BindArgs loadTimeZoneData(Context context) {
        try {
            Handler handler = new Handler();
            return new BindArgs(new ActionDispatcher(2, handler), context.getAssets().open("tzdata.bin"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns DrawableCompat's tint-capable wrapper for the drawable.
     */
    public static Drawable wrapDrawable(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

}
