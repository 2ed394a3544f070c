/*
 * Static helpers that share no state apart from the cached reflection field used by
 * getButtonDrawable. They form separate groups. Reflection lookups give an empty or null result on
 * failure. One method checks a permission together with its app op. Others resolve theme values
 * and easing curves. Byte-array decoders read counts and then values through ObjectInputStream.
 * One method awaits a future. Int converters map one code range onto another. The decoders and the
 * await pass checked exceptions out unchanged through sneakyThrow.
 */
package app.alarm;

import common.ApiException;

import common.ChannelUtils;

import function.ValueFormatter;

import compat.AppOpsHelper;
import compat.AudioAttributesHelper;
import compat.NotificationBuilder;
import compat.NotificationChannelHelper;
import compat.NotificationHelper;
import compat.NotificationTask;
import compat.PermissionCompat;
import compat.SideChannelService;

import widget.ButtonDrawableCompat;

import callback.FutureCallback;

import schedule.AlarmRepository;

import maps.MapHandle;

import network.IntPairHolder;
import network.IntPairs;

import future.ObservableFuture;

import async.ResumableTask;

import text.MessageBuilder;

import check.IntrinsicChecks;

import work.UriTrigger;

import android.animation.TimeInterpolator;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.CompoundButton;

import androidx.lifecycle.W_2;

import com.melvario.sunpositioncore.events.AlarmActivity;
import com.gartetec.sunposition.persistence.EventWithLocation;
import com.gartetec.sunposition.persistence.SavedLocation;

import app.eventedit.NotificationChannels;

import ui.PackageActivity;

import style.TextResource;

import app.settings.MapSettings;

import app.ipc.RemoteProxy;

import maps.BufferFactory;
import maps.RemoteBinderProxy;

import j$.util.Objects;

import preference.PreferenceNames;

import time.DateAndTime;
import time.EventDate;
import time.SystemZone;
import time.TimeOfDay;
import time.ZonedTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import coroutine.AsyncContinuation;

import concurrent.FutureUtils;
import concurrent.DirectExecutor;

import app.sunposition.main.CompatUtils;

import app.ui.rows.SunEventType;

import app.moon.CalcMode;

import format.TimeFormatter;

import temporal.TimeUnit2;

import temporal.ClockSource;

import failure.ExecutionFailure;

import util.ResourceUtils;

import state.StateMapper;

import recurrence.RepeatMode;


/**
 * Library internals that R8 merged into AlarmHelper (emoji2, kotlin text, core PermissionChecker,
 * CompoundButtonCompat, Material MotionUtils, WorkManager type converters, Glide, concurrent-futures).
 * No job of the app calls them; this file is kept out of the build (excluded in pom.xml).
 */
public abstract class MergedLibraryHelpers {
  /**
   * Cache for getButtonDrawable; buttonFieldResolved records that the lookup ran, even if it
   * failed.
   */
  public static Field buttonDrawableField;
  public static boolean buttonFieldResolved;

  /**
   * Any reflection failure, a null result, or an element that is not int[] gives an empty set, so
   * this never returns null.
   */
  public static Set loadEmojiConsistencySet() {
    try {
      // The class and method are looked up by name at run time, so a platform that lacks them ends
      // up in the catch below instead of failing to load this class.
      Object object = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", null)
          .invoke(null, null);
      if (object == null) {
        return Collections.emptySet();
      }
      // The cast does not check the elements, so each one is tested below before the set is
      // returned.
      Set set = (Set) object;
      Iterator iterator = set.iterator();
      while (iterator.hasNext()) {
        // A single element of another type discards the whole set; nothing is filtered out.
        if (!(iterator.next() instanceof int[])) {
          return Collections.emptySet();
        }
      }
      // Returns the set object that the platform call produced, not a new set.
      return set;
    } catch (Throwable throwable) {
      return Collections.emptySet();
    }
  }

