/*
 * Keeps an active flag for one registered object and feeds each change into a counter on e, so
 * that e is signalled whenever its total of active objects rises from zero or falls back to zero.
 * Subclasses supply f(), while d() does nothing and e(owner) returns false unless overridden.
 */
package androidx.lifecycle;

public abstract class y_2 {
    public int d = -1;
    public boolean c;
    public final z_2 e;
    public final D_2 b;

    public abstract boolean f();

    public void d() {}

    public boolean e(s_2 owner) {
        return false;
    }

    public y_2(z_2 e, D_2 b) {
        this.e = e;
        this.b = b;
    }

    public final void c(boolean newActive) {
        if (newActive != this.c) {
            this.c = newActive;
            z_2 wrapper = this.e;
            int activeCount = wrapper.c;
            wrapper.c = activeCount + (this.c ? 1 : -1);
            // The d flag on e stops reentry: a nested call made while g() or h() runs only changes
            // the count, and the outer loop then sees the new total and signals again. Example:
            // the count goes from 0 to 1, so g() runs once.
            if (!wrapper.d) {
                wrapper.d = true;
                try {
                    // Notify the holder each time the active count crosses zero.
                    while (activeCount != wrapper.c) {
                        int currentCount = wrapper.c;
                        boolean becameActive = activeCount == 0 && currentCount > 0;
                        boolean becameInactive = activeCount > 0 && currentCount == 0;
                        activeCount = currentCount;
                        if (becameActive) {
                            wrapper.g();
                        } else if (becameInactive) {
                            wrapper.h();
                        }
                    }
                } finally {
                    wrapper.d = false;
                }
            }
            if (this.c) {
                wrapper.c(this);
            }
        }
    }
}
