// Stand-in backend for the platform Geocoder (no geocoding service here): looks place names up in
// a real place table, the tz database's zone1970.tab (one line per zone: country codes, ISO 6709
// coordinates, zone name such as Europe/Paris), and names a coordinate by the nearest place of it.
// Robolectric's geocoder shadow (ShadowPlaceGeocoder) calls it.
package geocoder;

import android.location.Address;
import android.location.Location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlaceTable {
    public static final String DEFAULT_TABLE = "/usr/share/zoneinfo/zone1970.tab";
    /** How far (km) a coordinate may lie from a place of the table to be named after it. */
    public static final double NEAR_KM = 100;

    private PlaceTable() {
    }

    /** Places whose name contains the query (case-insensitive), at most maxResults. */
    public static List<Address> lookup(String table, String query, int maxResults) throws IOException {
        List<Address> result = new ArrayList<>();
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        if (wanted.isEmpty()) {
            return result;
        }
        for (Address place : places(table)) {
            // Matches only the last part of zone names, so only places that name a zone are found,
            // not streets or other towns.
            if (result.size() < maxResults && place.getLocality().toLowerCase(Locale.ROOT).contains(wanted)) {
                result.add(place);
            }
        }
        return result;
    }

    /** The place of the table nearest to the coordinate if it lies within maxKm, else none. */
    public static List<Address> nearest(String table, double latitude, double longitude, double maxKm) throws IOException {
        List<Address> result = new ArrayList<>();
        float[] metres = new float[1];
        // Returns at most one place and none beyond maxKm, where a geocoding service returns
        // addresses anywhere, up to maxResults.
        double best = maxKm * 1000;
        for (Address place : places(table)) {
            Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
            if (metres[0] <= best) {
                best = metres[0];
                result.clear();
                result.add(place);
            }
        }
        return result;
    }

    private static List<Address> places(String table) throws IOException {
        List<Address> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(table))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t");
                if (fields.length < 3) {
                    continue;
                }
                String zone = fields[2];
                String name = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
                // Addresses carry only a name, a country code and a position, with no street,
                // postal code or admin area.
                Address address = new Address(Locale.ROOT);
                address.setFeatureName(name);
                address.setLocality(name);
                address.setCountryCode(fields[0].split(",")[0]);
                double[] position = parseIso6709(fields[1]);
                address.setLatitude(position[0]);
                address.setLongitude(position[1]);
                result.add(address);
            }
        }
        return result;
    }

    /** "+4852+00220" or "+404251-0740023" (degrees, minutes[, seconds]) to decimal degrees. */
    static double[] parseIso6709(String text) {
        int split = Math.max(text.lastIndexOf('+'), text.lastIndexOf('-'));
        return new double[]{angle(text.substring(0, split), 2), angle(text.substring(split), 3)};
    }

    private static double angle(String signed, int degreeDigits) {
        double sign = signed.charAt(0) == '-' ? -1 : 1;
        String digits = signed.substring(1);
        double value = Integer.parseInt(digits.substring(0, degreeDigits))
                + Integer.parseInt(digits.substring(degreeDigits, degreeDigits + 2)) / 60.0;
        if (digits.length() > degreeDigits + 2) {
            value += Integer.parseInt(digits.substring(degreeDigits + 2, degreeDigits + 4)) / 3600.0;
        }
        return sign * value;
    }
}
