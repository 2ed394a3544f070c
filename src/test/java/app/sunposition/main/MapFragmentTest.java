package app.sunposition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvario.sunpositioncore.SearchLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = geocoder.ShadowPlaceGeocoder.class)
public class MapFragmentTest {

    @Test
    public void searchShowsPlacesAndReturnsTheChosenOne() throws Exception {
        PreferenceNames.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefUseGoogleMaps", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class)
                .putExtra("userLatitude", 50.0).putExtra("userLongitude", 8.0);
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class, intent)
                .create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.melvario.sunpositioncore.R.id.container);

        fragment.onQueryTextSubmit("Paris");
        for (int i = 0; i < 100 && (fragment.map.getMarkers().isEmpty()
                || fragment.map.getMarkers().get(0).getPosition().latitude == 50.0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, fragment.map.getMarkers().size());
        assertEquals(48.8667, fragment.selectedMarker.getPosition().latitude, 1e-3);

        fragment.onQueryTextSubmit("Madrid");
        for (int i = 0; i < 100 && fragment.selectedMarker.getPosition().latitude > 45; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        fragment.selectButton.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(40.4, shadowOf(activity).getResultIntent().getDoubleExtra("lat", 0), 1e-3);
        assertEquals(-3.683, shadowOf(activity).getResultIntent().getDoubleExtra("long", 0), 1e-3);
    }
}
