/*
 * Query answers and epoch-second conversion for a value read through a cast to f_2. The chronology
 * is ISO, precision is NANOS, and queries d, a and e return null.
 */
package temporal;

import j4.f_2;
import j4.r_2;
import n4.l_2;
import n4.n_2;
import n4.o_2;

public abstract class TimeBase extends m4.a_2 implements l_2, Comparable {
  public TimeBase() {
    super(0);
  }

  @Override
  public Object c(o_2 query) {
    if (query == n_2.b) {
      ((f_2) this).h.getClass();
      return IsoChronology.INSTANCE;
    } else if (query == n_2.c) {
      return n4.b_2.NANOS;
    } else if (query == n_2.f) {
      return j4.e.j0(((f_2) this).h.toEpochDay());
    } else if (query == n_2.g) {
      return ((f_2) this).i;
    } else {
      return query != n_2.d && query != n_2.a && query != n_2.e ? super.c(query) : null;
    }
  }

  public final long toEpochSecond(r_2 offset) {
    a.a_2.A("offset", offset);
    f_2 data = (f_2) this;
    // The offset's c is subtracted: day 0, l0() 0 and c 3600 give -3600.
    return data.h.toEpochDay() * 86400L + data.i.l0() - offset.c;
  }

  public TimeBase(int unused) {
    super(0);
  }
}
