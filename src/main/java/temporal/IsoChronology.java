/*
 * Single shared ISO chronology. readResolve swaps deserialised copies for INSTANCE, and isLeapYear
 * follows the Gregorian rule, so 2000 is a leap year and 1900 is not.
 */
package temporal;

import java.io.Serializable;

public final class IsoChronology extends ChronologyBase implements Serializable {
  public static final IsoChronology INSTANCE = new IsoChronology();

  public static boolean isLeapYear(long prolepticYear) {
    return (prolepticYear & 3L) == 0L && (prolepticYear % 100L != 0L || prolepticYear % 400L == 0L);
  }

  private Object readResolve() {
    return INSTANCE;
  }

  public IsoChronology() {
    super(0);
  }
}
