/*
 * An end-to-end test of place search. The main screen opens the picker, and the picker's search
 * button starts the search activity. That activity's map fragment searches by text, and the select
 * button finishes it with a result intent, which is fed back to the main activity. Results arrive
 * asynchronously, so idleUntil polls for them. A second test checks that the maps switch swaps the
 * map fragment into the container.
 */
package app.sunposition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.melvario.sunpositioncore.SearchLocationActivity;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MapFragmentTest {

    /**
     * idleUntil runs up to 100 rounds of a 20 ms real sleep followed by a looper drain, about two
     * seconds of wall time. The sleep gives work on other threads time to post back. It returns
     * silently once the condition holds or the rounds run out, so a timeout shows up as a failed
     * assertion after it.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void searchedPlaceIsSetOnTheMainScreenAndNamed() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastRunVersionCode", 1000000L).commit();
        PreferenceNames.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefUseGoogleMaps", true).commit();
        SunPositionDemoActivity main = Robolectric.buildActivity(SunPositionDemoActivity.class)
                .create().start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();
        main.presenter.showLocationPicker();
        ShadowLooper.idleMainLooper();
        LocationPickerFragment picker = (LocationPickerFragment) main.getSupportFragmentManager()
                .findFragmentByTag("locationchoice");
        picker.requireView().findViewById(R.id.searchLocations).performClick();
        // The intent the picker started is kept so it can build the search activity and later
        // deliver that activity's result back to the main activity.
        Intent searchIntent = shadowOf(main).getNextStartedActivity();

        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent)
                .create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.melvario.sunpositioncore.R.id.container);
        fragment.onQueryTextSubmit("Lisbon");
        // The first search is done once a marker is selected, and exactly one marker must be on
        // the map.
        idleUntil(() -> fragment.selectedMarker != null);
        assertEquals(1, fragment.map.getMarkers().size());
        assertEquals(38.7167, fragment.selectedMarker.getPosition().latitude, 1e-3);

        fragment.onQueryTextSubmit("Tokyo");
        // The wait ends when the selected marker's latitude drops below 38, which shows the second
        // search has replaced the first.
        idleUntil(() -> fragment.selectedMarker.getPosition().latitude < 38);
        fragment.selectButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The longitude is returned under the "long" extra.
        assertEquals(139.7447, shadowOf(activity).getResultIntent().getDoubleExtra("long", 0), 1e-3);

        // receiveResult hands the search result to the main activity as if the search activity had
        // returned. The presenter's location must then be the searched coordinate.
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(35.6544, main.presenter.location.latitude, 1e-3);
        assertEquals(139.7447, main.presenter.location.longitude, 1e-3);
        // The search gives no name: the title is looked up from the place.
        idleUntil(() -> "Tokyo".equals(main.titleView.getText().toString()));
        assertEquals("Tokyo", main.titleView.getText().toString());
    }

    @Test
    public void switchingMapsOnShowsTheMap() {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        activity.findViewById(app.sunposition.R.id.switch_use_google_maps).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(com.melvario.sunpositioncore.R.id.container) instanceof MapFragment);
    }
}
