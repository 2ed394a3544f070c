/*
 * One method maps a value to its display form; the result is untyped.
 */
package mapping;

/** Turns a form field's value into the text the screen shows. */
public interface Mapper {
    Object map(Object value);
}
