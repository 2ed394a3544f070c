/*
 * Base for chronology objects whose string form is "ISO", plus two static helpers. putFieldValue
 * records a field value in a map and throws when a different value is already stored for that
 * field. from asks the temporal object's query for a chronology and falls back to the ISO instance
 * when the answer is null.
 */
package temporal;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Locale;

import n4.k_2;
import n4.n_2;

public abstract class ChronologyBase implements Comparable {
  static {
    new ConcurrentHashMap<>();
    new ConcurrentHashMap<>();
    try {
      Locale.class.getMethod("getUnicodeLocaleType", String.class);
    } catch (Throwable ignored) {
      // Only probes whether the method exists.
    }

  }

  public ChronologyBase() {
  }

  @Override
  public final int compareTo(Object other) {
    ((ChronologyBase) other).getClass();
    return 0;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof ChronologyBase) {
      ((ChronologyBase)other).getClass();
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return this.getClass().hashCode() ^ 0x11c65;
  }

  public static void putFieldValue(HashMap fieldValues, n4.a_2 field, long value) {
    Long oldValue = (Long)fieldValues.get(field);
    // Storing the same value again is allowed: storing 5 twice succeeds, while storing 5 and then
    // 6 throws with both values named in the message.
    if (oldValue != null && oldValue != value) {
      throw new j4.a_2("Invalid state, field: " + field + " " + oldValue + " conflicts with " + field + " " + value);
    } else {
      fieldValues.put(field, value);
    }
  }

  public static ChronologyBase from(k_2 temporal) {
    a.a_2.A("temporal", temporal);
    ChronologyBase obj = (ChronologyBase)temporal.c(n_2.b);
    return obj != null ? obj : IsoChronology.INSTANCE;
  }

  @Override
  public final String toString() {
    return "ISO";
  }

  public ChronologyBase(int unused) {
  }
}
