/*
 * Immutable pair of any value and an Integer, in public final fields.
 */
package app.state;

public final class ValueIntPair {

    public final Object value;
    public final Integer number;

    public ValueIntPair(Object value, Integer number) {
        this.value = value;
        this.number = number;
    }
}
