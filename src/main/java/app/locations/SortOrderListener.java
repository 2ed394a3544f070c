package app.locations;

import com.gartetec.sunposition.persistence.SavedLocation;

/**
 * Receives the saved location chosen from the list.
 */
public interface SortOrderListener {
    void onSortOrderChanged(SavedLocation location);
}
