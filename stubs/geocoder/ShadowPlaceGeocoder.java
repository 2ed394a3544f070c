// Stand-in for the platform Geocoder under Robolectric (no geocoding service here): a shadow that
// answers the app's calls from the place table (PlaceTable). Named in robolectric.properties, so
// every run loads it.
package geocoder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        if (locationName == null) {
            throw new IllegalArgumentException("locationName == null");
        }
        return PlaceTable.lookup(PlaceTable.DEFAULT_TABLE, locationName, maxResults);
    }

    /** The nearest place of the table within PlaceTable.NEAR_KM, else an empty list. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // Ignores maxResults and skips Geocoder's checks, which throw for a latitude or longitude
        // out of range.
        return PlaceTable.nearest(PlaceTable.DEFAULT_TABLE, latitude, longitude, PlaceTable.NEAR_KM);
    }
}
