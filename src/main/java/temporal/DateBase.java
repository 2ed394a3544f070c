/*
 * Query answers for a date value: the chronology is ISO, precision is DAYS, and query f gives a
 * j4.e built from toEpochDay. Queries g, d, a and e return null.
 */
package temporal;

import n4.l_2;
import n4.m_2;
import n4.n_2;
import n4.o_2;

public abstract class DateBase extends m4.a_2 implements l_2, Comparable {
  public DateBase() {
    super(0);
  }

  @Override
  public Object c(o_2 query) {
    if (query == n_2.b) {
      return IsoChronology.INSTANCE;
    } else if (query == n_2.c) {
      return n4.b_2.DAYS;
    } else if (query == n_2.f) {
      return j4.e.j0(this.toEpochDay());
    } else if (query == n_2.g || query == n_2.d || query == n_2.a || query == n_2.e) {
      return null;
    } else {
      return super.c(query);
    }
  }

  public abstract long toEpochDay();

  @Override
  public abstract boolean k(m_2 field);

  public DateBase(int unused) {
    super(0);
  }
}
