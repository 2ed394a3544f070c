package geocoder;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/**
 * The platform Geocoder under Robolectric, answered by the place-table stand-in (stubs/geocoder).
 * Named in the tests' @Config(shadows = ...).
 */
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
}
