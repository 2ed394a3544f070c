/*
 * Shared query, field and ordering logic for a date-time value that reads all its parts through a
 * cast to t_2. toEpochSecond turns the value into a count of seconds since the epoch. compareWith,
 * isAfter and isBefore order values by that count first, then by the k component; compareWith then
 * falls back to further tie-breakers.
 */
package temporal;

import j4.t_2;
import n4.m_2;
import n4.n_2;
import n4.o_2;
import n4.q_2;
import text.MessageBuilder;

public abstract class ClockSource extends m4.a_2 implements Comparable {
  public ClockSource() {
    super(0);
  }

  @Override
  public Object c(o_2 query) {
    // Queries a and d both answer with the j part. The chronology query returns the ISO instance
    // after calling getClass on h.h, which throws if h.h is null.
    if (query != n_2.a && query != n_2.d) {
      if (query == n_2.b) {
        ((t_2) this).h.h.getClass();
        return IsoChronology.INSTANCE;
      } else if (query == n_2.c) {
        return n4.b_2.NANOS;
      } else if (query == n_2.e) {
        return ((t_2) this).i;
      } else if (query == n_2.f) {
        return j4.e.j0(((t_2) this).h.h.toEpochDay());
      } else {
        return query == n_2.g ? ((t_2) this).h.i : super.c(query);
      }
    } else {
      return ((t_2) this).j;
    }
  }

  @Override
  public int j(m_2 field) {
    if (field instanceof n4.a_2) {
      int value;
      switch (((n4.a_2) field).ordinal()) {
        // A field whose value does not fit in an int.
        case 28:
          throw new q_2(MessageBuilder.concat("Field too large for an int: ", field));
        // The offset in seconds.
        case 29:
          value = ((t_2) this).i.c;
          break;
        default:
          value = ((t_2) this).h.j(field);
      }

      return value;
    } else {
      return super.j(field);
    }
  }

  public final long toEpochSecond() {
    t_2 data = (t_2) this;
    // Days are scaled to seconds and the offset is subtracted: epoch day 1, l0() 3600 and offset c
    // 3600 give 86400 + 3600 - 3600 = 86400.
    return data.h.h.toEpochDay() * 86400L + data.h.i.l0() - data.i.c;
  }

  public final int compareWith(ClockSource other) {
    // The order is epoch second, then k, then h.X, then the id string of j. So two values at the
    // same instant with different ids do not compare as 0.
    int cmp = a.a_2.e(this.toEpochSecond(), other.toEpochSecond());
    if (cmp == 0) {
      t_2 data = (t_2) this;
      t_2 otherData = (t_2) other;
      cmp = data.h.i.k - otherData.h.i.k;
      if (cmp == 0) {
        cmp = data.h.X(otherData.h);
        if (cmp == 0) {
          cmp = data.j.getId().compareTo(otherData.j.getId());
          if (cmp == 0) {
            // Both sides use the ISO chronology; only null is checked.
            data.h.h.getClass();
            otherData.h.h.getClass();
            cmp = 0;
          }
        }
      }
    }

    return cmp;
  }

  public final boolean isAfter(t_2 other) {
    long thisEpochSecs = this.toEpochSecond();
    long otherEpochSecs = other.toEpochSecond();
    // Equal seconds are broken by k alone; when both seconds and k are equal, the result is false.
    return thisEpochSecs > otherEpochSecs || thisEpochSecs == otherEpochSecs && ((t_2)this).h.i.k > other.h.i.k;
  }

  public final boolean isBefore(ClockSource other) {
    long thisEpochSecs = this.toEpochSecond();
    long otherEpochSecs = other.toEpochSecond();
    return thisEpochSecs < otherEpochSecs || thisEpochSecs == otherEpochSecs && ((t_2)this).h.i.k < ((t_2)other).h.i.k;
  }

  @Override
  public final int compareTo(Object other) {
    return this.compareWith((ClockSource)other);
  }

  public ClockSource(int unused) {
    super(0);
  }
}
