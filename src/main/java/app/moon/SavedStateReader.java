/*
 * Read by the presenter's constructor to restore location, date, time, mode and updates flag.
 */
package app.moon;

import java.io.Serializable;

public interface SavedStateReader {
    Coordinate getLocation();

    String getString(String key);

    Serializable getSerializable(String key);

    int getInt();

    boolean getBoolean(boolean defaultValue);
}