  /**
   * A formatter, when given, takes precedence. A null value without a formatter appends "null",
   * and a Character is appended as a single char.
   */
  public static void appendValue(StringBuilder builder, Object value, ValueFormatter formatter) throws IOException {
    // With a formatter, the value may be null; what gets appended is whatever the formatter
    // returns.
    if (formatter != null) {
      ((Appendable) builder).append((CharSequence) formatter.format(value));
      return;
    }
    // A CharSequence is appended directly rather than through toString.
    if (value == null || value instanceof CharSequence) {
      ((Appendable) builder).append((CharSequence) value);
      return;
    }
    if (value instanceof Character) {
      ((Appendable) builder).append(((Character) value).charValue());
      return;
    }
    ((Appendable) builder).append((CharSequence) value.toString());
  }

  /**
   * Returns 0 when granted, -1 when the permission itself is denied or no package is found for the
   * uid, and -2 when the matching app op is not allowed. Below SDK 23 there is no op lookup, so
   * only the permission is checked.
   */
  public static int checkAppOpPermission(Context context, String permission) {
    // The permission check uses this process's own pid and uid.
    int pid = android.os.Process.myPid();
    int uid = android.os.Process.myUid();
    String packageName = context.getPackageName();
    // A denied permission returns before any app-op lookup takes place.
    if (context.checkPermission(permission, pid, uid) == -1) {
      return -1;
    }
    int sdk = Build.VERSION.SDK_INT;
    String op;
    if (sdk >= 23) {
      // When no op matches the permission, op is null, and only the permission check above counts.
      op = PermissionCompat.permissionToOp(permission);
    } else {
      op = null;
    }
    if (op != null) {
      // With no package name, the first package registered for the uid is used in its place.
      if (packageName == null) {
        String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
        if (packagesForUid == null || packagesForUid.length <= 0) {
          return -1;
        }
        packageName = packagesForUid[0];
      }
      // When the package name came from the uid lookup, currentPackageName is null and the
      // comparison below fails, so that case goes through the proxy check.
      int currentUid = android.os.Process.myUid();
      String currentPackageName = context.getPackageName();
      // Starts non-zero, so a missing AppOpsManager counts as not allowed.
      int mode = 1;
      int result;
      if (currentUid == uid && Objects.equals(currentPackageName, packageName)) {
        // On SDK 29+ the calling uid is checked first, and only if that passes is this app's own
        // op package checked.
        if (sdk >= 29) {
          AppOpsManager manager = AppOpsHelper.getManager(context);
          int callingUid = Binder.getCallingUid();
          if (manager == null) {
            result = 1;
          } else {
            result = manager.checkOpNoThrow(op, callingUid, packageName);
          }
          if (result == 0) {
            // The second check takes the op package name from AppOpsHelper instead of packageName,
            // under this app's uid.
            String opPackageName = AppOpsHelper.getOpPackageName(context);
            if (manager != null) {
              mode = manager.checkOpNoThrow(op, uid, opPackageName);
            }
            result = mode;
          }
        } else {
          if (sdk >= 23) {
            // From SDK 23 through 28, the own-package case also uses the proxy check.
            mode = PermissionCompat.checkProxyOp((AppOpsManager) PermissionCompat.getAppOpsManager(context), op,
                packageName);
          }
          result = mode;
        }
      } else {
        // A different uid or package always uses the proxy op check, on any SDK from 23 upward.
        if (sdk >= 23) {
          mode = PermissionCompat.checkProxyOp((AppOpsManager) PermissionCompat.getAppOpsManager(context), op,
              packageName);
        }
        result = mode;
      }
      // Any mode other than 0 becomes -2.
      if (result != 0) {
        return -2;
      }
    }
    // Also reached when the permission has no matching op.
    return 0;
  }

  /**
   * Below SDK 23 the drawable is read through a private field found by reflection. The result may
   * be null.
   */
  public static Drawable getButtonDrawable(CompoundButton button) {
    if (Build.VERSION.SDK_INT >= 23) {
      // From SDK 23 onward the helper getter is used, and the cached fields are never touched.
      return ButtonDrawableCompat.getDrawable(button);
    }
    if (!buttonFieldResolved) {
      try {
        // Only this lookup can throw NoSuchFieldException, so setAccessible runs only after it
        // succeeds.
        buttonDrawableField = CompoundButton.class.getDeclaredField("mButtonDrawable");
        buttonDrawableField.setAccessible(true);
      }
      catch (NoSuchFieldException noSuchFieldException) {
        Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", noSuchFieldException);
      }
      // Set even when the lookup failed, so the field is looked up only once.
      buttonFieldResolved = true;
    }
    // Read into a local so that the null check and the get use the same reference.
    Field field = buttonDrawableField;
    if (field != null) {
      try {
        return (Drawable) field.get(button);
      }
      catch (IllegalAccessException illegalAccessException) {
        Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", illegalAccessException);
        // After an access failure, later calls skip reflection and return null.
        buttonDrawableField = null;
        return null;
      }
    }
    // Reached when the field lookup failed earlier or an access failure cleared the field.
    return null;
  }

