/*
 * Reads one value from bind arguments; implementations choose which value.
 */
package app.moon;

import app.tz.BindArgs;

public interface ValueExtractor {

    Object extract(BindArgs arguments);
}
