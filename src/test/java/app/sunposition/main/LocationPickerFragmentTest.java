/*
 * Tests for the location picker dialog, run in a bare host activity so its result can be seen
 * without the main app. The picker is shown under the tag "locationchoice". It opens a coordinate
 * entry dialog or accepts a saved location as an activity result, and it reports to the host
 * through LocationResultListener. Each test checks the reported LocationResult and that the
 * dialogs were dismissed. idle drains the main looper after each step, because fragment
 * transactions and dismissals are posted rather than run at once.
 */
package app.sunposition.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.moon.Coordinate;
import app.sunposition.CoordinateFragment;

import com.gartetec.sunposition.persistence.SavedLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPickerFragmentTest {

    /**
     * The host stores the last result it receives, and that field stays null until the picker
     * reports. The MaterialComponents theme is set before super.onCreate because Material widgets
     * need such a theme to inflate.
     */
    public static class Host extends AppCompatActivity implements LocationResultListener {
        LocationResult result;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_DayNight_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onResult(LocationResult locationResult) {
            result = locationResult;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualCoordinatesAreCheckedAndReturned() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        // The coordinate passed here fills in the entry fields, as the "10.0" and "20.0" checks
        // below show.
        LocationPickerFragment.newInstance(new Coordinate(10.0, 20.0), "Home", true).show(fm, "locationchoice");
        idle();
        LocationPickerFragment picker = (LocationPickerFragment) fm.findFragmentByTag("locationchoice");
        picker.requireView().findViewById(R.id.newLongLat).performClick();
        idle();
        CoordinateFragment entry = (CoordinateFragment) fm.findFragmentByTag("longlatdialog");
        EditText latitude = entry.requireView().findViewById(R.id.edit_text1);
        EditText longitude = entry.requireView().findViewById(R.id.edit_text2);
        assertEquals("10.0", latitude.getText().toString());
        assertEquals("20.0", longitude.getText().toString());

        // Latitude 95 is refused: the field is clamped, the warning shows and nothing is chosen.
        latitude.setText("95");
        // A latitude of 95 is out of range. The confirm button clamps the text to 90, shows the
        // warning and sends no result, so host.result stays null.
        entry.firstButton.performClick();
        idle();
        assertNull(host.result);
        assertEquals("90", latitude.getText().toString());
        assertEquals(View.VISIBLE, entry.requireView().findViewById(R.id.warning_text).getVisibility());

        latitude.setText("48.5");
        longitude.setText("-11.25");
        entry.firstButton.performClick();
        idle();
        assertTrue(host.result.picked);
        assertEquals(48.5, host.result.location.latitude, 0);
        assertEquals(-11.25, host.result.location.longitude, 0);
        // A valid entry removes both the picker and the entry dialog.
        assertNull(fm.findFragmentByTag("locationchoice"));
        assertNull(fm.findFragmentByTag("longlatdialog"));
    }

    @Test
    public void aSavedLocationChosenFromTheListIsReturned() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        LocationPickerFragment.newInstance(new Coordinate(1.0, 2.0), "Here", true).show(fm, "locationchoice");
        idle();
        LocationPickerFragment picker = (LocationPickerFragment) fm.findFragmentByTag("locationchoice");
        // This call stands in for the saved-location list returning a row: request code 1 and a
        // "result" extra holding a SavedLocation. The picker passes that location's name and
        // coordinates on.
        picker.onActivityResult(1, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("result", new SavedLocation(7, "Summit", null, 46.5, 8.0, null)));
        idle();
        assertTrue(host.result.picked);
        assertEquals("Summit", host.result.name);
        assertEquals(46.5, host.result.location.latitude, 0);
        assertNull(fm.findFragmentByTag("locationchoice"));
    }

    @Test
    public void keepingTheLocationPicksNothing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        // Built without newInstance, so there are no arguments and therefore no name or coordinate
        // to save.
        new LocationPickerFragment().show(fm, "locationchoice");
        idle();
        LocationPickerFragment picker = (LocationPickerFragment) fm.findFragmentByTag("locationchoice");
        // Without a name and coordinate there is nothing to save.
        assertEquals(View.GONE, picker.requireView().findViewById(R.id.saveLocation).getVisibility());
        // Keeping the location reports picked as false, and the picker still dismisses itself.
        picker.requireView().findViewById(R.id.keepLocation).performClick();
        idle();
        assertFalse(host.result.picked);
        assertNull(fm.findFragmentByTag("locationchoice"));
    }
}
