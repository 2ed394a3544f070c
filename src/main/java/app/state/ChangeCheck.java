/*
 * Single-method predicate on a field's old and new value, used by FormField to gate updates.
 */
package app.state;

public interface ChangeCheck {

    /**
     * setValue stores the new value only when this returns true.
     */
    boolean test(Object oldValue, Object newValue);
}
