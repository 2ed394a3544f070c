/*
 * Declares a single-method callback that receives one SavedLocation.
 */
package app.locations;

import com.gartetec.sunposition.persistence.SavedLocation;

/**
 * Receives the saved location chosen from the list.
 */
public interface LocationChosenListener {
    void onLocationChosen(SavedLocation location);
}