  /**
   * Non-numeric text throws NumberFormatException. The bounds 0 and 1 are both allowed, and
   * surrounding spaces are accepted by parseFloat.
   */
  public static float parseControlPoint(int n, String[] stringArray) {
    float f = Float.parseFloat(stringArray[n]);
    // The range is checked after parsing, so "1.5" fails here with IllegalArgumentException rather
    // than NumberFormatException.
    if (f < 0.0f || f > 1.0f) {
      throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: "
          + f);
    }
    return f;
  }

  /**
   * Returns the resolved data only for type 16; an unresolved attribute or any other type gives
   * n2.
   */
  public static int resolveThemeInt(Context context, int n, int n2) {
    TypedValue value = BufferFactory.resolveAttribute(context, n);
    if (value != null && value.type == 16) {
      return value.data;
    }
    return n2;
  }

  /**
   * Returns the default interpolator when the attribute does not resolve. A resolved value must be
   * of type 3 and is read as text. The text is either cubic-bezier(x1,y1,x2,y2) or path(...), and
   * anything else is loaded as an interpolator resource id.
   */
  public static TimeInterpolator resolveMotionEasing(Context context, int attribute,
      TimeInterpolator defaultInterpolator) {
    TypedValue value = new TypedValue();
    // The last argument is true, so references are followed before the type is tested.
    if (!context.getTheme().resolveAttribute(attribute, value, true)) {
      return defaultInterpolator;
    }
    // Every other value type is rejected outright; it does not fall back to the default.
    if (value.type != 3) {
      throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
    }
    // String.valueOf turns a null string into "null", which matches neither function form and goes
    // to the resource loader.
    String easing = String.valueOf(value.string);
    // A value in neither function form is loaded as an interpolator resource.
    if (!matchesFunction(easing, "cubic-bezier") && !matchesFunction(easing, "path")) {
      return AnimationUtils.loadInterpolator(context, value.resourceId);
    }
    if (matchesFunction(easing, "cubic-bezier")) {
      // "cubic-bezier(" is 13 characters. "cubic-bezier(0.2,0,0,1)" yields "0.2", "0", "0", "1".
      String[] points = easing.substring(13, easing.length() - 1).split(",");
      // A missing or extra point is caught here. For example, "cubic-bezier(0.2,0,1)" gives 3
      // points.
      if (points.length != 4) {
        throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: "
            + points.length);
      }
      // The points are parsed in order, so the first bad point is the one reported.
      float x1 = parseControlPoint(0, points);
      float y1 = parseControlPoint(1, points);
      float x2 = parseControlPoint(2, points);
      float y2 = parseControlPoint(3, points);
      // The four values are the two inner control points of a cubic curve from (0,0) to (1,1).
      return new PathInterpolator(x1, y1, x2, y2);
    }
    if (!matchesFunction(easing, "path")) {
      throw new IllegalArgumentException("Invalid motion easing type: ".concat(easing));
    }
    // "path(" is 5 characters; the rest up to the closing parenthesis is path data.
    Path path = ResourceUtils.parsePath(easing.substring(5, easing.length() - 1));
    return new PathInterpolator(path);
  }

  /**
   * True only for "name(" at the start and ")" at the end, e.g. "path(M0,0)".
   */
  public static boolean matchesFunction(String string, String string2) {
    // Only the outer shape is tested, so "path()" with nothing inside also matches and passes
    // empty data on to parsePath.
    return string.startsWith(string2.concat("(")) && string.endsWith(")");
  }

  /**
   * Reads an int count, that many ints, then a second count and its ints. Below SDK 28, or for an
   * empty array, it returns a holder of null without reading. A negative count fails on the array
   * allocation. All throwables are rethrown unchecked.
   */
  public static final IntPairHolder deserializeIntPairs(byte[] byArray) {
    try {
      // The parameter check comes before the SDK test, so it applies on every SDK.
      IntrinsicChecks.checkParameter("bytes", byArray);
      if (Build.VERSION.SDK_INT >= 28 && byArray.length != 0) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(byArray);
        IntPairHolder intPairHolder;
        try {
          // The ObjectInputStream constructor reads the stream header, so bytes without a header
          // fail here.
          ObjectInputStream objectStream = new ObjectInputStream(inputStream);
          try {
            // For example, a stream of 2, 7, 9, 1, 4 gives first = {7, 9} and second = {4}.
            int firstCount = objectStream.readInt();
            int[] first = new int[firstCount];
            int i = 0;
            for (int j = 0; j < firstCount; j++) {
              first[j] = objectStream.readInt();
            }
            int secondCount = objectStream.readInt();
            int[] second = new int[secondCount];
            // Reuses i, which is still 0 because the first loop counts with j.
            for (; i < secondCount; i++) {
              second[i] = objectStream.readInt();
            }
            // The arrays are read first then second, but passed to create as (second, first); keep
            // this order in step with whatever writes the bytes.
            intPairHolder = IntPairs.create(second, first);
          }
          catch (Throwable throwable) {
            // On failure, the stream and the throwable go to closeFinally and the same throwable
            // is rethrown. On success, the stream is closed normally below.
            ResourceUtils.closeFinally(objectStream, throwable);
            throw throwable;
          }
          // Reached only on success; the object stream is closed before the byte stream.
          objectStream.close();
        }
        catch (Throwable throwable) {
          ResourceUtils.closeFinally(inputStream, throwable);
          throw throwable;
        }
        inputStream.close();
        return intPairHolder;
      }
      // An empty array never reaches ObjectInputStream, which would fail because it has no header
      // to read.
      return new IntPairHolder(null);
    }
    catch (Throwable throwable) {
      // sneakyThrow always throws, so this throw is never reached; it only ends the method without
      // a return value.
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Reads an int count, then for each entry a UTF string parsed as a Uri and a boolean flag. An
   * empty array gives an empty set. Order follows the stream, and entries equal under UriTrigger
   * equality collapse into one.
   */
  public static final LinkedHashSet deserializeUris(byte[] arrby) {
    try {
      IntrinsicChecks.checkParameter("bytes", arrby);
      LinkedHashSet linkedHashSet = new LinkedHashSet();
      if (arrby.length == 0) {
        return linkedHashSet;
      }
      ByteArrayInputStream inputStream = new ByteArrayInputStream(arrby);
      try {
        try {
          ObjectInputStream objectStream = new ObjectInputStream(inputStream);
          try {
            // For example, a count of 2 followed by two UTF strings, each with its flag, yields at
            // most two triggers.
            int n = objectStream.readInt();
            for (int i = 0; i < n; ++i) {
              // readUTF reads a length-prefixed modified UTF-8 string.
              Uri uri = Uri.parse(objectStream.readUTF());
              boolean bl = objectStream.readBoolean();
              IntrinsicChecks.checkValue("uri", uri);
              // Among equal entries, the first keeps its place, and add drops the later ones.
              linkedHashSet.add(new UriTrigger(uri, bl));
            }
          }
          catch (Throwable throwable) {
            ResourceUtils.closeFinally(objectStream, throwable);
            throw throwable;
          }
          objectStream.close();
        }
        catch (IOException iOException) {
          // An IOException part way through is only printed, so the caller gets the entries read
          // before the failure.
          iOException.printStackTrace();
        }
      }
      catch (Throwable throwable) {
        ResourceUtils.closeFinally(inputStream, throwable);
        throw throwable;
      }
      // The stream is also closed after a caught IOException, because that catch sits inside this
      // block.
      inputStream.close();
      return linkedHashSet;
    }
    catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * False for null, and true only for a content scheme with authority "media".
   */
  public static boolean isMediaContentUri(Uri uri) {
    return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
  }

  public static final long currentThreadId() {
    return Thread.currentThread().getId();
  }

  /**
   * A finished future returns its value at once without suspending. An ExecutionException is
   * unwrapped to its cause, or to ExecutionFailure if there is none. Otherwise a listener resumes
   * the task, and a cancel handler is registered before the result is awaited.
   */
  public static final Object awaitListenable(ObservableFuture future, AsyncContinuation continuation) {
    try {
      try {
        // Tested first, so a future that is already done creates no task and registers no
        // listener.
        if (future.isDone()) {
          return FutureUtils.getUninterruptibly(future);
        }
      }
      catch (ExecutionException executionException) {
        Throwable cause = executionException.getCause();
        if (cause != null) {
          // The cause is thrown as it is, so the caller sees the original failure type instead of
          // ExecutionException.
          throw cause;
        }
        ExecutionFailure failure = new ExecutionFailure();
        IntrinsicChecks.sanitizeStackTrace(failure, IntrinsicChecks.class.getName());
        throw failure;
      }
      // The task is built from the interceptor resolved from the continuation, and the listener
      // below resumes it.
      ResumableTask task = new ResumableTask(1, CompatUtils.resolveInterceptor(continuation));
      future.addListener(new FutureCallback(future, task, 1), DirectExecutor.INSTANCE);
      task.onCancel(new W_2(1, future));
      return task.getResult();
    }
    catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Shifts 0..5 up by one, e.g. 3 becomes 4; any other input throws.
   */
  public static final int toWorkState(int n) {
    // The nested checks test 0 first. For example, 0 returns 1 and 5 returns 6, while 6 or -1
    // reach the throw.
    if (n != 0) {
      if (n != 1) {
        if (n != 2) {
          if (n != 3) {
            if (n != 4) {
              if (n != 5) {
                throw new IllegalArgumentException(MessageBuilder.join("Could not convert ", n, " to State"));
              }
              return 6;
            }
            return 5;
          }
          return 4;
        }
        return 3;
      }
      return 2;
    }
    return 1;
  }

  /**
   * 0 becomes 1 and 1 becomes 2; anything else throws.
   */
  public static final int toBackoffPolicy(int n) {
    // The same shift by one as the other converters, over a range of only two codes.
    if (n != 0) {
      if (n != 1) {
        throw new IllegalArgumentException(MessageBuilder.join("Could not convert ", n, " to BackoffPolicy"));
      }
      return 2;
    }
    return 1;
  }

  /**
   * Shifts 0..4 up by one. Input 5 maps to 6 only on SDK 30+, and throws below that.
   */
  public static final int toNetworkType(int n) {
    if (n != 0) {
      if (n != 1) {
        if (n != 2) {
          if (n != 3) {
            if (n != 4) {
              // The SDK test comes first in the condition, so on SDK 29 even 5 takes the throw.
              if (Build.VERSION.SDK_INT < 30 || n != 5) {
                throw new IllegalArgumentException(MessageBuilder.join("Could not convert ", n, " to NetworkType"));
              }
              return 6;
            }
            return 5;
          }
          return 4;
        }
        return 3;
      }
      return 2;
    }
    return 1;
  }

  /**
   * 0 becomes 1 and 1 becomes 2; anything else throws.
   */
  public static final int toOutOfQuotaPolicy(int n) {
    if (n != 0) {
      if (n != 1) {
        throw new IllegalArgumentException(MessageBuilder.join("Could not convert ", n, " to OutOfQuotaPolicy"));
      }
      return 2;
    }
    return 1;
  }

  /**
   * The ordinal passes through unchanged for 0..5; anything else throws ApiException.
   */
  public static final int toStateValue(int n) {
    // The switch tests StateMapper.ordinal(n), so the result is that ordinal rather than n itself.
    MessageBuilder.checkEnumValue("state", n);
    switch (StateMapper.ordinal(n)) {
      case 0: {
        return 0;
      }
      case 1: {
        return 1;
      }
      case 2: {
        return 2;
      }
      case 3: {
        return 3;
      }
      case 4: {
        return 4;
      }
      case 5: {
        return 5;
      }
      default: {
        // Reached for an ordinal outside 0..5.
        throw new ApiException();
      }
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Type erasure makes the cast to T do nothing at run time, so the same Throwable object is
    // thrown, and the declared RuntimeException is never actually returned.
    throw (T) thrown;
  }
}
